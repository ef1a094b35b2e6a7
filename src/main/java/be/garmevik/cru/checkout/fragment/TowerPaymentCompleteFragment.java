/*
 * Final step of the tower payment, where the user scans a QR code to finish. A scan shows a loader
 * and calls ShoppingViewModel.stopShoppingTrip with the scanned contents. On success the QR area
 * is replaced by the success view and the payment is marked done, so Back then finishes the
 * activity. On failure a single error dialog is shown. The trip callback's UI work is posted with
 * runOnUiThread, and the loader and error dialog are kept in fields so that repeated scans reuse
 * them.
 */
package be.garmevik.cru.checkout.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.LoadingDialogFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.viewmodel.ShoppingViewModel;
import be.garmevik.cru.views.MobileScannerPreView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;

import javax.inject.Inject;

import me.dm7.barcodescanner.zbar.Result;

/**
 * Completion of Tower Payment fragment.
 * Shows the success view after the payment has been completed
 * or it lets the user scan the QRCode.
 */
public class TowerPaymentCompleteFragment extends CheckoutFragment {

    @InjectView(R.id.checkout_scanner_view)
    MobileScannerPreView mScannerView;

    @InjectView(R.id.payment_success_view)
    FrameLayout mPaymentSuccessView;

    @InjectView(R.id.payment_qrcode_view)
    FrameLayout mPaymentQrCodeView;

    @Inject
    protected ShoppingViewModel mShoppingViewmodel;

    @Inject
    protected AuthViewmodel mAuthViewmodel;

    private LoadingDialogFragment mLoadingDialogFragment;
    private AlertDialog mErrorDialog;

    /**
     * Set only by showSuccessView and never reset. It decides whether Back finishes the activity
     * or is passed to CheckoutFragment.
     */
    private boolean isPaymentSuccess = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);
        ServiceProvider.get(AnalyticsService.class).trackScreen("paytower/success");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_paytower_payment_complete, container, false);
        ButterKnife.inject(this, v);
        // No loader exists yet at this point, so this call only makes the QR view visible.
        hideLoading();

        mScannerView.setListener(new MobileScannerPreView.ScannerListener() {

            // Changes in scanner state are ignored; only a scanned code starts any work.
            @Override
            public void onScanningStateChanged(final boolean isStarted) {

            }

            @Override
            public void onBarCodeScanned(@NonNull final Result result) {
                showLoading();
                // The scanned contents are passed as the argument that closes the trip; the
                // callback reports only a success flag.
                mShoppingViewmodel.stopShoppingTrip(result.getContents(), new ShoppingViewModel.onShoppingTripClosedListener() {
                    @Override
                    public void onShoppingStoreClosed(final boolean success) {
                        // If the fragment has been detached by the time the result arrives, the
                        // result is dropped and no UI is touched.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // hideLoading makes the QR view visible again, so it has to
                                    // run before showSuccessView hides it. If the order were
                                    // reversed, the QR view would show on top of the success view.
                                    hideLoading();
                                    if (success) {
                                        showSuccessView();
                                    } else if (mErrorDialog == null || !mErrorDialog.isShowing()) {
                                        mErrorDialog = new AlertDialog.Builder(getActivity())
                                                .setTitle(getString(R.string.seqr_payment_failed_title))
                                                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialog, final int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create();
                                        mErrorDialog.show();
                                    }
                                }
                            });
                        }
                    }
                });

            }
        });

        return v;
    }

    /**
     * Dismissing with state loss allowed means this works even after the activity has saved its
     * state. Clearing the field makes the next showLoading create a new loader.
     */
    private void hideLoading() {
        if (mLoadingDialogFragment != null) {
            mLoadingDialogFragment.dismissAllowingStateLoss();
            mLoadingDialogFragment = null;
        }
        mPaymentQrCodeView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        // The QR view is hidden while a scan is being processed, and hideLoading shows it again.
        mPaymentQrCodeView.setVisibility(View.GONE);
        // A loader that is still visible or not yet attached is reused, so repeated scans do not
        // stack dialogs. A hidden, dismissed or cancelled loader is replaced with a new one.
        if (mLoadingDialogFragment == null || mLoadingDialogFragment.getFragmentManager() == null
                || (mLoadingDialogFragment.isAdded() && !mLoadingDialogFragment.isVisible())) {
            mLoadingDialogFragment = new LoadingDialogFragment();
            // The loader is shown with a null tag, so it can only be reached through
            // mLoadingDialogFragment.
            mLoadingDialogFragment.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    private void showSuccessView() {
        // Once this flag is set, Back finishes the activity instead of returning to earlier
        // checkout steps.
        isPaymentSuccess = true;
        mPaymentQrCodeView.setVisibility(View.GONE);
        mPaymentSuccessView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Activity act = getActivity();
        // The title is set again on every resume, so it holds after returning from another screen.
        if (act != null && act instanceof ActionBarActivity) {
            ((ActionBarActivity) act).setTitle(R.string.payment_subtitle);
        }
    }

    @OnClick(R.id.btnBack)
    public void onBack() {
        // The button's result is ignored; it only triggers the same logic as the system Back key.
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        boolean onBackPressed;
        // Before success, the press goes to CheckoutFragment's handling. After success, the
        // activity is finished, or skipped if detached, and the press is reported as handled.
        if (!isPaymentSuccess) {
            onBackPressed = super.onBackPressed();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
            onBackPressed = true;
        }
        return onBackPressed;
    }
}
