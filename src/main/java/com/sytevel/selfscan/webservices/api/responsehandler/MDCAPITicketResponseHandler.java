/*
 * Replaces the session's shopping items with the contents of a ticket response. Each entry of
 * Ticket.Items becomes a ShoppingItem tagged with the session id, and the whole list goes to
 * MDCShoppingDataAccess along with the session looked up by SESSION_ID_KEY. It returns true only
 * after that store; failures throw instead, so false is never returned. For result-less responses,
 * selected server error codes map to specific error codes with fixed messages, and the rest carry
 * the server's Text.
 */
package com.sytevel.selfscan.webservices.api.responsehandler;

import com.sytevel.selfscan.dataaccess.MDCSessionDataAccess;
import com.sytevel.selfscan.dataaccess.MDCShoppingDataAccess;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.models.internal.ShoppingItem;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;
import com.sytevel.selfscan.webservices.api.WSErrorInfo;

import java.util.ArrayList;
import java.util.Dictionary;

import org.json.JSONArray;
import org.json.JSONException;

public class MDCAPITicketResponseHandler extends MDCAPIResponseHandler<Boolean> {
	
    @Override
    public Boolean handleResponse(MDCAPIJSONObjectResponse responseIn, Dictionary<String, String> additionalParamsIn) throws MDCInternalException {
    	
    	//default response
    	Boolean returnValue = false;
    	
		//check response
		if (responseIn.getResultState() == MDCAPIResultState.SUCCEEDED) {

            // Only this branch reaches the store; the other two always throw.
            if (responseIn.hasResult()) {

				//get session id
				String sessionId = additionalParamsIn.get(MDCAPIResponseHandler.SESSION_ID_KEY);
				// Fetched before parsing, but not used until the full item list has been built.
				SessionInformation session = MDCSessionDataAccess.getSession(sessionId);


				//go through list of items in current shopping trip
				ArrayList<ShoppingItem> shoppingItems = new ArrayList<ShoppingItem>();
				// The list is built completely before setShoppingItems runs, so a parse error on
				// any item throws before anything is stored.
				try {
					JSONArray items =  responseIn.getReponse().getJSONObject("Ticket").getJSONArray("Items");

					// An empty Items array gives an empty list, which is still stored and returns
					// true.
					for (int i = 0; i < items.length(); i++) {
						ShoppingItem shoppingItem = new ShoppingItem(items.getJSONObject(i), sessionId);
						shoppingItems.add(shoppingItem);
					}
				} catch (JSONException e) {
					// The JSONException's message is not kept here, unlike the error branch below.
					throw new MDCInternalException("Error parsing JSON response", MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);

				}

            	//store items in DAL 
            	MDCShoppingDataAccess.setShoppingItems(shoppingItems, session);

            	//items stored successfully
            	returnValue = true;
			} else {
				//invalid result
				try {
					// The server's error code decides the message and error code of the thrown
					// exception.
					WSErrorInfo errorCode = responseIn.getErrorCode();
					switch (errorCode) {

						// These three cases use fixed English messages in place of the server's
						// text.
						case UniqueItemAlreadyScanned:
                            throw new MDCInternalException("Unique item already added", (MDCErrorCode.SELFSCAN_UNIQUE_ITEM_ALREADY_ADDED_ERROR));
                        case SpecialItem:
                            throw new MDCInternalException("Item not allowed for scanning.", (MDCErrorCode.SELFSCAN_ITEM_NOT_ALLOWED_ERROR));

						case ItemNotFound:
                            throw new MDCInternalException("Item does not exist in database.", (MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR));

						// Only this path reads Text, so it is the only one that can raise the
						// JSONException caught below.
						default:
							//General error, no specific error code
							throw new MDCInternalException(responseIn.getReponse().getString("Text"), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
					}

				} catch (JSONException e) {
                    // The parse error is logged at error level before it is rethrown.
                    MDCLogger.log("JSON error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
                    throw new MDCInternalException("JSON error: " + e.getMessage(), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
				}

			}
		} else {
    		//failed, return internal error code
    		throw new MDCInternalException("Failed to connect to service.", MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
		}
    	// Reached only from the success branch, after the items are stored.
    	return returnValue;
    }
    
}
