/*
 * Lets the user pick a payment method as the second checkout step. onCreate injects the view model
 * and records the screen, and onCreateView binds the two method rows. Each click logs the cart
 * size and the chosen method to analytics, then asks the host CheckoutActivity for the next
 * fragment. onResume sets the activity title, and onBackPressed decides whether a back press is
 * swallowed, ends checkout or falls through to the activity.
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
import android.widget.RelativeLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.LoadingDialogFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.checkout.activity.CheckoutActivity;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;

import javax.inject.Inject;

public class CheckoutPaymentFragment extends CheckoutFragment {
    // FIELDS - CONSTANTS =========================================================================

    // 1.5 seconds
    private final static long CALL_MIN_DURATION = 1500;

    // FIELDS - VIEWS =============================================================================
    @InjectView(R.id.layout_seqr_pay)
    RelativeLayout layoutSeqrPay;

	@InjectView(R.id.layout_paytower_pay)
	RelativeLayout layoutPaytowerPay;

    // FRAMEWORK ==================================================================================
    @Inject
    protected ShoppingViewModel mShoppingViewmodel;

    // FIELDS =====================================================================================
    private LoadingDialogFragment mLoadingDialogFragment;
    private Handler mHandler;
    private long mTryStopTimestamp;
    private boolean mCheckoutSuccessful = false;

    // LIFECYCLE ==================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ApplicationController) getActivity().getApplicationContext()).inject(this);
        mHandler = new Handler(Looper.getMainLooper());
        ServiceProvider.get(AnalyticsService.class).trackScreen("paymentselection");
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_checkout_payment, container, false);
        ButterKnife.inject(this, v);

	    layoutSeqrPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item count is sent as the event value and read at click time, so it reflects
				// the current cart.
				ServiceProvider.get(AnalyticsService.class).trackEvent("shopping", "numberofitems", null, mShoppingViewmodel.getItemCount());
				ServiceProvider.get(AnalyticsService.class).trackEvent("payment", "choosetype", "seqr");
				Activity act = getActivity();
				// The false argument is the redirected flag passed to
				// SeqrPaymentFragment.newInstance.
				if (act != null && act instanceof CheckoutActivity) {
					((CheckoutActivity) act).payMobileSeqr(false);
				}
			}
		});

	    layoutPaytowerPay.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
                ServiceProvider.get(AnalyticsService.class).trackEvent("shopping", "numberofitems", null, mShoppingViewmodel.getItemCount());
                ServiceProvider.get(AnalyticsService.class).trackEvent("payment", "choosetype", "paytower");
                // Only a CheckoutActivity host can switch fragments; with any other host the click
                // is logged but does nothing else.
                Activity act = getActivity();
                if (act != null && act instanceof CheckoutActivity) {
                    if (act != null && act instanceof CheckoutActivity) {
                        ((CheckoutActivity) act).paymentTowerComplete();
                    }
                }
		    }
	    });

        return v;
    }

	@Override
	public void onResume() {
		super.onResume();
		final Activity act = getActivity();

		// The title is set on each resume, so it is restored when the user returns here from a
		// later step.
		if(act != null && act instanceof ActionBarActivity) {
            final ActionBarActivity actionBarActivity = (ActionBarActivity) act;
			actionBarActivity.setTitle(R.string.payment_title);
		}
	}

    @Override
    public boolean onBackPressed() {
        // A true result tells CheckoutActivity the press was consumed; false lets it pop back to
        // the shopping list.
        boolean allowBack = true;

        // While a loading dialog is visible, the press is consumed and ignored.
        if(mLoadingDialogFragment == null || !mLoadingDialogFragment.isVisible()) {
            // Once the checkout is successful, going back closes the activity
            if(mCheckoutSuccessful) {
                // Close the activity
                final Activity act = getActivity();

                // The activity is finished and true is returned, so the activity does not also run
                // its own back handling.
                if (act != null) {
                    act.finish();
                }
            }
            else {
                // Returning false hands the press to the activity, which pops the back stack to
                // the list step.
                allowBack = false;
            }
        }

        return allowBack;
    }
}
