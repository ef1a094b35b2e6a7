/*
 * Shows the injected ShoppingViewModel's cart as a list, with a progress bar and an empty-state
 * panel. Every constructor injects the view model through the application object, and finishing
 * inflation binds the child views, builds four property-change listeners and fills the list. The
 * listeners are registered on the view model while the view is attached and removed on detach.
 * Cart updates rebind the adapter, scan events show the progress bar, and state changes either
 * hide it or open an error dialog.
 */
package be.garmevik.cru.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.data.adapters.BindableViewAdapter;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

public class BasketListView extends FrameLayout {

    @InjectView(R.id.progress_bar)
    SmoothProgressBar mProgressBar;

    @InjectView(R.id.lst_items)
    ListView mLstItems;

    @InjectView(R.id.frm_empty)
    FrameLayout mFrmEmpty;

    @Inject
    protected ShoppingViewModel mShoppingViewmodel;

    private BindableViewAdapter<CartItem> mAdapter;
    /**
     * The listener fields are assigned only in loadListeners, so they stay null until inflation
     * finishes; the guard in onAttachedToWindow depends on that.
     */
    private PropertyChangeListener mCardUpdatedListener;
    private PropertyChangeListener mItemScannedListener;
    private PropertyChangeListener mShoppingStateListener;
    private PropertyChangeListener mStartingStateListener;
    private View mEmptyView;

    public BasketListView(Context context) {
        super(context);
        init();
    }

    public BasketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public BasketListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Order matters: the child fields must be bound before refreshData sets the list adapter
        // and checks the empty frame, and before any listener can touch the progress bar.
        ButterKnife.inject(this);
        loadListeners();
        refreshData();
    }

    /**
     * This cast requires the application context to be an ApplicationController, and any other
     * Application type throws ClassCastException. Running it from every constructor sets
     * mShoppingViewmodel before onFinishInflate uses it.
     */
    private void init() {
        ((ApplicationController) getContext().getApplicationContext()).inject(this);
    }

    private void loadListeners() {
        mCardUpdatedListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                onCartUpdated();
            }
        };

        mItemScannedListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                onItemScanned();
            }
        };

        mShoppingStateListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                onShoppingStateChanged();
            }
        };

        mStartingStateListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

                // This is the only handler that turns the bar on and off symmetrically: it stays
                // visible exactly while the view model reports that it is starting.
                if(mShoppingViewmodel.isStarting()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        };
    }

    private void onShoppingStateChanged() {

        ServiceProvider.get(LoggingService.class).log(this, "Shopping state changed, hide progressbar");

        // This only hides the bar; while the model is still starting the bar stays up and is left
        // to the starting-state listener.
        if(!mShoppingViewmodel.isStarting()) {
            mProgressBar.setVisibility(View.GONE);
        }

        // Each state-change event that arrives while the model is in SCAN_ERROR opens another
        // dialog.
        if(mShoppingViewmodel.getState() == ShoppingViewModel.ShoppingState.SCAN_ERROR) {
            showErrorScan();
        }
    }

    private void showErrorScan() {

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.general_alert_title)
                .setMessage(R.string.shopping_trip_alert_wrong_scan)
                .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();

        dialog.show();
    }

    private void onCartUpdated() {
        refreshData();
    }

    private void onItemScanned() {
        ServiceProvider.get(LoggingService.class).log(this, "Item scanned show loading");
        // This only shows the bar; refreshData or a state change hides it again once the model is
        // no longer starting.
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only a view inflated from XML has its children and listeners.
        if (mCardUpdatedListener == null) {
            return;
        }

        // Each listener is bound to a single property name, so an event reaches only the handler
        // for its own key.
        mShoppingViewmodel.addPropertyChangeListener("KEY_CART_UPDATED", mCardUpdatedListener);
        mShoppingViewmodel.addPropertyChangeListener("KEY_ITEM_SCANNED", mItemScannedListener);
        mShoppingViewmodel.addPropertyChangeListener("KEY_STATE_UPDATED", mShoppingStateListener);
        mShoppingViewmodel.addPropertyChangeListener("KEY_STARTING_STATE", mStartingStateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removal passes the same key-and-instance pairs that onAttachedToWindow added.
        mShoppingViewmodel.removePropertyChangeListener("KEY_CART_UPDATED", mCardUpdatedListener);
        mShoppingViewmodel.removePropertyChangeListener("KEY_ITEM_SCANNED", mItemScannedListener);
        mShoppingViewmodel.removePropertyChangeListener("KEY_STATE_UPDATED", mShoppingStateListener);
        mShoppingViewmodel.removePropertyChangeListener("KEY_STARTING_STATE", mStartingStateListener);
    }

    public void refreshData() {
        // The first call creates the adapter over the current cart and attaches it to the list.
        // Later calls reuse that adapter and swap in the cart collection.
        if(mAdapter == null) {
            mAdapter = new BindableViewAdapter<>(getContext(), R.layout.mobile_shoppingcart_listitemview, mShoppingViewmodel.getCart());

            mLstItems.setAdapter(mAdapter);
        } else {
            // Only refreshes after the first one may hide the progress bar, and only when the
            // model is not starting.
            if(!mShoppingViewmodel.isStarting()) {
                mProgressBar.setVisibility(GONE);
            }

            mAdapter.setCollection(mShoppingViewmodel.getCart(), true);
        }

        ServiceProvider.get(LoggingService.class).log(this, "Refreshing data, hiding loading indicator");

        checkEmptyView();
    }

    private void checkEmptyView() {
        // The null check covers a call before any adapter exists. For example, a cart with zero
        // items shows the empty frame and a cart with one item hides it.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mFrmEmpty.setVisibility(View.VISIBLE);
        } else {
            mFrmEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * This must be called after inflation, because mLstItems is null until ButterKnife binds it.
     */
    public void setOnItemClickListener(@NonNull AdapterView.OnItemClickListener listener) {
        mLstItems.setOnItemClickListener(listener);
    }
}
