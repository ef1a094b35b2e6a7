/*
 * Turns a coupon-info response into a list of MediaInformation objects, one for each entry of
 * Coupons.Items, each tagged with the session id passed under SESSION_ID_KEY. A failed call or a
 * response without a result gives an empty list and not an error; only malformed JSON throws.
 */
package com.sytevel.selfscan.webservices.api.responsehandler;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCMediaInformation;
import com.sytevel.selfscan.models.internal.MediaInformation;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;

import java.util.ArrayList;
import java.util.Dictionary;

import org.json.JSONArray;
import org.json.JSONException;

public class MDCAPIGetCouponInfoResponseHandler extends MDCAPIResponseHandler<ArrayList<MDCMediaInformation>> {
	
    @Override
    public ArrayList<MDCMediaInformation> handleResponse(MDCAPIJSONObjectResponse responseIn, Dictionary<String, String> additionalParamsIn) throws MDCInternalException {
    	// Returned empty whenever the call failed or carried no result.
    	ArrayList<MDCMediaInformation> coupons = new ArrayList<MDCMediaInformation>();
    	if (responseIn.getResultState() == MDCAPIResultState.SUCCEEDED) {
    		if (responseIn.hasResult()) {
    			try {

    			    JSONArray items = responseIn.getReponse().getJSONObject("Coupons").getJSONArray("Items");
    			    // On the one-argument handleResponse path the dictionary is empty, so
    			    // sessionId is null for every coupon.
    			    String sessionId = additionalParamsIn.get(MDCAPIResponseHandler.SESSION_ID_KEY);

                    for (int i = 0; i < items.length(); i++) {
    			    	MediaInformation coupon = new MediaInformation(items.getJSONObject(i), sessionId);
    			    	coupons.add(coupon);
    			    }
    			} catch (JSONException e) {
    				// The JSONException's own message is not kept in the thrown error.
    				throw new MDCInternalException("Error parsing JSON response", MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);

    			}
    		} else {
    			//invalid result; do nothing
    		}
    	} else {
    		//failed, do nothing
    	}
    	return coupons;
    }
    
}
