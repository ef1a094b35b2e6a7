/*
 * Shows the description of one cart item's product, or an empty-state text when none is found.
 * refreshData resolves the barcode that getInstance stored in the arguments to a cart item through
 * the shopping view model, and then to product metadata through the product view model. It posts
 * the resulting view changes to the UI handler. It runs once when the view is created and again on
 * each "products_updated" event, which is only listened for between onResume and onPause.
 */
package be.garmevik.cru.detail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.CruFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.viewmodels.ProductViewModel;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.model.ProductMeta;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

public class ProductDetailExtraInfoFragment extends CruFragment {

    /**
     * Argument key shared by getInstance, which writes the barcode, and refreshData, which reads
     * it back as the SKU to look up.
     */
    private static final String KEY_CARTITEM_SKU = "cartitem_sku";

    @Inject
    protected ShoppingViewModel mShoppingViewmodel;
    @Inject
    protected ProductViewModel mProductViewModel;

    @InjectView(R.id.txt_description)
    ObraviaTextView mTxtDescription;
    @InjectView(R.id.txt_empty_view)
    ObraviaTextView mTxtEmptyView;

    private Handler mUiHandler;
    private PropertyChangeListener mProductsUpdateListener;

    //
    // Public Methods: Factory
    //

    public static ProductDetailExtraInfoFragment getInstance(@NonNull CartItem item) {
        ProductDetailExtraInfoFragment output = new ProductDetailExtraInfoFragment();
        Bundle args = new Bundle();
        // Keeping the barcode in the arguments rather than a field lets the lookup still work
        // after the system recreates the fragment from saved state.
        args.putString(KEY_CARTITEM_SKU, item.getBarcode());
        output.setArguments(args);
        return output;
    }

    //
    // Public Methods: Lifecycle
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ApplicationController) getActivity().getApplicationContext()).inject(this);
        mUiHandler = new Handler();
        mProductsUpdateListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                refreshData();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause with the same instance and event name, so changes made
        // while the fragment is paused trigger no refresh.
        mProductViewModel.addPropertyChangeListener("products_updated", mProductsUpdateListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mProductViewModel.removePropertyChangeListener("products_updated", mProductsUpdateListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_detail_info, container, false);
        ButterKnife.inject(this, v);
        refreshData();
        return v;
    }

    //
    // Private Methods
    //

    private void refreshData(){
        CartItem cartItem = mShoppingViewmodel.getCartItemForSku(getArguments().getString(KEY_CARTITEM_SKU));
        ProductMeta productMeta = null;
        if( cartItem != null ){
            // The cart item's barcode doubles as the PLU key; if no cart item matches the SKU,
            // productMeta stays null and the empty view is shown.
            productMeta = mProductViewModel.getProductMetaByPlu(cartItem.getBarcode());
        }

        final ProductMeta finalProductMeta = productMeta;
        // The view updates are posted rather than run directly, so a refresh started by a change
        // event touches the views on the thread that created the handler in onCreate.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if( finalProductMeta != null ){
                    showEmptyView(false);
                    // Calling toString on the fromHtml result keeps only the text and drops the
                    // markup.
                    mTxtDescription.setText(Html.fromHtml(finalProductMeta.getDescription()).toString());
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

    private void showEmptyView(boolean show) {
        mTxtDescription.setVisibility(show ? View.GONE : View.VISIBLE);
        mTxtEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
