/*
 * Keeps a local SQLCipher database file whose relative path and download URL come from a
 * SessionInformation. initDatabaseFromWeb downloads the file with the MDCFileDownloader, opens it
 * through initDatabase, then broadcasts an Intent with a boolean "Success" extra. initDatabase can
 * also be called on its own when the file is already on disk, and the delegate decides whether a
 * key is passed. isAvailable is true only while the file exists and a database handle has been
 * stored.
 */
package com.sytevel.selfscan.database;

import android.content.Intent;

import com.sytevel.selfscan.MDCSelfscan;
import com.sytevel.selfscan.helpers.filedownloader.MDCFileDownloader;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.helpers.logger.MDCRemoteLogger;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.util.MDCStringExtensions;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class MDCOfflineDatabaseManager {

    public interface MDCOfflineDatabaseManagerDelegate {
        boolean useEncryptedDatabase();
    }

    private MDCOfflineDatabaseManagerDelegate delegate = null;

    private SQLiteDatabase database = null;
    private MDCFileDownloader downloader = new MDCFileDownloader();
    private SessionInformation session = null;

    public MDCOfflineDatabaseManager(SessionInformation session, MDCOfflineDatabaseManagerDelegate delegate) {
        this.session = session;
        this.database = null;
        this.delegate = delegate;
        // SQLCipher's native libraries must be loaded before any openDatabase call, so this runs
        // at construction and needs the shared application to be set already.
        SQLiteDatabase.loadLibs(MDCSelfscan.sharedInstance().getApplication().getApplicationContext());
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public MDCFileDownloader getDownloader() {
        return downloader;
    }

    public SessionInformation getSession() {
        return session;
    }

    /**
     * Returns false when the file is missing, when opening throws, or when the handle is not open;
     * with a null delegate no key is used.
     */
    public boolean initDatabase() {
        boolean isSuccess = false;
        boolean useEncryptedDatabase = false;
        String password = "";

        if (delegate != null) {
            useEncryptedDatabase = delegate.useEncryptedDatabase();
        } else {
            MDCLogger.log("initDatabase(): delegate is null", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
        }

        // This check keeps CREATE_IF_NECESSARY from creating an empty database before any download
        // has happened.
        if (MDCFileDownloader.fileExists(MDCSelfscan.sharedInstance().getApplication(), getSession().getDatabasePath())) {
            try {
                MDCLogger.log("Opening offline database at path " + getRealDatabasePath(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

                if (useEncryptedDatabase) {
                    MDCLogger.log("Use encrypted database", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
                    password = "YOUR_DATABASE_KEY";
                }

                database = SQLiteDatabase.openDatabase(getRealDatabasePath(), password, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
                isSuccess =  database.isOpen();

            } catch (SQLiteException sqlException) {

                // The file is deleted so that isAvailable turns false and the next download starts
                // fresh; the database field keeps whatever it held before.
                MDCLogger.log("Failed to open database (corrupted or encrypted).", MDCLoggerLevel.MDCLOGGERLEVELERROR);

                // the database could be corrupted and could not be opened. Don't leave it there!
                MDCFileDownloader.deleteFile(MDCSelfscan.sharedInstance().getApplication(), getSession().getDatabasePath());
            }
        }

        return isSuccess;
    }

    private String getRealDatabasePath() {
        // Absolute path under the app's private files directory, e.g. the files dir, then "/",
        // then "offline.db" from the session.
        return MDCSelfscan.sharedInstance().getApplication().getFilesDir() + "/" + getSession().getDatabasePath();
    }

    /**
     * Downloads the offline database asynchronously
     */
    public void initDatabaseFromWeb() {
        initDatabaseFromWeb(false);
    }

    /**
     * Downloads the offline database either synchronously or asynchronously according to the value of the parameter synchronous
     *
     * @param synchronous true to download on the calling thread, false to download on a new thread
     */
    public void initDatabaseFromWeb(boolean synchronous) {
        // With no URL nothing runs and no broadcast is sent, so listeners waiting for one get no
        // answer.
        if (!MDCStringExtensions.isNullOrEmpty(getSession().getDatabaseUrl())) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    String message = "Downloading offline database from url: " + getSession().getDatabaseUrl();
                    MDCLogger.log(message, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
                    MDCRemoteLogger.sharedInstance().log(message);

                    try {

                        // Downloading first lets initDatabase see the new file; an exception here
                        // skips the open and reports failure.
                        getDownloader().download(getSession().getDatabaseUrl(), getSession().getDatabasePath(), MDCSelfscan.sharedInstance().getApplication());

                        boolean isDatabaseOpened = initDatabase();

                        // notify listener that the database has downloaded
                        broadcastOfflineDatabaseDidDownload(isDatabaseOpened);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MDCLogger.log("Error downloading offline database: " + ex.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);

                        // notify listener that the download failed
                        broadcastOfflineDatabaseDidDownload(false);

                    }
                }
            });

            // run() executes the Runnable on the calling thread without starting it, so the
            // synchronous mode blocks until the broadcast is sent.
            if (synchronous) {
                t.run();
            } else {
                t.start();
            }


        }
    }

    /**
     * The file is checked on every call, so deleting it elsewhere makes this false even while a
     * handle is held.
     */
    public boolean isAvailable() {
        boolean fileExists = MDCFileDownloader.fileExists(MDCSelfscan.sharedInstance().getApplication(), getSession().getDatabasePath());
        return fileExists && database != null;
    }

    public void setDatabase(SQLiteDatabase value) {
        database = value;
    }

    public void setDownloader(MDCFileDownloader value) {
        downloader = value;
    }

    public void setSession(SessionInformation value) {
        session = value;
    }

    /**
     * The extra is false both for a download exception and for a file that could not be opened.
     */
    private void broadcastOfflineDatabaseDidDownload(boolean success) {
        MDCLogger.log("Broadcasting MDC_OFFLINE_DATABASE_DOWNLOAD_DID_FINISH", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        Intent intent = new Intent("com.mdc-international.OFFLINE_DATABASE_DOWNLOAD_DID_FINISH");
        intent.putExtra("Success", success);
        MDCSelfscan.sharedInstance().getApplication().sendBroadcast(intent);
    }
}
