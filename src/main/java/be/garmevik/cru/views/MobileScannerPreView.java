/*
 * A press-and-hold barcode scanner panel. Holding the scan button fades the camera preview in,
 * spins a glow image and resumes scanning; releasing or cancelling fades the preview out and
 * pauses scanning. The scanner view is started on attach and stopped on detach, independently of
 * the button. A single shared alpha animator drives the preview's visibility and the isScanning
 * flag, and its start and end callbacks report each change to the optional ScannerListener. A
 * decoded barcode fades the preview out and forwards the result to that listener.
 */
package be.garmevik.cru.views;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import me.dm7.barcodescanner.zbar.Result;

public class MobileScannerPreView extends FrameLayout {

    public static interface ScannerListener {

        /**
         * Called when the scanning state changed
         * @param isScanning
         */
        public void onScanningStateChanged(boolean isScanning);

        /**
         * Called when a bar-code is scanned
         * @param result
         */
        public void onBarCodeScanned(@NonNull Result result);
    }

    /**
     * This listener is optional: every notification site checks it for null, so events that occur
     * before setListener is called are dropped.
     */
    private ScannerListener mListener;

    private static final long ALPHA_ANIMATION_DURATION_MS = 300;

    @InjectView(R.id.scannerview)
    mobileScannerView mScannerView;

    @InjectView(R.id.btn_scan)
    FrameLayout mBtnScan;

    @InjectView(R.id.img_scan_glow)
    ImageView mImgScanGlow;

    /**
     * Set to true when a fade-in starts, then settled by the value the fade ends on; it is
     * reported through updateListener.
     */
    private boolean isScanning = false;

    private ObjectAnimator mAlphaAnimator;
    private ObjectAnimator mGlowRotateAnimator;

    /**
     * This constructor calls onFinishInflate directly after inflating the layout, so a view built
     * in code gets the same bound fields and touch handling.
     */
    public MobileScannerPreView(@NonNull Context context) {
        super(context);
        init(context, null);
        onFinishInflate();
    }

    public MobileScannerPreView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A subclass that overrides getResourcesId to return 0 skips inflation; otherwise the
        // layout is attached as children of this frame.
        if (getResourcesId() != 0) {
            LayoutInflater.from(context).inflate(getResourcesId(), this, true);
        }
    }

    @LayoutRes
    public int getResourcesId() {
        return R.layout.mobile_scanner_preview;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);

        mBtnScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // ACTION_DOWN always starts scanning. UP or CANCEL stops scanning only while the
                // scanner view reports that it is scanning.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startScanning();
                } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && mScannerView.isScanning()) {
                    stopScanning();
                }

                // Returning true consumes the gesture, so the button keeps receiving the later
                // events, including the up event, after the down.
                return true;
            }
        });

        mScannerView.setScanListener(new mobileScannerView.ScanListener() {
            @Override
            public void onScanned(@NonNull Result result) {
                MobileScannerPreView.this.onBarCodeScanned(result);
            }
        });

        // Set the scannerview visibility to gone
        mScannerView.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCamera();
    }

    private ObjectAnimator getBasketAlphaAnimtor(float from, float to) {
        // Each call replaces mAlphaAnimator with a fresh animator on the scanner view's alpha, so
        // only the newest fade is kept for reversal.
        mAlphaAnimator = ObjectAnimator.ofFloat(mScannerView, "alpha", from, to);
        mAlphaAnimator.setDuration(ALPHA_ANIMATION_DURATION_MS);

        mAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The preview becomes visible at the start of a fade-in so the fade can be seen;
                // only a fade that ends at alpha 0 hides it.
                if (to == 1) {
                    isScanning = true;
                    mScannerView.setVisibility(VISIBLE);
                }

                updateListener();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end state is read from the final animated value rather than from the
                // requested target, because a reversed animator ends at its start value. For
                // example, a 0 to 1 fade reversed halfway finishes at 0 and hides the preview.
                if ((Float) ((ValueAnimator) animator).getAnimatedValue() == 0f) {
                    isScanning = false;
                    // Set visibility to gone
                    mScannerView.setVisibility(GONE);
                } else {
                    isScanning = true;
                }

                updateListener();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        return mAlphaAnimator;
    }

    // Start scanning, animate to visible
    private void startScanning() {
        // Pressing again during a running fade-out reverses that same animator back toward 1 from
        // its current alpha, which avoids a jump to 0.
        if(mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAlphaAnimator.reverse();
        }else {
            mAlphaAnimator = getBasketAlphaAnimtor(0, 1);
            mAlphaAnimator.start();
        }

        startGlowAnimation();
        // Scanning resumes at once, before the fade-in has finished.
        mScannerView.unpauseScan();
    }

    // Stop scanning, animate to invisible
    private void stopScanning() {
        // Releasing during a running fade-in reverses it toward 0 from its current alpha;
        // onAnimationEnd then sees 0 and hides the preview.
        if(mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAlphaAnimator.reverse();
        }else {
            mAlphaAnimator = getBasketAlphaAnimtor(1, 0);
            mAlphaAnimator.start();
        }

        stopGlowAnimation();
        mScannerView.pauseScan();
    }

    private void startCamera() {
        mScannerView.start();
    }

    private void stopCamera() {
        mScannerView.stop();
    }

    private void startGlowAnimation() {
        mImgScanGlow.clearAnimation();
        mImgScanGlow.setVisibility(VISIBLE);

        // The rotation animator is built once and reused. It turns the glow from 360 to 0 degrees
        // every 1500 ms with linear timing and repeats without end until stopGlowAnimation cancels
        // it.
        if (mGlowRotateAnimator == null) {
            mGlowRotateAnimator = ObjectAnimator.ofFloat(mImgScanGlow, "rotation", 360, 0);
            mGlowRotateAnimator.setRepeatMode(-1);
            mGlowRotateAnimator.setInterpolator(new LinearInterpolator());
            mGlowRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mGlowRotateAnimator.setDuration(1500);

        } else {
            mGlowRotateAnimator.setStartDelay(0);
        }

        mGlowRotateAnimator.start();
    }

    private void stopGlowAnimation() {
        if (mGlowRotateAnimator != null) {
            mGlowRotateAnimator.cancel();
        }

        // INVISIBLE rather than GONE keeps the glow's space in the layout.
        mImgScanGlow.setVisibility(INVISIBLE);
        mImgScanGlow.clearAnimation();
    }

    private void onBarCodeScanned(@NonNull Result result) {
        // A scan always starts a new 1 to 0 fade that replaces any running one; isScanning becomes
        // false only when that fade ends.
        mAlphaAnimator = getBasketAlphaAnimtor(1, 0);
        mAlphaAnimator.start();
        stopGlowAnimation();
        if (mListener != null) {
            mListener.onBarCodeScanned(result);
        }
    }

    private void updateListener() {
        if (mListener != null) {
            mListener.onScanningStateChanged(isScanning);
        }
    }

    /**
     * Passing null stops all callbacks.
     */
    public void setListener(@Nullable ScannerListener listener) {
        mListener = listener;
    }
}
