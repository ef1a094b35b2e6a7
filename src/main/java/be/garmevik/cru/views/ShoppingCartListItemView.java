/*
 * Renders one cart line in a list: a price, a quantity or weight total, a name, an optional indent
 * and a product image, all filled by bind from a CartItem. onFinishInflate must run before bind,
 * because it sets the fields that bind writes to.
 */
package be.garmevik.cru.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.util.FontUtils;
import be.garmevik.cru.util.Formatting;
import be.garmevik.cru.util.NumberUtils;
import be.garmevik.cru.views.utils.ProductImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.obravia.android.core.view.IBindableListViewItem;

public class ShoppingCartListItemView extends LinearLayout implements IBindableListViewItem<CartItem> {
    @InjectView(R.id.img_product)
    ImageView mImgProduct;
    @InjectView(R.id.txt_name)
    ObraviaTextView mTxtName;
    @InjectView(R.id.txt_price)
    ObraviaTextView mTxtPrice;
    @InjectView(R.id.txt_total)
    ObraviaTextView mTxtTotal;
    @InjectView(R.id.product_imageview)
    ProductImageView mProductImageview;
    @InjectView(R.id.indent)
    View mIndent;

    public ShoppingCartListItemView(final Context context) {
        super(context);
    }

    public ShoppingCartListItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ShoppingCartListItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    @Override
    public void bind(@NonNull final CartItem cartItem, int index) {
        mTxtPrice.setTextCompat("\u20ac" + NumberUtils.toDecimal100(cartItem.getPrice()));
        // Only items without children show a total; an item with children gets an empty total
        // line.
        if (!cartItem.hasChildren()) {
            if (cartItem.isWeightArticle()) {
                mTxtTotal.setTextCompat(Formatting.formatWeight(cartItem.getWeight()));
            } else {
                // The shown count is the inner quantity times the quantity: an inner quantity of 6
                // and a quantity of 2 give "12x €" followed by the unit price.
                int realQty = cartItem.getInnerQuantity() * cartItem.getQuantity();
                mTxtTotal.setTextCompat(realQty + "x \u20ac" + NumberUtils.toDecimal(cartItem.getUnitPriceDouble()));
            }
        } else {
            mTxtTotal.setText("");
        }
        // An item with a parent shows mIndent; any other item hides it with GONE, so it takes no
        // width.
        if (cartItem.hasParent()) {
            mIndent.setVisibility(VISIBLE);
        } else {
            mIndent.setVisibility(GONE);
        }
        if (cartItem.hasChildren()) {
            // A packet without product meta, craft or craft name, or with a craft named exactly
            // "Default", shows only the title line.
            if (cartItem.getProductMeta() != null && cartItem.getProductMeta().getCraft() != null
                    && cartItem.getProductMeta().getCraft().getName() != null
                    && !cartItem.getProductMeta().getCraft().getName().equals("Default")) {
                // The packet title is wrapped in [b] tags for FontUtils.fromBB, with the craft
                // name after a newline.
                mTxtName.setText(FontUtils.fromBB(
                        getContext(),
                        "[b]" + getResources().getString(R.string.shopping_trip_title_packet) + "[/b]"
                        + "\n" +
                        cartItem.getProductMeta().getCraft().getName()));
            } else {
                mTxtName.setText(FontUtils.fromBB(getContext(), "[b]" + getResources().getString
                        (R.string.shopping_trip_title_packet) + "[/b]"));
            }
        } else if (cartItem.getProductMeta() != null && cartItem.getProductMeta().getName() != null) {
            mTxtName.setText(cartItem.getProductMeta().getName());
        } else {
            mTxtName.setText(cartItem.getItemDescription());
        }

        // The image view is bound last, from the same item.
        mProductImageview.bind(cartItem);
    }


    /**
     * Returns the view set in onFinishInflate; it is null before inflation finishes.
     */
    public ProductImageView getProductImageview() {
        return mProductImageview;
    }
}
