package com.sytevel.selfscan.webservices.json;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementations read the whole feed as text and return it parsed as JSON. The overloads without
 * a timeout declare only MDCFeedParserException, so I/O and JSON failures must reach callers
 * wrapped in it. The timeout overloads let IOException and JSONException through unwrapped.
 */
public interface IMDCFeedParser {

    /**
     * Converts a feed to a JSONArray
     * @return The JSONArray.
     * @throws MDCFeedParserException
     */
    public JSONArray parseFeedToJSONArray() throws MDCFeedParserException;

    /**
     * Converts a feed to a JSONArray
     * @param params The parameters to be sent to the feed
     * @return The JSONArray.
     * @throws MDCFeedParserException
     */
    public JSONArray parseFeedToJSONArray(String params) throws MDCFeedParserException;

    /**
     * Converts a feed to a JSONObject
     * @return The JSONObject.
     * @throws MDCFeedParserException
     */
    public JSONObject parseFeedToJSONObject() throws MDCFeedParserException;

    /**
     * Converts a feed to a JSONObject
     * @param timeOut The timeOut of the call in ms.
     * @return The JSONObject.
     * @throws MDCFeedParserException
     * @throws IOException
     */
    public JSONObject parseFeedToJSONObject(int timeOut) throws MDCFeedParserException, IOException, JSONException;

    /**
     * Converts a feed to a JSONObject
     * @param postParameters The parameters to be sent to the feed
     * @return The JSONObject.
     * @throws MDCFeedParserException
     */
    public JSONObject parseFeedToJSONObject(String postParameters) throws MDCFeedParserException;

    /**
     * Converts a feed to a JSONObject
     * @param postParameters The parameters to be sent to the feed
     * @param timeOut The timeOut of the call in ms.
     * @return The JSONObject.
     * @throws MDCFeedParserException
     * @throws IOException
     * @throws JSONException
     */
    public JSONObject parseFeedToJSONObject(String postParameters, int timeOut) throws MDCFeedParserException, IOException, JSONException;

}
