/*
 * Resolves a get-item response to a ShoppingItem already held locally: it reads ItemInfo.Guid from
 * the response and looks it up in the session fetched by SESSION_ID_KEY. Every path other than a
 * successful lookup throws: a connection error code for a failed call, the server's Text for a
 * result-less response, and the JSON message for a parse error.
 */
package com.sytevel.selfscan.webservices.api.responsehandler;

import com.sytevel.selfscan.dataaccess.MDCSessionDataAccess;
import com.sytevel.selfscan.dataaccess.MDCShoppingDataAccess;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.models.internal.ShoppingItem;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;

import java.util.Dictionary;

import org.json.JSONException;

public	class		MDCAPIGetItemResponseHandler
					extends MDCAPIResponseHandler<ShoppingItem> {
	
	@Override
	public ShoppingItem				handleResponse			(
														MDCAPIJSONObjectResponse responseIn,
														Dictionary<String, String> additionalParamsIn
														) throws MDCInternalException {

		//check response
		if (responseIn.getResultState() == MDCAPIResultState.SUCCEEDED) {
			if (responseIn.hasResult()) {
                try {
                    // The session is looked up before the response is parsed, so a lookup happens
                    // even when Guid turns out to be missing.
                    SessionInformation sessionInformation = MDCSessionDataAccess.getSession(additionalParamsIn.get(MDCAPIResponseHandler.SESSION_ID_KEY));
                    String itemGUID = responseIn.getReponse().getJSONObject("ItemInfo").getString("Guid");
                    // The cast assumes the data access layer returns a ShoppingItem for this GUID.
                    ShoppingItem shoppingItem = (ShoppingItem)MDCShoppingDataAccess.getShoppingItemWithGUID(itemGUID, sessionInformation);
                    return shoppingItem;
                } catch (JSONException e) {
                    throw new MDCInternalException("JSON error: " + e.getMessage(), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
                }
			} else {
                //invalid result
                try {
                    // The catch below handles getString, which throws JSONException when Text is
                    // missing or not a string.
                    throw new MDCInternalException(responseIn.getReponse().getString("Text"), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
				} catch (JSONException e) {
                    throw new MDCInternalException("JSON error: " + e.getMessage(), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
				}
			}
		} else {
			//failed, return internal error code
			throw new MDCInternalException("Failed to connect to service.", MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
		}
	}
	
}
