/*
 * Stores log messages locally through MDCLoggingDataAccess and uploads them to the session's
 * service URL from a background thread. A single shared instance holds the current session.
 * Setting a session enables uploads, and clearing it either flushes or deletes the stored
 * messages. Each log call stores the message, then starts an upload if none is running. When an
 * upload ends, the thread checks again and sends any messages that arrived in the meantime.
 */
package com.sytevel.selfscan.helpers.logger;

import android.text.TextUtils;

import com.sytevel.selfscan.dataaccess.MDCLoggingDataAccess;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.webservices.api.requests.MDCLogMessageAPIRequest;

import java.util.ArrayList;

public class MDCRemoteLogger {

    private static MDCRemoteLogger _instance = null;
    private SessionInformation session;
    /**
     * Becomes false after a failed request or a data-access error. It returns to true only through
     * setSession with a different non-null session.
     */
    private Boolean isRemoteLoggingAvailable = false;
    /**
     * Set inside the synchronized sendLoggingToServer and cleared by the upload thread when it
     * finishes.
     */
    private Boolean isRequestRunning = false;

    private MDCRemoteLogger() {
    }

    public SessionInformation getSession() {
        return session;
    }

    public Boolean getIsRemoteLoggingAvailable() {
        if (session == null) {
            return false;
        } else {
            return isRemoteLoggingAvailable;
        }
    }

    public void setSession(SessionInformation session) {
        // Assigning the same session again leaves the flag alone, so it does not re-enable uploads
        // after a failure.
        if (session != this.session) {
            if (session != null) {
                isRemoteLoggingAvailable = true;
            } else {
                // This runs before this.session changes, so the check inside purgeQueuedMessages
                // still sees the old session. If that session could upload, its unsent messages
                // are sent; otherwise all stored logging is deleted.
                purgeQueuedMessages();
                isRemoteLoggingAvailable = false;
            }
        }

        this.session = session;
    }

    public static MDCRemoteLogger sharedInstance() {
        if (MDCRemoteLogger._instance == null) {
            MDCRemoteLogger._instance = new MDCRemoteLogger();
        }
        return MDCRemoteLogger._instance;
    }

    /**
     * A failed insert is ignored, and an upload is still attempted. Without a session, the message
     * is stored under an empty session id.
     */
    public void log(String message) {
        try {
            MDCLoggingDataAccess.insertLogging(getSessionId(), message);
        } catch (MDCInternalException ignored) {

        } finally {
            if (getIsRemoteLoggingAvailable() && !isRequestRunning) {
                sendLoggingToServer();
            }
        }
    }

    private String getSessionId() {
        String sessionId = "";
        if (this.session != null) {
            sessionId = this.session.getSessionId();
        }
        return sessionId;
    }

    private String getServiceUrl() {
        String serviceUrl = "";
        if (this.session != null) {
            serviceUrl = this.session.getServiceUrl();
        }
        return serviceUrl;
    }

    private void purgeQueuedMessages() {
        if (this.getIsRemoteLoggingAvailable()) {
            try {
                int messageCount = MDCLoggingDataAccess.countUnsentLogging(this.getSessionId());
                if (messageCount > 0) {
                    sendLoggingToServer();
                }
            } catch (MDCInternalException ignored) {
            }
        } else {
            try {
                MDCLoggingDataAccess.deleteLogging();
            } catch (MDCInternalException ignored) {
            }
        }
    }

    /**
     * Being synchronized means only one caller can set isRequestRunning and start a thread. The
     * session id and URL are captured now, so a later session change does not redirect this
     * upload.
     */
    private synchronized void sendLoggingToServer() {
        if (!isRequestRunning) {
            isRequestRunning = true;
            final String sessionId = getSessionId();
            final String serviceUrl = getServiceUrl();
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArrayList<String> messages = MDCLoggingDataAccess.getLogging(sessionId, 0);
                        // With no rows in state 0, the thread does nothing and goes straight to
                        // the finally block.
                        if (messages.size() > 0) {
                            String message = TextUtils.join("\n", messages);
                            // Rows are moved from 0 to 1 before sending. Messages logged during
                            // the request stay at 0, so they are neither sent nor deleted by this
                            // round.
                            MDCLoggingDataAccess.updateLogging(sessionId, 0, 1);
                            MDCLogMessageAPIRequest request = new MDCLogMessageAPIRequest(sessionId, message);
                            if (request.go(serviceUrl)) {
                                MDCLoggingDataAccess.deleteLogging(sessionId, 1);
                            } else {
                                isRemoteLoggingAvailable = false;
                                MDCLogger.log("Remote logging not available", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
                                // The sent rows go back to 0 so that a later upload can pick them
                                // up again.
                                MDCLoggingDataAccess.updateLogging(sessionId, 1, 0);
                            }
                        }

                    } catch (MDCInternalException e) {
                        isRemoteLoggingAvailable = false;
                    } finally {
                        // The flag is cleared before purgeQueuedMessages so that it can start the
                        // next upload. Rounds repeat until no unsent messages are left or uploads
                        // become unavailable.
                        isRequestRunning = false;
                        if (getIsRemoteLoggingAvailable()) {
                            MDCRemoteLogger.this.purgeQueuedMessages();
                        }
                    }
                }
            });
            myThread.start();
        }
    }
}
