/*
 * Replaces the stored totals with the Totals object of a successful response, turned into
 * TotalsInformation with the session id passed under SESSION_ID_KEY, and returns true. A
 * result-less response throws with the server's Text and a failed call throws a connection error,
 * so the method never returns false.
 */
package com.sytevel.selfscan.webservices.api.responsehandler;

import com.sytevel.selfscan.dataaccess.MDCTotalsDataAccess;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.internal.TotalsInformation;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;

import java.util.Dictionary;

import org.json.JSONException;

public class MDCAPITotalsResponseHandler extends MDCAPIResponseHandler<Boolean> {

	@Override
	public Boolean handleResponse(MDCAPIJSONObjectResponse responseIn, Dictionary<String, String> additionalParamsIn) throws MDCInternalException {

		//default return value
		Boolean returnValue = false;
		
		//check response
		if (responseIn.getResultState() == MDCAPIResultState.SUCCEEDED) {
			if (responseIn.hasResult()) {

                try {
                    // On the one-argument handleResponse path the session id passed here is null.
                    TotalsInformation totals = new TotalsInformation(responseIn.getReponse().getJSONObject("Totals"), additionalParamsIn.get(MDCAPIResponseHandler.SESSION_ID_KEY));
                    // Reached only after TotalsInformation is built, so a parse error leaves the
                    // previously stored totals in place.
                    MDCTotalsDataAccess.replaceTotals(totals);
                } catch (JSONException e) {
                    throw new MDCInternalException("Error parsing JSON response", MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
                }


				// Set only after replaceTotals returns without throwing.
				returnValue = true;
			} else {
				//invalid result, return internal error code
				try {
					// The catch handles a missing or non-string Text field; the exception thrown
					// here is not a JSONException and passes on to the caller.
					throw new MDCInternalException(responseIn.getReponse().getString("Text"), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
				} catch (JSONException e) {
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
