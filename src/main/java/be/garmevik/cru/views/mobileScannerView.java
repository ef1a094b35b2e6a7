/*
 * Scans barcodes from camera preview frames and reports each hit to a ScanListener after a short
 * overlay flash. start opens the camera on a background task and starts the preview, and
 * unpauseScan turns scanning on and registers a one-shot preview callback. Each frame is decoded
 * on a background task. A miss re-registers the callback for the next frame, while a hit pauses
 * scanning, fades the overlay and then calls the listener. mIsScanning is the flag that gates both
 * registration and decoding, and stop releases the camera.
 */
package be.garmevik.cru.views;

import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import be.garmevik.cru.R;
import be.garmevik.cru.utils.ZBarScannerWrapper;
import be.garmevik.cru.view.scanner.AbstractScannerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.util.ObraviaAsyncTask;
import com.obravia.android.graphics.view.ViewCompat;
import com.obravia.android.hardware.camera.CameraUtils;
import com.obravia.android.media.views.ObraviaCameraView;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import me.dm7.barcodescanner.zbar.Result;

public class mobileScannerView extends AbstractScannerView {
    /**
     * Stays false until unpauseScan; start alone runs the preview without decoding any frames.
     */
    private boolean mIsScanning = false;

    @Nullable
    private ScanListener mScanListener;

    @InjectView(R.id.camera_preview)
    ObraviaCameraView mCameraView;
    @InjectView(R.id.overlay)
    View mOverlay;

    /**
     * Registered through setOneShotPreviewCallBack, so it has to be registered again before it
     * sees another frame.
     */
    @NonNull
    private Camera.PreviewCallback mCameraPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            onFrameReceived(data, camera);
        }
    };

    public mobileScannerView(Context context) {
        super(context);
    }

    public mobileScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void log(@NonNull Object what) {
        ServiceProvider.get(LoggingService.class).log(what);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        initScannerView();
        // init barcodescanner
        ZBarScannerWrapper.getInstance();
    }

    private void initScannerView() {
        // The overlay starts fully transparent; animateScreenShot later sets it to alpha 1 and
        // fades it back to 0.
        ViewCompat.setAlpha(mOverlay, 0, false);
    }


    @Override
    public void pauseScan() {
        mCameraView.stopPreview();
        mIsScanning = false;
    }

    @Override
    public void unpauseScan() {
        // The flag is set before registering, because registerPreviewFrameCallback does nothing
        // while isScanning is false.
        mIsScanning = true;
        mCameraView.setAutoFocus(true);
        mCameraView.startPreview();
        registerPreviewFrameCallback();
    }

    @Override
    public void start() {
        // The camera is opened off the main thread, and onPostExecute hands it to the preview
        // view. A null camera leaves the view without a camera and without a preview.
        new ObraviaAsyncTask<Void, Void, Camera>() {
            @Override
            @Nullable
            protected Camera doInBackground(final Void... params) {
                return CameraUtils.getCamera();
            }

            @Override
            protected void onPostExecute(final Camera camera) {
                super.onPostExecute(camera);
                if (camera != null) {
                    mCameraView.setCamera(camera);
                    mCameraView.setAutoFocus(true);
                    mCameraView.startPreview();
                }
            }
        }.executeByForce();
    }

    @Override
    public void stop() {
        mCameraView.stopPreview();
        mCameraView.release();
    }

    private void registerPreviewFrameCallback() {
        if (isScanning()) {
            // When registration reports failure, one more attempt is posted 500 ms later.
            if (!mCameraView.setOneShotPreviewCallBack(mCameraPreviewCallback)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCameraView.setOneShotPreviewCallBack(mCameraPreviewCallback);
                    }
                }, 500);
            }
        }
    }

    private void onFrameReceived(@Nullable final byte[] data, @NonNull final Camera camera) {
        // With a null buffer or a paused scanner, decoding is skipped and the code only tries to
        // re-arm the callback, which registerPreviewFrameCallback refuses while paused.
        if (data != null && isScanning()) {
            new ObraviaAsyncTask<Void, Void, Result>() {
                @Override
                protected Result doInBackground(final Void... params) {
                    final Context context = getContext();
                    if (context != null) {
                        log("Going to parse preview frame");
                        // A result counts only if its contents are non-empty, so an empty decode
                        // is treated like a miss.
                        final Result result = ZBarScannerWrapper.getInstance().parseFrame(context, data, camera);
                        if (result != null && !TextUtils.isEmpty(result.getContents())) {
                            return result;
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(final Result scanOutcome) {
                    super.onPostExecute(scanOutcome);
                    // A hit ends the loop through the pauseScan in animateScreenShot; a miss
                    // re-arms the callback so the next preview frame is tried.
                    if (scanOutcome != null) {
                        onBarCodeScanned(scanOutcome);
                    } else {
                        registerPreviewFrameCallback();
                    }
                }
            }.executeByForce();
        } else {
            registerPreviewFrameCallback();
        }
    }

    private void onBarCodeScanned(@NonNull final Result result) {
        log("Scanned ! " + result.getContents());
        animateScreenShot(result);
    }

    private void animateScreenShot(@NonNull final Result result) {
        // The overlay jumps to alpha 1 and fades to 0 over 210 ms on a decelerating curve. The
        // listener is called 400 ms after the fade ends, about 610 ms after it starts.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mOverlay, "alpha", 1f, 0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fireBarCodeResult(result);
                    }
                }, 400);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        animator.setDuration(210);
        animator.setInterpolator(new DecelerateInterpolator());
        // Pausing first stops the preview and clears mIsScanning, so the callback is not re-armed
        // during the flash.
        pauseScan();
        animator.start();
    }

    private void fireBarCodeResult(@NonNull final Result result) {
        // With no listener set, the result is dropped, and scanning stays paused until unpauseScan
        // is called.
        if (mScanListener != null) {
            mScanListener.onScanned(result);
        }
    }


    public boolean isScanning() {
        return mIsScanning;
    }

    public void setScanListener(@Nullable final ScanListener listener) {
        this.mScanListener = listener;
    }

    public interface ScanListener {

        void onScanned(@NonNull Result result);
    }
}
