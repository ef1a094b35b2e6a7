/*
 * Sends DropSession for the stored session and returns the reply only when its Result flag is
 * true. A false flag becomes an MDCInternalException carrying the server's Text as a web service
 * error.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;

import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONException;

public class MDCDropSessionAPIRequest extends
		MDCAPIRequest<MDCAPIJSONObjectResponse> {

    /**
     * 120 * 1000 = 120000, six times the 20000 read timeout used for item requests.
     */
    protected static final int READTIMEOUT = 120 * 1000;

	public MDCDropSessionAPIRequest() {
	}

	/**
	 * Without a session ID, put rejects the null value when go runs.
	 */
	public MDCDropSessionAPIRequest(String sessionID) {
		super(sessionID);
	}

	@Override
	protected String getMethodName() {
		return "DropSession";
	}

    @Override
    public MDCAPIJSONObjectResponse go(String serviceUrl) throws MDCInternalException {
        return this.go(serviceUrl, READTIMEOUT);
    }

	@Override
	public MDCAPIJSONObjectResponse go(String serviceUrl, int timeOut) throws MDCInternalException {
		MDCAPIJSONObjectResponse response;
		Dictionary<String, String> queryParameters = new Hashtable<String, String>();
		queryParameters.put("sessionID", this.sessionID);
		response = this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
		if (response.getResultState() != MDCAPIResultState.SUCCEEDED) {
			throw new MDCInternalException(
					"Failed to connect to service.",
					MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
		} else if (!response.hasResult()) {
			// Throwing inside the try lets a missing Text, which makes getString throw
			// JSONException, turn into a "JSON error" exception instead.
			try {
				throw new MDCInternalException(response.getReponse()
						.getString("Text"),
						MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
			} catch (JSONException e) {
				throw new MDCInternalException("JSON error: " + e.getMessage(),
						MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
			}
		}
		// Reached only when the server's Result flag is true.
		return response;
	}
}
