/*
 * Runs a SEQR payment for the current shopping cart. It shows a header with item count and total,
 * sends an invoice through mSEQRService, opens the invoice link in an external app and then polls
 * the payment status until it is paid or canceled. initSEQR, cancelled and paid switch between
 * three layouts (original, error, success), and a loader view marks the waiting states. The
 * current InvoiceResponse is kept both in mInvoiceResponse and in the service, so it outlasts a
 * trip to the external app and a state save. Dependency injection in onCreate and view binding in
 * onCreateView must both happen before any of these methods touch their fields.
 */
package be.garmevik.cru.checkout.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.LoadingDialogFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.soap.SEQRService;
import be.garmevik.cru.soap.messages.InvoiceResponse;
import be.garmevik.cru.soap.messages.PaymentStatusResponse;
import be.garmevik.cru.util.NumberUtils;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.text.utils.SpannableStringBuilder;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SeqrPaymentFragment extends CheckoutFragment {

    @Inject
    protected ShoppingViewModel mShoppingViewmodel;
    @Inject
    protected SEQRService mSEQRService;
    @InjectView(R.id.btnPaySeqr)
    LinearLayout btnPaySeqr;
    @InjectView(R.id.btnBack)
    LinearLayout btnBack;
    @InjectView(R.id.layout_error)
    LinearLayout layoutError;
    @InjectView(R.id.layout_original)
    LinearLayout layoutOriginal;
    @InjectView(R.id.layout_success)
    LinearLayout layoutSuccess;
    @InjectView(R.id.txt_payment_content)
    TextView txtPaymentContent;
    @InjectView(R.id.loader)
    ImageView loader;
    @InjectView(R.id.txt_success_content)
    TextView txtSuccessContent;

    /**
     * Reused across calls of initSEQR: a new one is made only when none exists or the current one
     * is not visible, and onBackPressed blocks leaving while it is visible.
     */
    private LoadingDialogFragment mLoadingDialogFragment;
    private boolean mCheckoutSuccessful = false;
    /**
     * Set by paid(); makes the back key leave through back().
     */
    private boolean paid = false;
    /**
     * Status polling subscription from continueSEQR; it is unsubscribed in onDestroy so its
     * callbacks stop once the fragment is destroyed.
     */
    private Subscription mSeqrSubscription;
    /**
     * Invoice being paid. callSEQR sets it, onResume reloads it from the service and
     * onViewStateRestored reloads it from saved state, and continueSEQR passes it to
     * getPaymentStatus.
     */
    public InvoiceResponse mInvoiceResponse;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);
        ServiceProvider.get(AnalyticsService.class).trackScreen("seqr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_seqr_payment, container, false);
        // The views must be bound before createHeaderView and initSEQR set their text and
        // visibility.
        ButterKnife.inject(this, v);

        createHeaderView();

        // false means the invoice is sent now, but the external app opens only when the pay button
        // is pressed.
        initSEQR(false);

        return v;
    }

    private void createHeaderView() {
        Activity act = getActivity();
        // When the fragment is detached this is skipped, and both text views keep their inflated
        // text.
        if(act != null){
            String strProducts;
            // Example: a count of 1 gives "1 " plus the singular product string; a count of 0 or 3
            // uses the plural string.
            if(mShoppingViewmodel.getItemCount() == 1) {
                strProducts = mShoppingViewmodel.getItemCount() + " " + act.getString(R.string.shopping_trip_product);
            } else {
                strProducts = mShoppingViewmodel.getItemCount() + " " + act.getString(R.string.shopping_trip_products);
            }

            // The price text is a euro sign, a space and the total passed through
            // NumberUtils.toDecimal100, built before the bold styling below is applied.
            CharSequence strTotalPrice = new SpannableStringBuilder(act, "\u20ac " + NumberUtils.toDecimal100(mShoppingViewmodel.getTotalPrice())).dontSplitSpaceOnNewline().build();

            SpannableString spanProducts = new SpannableStringBuilder(act, strProducts).setTypeface(R.string.font_berthold_boton_bold).color(act.getResources().getColor(R.color.cru_textcolor_dark)).build();
            SpannableString spanTotal = new SpannableStringBuilder(act, strTotalPrice).setTypeface(R.string.font_berthold_boton_bold).color(act.getResources().getColor(R.color.cru_textcolor_dark)).build();

            CharSequence message = getString(R.string.seqr_payment_content);
            // TextUtils.replace puts the styled spans in place of the {{products}} and {{price}}
            // placeholders and keeps their typeface and color. The same spans fill both the
            // payment message and the success message.
            message = TextUtils.replace(message, new String[]{"{{products}}", "{{price}}"}, new CharSequence[]{spanProducts, spanTotal});
            txtPaymentContent.setText(message);
            message = getString(R.string.seqr_payment_success_content);
            message = TextUtils.replace(message, new String[]{"{{products}}", "{{price}}"}, new CharSequence[]{spanProducts, spanTotal});
            txtSuccessContent.setText(message);
        }
    }

    /**
     * Shows the loader and hides the pay button while waiting. It then polls the payment status of
     * mInvoiceResponse on an IO thread and delivers the results on the main thread.
     */
    private void continueSEQR() {
        loader.setVisibility(View.VISIBLE);
        btnPaySeqr.setVisibility(View.INVISIBLE);

        mSeqrSubscription = mSEQRService.getPaymentStatus(mInvoiceResponse).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PaymentStatusResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the status request is logged and handled like a cancellation, so
                // the retry button is offered.
                ServiceProvider.get(LoggingService.class).log(SeqrPaymentFragment.this,e);
                cancelled();
                ServiceProvider.get(AnalyticsService.class).trackEvent("payment", "failed");
            }

            @Override
            public void onNext(PaymentStatusResponse paymentStatusResponse) {
                // A response that is neither paid nor canceled changes nothing, and the view keeps
                // waiting.
                if (paymentStatusResponse.paid()){
                    mShoppingViewmodel.setPaymentComplete();
                    // The view model is marked paid before the trip is stopped. paid() runs only
                    // from the stop callback, whatever success flag it receives.
                    mShoppingViewmodel.stopShoppingTrip(getString(R.string.eot), new ShoppingViewModel.onShoppingTripClosedListener() {
                        @Override
                        public void onShoppingStoreClosed(boolean success) {
                            Activity act = getActivity();
                            if (act != null) {
                                // Posting to the UI thread lets paid() change views even if the
                                // listener is called on another thread; nothing happens if the
                                // fragment is detached by then.
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        paid();
                                    }
                                });
                            }
                        }
                    });
                }else if (paymentStatusResponse.canceled()){
                    cancelled();
                }
            }
        });
    }

    /**
     * Besides switching to the success layout, it clears the service's stored invoice so onResume
     * later reads null, and it sets paid so the back key finishes the activity.
     */
    private void paid(){
        paid = true;
        ServiceProvider.get(AnalyticsService.class).trackEvent("payment", "payed");
        mSEQRService.setInvoiceResponse(null);
        layoutSuccess.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.INVISIBLE);
        layoutOriginal.setVisibility(View.INVISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        loader.setVisibility(View.INVISIBLE);

        ServiceProvider.get(AnalyticsService.class).trackScreen("seqr/payed");
    }
    /**
     * Used by the back button, by the back key after payment and by the decline button of the
     * no-app dialog. It finishes the activity only while still attached.
     */
    private void back(){
        ServiceProvider.get(AnalyticsService.class).trackEvent("payment", "cancel");
        loader.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.INVISIBLE);
        Activity act = getActivity();
        if(act != null){
            act.finish();
        }
    }

    /**
     * Clears the stored invoice, shows the error layout and rewires the pay button to start over
     * with initSEQR(true), which opens the external app as soon as the new invoice arrives.
     */
    private void cancelled(){
        mSEQRService.setInvoiceResponse(null);
        layoutError.setVisibility(View.VISIBLE);
        layoutOriginal.setVisibility(View.INVISIBLE);
        layoutSuccess.setVisibility(View.INVISIBLE);
        btnPaySeqr.setVisibility(View.VISIBLE);
        btnPaySeqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSEQR(true);
            }
        });
        loader.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets to the original layout, shows a loading dialog and sends a new invoice. With
     * autoclick true the external app opens as soon as the response arrives; otherwise the pay
     * button is armed to open it. Nothing is sent unless the activity is an ActionBarActivity.
     */
    private void initSEQR(final boolean autoclick) {
        layoutOriginal.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.INVISIBLE);
        layoutSuccess.setVisibility(View.INVISIBLE);
        loader.setVisibility(View.INVISIBLE);

        Activity act = getActivity();
        // When detached, the layouts are reset but no invoice is sent.
        if(act == null) return;
        if (act instanceof ActionBarActivity) {
            ActionBarActivity actionBarActivity = (ActionBarActivity) act;

            if (mLoadingDialogFragment == null || !mLoadingDialogFragment.isVisible()) {
                mLoadingDialogFragment = new LoadingDialogFragment();
                mLoadingDialogFragment.show(actionBarActivity.getSupportFragmentManager(), null);
            }

            // The total is held in cents: for example 1250 becomes 12.5 and is sent as "12.5".
            String total = String.valueOf(mShoppingViewmodel.getTotalPrice() / 100.0);
            // doOnNext runs on the main thread because observeOn comes before it, while
            // subscribeOn puts the request itself on an IO thread.
            mSEQRService.sendInvoice(total, mShoppingViewmodel.getCart())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Action1<InvoiceResponse>() {

                        // Stores the invoice in the service and in the field before launching.
                        // Polling then starts even when no app handled the link, so a later
                        // payment is still picked up.
                        private void callSEQR(final InvoiceResponse invoiceResponse) {
                            mSEQRService.setInvoiceResponse(invoiceResponse);
                            // Every "HTTP" in the QR code text is replaced with the seqr_scheme
                            // string to form the link for the external app.
                            String url = invoiceResponse.getInvoiceQRCode().replace("HTTP", getString(R.string.seqr_scheme));
                            mInvoiceResponse = invoiceResponse;

                            // Any exception from startActivity, such as no app matching the link,
                            // shows the install dialog instead.
                            try {
                                startActivity(getSEQRIntent(url));
                            } catch (Exception e) {
                                noSEQRFoundDialog();
                            }
                            continueSEQR();
                        }

                        private void noSEQRFoundDialog() {
                            Activity act = getActivity();
                            if(act != null){
                                new AlertDialog.Builder(act).setTitle(R.string.seqr_payment_alert_no_app_title).setMessage(R.string.seqr_payment_alert_no_app).setPositiveButton(R.string.seqr_download_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Choosing to install clears the stored invoice and tries
                                        // the store app link, falling back to the store web page
                                        // when no app handles it.
                                        final String appPackageName = getString(R.string.seqr_package_name);
                                        mSEQRService.setInvoiceResponse(null);
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.seqr_download_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining clears the stored invoice and leaves through
                                        // back().
                                        mSEQRService.setInvoiceResponse(null);
                                        dialog.dismiss();
                                        back();
                                    }
                                }).show();
                            }
                        }

                        @Override
                        public void call(final InvoiceResponse invoiceResponse) {
                            try {

                                // The dialog is dismissed first. Any exception here or below is
                                // only logged, which leaves the pay button unarmed.
                                mLoadingDialogFragment.dismissAllowingStateLoss();

                                if (autoclick) {
                                    callSEQR(invoiceResponse);

                                } else {
                                    // The listener captures this response, so every press reuses
                                    // the same invoice.
                                    btnPaySeqr.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            callSEQR(invoiceResponse);
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ServiceProvider.get(LoggingService.class).log(this, ex);
                            }
                        }
                    }).subscribe(new Action1<InvoiceResponse>() {
                        // All the work happens in doOnNext, so the success action has nothing left
                        // to do.
                        @Override
                        public void call(InvoiceResponse invoiceResponse) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            ServiceProvider.get(LoggingService.class).log(SeqrPaymentFragment.this, e);
                            // The dialog is dismissed and the error layout shown only when the
                            // fragment is attached; otherwise the error is just logged.
                            if (isAdded()) {
                                mLoadingDialogFragment.dismissAllowingStateLoss();
                                cancelled();
                            }
                        }
                    });
        }
    }

    /**
     * The string is parsed into a Uri as given; callSEQR passes the rewritten QR code.
     */
    public Intent getSEQRIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity act = getActivity();
        if (act != null && act instanceof ActionBarActivity) {
            ((ActionBarActivity) act).setTitle(R.string.seqr_payment_title);
        }
        // Reloads the invoice held by the service, so returning from the external app continues
        // with it. The value is null once paid, cancelled or the install dialog has cleared it.
        mInvoiceResponse = mSEQRService.getInvoiceResponse();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSeqrSubscription != null) {
            mSeqrSubscription.unsubscribe();
            mSeqrSubscription = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The invoice is stored as a Serializable and may be null.
        outState.putSerializable("invoiceResponse", mInvoiceResponse);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A missing or null saved invoice leaves the field unchanged.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("invoiceResponse") != null) {
                mInvoiceResponse = (InvoiceResponse) savedInstanceState.getSerializable("invoiceResponse");
            }
        }
    }

    private void onStopped() {
    }

    /**
     * Returns true to consume the back key. After a successful checkout it logs a cancel event and
     * finishes the activity, and after payment it leaves through back(). In any other case it
     * returns false and lets the caller handle the key.
     */
    @Override
    public boolean onBackPressed() {
        if (mLoadingDialogFragment != null && mLoadingDialogFragment.isVisible()) {
            // loading dialog still shown, don't allow leaving
            return true;

        } else if (mCheckoutSuccessful) {

            Activity act = getActivity();
            if (act != null) {
                ServiceProvider.get(AnalyticsService.class).trackEvent("payment", "cancel");
                act.finish();
            }
            return true;

        } else if (paid) {

            back();
            return true;
        }

        return false;
    }

    /**
     * Stores the redirected flag in the arguments bundle. The instance is injected later in
     * onCreate like any other.
     */
    public static SeqrPaymentFragment newInstance(boolean redirected) {
        SeqrPaymentFragment myFragment = new SeqrPaymentFragment();
        Bundle args = new Bundle();
        args.putBoolean("redirected", redirected);
        myFragment.setArguments(args);
        return myFragment;
    }

}
