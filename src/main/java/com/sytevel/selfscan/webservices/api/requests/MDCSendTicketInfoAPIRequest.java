/*
 * Uploads all scanned items of a session as a JSON body and, on success, applies the server's
 * reply locally. go serializes each MDCShoppingItem into an Items array and sends it with
 * sessionId and deviceId as query parameters. If the call succeeded and the response has a result,
 * it is passed first to the ticket handler and then to the totals handler, with the session id as
 * an extra. The stored session then records whether it is now synchronized. go returns true only
 * for a successful call with a result, and the short overload waits READTIMEOUT.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.dataaccess.MDCSessionDataAccess;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.models.MDCShoppingItem;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.models.internal.ShoppingItem;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPITicketResponseHandler;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPITotalsResponseHandler;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API request to send the scanned items of a session.
 */
public class MDCSendTicketInfoAPIRequest extends MDCAPIRequest<Boolean> {

    /**
     * 120 * 1000 is 120000, the default for this request, above the 20000 used by most sibling
     * requests.
     */
    private static final int READTIMEOUT = 120 * 1000;

    private String sessionId;
    private String deviceId;
    private ArrayList<MDCShoppingItem> shoppingItems;

    public MDCSendTicketInfoAPIRequest(String sessionId, String deviceId, ArrayList<MDCShoppingItem> shoppingItems) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.shoppingItems = shoppingItems;
    }

    @Override
    protected String getMethodName() {
        return "SendTicketInfo";
    }

    @Override
    public Boolean go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, READTIMEOUT);
    }

    @Override
    public Boolean go(final String serviceUrl, final int timeOut) throws MDCInternalException {
        Dictionary<String, String> queryParameters = new Hashtable<>();
        queryParameters.put("sessionId", sessionId);
        // deviceId must be non-null here, because Hashtable rejects null values.
        queryParameters.put("deviceId", deviceId);

        String postBody;
        try {
            JSONArray itemsArray = new JSONArray();
            for(MDCShoppingItem shoppingItem : shoppingItems) {
                JSONObject info = new JSONObject();
                info.put("Quantity", shoppingItem.getQuantity());
                info.put("Guid", shoppingItem.getGUID());
                info.put("LinkGuid", shoppingItem.getLinkedGUID());
                info.put("Barcode", shoppingItem.getBarcode());
                // Price, discount, points, description and the nested arrays are sent as fixed
                // zeros, empty text and empty arrays, and IsAllowed is always true. Only the
                // quantity, the GUIDs, the barcode, the multiply and visibility flags and the
                // device id come from the item.
                info.put("MultiPackCount", 0);
                info.put("AllowMultiply", shoppingItem.allowMultiply());
                info.put("Description", "");
                info.put("IsAllowed", true);
                info.put("IsVisible", shoppingItem.isVisible());
                info.put("Discount", 0);
                info.put("PiecePrice", 0);
                info.put("Points", 0);
                info.put("Price", 0);
                info.put("LinkedItems", new JSONArray());
                info.put("AdditionalInformation", new JSONArray());
                // Every element must be a ShoppingItem; any other MDCShoppingItem throws
                // ClassCastException, which this try does not catch.
                info.put("DeviceId", ((ShoppingItem)shoppingItem).getDeviceId());
                itemsArray.put(info);
            }
            JSONObject postObject = new JSONObject();
            postObject.put("Items", itemsArray);
            postBody = postObject.toString();
            MDCLogger.log("postBody: " + postBody, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
        } catch (JSONException e) {
            throw new MDCInternalException("Error creating JSON post", MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
        }

        MDCAPIJSONObjectResponse response = this.executeToJSONObject(serviceUrl, queryParameters, postBody, timeOut);

        // The session is read before the result is checked and is used only on success, so it must
        // exist whenever the call succeeds.
        SessionInformation session = MDCSessionDataAccess.getSession(sessionId);

        Boolean b = false;
        if(response.getResultState() == MDCAPIResultState.SUCCEEDED) {
            if (response.hasResult()) {
                Dictionary<String, String> extras = new Hashtable<>();
                extras.put("SESSION_ID", sessionId);
                MDCAPITicketResponseHandler ticketResponseHandler = new MDCAPITicketResponseHandler();
                ticketResponseHandler.handleResponse(response, extras);
                MDCAPITotalsResponseHandler totalsResponseHandler = new MDCAPITotalsResponseHandler();
                totalsResponseHandler.handleResponse(response, extras);
            }
            // A successful call with no result still updates the session and marks it as not
            // synchronized.
            MDCSessionDataAccess.updateSession(session.setIsSynchronizedBuilder(response.hasResult()));
            b = response.hasResult();
        }

        return b;
    }
}
