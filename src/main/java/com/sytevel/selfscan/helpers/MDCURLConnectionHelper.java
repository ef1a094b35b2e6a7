package com.sytevel.selfscan.helpers;

import android.net.Uri;
import android.util.Base64;

import java.net.HttpURLConnection;

/**
 * Prepares the SDK's connections to the self-scan service and the offline database download.
 */
public class MDCURLConnectionHelper {

    /**
     * When the URL carries credentials ("http://user:password@host/..."), sends them as a Basic
     * Authorization header; HttpURLConnection does not do that by itself. Otherwise nothing changes.
     * Must run before the connection is opened.
     */
    public static void setupAuthorizationIfNeeded(HttpURLConnection connection) {
        String userInfo = connection.getURL().getUserInfo();
        if (userInfo != null && userInfo.length() > 0) {
            String credentials = Base64.encodeToString(Uri.decode(userInfo).getBytes(),
                    Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", "Basic " + credentials);
        }
    }
}
