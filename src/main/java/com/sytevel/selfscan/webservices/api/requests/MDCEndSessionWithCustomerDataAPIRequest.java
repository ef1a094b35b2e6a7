/*
 * Ends a session while sending customer data: it keeps the parent's session and position query
 * parameters and its 120000 default timeout, but calls a different remote method and posts the
 * EndInformation as a JSON body. The reply is checked the same way, and a false Result flag throws
 * with the server's Text.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.models.internal.EndInformation;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;

import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class MDCEndSessionWithCustomerDataAPIRequest extends MDCEndSessionAPIRequest {
    /**
     * Must be non-null, since go calls toJSONObject on it without a check.
     */
    private EndInformation mEndInformation;

    public MDCEndSessionWithCustomerDataAPIRequest(int positionNumber, String sessionID, EndInformation endInformation) {
        // The parent constructor stores the session ID and position that go reads back.
        super(positionNumber, sessionID);
        mEndInformation = endInformation;
    }

    @Override
    protected String getMethodName() {
        return "EndSessionWithCustomerData";
    }

    @Override
    public MDCAPIJSONObjectResponse go(String serviceUrl) throws MDCInternalException {
        // Uses the inherited READTIMEOUT of 120000.
        return this.go(serviceUrl, READTIMEOUT);
    }

    @Override
    public MDCAPIJSONObjectResponse go(String serviceUrl, int timeOut) throws MDCInternalException {
        Dictionary<String, String> queryParameters = new Hashtable<String, String>();
        queryParameters.put("sessionID", this.sessionID);
        queryParameters.put("posNumber", "" + this.positionNumber);
        // The body stays null when toJSONObject returns null, so the call is then made with no
        // body, as the other requests do.
        String postBody = null;
        JSONObject encJSON = mEndInformation.toJSONObject();
        if(encJSON != null) {
            postBody = encJSON.toString();
        }
        // The body is logged in full at debug level, customer data included.
        MDCLogger.log("postBody: " + postBody, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
        MDCAPIJSONObjectResponse response;
        response = this.executeToJSONObject(serviceUrl, queryParameters, postBody, timeOut);
        // executeToJSONObject only returns SUCCEEDED responses, so in practice only the Result
        // check below can throw.
        if (response.getResultState() != MDCAPIResultState.SUCCEEDED) {
            throw new MDCInternalException(
                    "Failed to connect to service.",
                    MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
        } else if (!response.hasResult()) {
            try {
                // A missing Text makes getString throw JSONException, reported below as a "JSON
                // error" instead.
                throw new MDCInternalException(response.getReponse()
                        .getString("Text"),
                        MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
            } catch (JSONException e) {
                throw new MDCInternalException("JSON error: " + e.getMessage(),
                        MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
            }
        }
        return response;
    }
}
