package com.obravia.android.core.helper2;

import android.content.Context;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Copies the device's Logcat output into a file in the application's files directory when the parameter
 * "logcat_enabled" is true. Parameters are read when {@link #get()} first creates the helper, so set them
 * before that.
 */
public final class LogcatHelper {

    private static final String PARAM_ENABLED = "logcat_enabled";

    private static final String FILE_NAME = "logcat.txt";

    private static final Map<String, Object> params = new ConcurrentHashMap<>();

    private static LogcatHelper instance;

    private LogcatHelper() {
    }

    public static void setParam(String key, Object value) {
        params.put(key, value);
    }

    public static synchronized LogcatHelper get() {
        if (instance == null) {
            instance = new LogcatHelper();
            if (Boolean.TRUE.equals(params.get(PARAM_ENABLED))) {
                instance.startCapture();
            }
        }
        return instance;
    }

    private void startCapture() {
        Context context = HelperManager.getContext();
        if (context == null) {
            ServiceProvider.get(LoggingService.class).log(this, "HelperManager.init was not called, Logcat is not captured");
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", file.getAbsolutePath()});
        } catch (IOException e) {
            ServiceProvider.get(LoggingService.class).log(this, e);
        }
    }
}
