/*
 * Shows the cart contents as the first checkout step and syncs the basket each time the fragment
 * becomes visible. onCreateView binds views, builds a header with the item count and total price,
 * and attaches a list adapter over the view model's cart; the confirm button moves the activity on
 * to payment selection. onResume starts a sync on an IO thread behind a loading dialog and onPause
 * cancels it. Results arrive on the main thread: success closes the dialog after a minimum display
 * time, and failure offers a retry or leaving checkout.
 */
package be.garmevik.cru.checkout.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.LoadingDialogFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.checkout.activity.CheckoutActivity;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.util.NumberUtils;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.data.adapters.BindableViewAdapter;
import com.obravia.android.core.view.ObraviaListView;
import com.obravia.android.text.utils.SpannableStringBuilder;
import com.welratec.dialog.WelratecDialogBuilder;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckoutListFragment extends CheckoutFragment{
    // FIELDS - CONSTANTS =========================================================================

    // 1.5 seconds
    private final static long CALL_MIN_DURATION = 1500;

    // FIELDS - VIEWS =============================================================================
    @InjectView(R.id.lst_items)
    ObraviaListView mLstItems;
    @InjectView(R.id.btn_yes)
    LinearLayout mBtnYes;

    /**
     * Belongs to the list header rather than the fragment layout, so it is looked up by hand in
     * makeHeaderView instead of being injected.
     */
    private TextView mTxtHeaderDescription;

    // FIELDS - ADAPTERS ==========================================================================
    private BindableViewAdapter<CartItem> mAdapter;

    // FRAMEWORK ==================================================================================
    @Inject
    protected ShoppingViewModel mShoppingViewmodel;

    // FIELDS =====================================================================================
    private LoadingDialogFragment mLoadingDialogFragment;
    /**
     * Bound to the main looper, so the delayed dialog dismissal runs on the UI thread.
     */
    private Handler mHandler;
    /**
     * Reset on every syncBasket call, retries included, so the minimum dialog time always counts
     * from the latest attempt.
     */
    private long mTryStopTimestamp; // time when the current sync was started
    private boolean mSynced = false; // set once a sync has succeeded
    /**
     * Kept so onPause can cancel a running sync; null after a pause until the next sync starts.
     */
    private Subscription mSyncSubscription;

    // LIFECYCLE ==================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ApplicationController) getActivity().getApplicationContext()).inject(this);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_checkout_list, container, false);
        // Views must be bound before loadData and loadListener, which use mLstItems and mBtnYes.
        ButterKnife.inject(this, v);

        // The header text is computed once per view creation from the view model's count and total
        // at that moment.
        loadData(inflater);
        loadListener();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sync the basket every time the fragment resumes
        syncBasket();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The sync is started again in onResume
        if (mSyncSubscription != null) {
            // Unsubscribing stops delivery of sync callbacks, so onSynced and onStoppedFailed do
            // not run while the fragment is paused.
            mSyncSubscription.unsubscribe();
            mSyncSubscription = null;
        }
    }

    // LOADING =====================================================================================
    // SYNC ========================================================

    private void syncBasket() {
        // If there is an activity
        final Activity act = getActivity();

        // Only an ActionBarActivity provides the support fragment manager used to show the dialog;
        // with any other host no sync is started.
        if(act != null && act instanceof ActionBarActivity) {
            final ActionBarActivity actionBarActivity = (ActionBarActivity) act;

            // Set the timestamp for the minimal loading time
            mTryStopTimestamp = System.currentTimeMillis();

            // Avoid opening multiple dialogs when a resume happens while the first is still loading
            if(mLoadingDialogFragment == null || !mLoadingDialogFragment.isVisible()) {
                mLoadingDialogFragment = new LoadingDialogFragment();
                mLoadingDialogFragment.show(actionBarActivity.getSupportFragmentManager(), null);
            }

            // Sync basket
            mSyncSubscription = mShoppingViewmodel.sync(null, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CartItem>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // An error on any attempt, including a retry, shows the retry/cancel dialog.
                    onStoppedFailed();
                }

                @Override
                public void onNext(CartItem item) {
                    // Every emitted item schedules a dismissal; the item itself is not used here.
                    onSynced();
                }
            });
        }
    }

    /**
     * Shown after a failed sync. The dialog is built non-cancelable, so one of its two buttons
     * decides what happens next.
     */
    private void onStoppedFailed() {
        final Activity act = getActivity();

        if(act != null) {
            WelratecDialogBuilder dialogBuilder = new WelratecDialogBuilder(act);
            dialogBuilder.setDividerColor("#F5D719") //
                    .setTitleColor("#000000") //
                    .setTitle(R.string.general_alert_title) //
                    .setMessage(R.string.payment_alert_content) //
                    .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {

                        /** {@inheritDoc} */
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retry runs the whole sync again, which resets the timestamp and
                            // reuses the loading dialog if it is still visible.
                            syncBasket();
                        }
                    }).setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {

                /** {@inheritDoc} */
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity is looked up again because the fragment may have been detached
                    // while the dialog was open.
                    final Activity act = getActivity ();
                    if (act != null) {
                        // A failure while dismissing is swallowed, so closing the loading dialog
                        // and finishing the activity still happen.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            // Ignored
                        }

                        if (mLoadingDialogFragment.isVisible()) {
                            mLoadingDialogFragment.dismiss();
                        }

                        act.finish();
                    }
                }
            }).setCancelable(false).create().show();
        }
    }

    private void onSynced() {
        mSynced = true;

        // Keep the loading dialog visible for a minimal duration
        long diff = System.currentTimeMillis() - mTryStopTimestamp;

        // Worked example: a sync that returns after 400 ms gives diff 400, so the dialog is
        // dismissed 1100 ms later; one that takes 2000 ms gives diff 0 and an immediate dismissal.
        if (diff < CALL_MIN_DURATION) {
            diff = CALL_MIN_DURATION - diff;
        } else {
            diff = 0;
        }

        // Close the loading dialog
        final Activity act = getActivity();

        if(act != null) {
            mHandler.postDelayed(new Runnable() {

                /** {@inheritDoc} */
                @Override
                public void run() {
                    // isAdded guards against the fragment having been removed during the delay.
                    if(isAdded()) {
                        // The state-loss variant lets the dismissal proceed even if the host's
                        // state was saved during the delay.
                        mLoadingDialogFragment.dismissAllowingStateLoss();
                    }
                }
            }, diff);
        }
    }

    // DATA ========================================================
    private void loadData(LayoutInflater inflater) {
        final Activity act = getActivity();

        if(act != null) {
            // Listview list_item configuration
            View header = makeHeaderView(inflater, mLstItems);
            // The adapter takes the view model's cart list and the item layout used for each
            // CartItem row.
            mAdapter = new BindableViewAdapter<CartItem>(act, R.layout.mobile_shoppingcart_listitemview, mShoppingViewmodel.getCart());
            mLstItems.addHeaderView(header);
            mLstItems.setAdapter(mAdapter);
        }
    }

    /**
     * Returns null when there is no activity; loadData calls it only after its own activity check.
     */
    private View makeHeaderView(LayoutInflater inflater, ViewGroup container) {
        final Activity act = getActivity();
        View view = null;

        if(act != null) {
            // Header
            view = inflater.inflate(R.layout.fragment_checkout_list_header, container, false);
            mTxtHeaderDescription = (TextView) view.findViewById(R.id.txt_description);

            String strProducts;

            // Generate singular or plural based on number of items
            if (mShoppingViewmodel.getItemCount() == 1) {
                // A count of exactly 1 uses the singular string, for example "1 " followed by
                // shopping_trip_product; 0 and every other count use the plural.
                strProducts = mShoppingViewmodel.getItemCount() + " " + act.getString(R.string.shopping_trip_product);
            }
            else {
                strProducts = mShoppingViewmodel.getItemCount() + " " + act.getString(R.string.shopping_trip_products);
            }

            // The formatted total gets a euro sign prefix and is built with
            // dontSplitSpaceOnNewline before it is styled like the product count.
            CharSequence strTotalPrice = new SpannableStringBuilder(act, "€ " + NumberUtils.toDecimal100(mShoppingViewmodel.getTotalPrice()))
                    .dontSplitSpaceOnNewline().build();

            // Spannable builder
            SpannableString spanProducts = new SpannableStringBuilder(act, strProducts)
                    .setTypeface(R.string.font_berthold_boton_bold)
                    .color(act.getResources().getColor(R.color.cru_textcolor_dark)).build();

            SpannableString spanTotal = new SpannableStringBuilder(act, strTotalPrice)
                    .setTypeface(R.string.font_berthold_boton_bold)
                    .color(act.getResources().getColor(R.color.cru_textcolor_dark)).build();

            // Final header text
            CharSequence message = act.getString(R.string.confirm_trip_content);
            // TextUtils.replace swaps each placeholder for its styled span and keeps the styling;
            // for example, {{products}} becomes the bold count text.
            message = TextUtils.replace(message, //
                    new String[] { "{{products}}", "{{price}}" }, //
                    new CharSequence[] { spanProducts, spanTotal });
            mTxtHeaderDescription.setText(message);
        }

        return view;
    }

    // LISTENERS ===================================================
    private void loadListener() {
        // Confirming moves on only if the host is a CheckoutActivity, which pushes the payment
        // selection step onto the back stack.
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity act = getActivity();

                if(act != null && act instanceof CheckoutActivity) {
                    ((CheckoutActivity) act).acceptShoppingList();
                }
            }
        });
    }
}
