/*
 * Wraps a parsed JSON service reply and pulls typed pieces out of it: named parameters, numbered
 * item messages, event media entries, the reply text and the error code. Each accessor reads the
 * JSON object held by the base class on every call and swallows any parsing failure. On failure it
 * returns what it collected up to that point, or a fixed default.
 */
package com.sytevel.selfscan.webservices.api;

import com.sytevel.selfscan.models.MDCMediaInformation;
import com.sytevel.selfscan.models.internal.MediaInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDCAPIJSONObjectResponse extends MDCAPIResponse<JSONObject> {

	public MDCAPIJSONObjectResponse(JSONObject reponse,
			MDCAPIResultState resultState, boolean hasResult) {
		super(reponse, resultState, hasResult);
	}

	public Map<String, String> getParameterInformation() {
		// Case-insensitive ordering makes lookups ignore the case of a Name, and names differing
		// only in case overwrite each other, so the last one wins.
		Map<String, String> parameters = new TreeMap<String, String>(
				String.CASE_INSENSITIVE_ORDER);
		// A missing ParameterInformation array yields an empty map; a bad entry stops the loop but
		// keeps the entries already read.
		try {
			JSONArray jsonParameters = this.getReponse().getJSONArray(
					"ParameterInformation");
			for (int i = 0; i < jsonParameters.length(); i++) {
				JSONObject parameter = jsonParameters.getJSONObject(i);
				parameters.put(parameter.getString("Name"),
						parameter.getString("Value"));
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return parameters;
	}

	public HashMap<Integer, String> getItemMessages() {
		HashMap<Integer, String> itemMessages = new HashMap<Integer, String>();
		try {
			JSONArray jsonParameters = this.getReponse().getJSONArray(
					"ParameterInformation");
			for (int i = 0; i < jsonParameters.length(); i++) {
				JSONObject parameter = jsonParameters.getJSONObject(i);
				String name = parameter.getString("Name");
				// Upper-casing first lets names such as "ItemMessage3" or "itemmessage3" match the
				// prefix.
				if (name != null && name.toUpperCase().startsWith("ITEMMESSAGE")) {
					String messageText = parameter.getString("Value");
					// Dropping the 11 prefix characters leaves the number, e.g. "ItemMessage3"
					// gives 3; a bare or non-numeric suffix throws NumberFormatException, which
					// ends the loop through the generic catch and skips later entries.
					int messageNumber = Integer.parseInt(name.substring(11));
					itemMessages.put(messageNumber, messageText);
				}
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return itemMessages;
	}

	public ArrayList<MDCMediaInformation> getEventInformation(String sessionID) {
		ArrayList<MDCMediaInformation> events = new ArrayList<MDCMediaInformation>();
		try {
			JSONArray jsonEvents = this.getReponse().getJSONArray(
					"EventInformation");
			for (int i = 0; i < jsonEvents.length(); i++) {
				JSONObject event = jsonEvents.getJSONObject(i);
				// Each event entry becomes a MediaInformation tied to the caller's session ID.
				events.add(new MediaInformation(event, sessionID));
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return events;
	}

	public String getText() {
		// Stays "JSON error" when Text is missing; any other exception, such as a null reply,
		// gives "Unexpected error".
		String returnValue = "JSON error";
		try {
			returnValue = this.getReponse().getString("Text");
		} catch (JSONException e) {
		} catch (Exception e) {
			returnValue = "Unexpected error";
		}
		return returnValue;
	}

	public WSErrorInfo getErrorCode() {
		// Stays Unknown when ErrorCode is missing or not an int, and fromValue also returns
		// Unknown for codes it does not list.
		WSErrorInfo returnValue = WSErrorInfo.Unknown;
		try {
			returnValue = WSErrorInfo.fromValue(this.getReponse().getInt(
					"ErrorCode"));
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return returnValue;
	}

}
