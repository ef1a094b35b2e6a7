/*
 * Opens a new session from an optional customer card number, store number and language, sending
 * only the non-null values as query parameters and no body. No session id is sent. The JSON
 * response is returned as received, and the short go overload uses a 20000 timeout.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * API request to start a new session.
 */
public class MDCStartSessionAPIRequest extends MDCAPIRequest<MDCAPIJSONObjectResponse> {

    protected String customerCardNumber;
    protected String storeNumber;
    protected String language;

    /**
     * This constructor leaves all three fields null, so go sends an empty query.
     */
    public MDCStartSessionAPIRequest(String sessionId) { super(sessionId); }

    public MDCStartSessionAPIRequest(String customerCardNumber, String storeNumber, String language) {
        this.customerCardNumber = customerCardNumber;
        this.storeNumber = storeNumber;
        this.language = language;
    }

    @Override
    protected String getMethodName() {
        return "StartSession";
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, 20000);
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl, final int timeOut) throws MDCInternalException {

        Dictionary<String, String> queryParameters = new Hashtable<>();
        // Each null check keeps the Hashtable from rejecting a null value, and an absent value
        // simply leaves its key out.
        if (language != null) queryParameters.put("language", language);
        if (customerCardNumber != null) queryParameters.put("cardNumber", customerCardNumber);
        if (storeNumber != null) queryParameters.put("storeNumber", storeNumber);

        return this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
    }
}
