/*
 * Sends an AddItem call with session, barcode, quantity, device id and, when present, a linked
 * barcode as query parameters, and returns the wrapped reply without checking its Result flag.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;

import java.util.Dictionary;
import java.util.Hashtable;

public class MDCAddItemAPIRequest extends MDCAPIRequest<MDCAPIJSONObjectResponse> {

	private String gUID;
	private String barcode;
	private int quantity;
	private String linkedGUID;
	private String linkedBarcode;
	private String deviceId;

	public MDCAddItemAPIRequest(String sessionID, String gUID, String barcode,
			int quantity, String linkedGUID, String linkedBarcode,
			String deviceId) {
		super(sessionID);
		this.gUID = gUID;
		this.barcode = barcode;
		this.quantity = quantity;
		this.linkedGUID = linkedGUID;
		this.linkedBarcode = linkedBarcode;
		this.deviceId = deviceId;
	}

	@Override
	protected String getMethodName() {
		return "AddItem";
	}

	@Override
    public MDCAPIJSONObjectResponse go(String serviceUrl) throws MDCInternalException {
        // 20000 is passed on as the read timeout.
        return this.go(serviceUrl, 20000);
    }

    @Override
	public MDCAPIJSONObjectResponse go(String serviceUrl, int timeOut) throws MDCInternalException {
		Dictionary<String, String> queryParameters = new Hashtable<String, String>();
		queryParameters.put("sessionID", this.sessionID);
		queryParameters.put("barcode", this.barcode);
		// Concatenating with "" turns the int into text, e.g. 3 becomes "3".
		queryParameters.put("quantity", "" + this.quantity);
		// Hashtable rejects null values, so the optional linked barcode is added only when set;
		// the other values must be non-null or put throws NullPointerException before any request
		// is sent.
		if (this.linkedBarcode != null) {
			queryParameters.put("linkedBarcode", this.linkedBarcode);
		}
		queryParameters.put("deviceId", this.deviceId);
		// The reply is returned as is, so callers must inspect hasResult or getErrorCode
		// themselves.
		return this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
	}

}
