/*
 * Fetches the ticket details of one session by sending its sessionID as the only query parameter,
 * with no body, and returns the JSON response as received. The short go overload supplies a 20000
 * timeout.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * API request to get the details of a session.
 */
public class MDCGetTicketInfoAPIRequest extends MDCAPIRequest<MDCAPIJSONObjectResponse> {

    /**
     * The session id is kept by the base class, and go reads it back through the inherited
     * sessionID field.
     */
    public MDCGetTicketInfoAPIRequest(String sessionID) { super(sessionID); }

    @Override
    protected String getMethodName() {
        return "GetTicketInfo";
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, 20000);
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl, final int timeOut) throws MDCInternalException {
        Dictionary<String, String> queryParameters = new Hashtable<>();
        queryParameters.put("sessionID", sessionID);
        return this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
    }
}
