/*
 * Fetches a file over HTTP into the app's private file storage, and offers helpers to check for or
 * delete such files. download does the blocking work. A URL ending in .zip is streamed through a
 * ZipInputStream and each .db3 entry is written to the target name. Any other URL is read fully
 * into memory and then written in one go. downloadAsynchronous runs download on a new thread and
 * reports the outcome through IMDCFileDownloaderDelegate on that background thread.
 */
package com.sytevel.selfscan.helpers.filedownloader;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sytevel.selfscan.helpers.MDCURLConnectionHelper;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.helpers.logger.MDCRemoteLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class MDCFileDownloader {

    /**
     * With a null context nothing is deleted and true is returned. Otherwise the result is
     * File.delete, which is false when the file does not exist.
     */
    public static boolean deleteFile(Context context, String filename) {
        boolean exists = true;
        if (context != null) {
            File myFile = context.getFileStreamPath(filename);
            exists = myFile.delete();
        }

        return exists;
    }

    /**
     * Without a context, the name is taken as a plain file path rather than a name in the app's
     * private file directory.
     */
    public static boolean fileExists(Context context, String filename) {
        boolean exists;
        if (context != null) {
            File myFile = context.getFileStreamPath(filename);
            exists = myFile.exists();
        } else {
            File myFile = new File(filename);
            exists = myFile.exists();
        }
        return exists;
    }

    @SuppressLint("DefaultLocale")
    public void download(String url, String downloadTo, Context context) throws IOException {
        // The match ignores case, so a URL ending in ".ZIP" is also unzipped. A URL with text
        // after ".zip", such as a query string, is not.
        boolean isZipFile = url.toLowerCase().endsWith(".zip");

        URL myURL = new URL(url);
        HttpURLConnection myHttpURLConnection = (HttpURLConnection) myURL
                .openConnection();
        // Authorization has to be set before getInputStream opens the connection.
        MDCURLConnectionHelper.setupAuthorizationIfNeeded(myHttpURLConnection);
        if (isZipFile) {
            ZipInputStream zis = new ZipInputStream(
                    new BufferedInputStream(
                            myHttpURLConnection.getInputStream()
                    )
            );
            ZipEntry ze;

            try {
                while ((ze = zis.getNextEntry()) != null) {
                    String filename = ze.getName();

                    // Entries without a .db3 ending are skipped. Each match is written to the same
                    // downloadTo name, and openFileOutput truncates the file, so the last matching
                    // entry is what remains. If no entry matches, nothing is written and the
                    // method still returns normally.
                    if (filename.toLowerCase().endsWith(".db3")) {

                        byte[] buffer = new byte[1024];
                        int count;
                        FileOutputStream fout = context.openFileOutput(downloadTo, Context.MODE_PRIVATE);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fout, buffer.length);
                        try {
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // at the end of the archive.
                            while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                                bufferedOutputStream.write(buffer, 0, count);
                            }

                            bufferedOutputStream.flush();
                        } finally {
                            bufferedOutputStream.close();
                            fout.close();
                        }
                    }
                }
            } finally {
                zis.close();
            }
        } else {
            BufferedInputStream myBufferedinputStream = new BufferedInputStream(
                    myHttpURLConnection.getInputStream()
            );

            // The capacity of 50 only sets the starting size; the buffer grows as bytes are
            // appended one at a time, holding the whole body in memory.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current;
            try {
                while ((current = myBufferedinputStream.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                myBufferedinputStream.close();
            }

            // The file is opened only after the whole body has been read, so a read failure leaves
            // any earlier file unchanged.
            FileOutputStream fos = context.openFileOutput(downloadTo, Context.MODE_PRIVATE);
            fos.write(baf.toByteArray());
            fos.close();
        }

        String downloadSuccessString = "Downloading offline database succeeded";
        MDCLogger.log(downloadSuccessString, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
        MDCRemoteLogger.sharedInstance().log(downloadSuccessString);

    }

    /**
     * Both callbacks run on the new thread, not on the caller's thread.
     */
    public void downloadAsynchronous(final String url, final String downloadTo, final Context context, final IMDCFileDownloaderDelegate delegate) {
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, downloadTo, context);
                    delegate.fileDownloadSucceeded(MDCFileDownloader.this, downloadTo);
                } catch (Exception e) {
                    String downloadFailureText = "Downloading offline database failed with error: " + e;
                    MDCLogger.log(downloadFailureText, MDCLoggerLevel.MDCLOGGERLEVELERROR);
                    MDCRemoteLogger.sharedInstance().log(downloadFailureText);
                    delegate.fileDownloadFailed(MDCFileDownloader.this);
                }
            }
        });
        myThread.start();
    }
}
