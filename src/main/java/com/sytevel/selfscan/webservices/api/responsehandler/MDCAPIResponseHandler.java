/*
 * Base for the response handlers; each subclass turns an MDCAPIJSONObjectResponse into a typed
 * result T. The one-argument form logs the response at debug level and passes an empty Hashtable
 * on, so a subclass reading SESSION_ID_KEY gets null on that path.
 */
package com.sytevel.selfscan.webservices.api.responsehandler;

import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;

import java.util.Dictionary;
import java.util.Hashtable;

public abstract class       MDCAPIResponseHandler<T> {

    /**
     * Key under which callers put the session id in additionalParamsIn.
     */
    public static final String SESSION_ID_KEY = "SESSION_ID";

    //public
    public T handleResponse(MDCAPIJSONObjectResponse responseIn) throws MDCInternalException {
        MDCLogger.log("Response: " + responseIn.toString(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
    	return this.handleResponse(responseIn, new Hashtable<String, String>());
    }

    public abstract T handleResponse(MDCAPIJSONObjectResponse responseIn, Dictionary<String, String> additionalParamsIn) throws MDCInternalException;

}
