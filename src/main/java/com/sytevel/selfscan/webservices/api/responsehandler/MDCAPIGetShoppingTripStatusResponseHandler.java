package com.sytevel.selfscan.webservices.api.responsehandler;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCShoppingTripStatus;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;

import java.util.Dictionary;

import org.json.JSONException;

/**
 * Reads the shopping trip status. Connection failures and missing results throw, but unreadable
 * status data does not.
 */
public class MDCAPIGetShoppingTripStatusResponseHandler extends MDCAPIResponseHandler<MDCShoppingTripStatus> {
	
    @Override
    public MDCShoppingTripStatus		handleResponse(MDCAPIJSONObjectResponse responseIn, Dictionary<String, String> additionalParamsIn) throws MDCInternalException {
    	
    	//default status
		MDCShoppingTripStatus returnStatus = MDCShoppingTripStatus.MDCShoppingTripStatusNone;

		//check response
		if (responseIn.getResultState() == MDCAPIResultState.SUCCEEDED) {
			if (responseIn.hasResult()) {

                //parse for status
				try {
					// A missing field, a non-integer value or any exception from fromValue leaves
					// the status at MDCShoppingTripStatusNone.
					returnStatus = MDCShoppingTripStatus.fromValue(responseIn.getReponse().getInt("ShoppingTripStatus"));
				} catch (JSONException e) {
					//valid response from server, unexpected data, do nothing
				} catch (Exception e) {
					//valid response from server, unexpected data, do nothing
				}

    		} else {
                //invalid result
				throw new MDCInternalException("No valid shopping trip.", MDCErrorCode.SELFSCAN_NO_TRIP_ERROR);
			}
		} else {
    		//failed, return internal error code
    		throw new MDCInternalException("Failed to connect to service.", MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
		}
		return returnStatus;
    }
    
}
