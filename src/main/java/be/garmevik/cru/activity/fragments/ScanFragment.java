/*
 * Drives the scan screen: holding the scan button fades the basket overlay out and unpauses the
 * camera scanner, and a release or a successful scan fades it back and pauses scanning. Each
 * scanned code goes either to ShoppingViewModel.scan or, when it matches the checkout pattern, to
 * closing the shopping trip, which then shows a success view or an error dialog. open and close
 * slide the fragment through the dashboard and start or stop the camera when that slide ends,
 * while onResume and onPause restart or stop the camera and a periodic cart sync. View models come
 * from Dagger in onCreate, and view fields from ButterKnife in onCreateView, which runs later.
 */
package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.checkout.activity.CheckoutActivity;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.detail.DetailActivity;
import be.garmevik.cru.login.SettingsActivity;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.utils.AuthenticationHandler;
import be.garmevik.cru.viewmodel.ShoppingViewModel;
import be.garmevik.cru.views.BasketListView;
import be.garmevik.cru.views.ShoppingCartBarView;
import be.garmevik.cru.views.ShoppingCartListItemView;
import be.garmevik.cru.views.mobileScannerView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obravia.android.graphics.view.LayerTypeUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import javax.inject.Inject;

import me.dm7.barcodescanner.zbar.Result;

import rx.Observer;
import rx.Subscription;

public class ScanFragment extends CruFragment {

    /**
     * Length in milliseconds of each overlay fade between the basket list and the scanner.
     */
    private static final int ALPHA_ANIMATION_DURATION_MS = 210;
    @InjectView(R.id.shoppoingCartBarView)
    ShoppingCartBarView mShoppoingCartBarView;
    private View mBtnCheckout;
    @InjectView(R.id.lst_basket)
    BasketListView mLstBasket;
    @InjectView(R.id.scannerview)
    mobileScannerView mScannerview;
    @InjectView(R.id.btn_scan)
    FrameLayout mBtnScan;
    @InjectView(R.id.frm_overlay)
    FrameLayout mFrmOverlay;
    @InjectView(R.id.img_scan_glow)
    ImageView mImgScanGlow;
    /**
     * True between open and close. open only sets it when the host is an ActionBarActivity, and
     * onResume restarts the camera only while it is true.
     */
    private boolean mIsOpen = false;

    /**
     * Shared by the press, release and scan handlers, so a new press or release can reverse a fade
     * that is still running instead of starting a second one.
     */
    private ObjectAnimator mAlphaAnimator;
    private ObjectAnimator mGlowRotateAnimator;

    @InjectView(R.id.loginFragmentHolder)
    FrameLayout loginFragmentHolder;

    @Inject
    protected ShoppingViewModel mShoppingViewmodel;

    @Inject
    protected AuthViewmodel mAuthViewmodel;
    @InjectView(R.id.payment_success_view)
    FrameLayout mSuccessView;

    @InjectView(R.id.scan_main_layout)
    FrameLayout mMainLayout;


    private Subscription subscription;
    private LoadingDialogFragment mLoadingDialogFragment;
    private AlertDialog mErrorDialog;

