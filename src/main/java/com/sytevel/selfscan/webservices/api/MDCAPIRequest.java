/*
 * Base for service calls: a subclass names the remote method and implements go, usually by
 * building query parameters and calling executeToJSONObject. That method composes
 * serviceUrl/methodName plus a URL-encoded query string, fetches and parses the reply through
 * MDCJSONParser, logs it, and wraps it with the reply's Result flag. A socket timeout becomes an
 * MDCInternalException with the timeout code; any other failure becomes one with the connection
 * error code.
 */
package com.sytevel.selfscan.webservices.api;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.webservices.json.MDCJSONParser;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Dictionary;
import java.util.Enumeration;

import org.json.JSONObject;

public abstract class MDCAPIRequest<T> {

    /**
     * Set only by the one-argument constructor and null otherwise; subclasses read it when
     * building their query parameters.
     */
    protected String sessionID;

    public abstract T go(String serviceUrl)
            throws MDCInternalException;

    public abstract T go(String serviceUrl, int timeOut)
            throws MDCInternalException;

    protected abstract String getMethodName();

    public MDCAPIRequest() {
    }

    public MDCAPIRequest(String sessionID) {
        this.sessionID = sessionID;
    }

    protected MDCAPIJSONObjectResponse executeToJSONObject(String serviceUrl, Dictionary<String, String> queryStringParameters, String postBody) throws MDCInternalException {
        // -1 is not positive, so the overload falls back to the parser's default timeout.
        return executeToJSONObject(serviceUrl, queryStringParameters, postBody, -1);
    }

    protected MDCAPIJSONObjectResponse executeToJSONObject(String serviceUrl, Dictionary<String, String> queryStringParameters, String postBody, int readTimeout)
            throws MDCInternalException {
        try {
            MDCJSONParser p = new MDCJSONParser(
                    getComposedServiceUrl(serviceUrl, queryStringParameters));
            // Only a positive readTimeout selects the timed parse; 0 or a negative value uses the
            // default.
            JSONObject responseObject = readTimeout > 0 ? p.parseFeedToJSONObject(postBody, readTimeout) : p.parseFeedToJSONObject(postBody);
            MDCLogger.log("Response: " + responseObject.toString(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
            // Result is required: if it is missing, getBoolean throws JSONException and the call
            // fails as a connection error. Every returned response is marked SUCCEEDED, and this
            // flag alone tells whether the server reported success.
            boolean result = responseObject.getBoolean("Result");
            return new MDCAPIJSONObjectResponse(responseObject,
                    MDCAPIResultState.SUCCEEDED, result);
        } catch (SocketTimeoutException ex) {
            // This catch must come before the generic one, which would otherwise absorb timeouts
            // as connection errors.
            throw new MDCInternalException("Request timeout",
                    MDCErrorCode.SELFSCAN_REQUEST_TIMEOUT);
        } catch (Exception ex) {
            // Covers parse errors, a missing Result and null inputs alike, keeping the underlying
            // message in the text.
            throw new MDCInternalException("No Connection to server: "
                    + ex.getMessage(), MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
        }
    }

    private String getComposedServiceUrl(String serviceUrl,
                                         Dictionary<String, String> queryStringParameters) {
        // Example: serviceUrl "base", method "AddItem" and parameters sessionID "a b" and quantity
        // "2" give "base/AddItem?sessionID=a+b&quantity=2" or the reverse order, since Hashtable
        // enumeration order is not defined; only values are encoded, keys are used as given.
        String s = serviceUrl + "/" + this.getMethodName();
        String querySeperator = "?";
        Enumeration<String> keys = queryStringParameters.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            // The value stays empty only if UTF-8 encoding is unsupported, in which case the stack
            // trace is printed and the key is still sent.
            String value = "";
            try {
                value = URLEncoder.encode(queryStringParameters.get(key),
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            s += querySeperator + key + "=" + value;
            // The first pair follows "?" and every later pair follows "&".
            querySeperator = "&";
        }
        return s;
    }

}
