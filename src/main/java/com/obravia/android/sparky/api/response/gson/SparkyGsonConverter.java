package com.obravia.android.sparky.api.response.gson;

import com.google.gson.Gson;

import retrofit.converter.GsonConverter;

/**
 * Behaves like Retrofit's GsonConverter, using the given Gson and an optional charset.
 */
public class SparkyGsonConverter extends GsonConverter{
	/** Create with {@code gson} for conversion. */
	public SparkyGsonConverter(Gson gson) {
		super(gson);
	}

	/** Created with {@code gson} for conversion and {@code charset} for I/O. */
	public SparkyGsonConverter(Gson gson, String charset) {
		super(gson, charset);
	}
}
