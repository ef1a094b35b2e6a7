/*
 * Checks a status response and returns true whenever the call succeeded with a result; every other
 * outcome throws, so the method never returns false. A result-less response counts as an
 * out-of-date app version when either the server's error code or the start of its Text says so,
 * and otherwise as a general web service error.
 */
package com.sytevel.selfscan.webservices.api.responsehandler;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;
import com.sytevel.selfscan.webservices.api.WSErrorInfo;

import java.util.Dictionary;

import org.json.JSONException;

public class MDCAPIGetStatusResponseHandler extends MDCAPIResponseHandler<Boolean> {
	
    @Override
    public Boolean handleResponse(MDCAPIJSONObjectResponse responseIn, Dictionary<String, String> additionalParamsIn) throws MDCInternalException {
    	
    	//default response
    	Boolean returnValue = true;

		//check response
		if (responseIn.getResultState() == MDCAPIResultState.SUCCEEDED) {
			if (responseIn.hasResult()) {
				//result returned, status is OK
			} else {
				try {

					String errorMsg = responseIn.getReponse().getString("Text");
					// Either test alone is enough: for example, a Text starting "Current
					// Appversion is out of date" under some other error code still yields the
					// version error.
					if (responseIn.getErrorCode() == WSErrorInfo.AppVersionOutOfDate || errorMsg.startsWith("Current Appversion is out of date")) {
						// Invalid app version
						throw new MDCInternalException(errorMsg, MDCErrorCode.SELFSCAN_APP_VERSION_OUT_OF_DATE_ERROR);
					}
					else {
						//invalid result
						throw new MDCInternalException(errorMsg, MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
					}

				} catch (JSONException e) {
					// Reached when the result-less response has no string Text field.
					throw new MDCInternalException("JSON error: " + e.getMessage(), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
				}
			}
		} else {
    		//failed, return internal error code
    		throw new MDCInternalException("Failed to connect to service.", MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
		}

    	return returnValue;
    }
    
}
