/*
 * Payment step of the tower checkout. It shows a pay button that, when tapped, hides itself and
 * shows a loader image in its place. onCreate injects the shopping view model and creates a
 * handler on the main looper. Back is consumed while a loading dialog is visible, finishes the
 * activity once mCheckoutSuccessful is true, and is otherwise reported as unhandled.
 */
package be.garmevik.cru.checkout.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.LoadingDialogFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;

import javax.inject.Inject;

/**
 * 
 * Tower Payment Fragment.
 * Lets the user decide when to pay and shows a loader once the pay button is pressed.
 * 
 */
public class TowerPaymentFragment extends CheckoutFragment {

    private static final long CALL_MIN_DURATION = 1500;

    /** Data. */
    private Handler mHandler;

    private boolean mCheckoutSuccessful;

    private LoadingDialogFragment mLoadingDialogFragment;
    
    private long mTryStopTimestamp;

    /** ViewModels. */
    @Inject
    protected ShoppingViewModel mShoppingViewmodel;


    @InjectView(R.id.btnPay)
    LinearLayout btnPay;

    @InjectView(R.id.loader)
    ImageView loader;

    public TowerPaymentFragment() {
        // A new fragment starts with no successful checkout, so Back is not consumed by the
        // success branch.
        mCheckoutSuccessful = false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        // The handler is bound to the main looper, so anything posted to it runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        ServiceProvider.get(AnalyticsService.class).trackScreen("paytower");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_paytower_payment, container, false);
        ButterKnife.inject(this, v);

        // The button is shown again each time the view is created. The loader is INVISIBLE rather
        // than GONE, so it keeps its layout space and the layout does not shift when the two are
        // swapped.
        btnPay.setVisibility(View.VISIBLE);
        loader.setVisibility(View.INVISIBLE);



        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only swaps the visibility of the two views; nothing else runs here.
                btnPay.setVisibility(View.INVISIBLE);
                loader.setVisibility(View.VISIBLE);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Activity act = getActivity();
        if (act != null && act instanceof ActionBarActivity) {
            ((ActionBarActivity) act).setTitle(R.string.payment_subtitle);
        }
    }


    private void onStopped() {
    }

    @Override
    public boolean onBackPressed() {
        // A false result reports the press as not handled by this fragment.
        boolean handled = false;

        // While a loading dialog is showing, Back is consumed and does nothing.
        if (mLoadingDialogFragment != null && mLoadingDialogFragment.isVisible()) {
            handled = true;
        } else if (mCheckoutSuccessful) {
            // Close down the checkout process once the checkout was successful.
            final Activity act = getActivity();
            if (act != null) {
                // The exit is recorded as a "payment"/"cancel" analytics event before the activity
                // finishes. Both steps are skipped if the fragment is detached, but the press is
                // still reported as handled.
                ServiceProvider.get(AnalyticsService.class).trackEvent("payment", "cancel");
                act.finish();
            }

            handled = true;
        }

        return handled;
    }

}
