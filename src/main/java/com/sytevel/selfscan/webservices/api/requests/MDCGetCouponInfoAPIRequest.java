/*
 * Requests coupon information for the stored session and hands the reply to
 * MDCAPIGetCouponInfoResponseHandler, which turns it into the list of media entries returned. The
 * session ID is passed to the handler under the key SESSION_ID.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.models.MDCMediaInformation;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPIGetCouponInfoResponseHandler;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class MDCGetCouponInfoAPIRequest extends MDCAPIRequest<ArrayList<MDCMediaInformation>> {

	public MDCGetCouponInfoAPIRequest(String sessionID) {
		super(sessionID);
	}

	@Override
	protected String getMethodName() {
		return "GetCouponInfo";
	}

    @Override
    public ArrayList<MDCMediaInformation> go(String serviceUrl) throws MDCInternalException {
        // 20000 is the read timeout used when the caller gives none.
        return this.go(serviceUrl, 20000);
    }

    @Override
	public ArrayList<MDCMediaInformation> go(String serviceUrl, int timeOut) throws MDCInternalException {
		Dictionary<String, String> queryParameters = new Hashtable<String, String>();
		queryParameters.put("sessionID", this.sessionID);
		// The Result flag is not checked here; the handler receives the raw wrapped reply.
		MDCAPIJSONObjectResponse response = this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
		
		Dictionary<String,String> extras = new Hashtable<String,String>();
		// Hashtable rejects null values, so a null session ID fails here with
		// NullPointerException.
		extras.put("SESSION_ID", sessionID);
		// A fresh handler is created for each call.
		MDCAPIGetCouponInfoResponseHandler couponResponseHandler = new MDCAPIGetCouponInfoResponseHandler();
		return couponResponseHandler.handleResponse(response, extras);
	}
	
}
