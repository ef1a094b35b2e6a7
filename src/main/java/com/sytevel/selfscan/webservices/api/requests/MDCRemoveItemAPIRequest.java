/*
 * Asks the service to remove a quantity of one scanned item, named by its GUID, from a session,
 * optionally with its linked item and tagged with the device that made the change. Every value
 * travels as a query parameter and no body is sent. The JSON response is returned unchecked, and
 * the short overload uses a 20000 timeout.
 */
package com.sytevel.selfscan.webservices.api.requests;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIRequest;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * API request to remove an item from a session.
 */
public class MDCRemoveItemAPIRequest extends MDCAPIRequest<MDCAPIJSONObjectResponse> {

    private String sessionId;
    private String gUID;
    private int quantity;
    private boolean removeLinkedItem;
    private String deviceId;

    public MDCRemoveItemAPIRequest(String sessionID) { super(sessionID); this.sessionId = sessionID; }

    public MDCRemoveItemAPIRequest(String sessionId, String gUID, int quantity, boolean removeLinkedItem, String deviceId) {
        this.sessionId = sessionId;
        this.gUID = gUID;
        this.quantity = quantity;
        this.removeLinkedItem= removeLinkedItem;
        this.deviceId = deviceId;
    }

    @Override
    protected String getMethodName() {
        return "RemoveItem";
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl) throws MDCInternalException {
        return go(serviceUrl, 20000);
    }

    @Override
    public MDCAPIJSONObjectResponse go(final String serviceUrl, final int timeOut) throws MDCInternalException {
        // The session id comes from this class's own field and must be non-null,
        // because Hashtable rejects null values; a null device id is left out.
        Dictionary<String, String> queryParameters = new Hashtable<>();
        queryParameters.put("sessionID", sessionId);
        // Concatenating with an empty string turns a null GUID into the text "null" rather than a
        // null value that the Hashtable would reject.
        queryParameters.put("guid", ""+gUID);
        queryParameters.put("quantity", ""+quantity);
        // The flag is written as the lowercase word true or false.
        queryParameters.put("removeLinkedItem", removeLinkedItem ? "true" : "false");
        if (deviceId != null) {
            queryParameters.put("deviceId", deviceId);
        }
        return this.executeToJSONObject(serviceUrl, queryParameters, null, timeOut);
    }
}
