/*
 * Reads the whole feed from the URL, file or stream given at construction into one string, then
 * builds a JSONArray or JSONObject from it. Every parse method goes through getFeed, which uses
 * the base class's 20000 ms default unless a positive timeout is given. The untimed forms wrap any
 * failure in an MDCFeedParserException, while the timed object form lets IOException and
 * JSONException through. A stream source is closed after its first parse, since getFeed closes
 * whatever stream it reads.
 */
package com.sytevel.selfscan.webservices.json;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads JSON data.
 * 
 */
public class MDCJSONParser extends MDCBaseFeedParser {

	/**
     * Parses a local file into JSON data
     * @param file The file that needs to be read
     * @throws MDCFeedParserException
     */
    public MDCJSONParser(File file) throws MDCFeedParserException{
        super(file);
    }

    /**
     * Parses an input stream into JSON data
     * @param is The inputstream that needs to be read
     * @throws MDCFeedParserException
     */
    public MDCJSONParser(InputStream is) throws MDCFeedParserException{
        super(is);
    }

    /**
     * Creates a parser for the given feedUrl
     * @param feedUrl The feed directory url
     * @throws MDCFeedParserException
     */
	public MDCJSONParser(String feedUrl) throws MDCFeedParserException {
		super(feedUrl);
	}

	private String getFeed(String postParams) throws IOException, MDCFeedParserException{
        // Passing -1 makes the timed overload fall back to the default timeout.
        return this.getFeed(postParams, -1);
    }

    private String getFeed(String postParams, int timeOut) throws IOException, MDCFeedParserException{
        final int BUFFER_SIZE = 2000;
        InputStream is;
        
        // A timeout of zero or less is not passed on, so the 20000 ms default applies.
        if (timeOut > 0) {
            is = getInputStream(postParams, timeOut);
        }
        else {
            is = getInputStream(postParams);
        }
        InputStreamReader isr = new InputStreamReader(is);
        String str="";
        char[] inputBuffer = new char[BUFFER_SIZE];        
        int charRead;

        try {
            // Each read adds at most 2000 chars, so a 4500-char feed arrives as chunks of 2000,
            // 2000 and 500; the loop ends when read returns -1 at end of stream.
            while ((charRead = isr.read(inputBuffer)) > 0) {                    
                //Convert raw char data to a string
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                str += readString;
                inputBuffer = new char[BUFFER_SIZE];
            }

        } finally {
            // Closing in finally releases the connection or file even when reading fails.
            isr.close();
            is.close();
        }

        return str;
    }

    @Override
    public JSONArray parseFeedToJSONArray() throws MDCFeedParserException{
       // A null body still reaches the base class, which for a URL source sends it as an empty
       // POST.
       return parseFeedToJSONArray(null);
    }

    @Override
    public JSONArray parseFeedToJSONArray(String params) throws MDCFeedParserException{
        try {
            return new JSONArray(getFeed(params));
        } catch (JSONException ex) {
            throw new MDCFeedParserException("Error converting JSON: " + ex.getMessage());
        } catch (Exception ex){
            // Any other exception, such as an IOException from the connection, is wrapped with its
            // message.
            throw new MDCFeedParserException("Unexpected error converting JSON: " + ex.getMessage());
        }
    }
    
    @Override
    public JSONObject parseFeedToJSONObject() throws MDCFeedParserException{
    	return parseFeedToJSONObject(null);
    }
    
    @Override
    public JSONObject parseFeedToJSONObject(int timeOut) throws MDCFeedParserException, IOException, JSONException {
        return parseFeedToJSONObject(null, timeOut);
    }
    
    @Override
    public JSONObject parseFeedToJSONObject(String postParams) throws MDCFeedParserException{
        try {
            return new JSONObject(getFeed(postParams));
        } catch (JSONException ex) {
            throw new MDCFeedParserException("Error converting JSON: " + ex.getMessage());
        } catch (Exception ex){
            throw new MDCFeedParserException("Unexpected error converting JSON: " + ex.getMessage());
        }
    }

    @Override
    public JSONObject parseFeedToJSONObject(String postParams, int timeOut) throws IOException, MDCFeedParserException, JSONException {
        // Read and JSON errors are not wrapped here, so callers must handle IOException and
        // JSONException themselves.
        return new JSONObject(getFeed(postParams,timeOut));
    }
}
