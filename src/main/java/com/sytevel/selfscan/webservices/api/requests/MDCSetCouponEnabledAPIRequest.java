/*
 * Turns one coupon, identified by its barcode, on or off for a session by sending sessionID,
 * barcode and enabled as query parameters with no body. The JSON response is returned unchecked,
 * and the short go overload uses a 20000 timeout.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * API request to set the coupon enabled to on / off.
 */
public class MDCSetCouponEnabledAPIRequest extends MDCAPIRequest<MDCAPIJSONObjectResponse> {

    private String barcode;
    private boolean enabled;

    /**
     * The session id is handed to the base class, and go reads it back as sessionID.
     */
    public MDCSetCouponEnabledAPIRequest(String sessionID, String barcode, boolean enabled) {
        super(sessionID);
        this.barcode = barcode;
        this.enabled = enabled;
    }

    @Override
    protected String getMethodName() {
        return "SetCouponEnabled";
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, 20000);
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl, final int timeOut) throws MDCInternalException {
        Dictionary<String, String> queryParameters = new Hashtable<>();
        queryParameters.put("sessionID", sessionID);
        queryParameters.put("barcode", barcode);
        // The flag is written as the lowercase word true or false.
        queryParameters.put("enabled", enabled ? "true" : "false");
        return this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
    }
}
