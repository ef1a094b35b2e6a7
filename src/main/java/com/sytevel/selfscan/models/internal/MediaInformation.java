/*
 * Holds one media information entry (barcode, title, text, media file, language, information type
 * and an enabled flag) and builds it either from database cursor rows or from a JSON object. Both
 * paths resolve the text the same way. A text starting with LIDITEMMESSAGE, in any letter case, is
 * swapped for the message that MDCItemMessageDataAccess returns for the session and the number
 * after that prefix. The raw text is kept when that lookup throws MDCInternalException or returns
 * null.
 */
package com.sytevel.selfscan.models.internal;

import android.database.Cursor;

import com.sytevel.selfscan.dataaccess.MDCItemMessageDataAccess;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.models.MDCInformationType;
import com.sytevel.selfscan.models.MDCMediaInformation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInformation implements MDCMediaInformation{
	private int infoId = 0;
	private String barcode = "";
	private String title = "";
	private String text = "";
	private String mediaFile = "";
	private String languageCode = "";
	private MDCInformationType informationType = MDCInformationType.MDCInformationTypeCouponInformation;
	/**
	 * Fields keep these defaults wherever a build path does not set them; the cursor path never
	 * sets enabled, so entries read from a cursor are always enabled.
	 */
	private boolean enabled = true;
	
	/**
	 * Builds one MediaInformation per row, in row order; an empty cursor yields an empty list.
	 */
	public static ArrayList<MDCMediaInformation> itemsFromCursor(Cursor cursor, String sessionId) {
		ArrayList<MDCMediaInformation> result = new ArrayList<MDCMediaInformation>();
		// Rewinds to before the first row so every row is read even if the caller already moved
		// the cursor; the cursor is not closed here, so the caller still owns it.
		cursor.moveToPosition(-1);
		while(cursor.moveToNext()){
			MediaInformation item = new MediaInformation();
			item.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
			item.setInfoId(cursor.getInt(cursor.getColumnIndex("InfoId")));
			item.setInformationType(MDCInformationType.fromValue(cursor.getInt(cursor.getColumnIndex("InformationType"))));
			item.setLanguageCode(cursor.getString(cursor.getColumnIndex("LanguageCode")));
			item.setMediaFile(cursor.getString(cursor.getColumnIndex("MediaFile")));

			String text = cursor.getString(cursor.getColumnIndex("Text"));
			String translatedText = null;

			// The prefix is 14 characters long, so "LIDITEMMESSAGE42" (or "liditemmessage42")
			// gives item message id 42. A suffix that is not a whole number makes parseInt throw
			// NumberFormatException, which this method does not catch.
			if(text != null && text.toUpperCase().startsWith("LIDITEMMESSAGE")) {
				int itemMessageId = Integer.parseInt(text.substring(14));
				try {
					translatedText = MDCItemMessageDataAccess.getItemMessage(sessionId, itemMessageId);
				}
				catch(MDCInternalException ex)
				{
					// just use original
				}
			}

			// Covers both a failed lookup and text that has no prefix, so the stored text is the
			// message when found and the original text otherwise.
			if(translatedText == null)
				translatedText = text;

			item.setText(translatedText);

			item.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
			result.add(item);
		}
        return result;
    }
	
	public MediaInformation(){}
	/**
	 * Reads every key except Enabled with getInt or getString, which throw JSONException when the
	 * key is missing. Enabled keeps its default of true when absent.
	 */
	public MediaInformation(JSONObject jsonObject, String sessionId) throws JSONException
	{
		this.infoId = jsonObject.getInt("InfoId");
		this.barcode = jsonObject.getString("Barcode");
		this.title = jsonObject.getString("Title");

		String text = jsonObject.getString("Text");
		String translatedText = null;

		if(text != null && text.toUpperCase().startsWith("LIDITEMMESSAGE")) {
			int itemMessageId = Integer.parseInt(text.substring(14));
			try {
				translatedText = MDCItemMessageDataAccess.getItemMessage(sessionId, itemMessageId);
			}
			catch(MDCInternalException ex)
			{
				// just use original
			}
		}

		if(translatedText == null)
			translatedText = text;

		this.text = translatedText;

		this.mediaFile = jsonObject.getString("MediaFile");
		this.languageCode = jsonObject.getString("LanguageCode");
		this.informationType = MDCInformationType.fromValue(jsonObject.getInt("InformationType"));

		if(jsonObject.has("Enabled"))
			this.enabled = jsonObject.getBoolean("Enabled");
	}

	@Override
	public String getBarcode() {
		return barcode;
	}
	@Override
	public int getInfoId() {
		return infoId;
	}
	@Override
	public MDCInformationType getInformationType() {
		return informationType;
	}
	@Override
	public String getLanguageCode() {
		return languageCode;
	}
	@Override
	public String getMediaFile() {
		return mediaFile;
	}
	@Override
	public String getText() {
		return text;
	}
	@Override
	public String getTitle() {
		return title;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}
	public void setInformationType(MDCInformationType informationType) {
		this.informationType = informationType;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setMediaFile(String mediaFile) {
		this.mediaFile = mediaFile;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
