/*
 * Asks the service for one barcode's details within a session and builds an ItemInformation from
 * the reply's ItemInfo object. Replies without a true Result flag are turned into exceptions
 * instead of being returned.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.internal.ItemInformation;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;

import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONException;

public class MDCGetItemInfoAPIRequest extends MDCAPIRequest<ItemInformation> {

	private String barcode;

	public MDCGetItemInfoAPIRequest(String sessionID, String barcode) {
		super(sessionID);
		this.barcode = barcode;
	}

	@Override
	protected String getMethodName() {
		return "GetItemInfo";
	}

    @Override
    public ItemInformation go(String serviceUrl) throws MDCInternalException {
        // 20000 is the read timeout used when the caller gives none.
        return this.go(serviceUrl, 20000);
    }

    @Override
	public ItemInformation go(String serviceUrl, int timeOut) throws MDCInternalException {
		MDCAPIJSONObjectResponse response;
		Dictionary<String, String> queryParameters = new Hashtable<String, String>();
		queryParameters.put("sessionID", this.sessionID);
		queryParameters.put("barcode", this.barcode);
		response = this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
		// Both conditions must hold before ItemInfo is read.
		if (response.getResultState() == MDCAPIResultState.SUCCEEDED
				&& response.hasResult()) {
			try {
				// getJSONObject throws JSONException when ItemInfo is absent or not an object,
				// which is reported as a web service error.
				return new ItemInformation(response.getReponse()
						.getJSONObject("ItemInfo"), this.sessionID);
			} catch (JSONException e) {
				throw new MDCInternalException(
						"Error parsing JSON response",
						MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
			}

		} else if (response.getResultState() == MDCAPIResultState.FAILED) {
			// Only a FAILED state is treated as a connection problem.
			throw new MDCInternalException(
					"Failed to connect to service.",
					MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
		} else {
			// Every remaining case, including a SUCCEEDED reply whose Result flag is false, is
			// reported as item not found, whatever error code the server sent.
			throw new MDCInternalException("Item not found",
					MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR);
		}
	}

}
