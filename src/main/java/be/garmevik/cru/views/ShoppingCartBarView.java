/*
 * Shows a cart summary bar with the product count, the cart total and a checkout button, kept in
 * step with an injected ShoppingViewModel. The constructors inject the view model through the
 * ApplicationController and build the listeners, and onFinishInflate binds the child views.
 * onAttachedToWindow subscribes to the view model's property keys and paints the current state,
 * and onDetachedFromWindow unsubscribes. In edit mode, injection, listener creation and the
 * subscriptions are skipped, leaving only the inflated layout.
 */
package be.garmevik.cru.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.util.NumberUtils;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.obravia.android.graphics.view.ViewCompat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

public class ShoppingCartBarView extends FrameLayout {
    @InjectView(R.id.txt_shopping_cart_total)
    ObraviaTextView mTxtShoppingCartTotal;
    @InjectView(R.id.txt_product_count)
    ObraviaTextView mTxtProductCount;
    @InjectView(R.id.btn_checkout)
    ObraviaTextView mBtnCheckout;
    @InjectView(R.id.bar_settings)
    ImageView mBtnSettings;
    @InjectView(R.id.bar_card)
    ImageView mBtnCard;
    /**
     * Filled during init through ApplicationController.inject; in edit mode it stays null.
     */
    @Inject
    protected ShoppingViewModel mShoppingViewmodel;

    /**
     * Created once in init and kept, so the same instances passed to addPropertyChangeListener on
     * attach can be passed to removePropertyChangeListener on detach.
     */
    private PropertyChangeListener mBasketChangeListener;
    private PropertyChangeListener mCartUpdatedListener;
    private PropertyChangeListener mStartingListener;

    @InjectView(R.id.button_layout)
    LinearLayout buttonLayout;

    public ShoppingCartBarView(final Context context) {
        super(context);
        init(context);
    }

    public ShoppingCartBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ShoppingCartBarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. Injection comes before loadListeners because the listeners
     * call into mShoppingViewmodel.
     */
    private void init(@NonNull final Context context) {
        if (!isInEditMode()) {
            ((ApplicationController) context.getApplicationContext()).inject(this);
            loadListeners();
        }
    }

    private void loadListeners() {
        mBasketChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent event) {
                refreshData();
            }
        };

        mCartUpdatedListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent event) {
                cartLockedStateChanged();
            }
        };
        mStartingListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {

            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the @InjectView fields; until this runs mBtnCheckout is null, which
        // onAttachedToWindow checks before subscribing.
        ButterKnife.inject(this);

    }

    public TextView getBtnCheckout() {
        return mBtnCheckout;
    }

    /**
     * Rebuilds the count and total labels from the view model. With 1 item the label reads "1 "
     * plus the singular string; with 0 or 3 items it uses the plural string. An empty cart sets
     * the checkout button's alpha to 0, and any other count sets it to 1.
     */
    public void refreshData() {
        final int productCount = mShoppingViewmodel.getItemCount();
        final String strProductCount = productCount + " " +
                (productCount == 1 ? getContext().getString(R.string.shopping_trip_product) : getContext().getString(R.string.shopping_trip_products));
        mTxtProductCount.setTextCompat(strProductCount);
        mTxtShoppingCartTotal.setTextCompat("\u20ac " + NumberUtils.toDecimal100(mShoppingViewmodel.getTotalPrice()));

        if (productCount == 0) {
            ViewCompat.setAlpha(mBtnCheckout, 0f, false);
        } else {
            ViewCompat.setAlpha(mBtnCheckout, 1f, true);
        }
    }

    private void cartLockedStateChanged() {
        // Enabled state is updated when KEY_CART_UPDATED fires and on every attach.
        mBtnCheckout.setEnabled(mShoppingViewmodel.canCheckout());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view inflated from XML has its children.
        if (!isInEditMode() && mBtnCheckout != null) {
            // KEY_TOTAL_UPDATED repaints the labels and KEY_CART_UPDATED re-reads canCheckout.
            mShoppingViewmodel.addPropertyChangeListener("KEY_TOTAL_UPDATED", mBasketChangeListener);
            mShoppingViewmodel.addPropertyChangeListener("KEY_CART_UPDATED", mCartUpdatedListener);
            mShoppingViewmodel.addPropertyChangeListener("KEY_STARTING_STATE", mStartingListener);

            // Called directly so the bar shows the current cart at once, without waiting for a
            // property change.
            refreshData();
            cartLockedStateChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // Removes the same listener instances registered on attach, under the same keys.
            mShoppingViewmodel.removePropertyChangeListener("KEY_TOTAL_UPDATED", mBasketChangeListener);
            mShoppingViewmodel.removePropertyChangeListener("KEY_CART_UPDATED", mCartUpdatedListener);
            mShoppingViewmodel.removePropertyChangeListener("KEY_STARTING_STATE", mStartingListener);
        }
    }

    public void showButtons(final boolean show) {
        // GONE rather than INVISIBLE, so hidden buttons also give up their space in the layout.
        buttonLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnSettingsClickListener(@Nullable View.OnClickListener onSettingsClickListener) {
        mBtnSettings.setOnClickListener(onSettingsClickListener);
    }

    public void setOnCardClickListener(@Nullable View.OnClickListener onSettingsClickListener) {
        mBtnCard.setOnClickListener(onSettingsClickListener);
    }
}
