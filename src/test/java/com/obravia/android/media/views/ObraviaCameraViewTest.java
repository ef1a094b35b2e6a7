/*
 * Drives ObraviaCameraView against Robolectric's ShadowCamera in the order its caller uses it: set
 * the camera, start the preview, then ask for single frames. A frame can be asked for only while
 * the preview really runs: not before the surface exists and not after stopPreview. Release is
 * passed on to the camera.
 */
package com.obravia.android.media.views;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObraviaCameraViewTest {

    /**
     * Written by the callback, so the test can check which array was delivered.
     */
    private byte[] mFrame;

    /** As mobileScannerView drives it: camera set, preview started, one frame asked for at a time. */
    @Test
    public void previewFrameReachesTheCallbackOnceTheSurfaceShowsThePreview() {
        ObraviaCameraView view = new ObraviaCameraView(RuntimeEnvironment.getApplication());
        Camera camera = Camera.open();
        ShadowCamera shadowCamera = shadowOf(camera);
        Camera.PreviewCallback callback = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                mFrame = data;
            }
        };
        view.setCamera(camera);
        view.setAutoFocus(true);
        // Called before any surface exists, so the camera cannot preview yet.
        view.startPreview();

        // no surface yet: no preview, so no frame can be asked for
        assertFalse(view.setOneShotPreviewCallBack(callback));

        // Calls every callback registered on the fake holder, as a real surface creation would,
        // which lets the view start the preview on its holder.
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
        assertTrue(shadowCamera.isPreviewing());
        assertSame(view.getHolder(), shadowCamera.getPreviewDisplay());
        assertTrue(view.setOneShotPreviewCallBack(callback));
        // Any buffer will do; assertSame checks that this exact array reached the callback.
        byte[] frame = new byte[640 * 480];
        shadowCamera.invokePreviewCallback(frame);
        assertSame(frame, mFrame);

        view.stopPreview();
        assertFalse(shadowCamera.isPreviewing());
        // With the preview stopped, the view again refuses a frame request.
        assertFalse(view.setOneShotPreviewCallBack(callback));
        view.release();
        assertTrue(shadowCamera.isReleased());
    }
}
