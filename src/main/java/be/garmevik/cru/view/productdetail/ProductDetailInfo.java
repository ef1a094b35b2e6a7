/*
 * Shows one cart item's prices, barcode, craft and quantity inside a LinearLayout. When inflation
 * finishes, onFinishInflate wires the ten view fields through ButterKnife. bind then fills them
 * and switches rows between the plain layout (barcode and unit price) and the layout for items
 * with children (quantity only). bind relies on those fields, so it must only run after inflation.
 */
package be.garmevik.cru.view.productdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.model.CartItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.IBindableView;

import java.text.NumberFormat;
import java.util.Locale;

public class ProductDetailInfo extends LinearLayout implements IBindableView<CartItem> {

    @InjectView(R.id.txtUnitPrice) TextView txtUnitPrice;
    @InjectView(R.id.txtTotalPrice) TextView txtTotalPrice;
    @InjectView(R.id.txtQuantity) TextView txtQuantity;
    @InjectView(R.id.txtBarcode) TextView txtBarcode;
    @InjectView(R.id.holderCraft) LinearLayout holderCraft;
    @InjectView(R.id.txtCraft) TextView txtCraft;
    @InjectView(R.id.viewBarcode) LinearLayout viewBarcode;
    @InjectView(R.id.viewQuantity) LinearLayout viewQuantity;
    @InjectView(R.id.viewUnitPrice) LinearLayout viewUnitPrice;
    @InjectView(R.id.txtUnitPriceTitle) TextView txtUnitPriceTitle;

    public ProductDetailInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductDetailInfo(Context context) {
        super(context);
        init();
    }

    private void init(){

    }

    @Override
    public void bind(CartItem cartItem) {
        // Prices are shown with exactly two decimals in French formatting, so 3.5 becomes "€ 3,50"
        // and 2 becomes "€ 2,00".
        NumberFormat formatter = NumberFormat.getInstance(Locale.FRENCH);
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        // The two branches differ only in the title above the unit price; the total and unit price
        // texts come from the same getters in both.
        if(cartItem.isWeightArticle()){
            txtUnitPriceTitle.setText(getResources().getString(R.string.item_detail_title_weight));
            double price = cartItem.getPriceDouble();
            // Double.parseDouble throws NumberFormatException for a weight that is not a number
            // and NullPointerException for a null weight, so binding stops here for such items.
            double weight = Double.parseDouble(cartItem.getWeight());
            txtTotalPrice.setText("€ " + formatter.format(price));
            txtUnitPrice.setText("€ " + formatter.format(cartItem.getUnitPriceDouble()));
        }
        else{
            txtUnitPriceTitle.setText(getResources().getString(R.string.item_detail_title_price));
            double price = cartItem.getPriceDouble();
            double quantity = cartItem.getInnerQuantity();
            if (cartItem.getInnerQuantity() == 1) quantity = cartItem.getQuantity();
            txtTotalPrice.setText("€ " + formatter.format(price));
            txtUnitPrice.setText("€ " + formatter.format(cartItem.getUnitPriceDouble()));        }


        // The barcode is padded with trailing spaces to at least 13 characters and then cut to
        // exactly 13: "12345" gains eight spaces, and a 15-character code loses its last two.
        txtBarcode.setText(String.format("%1$-13s", cartItem.getBarcode()).substring(0, 13));
        if(cartItem.getProductMeta().getCraft() == null || cartItem.getProductMeta().getCraft().isDefault()){
            holderCraft.setVisibility(View.GONE);
        }else{
            holderCraft.setVisibility(View.VISIBLE);
            txtCraft.setText(cartItem.getProductMeta().getCraft().getName());
        }

        if (cartItem.hasChildren()){
            // The count is written only when the header's shopping item and its additional items
            // both exist; otherwise txtQuantity keeps its earlier text.
            if(cartItem.getHeaderItem().getMdcShoppingItem() != null){
                if(cartItem.getHeaderItem().getMdcShoppingItem().getAdditionalItems() != null){
                    txtQuantity.setText(String.valueOf(cartItem.getHeaderItem().getMdcShoppingItem().getAdditionalItems().size()));
                }
            }
            viewBarcode.setVisibility(View.GONE);
            viewQuantity.setVisibility(View.VISIBLE);
            viewUnitPrice.setVisibility(View.GONE);

        } else {
            viewBarcode.setVisibility(View.VISIBLE);
            viewQuantity.setVisibility(View.GONE);
            viewUnitPrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so injecting earlier would find no views.
        ButterKnife.inject(this);
    }
}
