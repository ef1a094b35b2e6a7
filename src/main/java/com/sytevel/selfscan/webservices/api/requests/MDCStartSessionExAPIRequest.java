/*
 * Builds the extended start-session web service call, which sends the parent request's card
 * number, store number and language plus an SDK version and an origin type as query parameters to
 * the "StartSessionEx" method. The constructor sets the fields, then go runs the call and returns
 * the JSON response.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;

import java.util.Dictionary;
import java.util.Hashtable;

public	class			MDCStartSessionExAPIRequest
						extends MDCStartSessionAPIRequest {

								
	/**
	 * Set only by the five-argument constructor; the session-id constructor leaves both null, so
	 * neither is sent as a query parameter.
	 */
	private String sdkVersion;
	private String originType;
	
	public MDCStartSessionExAPIRequest	(
										String sessionId
										) {
		super(sessionId);
	}
	
	public MDCStartSessionExAPIRequest	(
										String customerCardNumberIn,
										String storeNumberIn,
										String languageIn,
										String sdkVersion,
										String originType
										) {
		super(customerCardNumberIn, storeNumberIn, languageIn);
		this.sdkVersion = sdkVersion;
		this.originType = originType;
	}
				
	@Override
	protected String	getMethodName		(
											) {
		// The method name sent to the service, which replaces the parent request's method.
		return "StartSessionEx";
	}

	@Override
	public MDCAPIJSONObjectResponse		go			(
													String serviceUrlIn
													) throws MDCInternalException {
		// Applies a fixed timeout of 20000 through the two-argument overload.
		return go(serviceUrlIn, 20000);
	}
	
	@Override
	public MDCAPIJSONObjectResponse		go			(
													String serviceUrlIn,
													int timeOutIn
													) throws MDCInternalException {
		//execute method and return result
		Dictionary<String, String> queryParameters = new Hashtable<String, String>();
		// Hashtable rejects null values, so a null parameter is left out.
		if (language != null) queryParameters.put("language", language);
		// Parameter names here ("cardNumber", "storeNumber") are the service's names, not the
		// field names.
		if (customerCardNumber != null) queryParameters.put("cardNumber", customerCardNumber);
		if (storeNumber != null) queryParameters.put("storeNumber", storeNumber);
		if (sdkVersion != null) queryParameters.put("sdkVersion", sdkVersion);
		if (originType != null) queryParameters.put("originType", originType);
		return executeToJSONObject(serviceUrlIn, queryParameters, null, timeOutIn);
	}

}
