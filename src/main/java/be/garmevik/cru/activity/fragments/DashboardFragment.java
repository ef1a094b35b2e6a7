/*
 * Hosts the shopping dashboard, built from three stacked panels: content showing ShopFragment, a
 * scan panel that slides over it, and an error panel. On each resume, on a wifi-state event from
 * the Otto bus, and when the tutorial finishes, checkIfInStore checks login and card number, then
 * asks ShoppingViewModel whether the device is in a store. In a store it shows the scan fragment
 * and starts or resumes a shopping trip; outside one it removes the scan fragment and shows an
 * error fragment. Panel changes are posted to the UI thread through runOnUiThread. mScanFragment
 * and mStartingShoppingTrip are shared by these callbacks, and setRetainInstance keeps them across
 * activity recreation.
 */
package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.event.CruWifiStateEvent;
import be.garmevik.cru.manager.SelfscanManager;
import be.garmevik.cru.receiver.WifiBroadcastReceiver;
import be.garmevik.cru.utils.LanguageUtils;
import be.garmevik.cru.utils.ViewUtils;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.graphics.view.LayerTypeUtils;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.services.logging.LoggingService;
import com.google.common.base.Strings;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class DashboardFragment extends CruFragment {

    /**
     * Filled by ApplicationController.inject in onCreate, so this field and the two below are null
     * before then.
     */
    @Inject
    protected ShoppingViewModel mShoppingViewmodel;
    @Inject
    protected Bus mBus;
    @Inject
    protected AuthViewmodel mAuthViewmodel;

    /**
     * Besides holding ShopFragment, this panel's y position records the filter state read by
     * isFilterClosed.
     */
    @InjectView(R.id.frm_content_container)
    FrameLayout mFrmContentContainer;

    /**
     * Kept translated downward by the measured height of the fragment's view while no trip is
     * shown; animateScanFragment moves it.
     */
    @InjectView(R.id.frm_scan_fragment)
    FrameLayout mFrmScanFragment;

    /**
     * Hidden with GONE when the scan fragment is shown and made VISIBLE each time an error
     * fragment is placed in it.
     */
    @InjectView(R.id.frm_error_fragment)
    FrameLayout mFrmErrorFragment;

    //region Fragments
    private ScanFragment mScanFragment;
    //endregion

    //region Flags
    private static final String KEY_SCAN_FRAGMENT = "scan_fragment";

    /**
     * Guards startShoppingTrip against a second start request while one is pending; it is cleared
     * in both the success and failure callbacks.
     */
    private boolean mStartingShoppingTrip = false;
    //endregion

    public static DashboardFragment getInstance() {
        // Plain constructor with no arguments bundle, so the fragment carries no per-instance
        // setup.
        return new DashboardFragment();
    }

    //region Fragment implementation

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs here, once per retained instance, because it needs the application
        // context reached through the attached activity.
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        // The tutorial listener is registered in onActivityCreated. Because the instance is
        // retained, onCreate runs once per fragment, while each new activity needs the listener.

        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.mobile_fragment_dashboard, container, false);
        // Must come before loadViewLayout, whose layout listener reads mFrmScanFragment.
        ButterKnife.inject(this, v);

        // Passing the saved state lets a restore reuse the ShopFragment the child manager already
        // brings back.
        loadInnerFragments(savedInstanceState);
        loadViewLayout(v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs for each new activity, so the tutorial callback always reaches the retained
        // fragment.
        loadListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //endregion

    //region UI Listeners

    private void loadViewLayout(View v) {
        // After recreation the retained scan fragment may still be open: the action bar then stays
        // hidden and the panel is not pushed down. Otherwise registerMeasure waits for a layout
        // pass and then moves it out of view.
        if (mScanFragment != null && mScanFragment.isOpen()) {
            DashboardActivity act = getCruActivity();
            if (act != null) {
                act.getSupportActionBar().hide();
            }
        } else {
            registerMeasure(v);
        }
    }


    private void loadListeners() {
        DashboardActivity act = getCruActivity();
        if (act != null) {
            act.setTutorialListener(new DashboardActivity.TutorialListener() {
                @Override
                public void onTutorialDone() {
                    // true bypasses the isTutorialActive check, so the store check runs as soon as
                    // the tutorial ends.
                    checkIfInStore(true);
                }
            });
        }
    }

    //endregion

    //region private methods

    private void loadInnerFragments(@Nullable Bundle savedInstanceState) {
        // Only on a fresh start; on restore the child manager already brings back the
        // ShopFragment, and a replace would swap it for a new instance.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.frm_content_container, ShopFragment.getInstance());
            ft.commit();
        }
    }

    /**
     * Checks in order: activity present, logged in, non-empty card number, then tutorial state,
     * then the asynchronous store check. force is true from the tutorial and wifi paths and false
     * from onResume, which skips the store check while the tutorial is active.
     */
    private void checkIfInStore(boolean force) {
        final DashboardActivity act = getCruActivity();
        if (act != null) {
            // Being logged out and having no card number both lead to the same NoCruCardFragment.
            if (!mAuthViewmodel.isLoggedIn()) {
                showErrorFragment(new NoCruCardFragment());
            } else {
                if (Strings.isNullOrEmpty(mAuthViewmodel.getUser().getCardNumber())) {
                    showErrorFragment(new NoCruCardFragment());
                } else {

                    if (force || !act.isTutorialActive()) {
                        mShoppingViewmodel.isInStore(new ShoppingViewModel.isInStoreListener() {
                            @Override
                            public void onStoreChecked(boolean isInStore) {

                                ServiceProvider.get(LoggingService.class).log(this, isInStore ? "In store" : "Not in store");
                                ServiceProvider.get(LoggingService.class).log(this, (isAdded() ? "Is added" : "Is not added") + " - " + (isResumed() ? "isresumed" : "is not resumed"));
                                // The store answer can arrive after the fragment has left its
                                // activity; in that case nothing changes.
                                if (isAdded()) {
                                    if (!isInStore) {
                                        // Removing the scan panel before showing the error makes
                                        // leaving the store return to content plus error.
                                        removeScanFragment();
                                        showErrorFragment(new CannotConnectFragment());
                                    } else {

                                        // Safe to repeat: showScanFragment creates the fragment
                                        // only when none exists and otherwise just hides the error
                                        // panel.
                                        showScanFragment();

                                        if (mAuthViewmodel.getUser() != null && mAuthViewmodel.getUser().getCardNumber() != null) {
                                            mShoppingViewmodel.getUnfinishedSession(mAuthViewmodel.getUser().getCardNumber(), new SelfscanManager.GetLastUnfinishedSessionListener() {
                                                @Override
                                                public void failed(Exception e) {
                                                    // With no unfinished session found, a new trip
                                                    // starts (resume = false).
                                                    startShoppingTrip(false);
                                                }

                                                @Override
                                                public void success(String sessionId) {
                                                    // An unfinished session resumes the trip (resume =
                                                    // true), unless the view model already reports a
                                                    // start in progress.
                                                    if (!mShoppingViewmodel.isStarting())
                                                        startShoppingTrip(true);
                                                }
                                            });
                                        }


                                    }
                                }
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Runs from asynchronous callbacks, so it checks again for the activity, login, user and a
     * non-empty card number before using them. The mStartingShoppingTrip flag makes overlapping
     * calls return early until the current request succeeds or fails.
     */
    private void startShoppingTrip(boolean resume) {
        Activity act = getActivity();
        if (act != null && mAuthViewmodel.isLoggedIn()
                && mAuthViewmodel.getUser() != null && !TextUtils.isEmpty(mAuthViewmodel.getUser().getCardNumber())) {
            String cardNumber = mAuthViewmodel.getUser().getCardNumber();
            if (cardNumber != null) {
                if (!mStartingShoppingTrip) {
                    mStartingShoppingTrip = true;
                    ServiceProvider.get(LoggingService.class).log(this, "Starting a shopping trip");
                    // The trip uses the app's language setting from LanguageUtils, not a value
                    // passed in.
                    mShoppingViewmodel.startShopping(cardNumber, LanguageUtils.getInstance(act.getApplicationContext()).getLanguage(), new SelfscanManager.ShoppingTripStartedListener() {
                        @Override
                        public void success() {
                            mStartingShoppingTrip = false;
                            ServiceProvider.get(LoggingService.class).log(this, "Started shopping trip");
                        }

                        @Override
                        public void failed(Exception e) {
                            mStartingShoppingTrip = false;
                            ServiceProvider.get(LoggingService.class).log(this, "Starting shoppingtrip failed");
                            // Runs after the flag is cleared, so the next store check can try to
                            // start again.
                            onStartShoppingFailed();
                        }
                    }, resume);
                }
            }
        }
    }

    /**
     * Each call hides the error panel. The scan fragment is created, committed and tracked in
     * analytics only while mScanFragment is null, so the screen is counted once per scan fragment
     * shown. commitAllowingStateLoss lets this run after the activity has saved its state without
     * throwing, but such a change is not kept in that saved state.
     */
    private void showScanFragment() {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFrmErrorFragment.setVisibility(View.GONE);
                    if (mScanFragment == null) {
                        mScanFragment = ScanFragment.getInstance();

                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.replace(R.id.frm_scan_fragment, mScanFragment, KEY_SCAN_FRAGMENT);
                        ft.commitAllowingStateLoss();

                        ServiceProvider.get(AnalyticsService.class).trackScreen("shoppingcart");
                    }
                }
            });
        }
    }

    //endregion

    private void showErrorFragment(@NonNull final Fragment fragment) {
        // Each call makes the error panel visible and replaces its content with the given
        // fragment, tagged by its simple class name.
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFrmErrorFragment.setVisibility(View.VISIBLE);

                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.frm_error_fragment, fragment, fragment.getClass().getSimpleName());
                    ft.commitAllowingStateLoss();
                }
            });
        }
    }

    private void removeScanFragment() {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips a scan fragment that was never committed or is already detached, so
                    // repeated calls from the wifi and state checks do nothing.
                    if (mScanFragment != null && mScanFragment.isAdded()) {

                        if (mScanFragment.isOpen()) {
                            // Duration 0 moves the panel down at once and shows the action bar
                            // again before the fragment is removed.
                            animateScanFragment(false, 0, null);
                        }

                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.remove(mScanFragment);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFrmContentContainer.getLayoutParams();
                        params.bottomMargin = 0;
                        ft.commitAllowingStateLoss();
                        // Clearing the reference lets the next showScanFragment create a fresh
                        // instance.
                        mScanFragment = null;
                    }
                }
            });
        }
    }


    private void onStartShoppingFailed() {
    }

    /**
     * Waits for the first layout pass in which the scan panel has a height, then removes itself so
     * onViewMeasured runs once. The Jelly Bean check chooses between removeOnGlobalLayoutListener,
     * added in API 16, and the older removeGlobalOnLayoutListener.
     */
    private void registerMeasure(@NonNull final View v) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height is 0 until the panel is laid out; the listener stays registered and tries
                // again on the next pass.
                if (mFrmScanFragment.getMeasuredHeight() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    onViewMeasured();
                }
            }
        });
    }

    /**
     * Back handling in order: an open filter is closed and the press counts as handled; an open
     * scan panel reports false; otherwise the CruFragment in the content panel gets the press, and
     * if it declines, CruFragment's own handling decides.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = true;

        if (!isFilterClosed()) {
            toggleFilter();
        } else {
            if (mScanFragment != null && mScanFragment.isOpen()) {
                // The press is reported as not handled while the scan panel is open.
                handled = false;
            } else {
                Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.frm_content_container);
                if (childFragment == null || !(childFragment instanceof CruFragment) || !((CruFragment) childFragment).onBackPressed()) {
                    handled = super.onBackPressed();
                }
            }
        }

        return handled;
    }

    private void onViewMeasured() {
        // Duration 0 with up false: the scan panel jumps from translationY 0 to the view's height,
        // for example 0 to 1200, which places it just below the visible area, and the action bar
        // is shown.
        animateScanFragment(false, 0, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so bus events arrive only while the fragment is
        // resumed.
        mBus.register(this);

        // false here means an active tutorial delays the store check until onTutorialDone.
        checkIfInStore(false);
        checkShoppingState();

    }

    private void checkShoppingState() {
        // Once the view model's trip has ended, the scan panel is taken away even if the store
        // check would keep it.
        if (mShoppingViewmodel.getState() == ShoppingViewModel.ShoppingState.END) {
            removeScanFragment();

        }

    }

    /**
     * up slides the scan panel from translationY equal to the fragment view's height down to 0,
     * into view, and hides the action bar; down does the reverse and shows the bar. Example:
     * height 1200 and up true animate 1200 to 0. The start value is fixed rather than read from
     * the panel, so calling it at the other end makes the panel jump first.
     */
    public void animateScanFragment(final boolean up, final int duration, final Animator.AnimatorListener animationListener) {
        DashboardActivity act = getCruActivity();
        if (act != null) {

            final float startValue;
            final float endValue;
            if (up) {
                startValue = getView().getMeasuredHeight();
                endValue = 0;
                act.getSupportActionBar().hide();
            } else {
                startValue = 0;
                endValue = getView().getMeasuredHeight();
                act.getSupportActionBar().show();
            }

            ObjectAnimator foreground = new ObjectAnimator();
            foreground = ObjectAnimator.ofFloat(mFrmScanFragment, "translationY", startValue, endValue);
            foreground.setDuration(duration);
            foreground.setRepeatMode(ValueAnimator.REVERSE);
            foreground.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // A hardware layer while moving lets the panel be drawn as a cached bitmap
                    // during the animation.
                    LayerTypeUtils.setLayerType(mFrmScanFragment, View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Before Honeycomb, NineOldAndroids fakes the translation with a view
                    // animation, so the real position is set by clearing it and writing endValue
                    // into topMargin.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        mFrmScanFragment.clearAnimation();
                        ((FrameLayout.LayoutParams) mFrmScanFragment.getLayoutParams()).topMargin = (int) endValue;
                        mFrmScanFragment.requestLayout();
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Before Ice Cream Sandwich the panel is put back on a software layer
                        // after the animation; later versions keep the hardware layer.
                        LayerTypeUtils.setLayerType(mFrmScanFragment, View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        LayerTypeUtils.setLayerType(mFrmScanFragment, View.LAYER_TYPE_HARDWARE, null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            if (animationListener != null) {
                // An optional caller listener, added after the internal one, so it is notified
                // with the panel already placed.
                foreground.addListener(animationListener);
            }
            foreground.start();
        }
    }

    /**
     * Same sliding as animateScanFragment, with the same start and end values and action-bar
     * handling, but applied to mFrmErrorFragment.
     */
    public void animateQRFragment(final boolean up, final int duration, final Animator.AnimatorListener animationListener) {
        DashboardActivity act = getCruActivity();
        if (act != null) {

            final float startValue;
            final float endValue;
            if (up) {
                startValue = getView().getMeasuredHeight();
                endValue = 0;
                act.getSupportActionBar().hide();
            } else {
                startValue = 0;
                endValue = getView().getMeasuredHeight();
                act.getSupportActionBar().show();
            }

            ObjectAnimator foreground = new ObjectAnimator();
            foreground = ObjectAnimator.ofFloat(mFrmErrorFragment, "translationY", startValue, endValue);
            foreground.setDuration(duration);
            foreground.setRepeatMode(ValueAnimator.REVERSE);
            foreground.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    LayerTypeUtils.setLayerType(mFrmErrorFragment, View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        mFrmErrorFragment.clearAnimation();
                        ((FrameLayout.LayoutParams) mFrmErrorFragment.getLayoutParams()).topMargin = (int) endValue;
                        mFrmErrorFragment.requestLayout();
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        LayerTypeUtils.setLayerType(mFrmErrorFragment, View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        LayerTypeUtils.setLayerType(mFrmErrorFragment, View.LAYER_TYPE_HARDWARE, null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            if (animationListener != null) {
                foreground.addListener(animationListener);
            }
            foreground.start();
        }
    }

    /**
     * The filter is open when the content panel sits below the action bar by the filter list's
     * height. Example: an action bar height of 56 and a list height of 120 move it to y 176 and
     * back to 56. The default ViewPropertyAnimator duration applies.
     */
    public void toggleFilter() {
        Activity act = getActivity();
        if (act != null) {
            if (isFilterClosed()) {
                mFrmContentContainer.animate().y(ViewUtils.getActionbarHeight(act) + act.getResources().getDimension(R.dimen.filter_craft_horizontal_listview_height));
            } else {
                mFrmContentContainer.animate().y(ViewUtils.getActionbarHeight(act));
            }
        }
    }

    public boolean isFilterClosed() {
        Activity act = getActivity();
        // Exact float comparison with the action bar height: while the panel is moving, or with no
        // activity, this returns false.
        return act != null && mFrmContentContainer.getY() == ViewUtils.getActionbarHeight(act);
    }

    @Subscribe
    public void onCruWifiStateEvent(CruWifiStateEvent event) {
        // Forces the store check even during the tutorial. A disconnect also removes the scan
        // panel right away, without waiting for that asynchronous result.
        ServiceProvider.get(LoggingService.class).log(this, "onCruWifiStateEvent: " + event.isConnected());
        checkIfInStore(true);

        if (!event.isConnected()) {
            // Every branch below ends in removeScanFragment; the SSID and scan-result checks only
            // decide what is logged.
            if (event.getCurrentSSID() != null) {
                List<ScanResult> scanResults = event.getScanResults();
                if (scanResults != null && scanResults.size() != 0) {
                    // Only logs whether an allowed network is in range; the scan fragment is removed either way
                    for (ScanResult scanResult : scanResults) {
                        if (WifiBroadcastReceiver.isAllowedSSID(getActivity(), scanResult.SSID)) {
                            ServiceProvider.get(LoggingService.class).log(this, "You are not connected to the correct network but there is a SSID nearby that you can use!");
                            break;
                        }
                    }
                    removeScanFragment();
                } else {
                    removeScanFragment();
                }
            } else {
                removeScanFragment();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, wifi events are no longer delivered, so an event during pause is missed
        // until onResume checks again.
        mBus.unregister(this);
    }


}
