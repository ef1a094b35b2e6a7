/*
 * Sends EndSession with the session ID and a position number, using a 120000 read timeout unless
 * one is given. It returns the reply only when its Result flag is true; otherwise it throws with
 * the server's Text or, if Text is missing, a JSON error message.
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

public class MDCEndSessionAPIRequest extends
		MDCAPIRequest<MDCAPIJSONObjectResponse> {

	/**
	 * Stays 0 when a constructor without a position is used, so "posNumber=0" is then sent.
	 */
	protected int positionNumber;

    /**
     * Protected so subclasses reuse the same 120000 default.
     */
    protected static final int READTIMEOUT = 120 * 1000;

	public MDCEndSessionAPIRequest() {
	}

	public MDCEndSessionAPIRequest(int positionNumber, String sessionID) {
		super(sessionID);
		this.positionNumber = positionNumber;
	}

	public MDCEndSessionAPIRequest(String sessionID) {
		super(sessionID);
	}

	@Override
	protected String getMethodName() {
		return "EndSession";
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
		// The int is turned into text by concatenation, e.g. 4 becomes "4".
		queryParameters.put("posNumber", "" + this.positionNumber);
		response = this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
		if (response.getResultState() != MDCAPIResultState.SUCCEEDED) {
			throw new MDCInternalException(
					"Failed to connect to service.",
					MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
		} else if (!response.hasResult()) {
			// getString throws JSONException when Text is absent, which the catch turns into a
			// "JSON error" message with the same code.
			try {
				throw new MDCInternalException(response.getReponse()
						.getString("Text"),
						MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
			} catch (JSONException e) {
				throw new MDCInternalException("JSON error: " + e.getMessage(),
						MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
			}
		}
		// Only replies whose Result flag is true get here.
		return response;
	}

}
