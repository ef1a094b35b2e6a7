/*
 * Ends a rescan session and checks the answer. A failed call becomes a connection error, and a
 * response without a result becomes a web service error carrying the service's Text field. Only a
 * successful response with a result is returned. The short go overload waits READTIMEOUT instead
 * of the 20000 used by the sibling requests.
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

/**
 * API request to end rescan session.
 */
public class MDCRescanEndSessionAPIRequest extends MDCAPIRequest<MDCAPIJSONObjectResponse> {

    /**
     * 120 * 1000 gives 120000, six times the 20000 default of the sibling requests.
     */
    protected static final int READTIMEOUT = 120 * 1000;

    public MDCRescanEndSessionAPIRequest() {
        super();
    }

    public MDCRescanEndSessionAPIRequest(String sessionId) { super(sessionId); }

    @Override
    protected String getMethodName() {
        return "EndRescanSession";
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, READTIMEOUT);
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl, final int timeOut) throws MDCInternalException {

        Dictionary<String, String> queryParameters = new Hashtable<>();
        queryParameters.put("sessionID", sessionID);

        MDCAPIJSONObjectResponse response = this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);

        if (response.getResultState() != MDCAPIResultState.SUCCEEDED) {
            throw new MDCInternalException("Failed to connect to service.", MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
        }

        if(!response.hasResult()) {
            try {
                // The thrown MDCInternalException is not a JSONException, so it passes the catch
                // below; only a missing or non-string Text field lands there.
                throw new MDCInternalException(response.getReponse().getString("Text"), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
            } catch (JSONException e) {
                throw new MDCInternalException("JSON error: " + e.getMessage(), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
            }
        }

        return response;
    }
}
