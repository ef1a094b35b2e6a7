package com.obravia.android.media.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.io.IOException;

/**
 * Surface that shows the preview of a camera opened elsewhere. A preview asked for before the surface exists
 * starts when it is created; the surface going away stops it until the surface is back. Preview frames are
 * handed on one at a time through {@link #setOneShotPreviewCallBack(Camera.PreviewCallback)}.
 */
public class ObraviaCameraView extends SurfaceView implements SurfaceHolder.Callback {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1000;

    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mPreviewWanted;
    private boolean mPreviewing;
    private boolean mAutoFocus;

    private final Runnable mAutoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCamera != null && mPreviewing && mAutoFocus) {
                try {
                    mCamera.autoFocus(mAutoFocusCallback);
                } catch (RuntimeException e) {
                    // a camera without auto focus, or one that is busy: try again later
                    scheduleAutoFocus();
                }
            }
        }
    };

    private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            scheduleAutoFocus();
        }
    };

    public ObraviaCameraView(Context context) {
        this(context, null);
    }

    public ObraviaCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObraviaCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        // needed for a camera preview before API 11
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCamera(Camera camera) {
        if (camera != mCamera) {
            stopCameraPreview();
            mCamera = camera;
        }
    }

    /**
     * While on, the camera focuses again each second the preview runs.
     */
    public void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
        removeCallbacks(mAutoFocusRunnable);
        if (mCamera != null && mPreviewing) {
            if (autoFocus) {
                post(mAutoFocusRunnable);
            } else {
                try {
                    mCamera.cancelAutoFocus();
                } catch (RuntimeException e) {
                    log(e);
                }
            }
        }
    }

    public void startPreview() {
        mPreviewWanted = true;
        if (mCamera == null || !mSurfaceReady || mPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.setDisplayOrientation(getDisplayOrientation());
            mCamera.startPreview();
            mPreviewing = true;
            if (mAutoFocus) {
                post(mAutoFocusRunnable);
            }
        } catch (IOException | RuntimeException e) {
            log(e);
        }
    }

    public void stopPreview() {
        mPreviewWanted = false;
        stopCameraPreview();
    }

    /**
     * Stops the preview and gives the camera back; it takes a new {@link #setCamera(Camera)} to show one again.
     */
    public void release() {
        stopPreview();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Hands the next preview frame to the callback, once.
     *
     * @return false when no preview runs, so no frame would come
     */
    public boolean setOneShotPreviewCallBack(Camera.PreviewCallback callback) {
        if (mCamera == null || !mPreviewing) {
            return false;
        }
        try {
            mCamera.setOneShotPreviewCallback(callback);
            return true;
        } catch (RuntimeException e) {
            log(e);
            return false;
        }
    }

    private void stopCameraPreview() {
        removeCallbacks(mAutoFocusRunnable);
        if (mCamera != null && mPreviewing) {
            try {
                mCamera.setOneShotPreviewCallback(null);
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                log(e);
            }
        }
        mPreviewing = false;
    }

    private void scheduleAutoFocus() {
        postDelayed(mAutoFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
    }

    /**
     * The clockwise rotation that shows the back camera's image upright on this display.
     */
    private int getDisplayOrientation() {
        // Camera.open() opens the first back-facing camera
        int cameraOrientation = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraOrientation = info.orientation;
                break;
            }
        }
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        return (cameraOrientation - degrees + 360) % 360;
    }

    private void log(Throwable t) {
        ServiceProvider.get(LoggingService.class).log(this, t);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mPreviewWanted) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // the surface changed under a running preview: show it again on the new surface
        if (mPreviewing) {
            stopCameraPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        stopCameraPreview();
    }
}
