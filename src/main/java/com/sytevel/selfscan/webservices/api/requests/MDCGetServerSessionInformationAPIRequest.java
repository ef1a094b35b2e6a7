/*
 * Looks up the shopping trips stored on the server for a loyalty card number, without any session.
 * Each entry of the reply's ServerSessionInformation array becomes one SessionInformation in the
 * returned list, in array order. A false Result flag or a malformed array turns into an exception.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCShoppingTripInformation;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDCGetServerSessionInformationAPIRequest extends MDCAPIRequest<ArrayList<MDCShoppingTripInformation>> {

	private String cardNumber;

	/**
	 * No session ID is passed on, so the inherited sessionID stays null and only cardNumber is
	 * sent.
	 */
	public MDCGetServerSessionInformationAPIRequest(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	@Override
	protected String getMethodName() {
		return "GetServerSessionInformation";
	}

    @Override
    public ArrayList<MDCShoppingTripInformation> go(String serviceUrl) throws MDCInternalException {
        // 20000 is the read timeout used when the caller gives none.
        return this.go(serviceUrl, 20000);
    }

    @Override
	public ArrayList<MDCShoppingTripInformation> go(String serviceUrl, int timeOut) throws MDCInternalException {
		MDCAPIJSONObjectResponse response;
		Dictionary<String, String> queryParameters = new Hashtable<String, String>();
		// cardNumber must be non-null, since Hashtable rejects null values.
		queryParameters.put("cardNumber", this.cardNumber);
		response = this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
		if (response.getResultState() == MDCAPIResultState.SUCCEEDED
				&& response.hasResult()) {
			// An empty array yields an empty list rather than an exception.
			ArrayList<MDCShoppingTripInformation> shoppingTrips = new ArrayList<MDCShoppingTripInformation>();
			try {
				JSONArray sessionInfoArray = response.getReponse()
						.getJSONArray("ServerSessionInformation");
				// A single malformed entry throws JSONException and discards the whole list, so no
				// partial result is returned.
				for(int i=0;i<sessionInfoArray.length();i++){
					JSONObject sessionInfo = sessionInfoArray.getJSONObject(i);
					SessionInformation sessionInformation = new SessionInformation(sessionInfo);
					shoppingTrips.add(sessionInformation);
				}
				return shoppingTrips;
			} catch (JSONException e) {
				throw new MDCInternalException(
						"Error parsing JSON response",
						MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
			}

		} else if (response.getResultState() == MDCAPIResultState.FAILED) {
			// Only a FAILED state is reported as a connection error.
			throw new MDCInternalException(
					"Failed to connect to service.",
					MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
		} else {
			// Any other case, including a SUCCEEDED reply whose Result flag is false, ends here
			// with the item-not-found code.
			throw new MDCInternalException("Item not found",
					MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR);
		}
	}

}
