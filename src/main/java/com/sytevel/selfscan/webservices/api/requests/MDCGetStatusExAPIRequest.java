/*
 * Extends the plain status request so that it also sends the app name given to the constructor and
 * a fixed osName of Android, alongside the app version. It overrides both go overloads and the
 * method name, so none of the parent's request building is reused. The short overload again uses a
 * 20000 timeout.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.MDCSelfscan;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * API request to get the status of the MDC API for a named Android app.
 */
public class MDCGetStatusExAPIRequest extends MDCGetStatusAPIRequest {

    private String mAppName;

    /**
     * The implicit super() runs the parent's no-argument constructor, so no session id is set
     * here.
     */
    public MDCGetStatusExAPIRequest(String appName) {
        mAppName = appName;
    }

    @Override
    protected String getMethodName() {
        return "GetStatusEx";
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, 20000);
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl, final int timeOut) throws MDCInternalException {
        Dictionary<String, String> queryParameters = new Hashtable<>();
        queryParameters.put("appName", mAppName);
        queryParameters.put("osName", "Android");
        queryParameters.put("appVersion", MDCSelfscan.sharedInstance().getAppVersion());
        return this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
    }

}