    /**
     * Injection happens here so both view models are set before onCreateView wires listeners that
     * use them. It requires the application context to be an ApplicationController.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);
    }

    public static ScanFragment getInstance() {
        return new ScanFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scan, container, false);
        // ButterKnife must fill the view fields before the cart bar is asked for its checkout
        // button; otherwise mShoppoingCartBarView would still be null.
        ButterKnife.inject(this, v);

        mBtnCheckout = mShoppoingCartBarView.getBtnCheckout();

        loadListeners();
        // Runs on every view creation; if mIsOpen is still true from an earlier view, open does
        // nothing.
        open();
        return v;
    }

    private void loadListeners() {
        mShoppoingCartBarView.setOnSettingsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity act = getActivity();
                if(act!= null) {
                    // Logged-in users go to settings; anyone else is handed to
                    // AuthenticationHandler with the current activity.
                    if (mAuthViewmodel.isLoggedIn()) {
                        Intent intent = new Intent(act, SettingsActivity.class);
                        startActivity(intent);
                    } else {
                        AuthenticationHandler.handle(act);
                    }
                }
            }
        });
        mShoppoingCartBarView.setOnCardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCruActivity().showQRCodeFragment();
            }
        });
        mShoppoingCartBarView.showButtons(true);
        mBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canCheckout gates the click, and openCheckout separately needs at least one
                // item, so both must hold before CheckoutActivity starts.
                if(mShoppingViewmodel.canCheckout()){
                    openCheckout();
                }
            }
        });

        // Returning true consumes the whole gesture, so this view also receives the matching
        // ACTION_UP. A release only acts while the scanner reports it is scanning. ACTION_CANCEL
        // is handled like a release.
        mBtnScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onBtnScanDown();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mScannerview.isScanning()) {
                        onBtnScanUp();
                    }
                }
                return true;
            }
        });

        // Every decoded result arrives here and is routed by onBarCodeScanned.
        mScannerview.setScanListener(new mobileScannerView.ScanListener() {
            @Override
            public void onScanned(@NonNull Result result) {
                onBarCodeScanned(result);
            }
        });

        mLstBasket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the view model's cart directly, so the list must show
                // the cart in the same order; a null entry opens nothing.
                final CartItem item = mShoppingViewmodel.getCart().get(position);
                if (item != null) {
                    openDetail((ShoppingCartListItemView) view, item);
                }
            }
        });

    }

    /**
     * Does nothing with an empty cart or a detached fragment; otherwise the activity starts
     * CheckoutActivity using its application context.
     */
    private void openCheckout() {
        if (mShoppingViewmodel.getItemCount() > 0) {
            final Activity act = getActivity();
            if(act != null) {
                Intent intent = new Intent(act.getApplicationContext(), CheckoutActivity.class);
                act.startActivity(intent);
            }
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void open() {
        final Activity act = getActivity();
        // Without an ActionBarActivity host neither the slide nor the flag change happens, so
        // later close and onBackPressed calls also do nothing.
        if (!mIsOpen && act != null && act instanceof ActionBarActivity) {
            animateFragmentUpDown(true);
            mIsOpen = true;
        }
    }

    public void close() {
        final Activity act = getActivity();
        if (isOpen() && act != null && act instanceof ActionBarActivity) {
            // The camera is stopped at once here, and stopped again when the downward slide ends.
            animateFragmentUpDown(false);
            stopCamera();
            mIsOpen = false;
        }
    }

    /**
     * Returns true only when the fragment was open and has just been closed, so the caller can
     * tell whether the back press was consumed.
     */
    @Override
    public boolean onBackPressed() {
        boolean back = false;
        if (isOpen()) {
            close();
            back = true;
        }
        return back;
    }

    private void animateFragmentUpDown(final boolean animateUp) {
        final Activity act = getActivity();
        // Only a DashboardActivity whose current fragment is a DashboardFragment can slide this
        // fragment; in any other host no animation runs, so the camera is not started from here.
        if (act instanceof DashboardActivity) {
            final CruFragment mainFragment = ((DashboardActivity) act).getCurrentFragment();
            if (mainFragment != null) {
                // DashboardFragment performs the 250 ms slide. The camera starts when an upward
                // slide ends and stops when a downward one ends; a cancelled slide starts or stops
                // nothing.
                if (mainFragment instanceof DashboardFragment) {
                    ((DashboardFragment) mainFragment).animateScanFragment(animateUp, 250, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animateUp) {
                                startCamera();
                            } else {
                                stopCamera();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a new fade of mFrmOverlay's alpha and stores it in mAlphaAnimator. A fade to 0 shows
     * the scanner at its start and hides the basket list at its end; a fade to 1 shows the list at
     * its start and hides the scanner at its end. For example, a press creates a 1 to 0 fade: the
     * scanner appears at once and the list is gone after 210 ms.
     */
    private ObjectAnimator getBasketAlphaAnimtor(final float from, final float to) {
        mAlphaAnimator = ObjectAnimator.ofFloat(mFrmOverlay, "alpha", from, to);
        mAlphaAnimator.setDuration(ALPHA_ANIMATION_DURATION_MS);
        mAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The hardware layer is kept only for the duration of the fade and dropped again
                // at its end.
                LayerTypeUtils.setLayerType(mFrmOverlay, View.LAYER_TYPE_HARDWARE, null);
                if (to == 1) {
                    mLstBasket.setVisibility(View.VISIBLE);
                }
                if (to == 0) {
                    mScannerview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LayerTypeUtils.setLayerType(mFrmOverlay, View.LAYER_TYPE_NONE, null);
                // The end handler checks the original target and the repeat mode of the animator
                // now held in mAlphaAnimator. Once a fade has been turned around its mode is
                // REVERSE, so neither view is hidden and both stay visible.
                if (to == 0) {
                    // not to flash on/off
                    if(mAlphaAnimator.getRepeatMode() == ValueAnimator.REVERSE) {
                        mLstBasket.setVisibility(View.VISIBLE);
                    } else{
                        mLstBasket.setVisibility(View.GONE);
                    }
                } else{
                    if(to == 1 && mAlphaAnimator.getRepeatMode() != ValueAnimator.REVERSE){
                        mScannerview.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return mAlphaAnimator;
    }

    /**
     * A press during a running fade turns that fade around instead of starting a new one, marking
     * it REVERSE so its end handler keeps both views shown. Otherwise a fresh 1 to 0 fade reveals
     * the scanner. In both cases the glow starts and the scanner resumes decoding.
     */
    private void onBtnScanDown() {
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAlphaAnimator.reverse();
        } else {
            mAlphaAnimator = getBasketAlphaAnimtor(1, 0);
            mAlphaAnimator.start();
        }
        startGlowAnimation();
        mScannerview.unpauseScan();
    }

    /**
     * Mirrors onBtnScanDown: a running fade is turned around, otherwise a 0 to 1 fade brings the
     * basket list back. The scanner is paused so no code is read while the button is up.
     */
    private void onBtnScanUp() {
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAlphaAnimator.reverse();
        } else {
            mAlphaAnimator = getBasketAlphaAnimtor(0, 1);
            mAlphaAnimator.start();
        }

        stopGlowAnimation();
        mScannerview.pauseScan();

    }

    private void startCamera() {
        mScannerview.start();
    }

    private void stopCamera() {
        mScannerview.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped on every pause, whether the fragment is open or not, and the sync
        // subscription is ended so the periodic sync stops with the fragment.
        stopCamera();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera restarts only if the fragment was left open. Both lists are refreshed on
        // every resume so they show the view model's current cart.
        if (isOpen()) {
            startCamera();
        }

        mLstBasket.refreshData();
        mShoppoingCartBarView.refreshData();

        // sync items
        subscription = mShoppingViewmodel.intervalSyncer(getResources().getInteger(R.integer.resync_timeout))
                .subscribe(new Observer<CartItem>() {
                    // The observer ignores every item, completion and error. The subscription is
                    // replaced on each resume, and its interval is read from the resync_timeout
                    // integer resource.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CartItem updatedItem) {

                    }
                });
    }

    /**
     * Puts the given fragment into loginFragmentHolder through the child fragment manager, tagged
     * with its simple class name; does nothing while detached.
     */
    public void replaceFragment(final Fragment cruFragment) {
        Activity act = getActivity();
        if(act!= null) {
            final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.loginFragmentHolder, cruFragment, cruFragment.getClass().getSimpleName());
            ft.commit();
        }
    }

    private void onBarCodeScanned(@NonNull Result result) {
        // Every scan result fades the basket back in and stops the glow before the code is acted
        // on, whichever route it then takes.
        mAlphaAnimator = getBasketAlphaAnimtor(0f, 1f);
        mAlphaAnimator.start();
        stopGlowAnimation();

        // For example, a 13-character code starting with 27 closes the trip through
        // performQRcheckout, while a 12-character code, or a 13-character one starting with 54,
        // goes to scan as a product code.
        if(isCheckoutQr(result.getContents())){
            performQRcheckout(result.getContents());
        } else {
            mShoppingViewmodel.scan(result.getContents());
        }
    }

    private void performQRcheckout(String qrCode) {
        // The loading dialog stays up until the close callback reports back.
        startLoading();
        mShoppingViewmodel.stopShoppingTrip(qrCode, new ShoppingViewModel.onShoppingTripClosedListener() {
            @Override
            public void onShoppingStoreClosed(final boolean success) {
                if(getActivity() != null) {
                    // The result is handled on the UI thread. The activity is checked again inside
                    // the runnable because the fragment may have detached before it runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            stopLoading();
                            if (success) {
                                // On success the whole main layout is swapped for the success
                                // view; onBack swaps them back.
                                mMainLayout.setVisibility(View.GONE);
                                mSuccessView.setVisibility(View.VISIBLE);
                            } else {
                                // A new error dialog is built only when none is showing, so
                                // repeated failures do not stack dialogs.
                                if (mErrorDialog == null || !mErrorDialog.isShowing()) {
                                    mErrorDialog = new AlertDialog.Builder(getActivity())
                                            .setTitle(getString(R.string.seqr_payment_failed_title))
                                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            }).create();
                                    mErrorDialog.show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void stopLoading() {
        if(mLoadingDialogFragment != null) {
            // dismissAllowingStateLoss avoids an exception when the activity has already saved its
            // state.
            mLoadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    private void startLoading() {
        // A new dialog is shown only when no earlier one is visible, so repeated calls do not
        // stack them.
        if(mLoadingDialogFragment == null || !mLoadingDialogFragment.isVisible()) {
            mLoadingDialogFragment = new LoadingDialogFragment();
            mLoadingDialogFragment.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * The view injector wires this to btnBack. It restores the main layout, then pops the
     * activity's fragment back stack.
     */
    @OnClick(R.id.btnBack)
    public void onBack() {
        mSuccessView.setVisibility(View.GONE);
        mMainLayout.setVisibility(View.VISIBLE);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private boolean isCheckoutQr(@NonNull String text) {
        // checkout codes are 13 characters long and start with "27"
        return text.length() == 13 && text.startsWith("27");
    }

    private void openDetail(@NonNull ShoppingCartListItemView view, @NonNull CartItem cartItem) {
        DashboardActivity act = getCruActivity();
        if (act != null) {
            Intent intent = new Intent(act.getApplicationContext(), DetailActivity.class);
            intent.putExtra("CartItemSku", cartItem.getBarcode());
            // Position data is sent only on Jelly Bean or later and only when the item has a
            // header image; otherwise only the barcode is passed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && cartItem.hasHeaderImage()) {
                // getExtras returns a copy that holds the CartItemSku extra, so the added values
                // reach the intent only through the putExtras call below.
                Bundle bundle = intent.getExtras();

                int orientation = act.getResources().getConfiguration().orientation;

                // load imageview position on screen based on its view
                int[] screenLocation = new int[2];
                // getLocationOnScreen fills index 0 with x and index 1 with y, which become left
                // and top. Width and height are the measured size, all in pixels.
                view.getProductImageview().getLocationOnScreen(screenLocation);
                bundle.putInt("orientation", orientation);
                bundle.putInt("top", screenLocation[1]);
                bundle.putInt("left", screenLocation[0]);
                bundle.putInt("width", view.getProductImageview().getMeasuredWidth());
                bundle.putInt("height", view.getProductImageview().getMeasuredHeight());

                intent.putExtras(bundle);
                act.startActivity(intent);
            } else {
                act.startActivity(intent);
            }
        }
    }

    /**
     * The rotator is built once and reused on later presses. It turns the glow from 360 to 0
     * degrees every 1500 ms at constant speed, with no end.
     */
    private void startGlowAnimation() {
        mImgScanGlow.clearAnimation();
        mImgScanGlow.setVisibility(View.VISIBLE);
        if(mGlowRotateAnimator == null) {
            mGlowRotateAnimator = ObjectAnimator.ofFloat(mImgScanGlow, "rotation", 360f, 0f);
            mGlowRotateAnimator.setRepeatMode(-1);
            mGlowRotateAnimator.setInterpolator(new LinearInterpolator());
            mGlowRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mGlowRotateAnimator.setDuration(1500);
        } else {
            mGlowRotateAnimator.setStartDelay(0);
        }
        mGlowRotateAnimator.start();
    }

    private void stopGlowAnimation(){
        if(mGlowRotateAnimator != null){
            mGlowRotateAnimator.cancel();
        }
        // INVISIBLE hides the glow but keeps its space in the layout.
        mImgScanGlow.setVisibility(View.INVISIBLE);
        mImgScanGlow.clearAnimation();
    }
}
