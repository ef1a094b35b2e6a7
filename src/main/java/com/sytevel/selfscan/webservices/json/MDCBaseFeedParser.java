package com.sytevel.selfscan.webservices.json;

import com.sytevel.selfscan.helpers.MDCURLConnectionHelper;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base class for parsing feeds or files. The feed can be created with an url, inputstream or file to read from.
 */
public abstract class MDCBaseFeedParser  implements IMDCFeedParser {

    /**
     * Exactly one source is set, chosen by the constructor used; getInputStream reads from
     * whichever one is non-null.
     */
    private final URL feedUrl;
    private final File file;
    private InputStream inputStream;
    
    /**
     * Parser for local files
     * @param file The file.
     * @throws MDCFeedParserException
     */
    protected MDCBaseFeedParser(File file) throws MDCFeedParserException {
        try {
            this.feedUrl = null;
            this.file = file;
            this.inputStream = null;
        }
        catch(Exception e){
            throw new MDCFeedParserException(e.getMessage());
        }
    }
    
    /**
     * Parser for an input stream
     * @param is The input stream.
     * @throws MDCFeedParserException
     */
    protected MDCBaseFeedParser(InputStream is) throws MDCFeedParserException {
        try {
            this.feedUrl = null;
            this.file = null;
            this.inputStream = is;
        }
        catch(Exception e){
            throw new MDCFeedParserException(e.getMessage());
        }
    }

    /**
     * Creates a parser for the given feedUrl
     * @param feedUrl The feed directory url
     * @throws MDCFeedParserException
     */
    protected MDCBaseFeedParser(String feedUrl) throws MDCFeedParserException {
        try{
        	this.feedUrl = new URL(feedUrl);
        	this.file = null;
        	this.inputStream = null;
        }
        catch(Exception e){
            // A malformed URL surfaces here, keeping only the original message.
            throw new MDCFeedParserException(e.getMessage());
        }
    }

    /**
     * Gets the feed inputstream with the default timeout of 20000 ms.
     * @param postBody The parameters to be sent to the feed
     * @return The InputStream.
     * @throws MDCFeedParserException
     * @throws IOException
     */
    protected InputStream getInputStream(String postBody) throws MDCFeedParserException, IOException {
        // 20000 ms is used for both the connect timeout and the read timeout.
        return getInputStream(postBody, 20000);
    }
    
    /**
     * Gets the feed inputsteean with a custom timeout for the call.
     * @param postBody TThe parameters to be sent to the feed
     * @param timeOut The timeout of the call in ms.
     * @return The InputStream.
     * @throws MDCFeedParserException
     * @throws IOException
     */
    protected InputStream getInputStream(String postBody, int timeOut) throws MDCFeedParserException, IOException {
        InputStream is = null;
        
        if (this.feedUrl != null) {
        	MDCLogger.log("Calling feed with url: " + this.feedUrl,MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
            HttpURLConnection connection =  (HttpURLConnection)this.feedUrl.openConnection();
            connection.setConnectTimeout(timeOut);
            connection.setReadTimeout(timeOut);

            // Must run before getOutputStream, since request headers cannot change once the
            // connection is open.
            MDCURLConnectionHelper.setupAuthorizationIfNeeded(connection);
            
            // A chunk length of 0 asks HttpURLConnection for its default chunk size.
            connection.setChunkedStreamingMode(0);
            // Null becomes an empty string, so the check below always passes. Every URL call
            // therefore sends a POST, possibly with an empty body, because setDoOutput(true)
            // switches HttpURLConnection to POST.
            String urlParameters = (postBody == null) ? "" : postBody;
            
            connection.setRequestProperty("Accept", "application/json");

            // POST data if we have any.
            if (urlParameters != null){
                // Encodes with the platform default charset.
                byte[] postData = urlParameters.getBytes();
                connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
                connection.setDoOutput(true);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(postData);
                } catch (IOException e) {
                    connection.disconnect();
                    throw e;
                }
            }

            is = connection.getInputStream();
        } 
        else if (this.file != null){
            is = new FileInputStream(this.file);
        }
        else if(this.inputStream != null){
            is = this.inputStream;
        }
        else{
            // Reached when a null file or null stream was passed to a constructor. A file source
            // opens a new FileInputStream on each call. A stream source hands back the same stream
            // every time. The caller closes what it gets.
            throw new MDCFeedParserException("Could not get inputStream because the url, file and inputstream are all three null. This exception should not occur!");
        }
        return is;
    }
}
