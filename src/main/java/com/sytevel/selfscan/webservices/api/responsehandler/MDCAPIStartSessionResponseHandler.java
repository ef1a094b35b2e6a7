/*
 * Turns a successful start-session response into a new MDCShoppingTrip and registers the session
 * with shared components along the way. It builds a SessionInformation from the response plus the
 * service URL, language and server version the caller supplies under the keys declared here. It
 * then hands the session to the remote logger, stores it in MDCSessionDataAccess and stores the
 * response's item messages under its session id. Finally it wraps the session with a fresh
 * MDCOfflineDataAccess. Server errors are mapped to error codes by WSErrorInfo, and a failed call
 * gives a connection error code.
 */
package com.sytevel.selfscan.webservices.api.responsehandler;

import com.sytevel.selfscan.businesslogic.MDCShoppingTrip;
import com.sytevel.selfscan.dataaccess.MDCItemMessageDataAccess;
import com.sytevel.selfscan.dataaccess.MDCOfflineDataAccess;
import com.sytevel.selfscan.dataaccess.MDCSessionDataAccess;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.helpers.logger.MDCRemoteLogger;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.MDCAPIResultState;
import com.sytevel.selfscan.webservices.api.WSErrorInfo;

import java.util.Dictionary;

import org.json.JSONException;

public	class		MDCAPIStartSessionResponseHandler extends MDCAPIResponseHandler<MDCShoppingTrip> {
    //public
    public static final String SERVICE_URL_KEY = "SERVICE_URL";
    /**
     * These keys are read from additionalParamsIn; a key the caller leaves out reaches
     * SessionInformation as null.
     */
    public static final String LANGUAGE_KEY = "LANGUAGE";
    public static final String SERVER_VERSION_KEY = "SERVER_VERSION";

    @Override
    public MDCShoppingTrip handleResponse(MDCAPIJSONObjectResponse responseIn, Dictionary<String, String> additionalParamsIn) throws MDCInternalException {

        //check response
        if (responseIn.getResultState() == MDCAPIResultState.SUCCEEDED) {
            if (responseIn.hasResult()) {
                //create session
                SessionInformation session;
                try {
                    // The session is fully built before any shared component sees it, so a parse
                    // error leaves the remote logger, the session store and the item messages
                    // untouched.
                    session = new SessionInformation(responseIn.getReponse(), additionalParamsIn.get(SERVICE_URL_KEY), additionalParamsIn.get(LANGUAGE_KEY), true, false);
                    session.setServerVersion(additionalParamsIn.get(SERVER_VERSION_KEY));

                } catch (JSONException e) {
                    // Unlike the other JSON failures in this package, this one uses the default
                    // error code and drops the parse message.
                    throw new MDCInternalException("Error creating SessionInformation", MDCErrorCode.SELFSCAN_DEFAULT_ERROR);
                }

                //set remote log session information
                MDCRemoteLogger.sharedInstance().setSession(session);

                //store session
                MDCSessionDataAccess.setSession(session);

                //store item messages
                MDCItemMessageDataAccess.setItemMessages(session.getSessionId(), responseIn.getItemMessages());

                //create offline data access
                MDCOfflineDataAccess offlineDataAccess = new MDCOfflineDataAccess(null);

                //create ShoppingTrip
                MDCShoppingTrip returnValue = new MDCShoppingTrip(offlineDataAccess, session, null);

                //return content
                return returnValue;

            } else {

                //handle server error
                String text = responseIn.getText();
                // The message comes from getText(), not getString("Text"), so this branch needs no
                // JSONException handling.
                WSErrorInfo serverError = responseIn.getErrorCode();
                // Every case throws, so a result-less response never returns a trip.
                switch (serverError) {

                    // A blocked or unregistered loyalty card and a missing offline database each
                    // get their own error code, with the server's text kept as the message.
                    case LoyaltyCardBlocked:
                        throw new MDCInternalException(text, MDCErrorCode.SELFSCAN_CUSTOMERCARD_BLOCKED_ERROR);
                    case LoyaltyCardNotRegistered:
                        throw new MDCInternalException(text, MDCErrorCode.SELFSCAN_CUSTOMERCARD_NOT_REGISTERED_ERROR);
                    case OfflineDatabaseNotFound:
                        throw new MDCInternalException(text, MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
                    // Any other server code, including AppVersionOutOfDate, ends as a general web
                    // service error.
                    default:
                        throw new MDCInternalException(text, MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR);
                }

            }
        } else {
            //failed, return internal error code
            throw new MDCInternalException("Failed to connect to service.", MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
        }
    }
}
