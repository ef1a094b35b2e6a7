/*
 * Posts one text message for a session as a JSON body of the form {"message": ...} and reports
 * whether the service accepted it. The two-argument go builds the body, logs it at debug level and
 * sends it with sessionId as the query parameter. It returns true only when the call succeeded and
 * the response has a result. The short overload uses a 20000 timeout.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;

import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API request to log a message for a session.
 */
public class MDCLogMessageAPIRequest extends MDCAPIRequest<Boolean> {

    private String sessionId;
    private String message;

    /**
     * This constructor leaves message null, and JSONObject.put with a null value removes the key,
     * so the posted body becomes an empty object.
     */
    public MDCLogMessageAPIRequest(String sessionID) { super(sessionID); this.sessionId = sessionID; }

    /**
     * This constructor does not call the session-id base constructor, so only the local sessionId
     * field holds the id that go sends.
     */
    public MDCLogMessageAPIRequest(String sessionId, String message) {
        this.sessionId = sessionId;
        this.message = message;
    }

    @Override
    protected String getMethodName() {
        return "LogMessage";
    }

    @Override
    public Boolean go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, 20000);
    }

    @Override
    public Boolean go(final String serviceUrl, final int timeOut) throws MDCInternalException {

        Dictionary<String, String> queryParameters = new Hashtable<>();
        queryParameters.put("sessionID", sessionId);

        String postBody;
        try {
            JSONObject postObject = new JSONObject();
            postObject.put("message", message);
            postBody = postObject.toString();
            MDCLogger.log("postBody: " + postBody, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
        } catch (JSONException e) {
            throw new MDCInternalException("Error creating JSON post", MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
        }

        MDCAPIJSONObjectResponse response = this.executeToJSONObject(serviceUrl, queryParameters, postBody, timeOut);

        return response.getResultState() == MDCAPIResultState.SUCCEEDED && response.hasResult();
    }
}
