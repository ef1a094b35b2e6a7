/*
 * Queries the service status, identifying the caller by the app version read from the shared
 * MDCSelfscan instance rather than by session. Both go overloads end in a single
 * executeToJSONObject call with no body. The short overload uses a 20000 timeout, and the JSON
 * response is returned unchecked.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.MDCSelfscan;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * API request to get the status of the MDC API.
 */
public class MDCGetStatusAPIRequest extends MDCAPIRequest<MDCAPIJSONObjectResponse> {

    public MDCGetStatusAPIRequest() {
        super();
    }

    public MDCGetStatusAPIRequest(String sessionID) { super(sessionID); }

    @Override
    protected String getMethodName() {
        return "GetStatus";
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, 20000);
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl, final int timeOut) throws MDCInternalException {
        Dictionary<String, String> queryParameters = new Hashtable<>();
        // The session id given to the constructor is not sent; only appVersion goes in the query.
        queryParameters.put("appVersion", MDCSelfscan.sharedInstance().getAppVersion());
        return this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
    }
}
