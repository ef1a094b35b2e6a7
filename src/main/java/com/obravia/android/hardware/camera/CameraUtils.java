package com.obravia.android.hardware.camera;

import android.hardware.Camera;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

/**
 * Camera access.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /**
     * Opens the first back-facing camera. Takes a while: call off the main thread.
     *
     * @return the camera, or null when the device has no back camera or it cannot be opened (for example
     * while another application holds it)
     */
    @SuppressWarnings("deprecation")
    public static Camera getCamera() {
        try {
            return Camera.open();
        } catch (RuntimeException e) {
            ServiceProvider.get(LoggingService.class).log(CameraUtils.class.getName(), e);
            return null;
        }
    }
}
