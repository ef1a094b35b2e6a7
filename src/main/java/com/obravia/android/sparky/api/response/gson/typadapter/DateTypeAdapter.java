package com.obravia.android.sparky.api.response.gson.typadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads ISO-8601 dates in the forms payloads use: a date and time with or without an offset
 * ("2015-03-12T10:20:30+01:00"), a date ("2015-03-12") or a time ("10:20"). Text in no such form
 * becomes null rather than failing the whole page. Writes a date and time with its offset.
 */
public class DateTypeAdapter extends TypeAdapter<Date> {

	@Override
	public void write(JsonWriter out, Date date) throws IOException {
		if (date == null) {
			out.nullValue();
		} else {
			out.value(ISODateTimeFormat.dateTime().print(date.getTime()));
		}
	}

	@Override
	public Date read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		String text = in.nextString().trim();
		try {
			return ISODateTimeFormat.dateTimeParser().parseDateTime(text).toDate();
		} catch (IllegalArgumentException notADate) {
			try {
				return ISODateTimeFormat.localTimeParser().parseDateTime(text).toDate();
			} catch (IllegalArgumentException notATime) {
				return null;
			}
		}
	}
}
