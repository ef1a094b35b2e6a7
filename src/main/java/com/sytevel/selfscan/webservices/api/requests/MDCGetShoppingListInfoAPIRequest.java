/*
 * Fetches the items of one shopping list for a session from the web service and turns each JSON
 * item into a ShoppingListItemInformation. A non-empty result is stored through
 * MDCShoppingListDataAccess before it is returned. The one-argument go delegates to the
 * two-argument go with a 20000 timeout. The two-argument go sends sessionID and shoppingListId as
 * query parameters with no body.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.dataaccess.MDCShoppingListDataAccess;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCShoppingListItemInformation;
import com.sytevel.selfscan.models.internal.ShoppingListItemInformation;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * API request to get the shopping list items for a session and shopping list.
 */
public class MDCGetShoppingListInfoAPIRequest extends MDCAPIRequest<ArrayList<MDCShoppingListItemInformation>> {

    private int shoppingListId;

    public MDCGetShoppingListInfoAPIRequest(String sessionID, int shoppingListId) {
        super(sessionID);
        this.shoppingListId = shoppingListId;
    }

    @Override
    protected String getMethodName() {
        return "GetShoppingListInfo";
    }

    @Override
    public ArrayList<MDCShoppingListItemInformation> go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, 20000);
    }

    @Override
    public ArrayList<MDCShoppingListItemInformation> go(final String serviceUrl, final int timeOut) throws MDCInternalException {
        try {
            Dictionary<String, String> queryParameters = new Hashtable<>();
            queryParameters.put("sessionID", sessionID);
            // The int id is turned into its decimal text, e.g. 42 becomes "42", since the
            // parameter map holds only strings.
            queryParameters.put("shoppingListId", "" + shoppingListId);
            MDCAPIJSONObjectResponse response = this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
            ArrayList<MDCShoppingListItemInformation> items = new ArrayList<>();
            // When the response has no result, items stays empty, nothing is stored and the empty
            // list is returned.
            if(response.hasResult()) {
                // A malformed ShoppingList or Items entry is printed and reported as an error,
                // so a partial list is neither stored nor returned.
                try {
                    // Items sit under ShoppingList.Items in the response object, and a missing key
                    // throws JSONException.
                    JSONArray responseItems = response.getReponse().getJSONObject("ShoppingList").getJSONArray("Items");
                    for(int i = 0; i < responseItems.length(); i++) {
                        ShoppingListItemInformation item = new ShoppingListItemInformation(responseItems.getJSONObject(i));
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            // An empty list is never passed to the data access layer, so whatever it holds for
            // this id is left untouched.
            if(items.size() > 0)
                MDCShoppingListDataAccess.setShoppingListItems(shoppingListId, items);
            return items;
        } catch (Exception e) {
            // Any failure, including the rethrown JSONException and one raised by the request
            // itself, is wrapped in a new MDCInternalException with the web service error code.
            // Only the original message is kept, not its error code.
            throw new MDCInternalException("Unexpected error getting shopping list information " + e.getMessage(), MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
        }
    }
}
