/*
 * Shows one cart item in detail and lets the user change its quantity, delete it, or open its
 * product card. onCreate injects the ShoppingViewModel and builds a delayed push task.
 * onCreateView then binds the views, loadData fills them from the item found by the barcode in the
 * arguments, and loadListeners wires the buttons. Quantity clicks change only cachedItemCount and
 * the display, and the count reaches the view model once a full delay passes with no further
 * click. Cart-update events, heard only between onResume and onPause, reload the view unless a
 * local change is pending, so they never overwrite an unpushed count.
 */
package be.garmevik.cru.detail.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.CardDetailActivity;
import be.garmevik.cru.activity.fragments.CruFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardProductContent;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.model.Picture;
import be.garmevik.cru.util.FontUtils;
import be.garmevik.cru.util.Formatting;
import be.garmevik.cru.view.productdetail.ProductDetailInfo;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.google.common.base.Strings;
import com.sytevel.selfscan.models.MDCShoppingItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

public class ProductDetailArticleFragment extends CruFragment {

    /**
     * Delay in milliseconds, as passed to Handler.postDelayed, before a cached count is pushed or
     * rechecked.
     */
    private static final long CACHE_UPDATE_TIME = 500;
    /**
     * Argument key holding the item's barcode, used as the SKU to look the item up again.
     */
    private static final String KEY_CARTITEM_SKU = "cartitem_sku";

    @InjectView(R.id.btn_decrease)
    ImageButton mBtnDecrease;
    @InjectView(R.id.txt_pieces)
    ObraviaTextView mTxtPieces;
    @InjectView(R.id.btn_increase)
    ImageButton mBtnIncrease;
    @InjectView(R.id.btn_delete)
    FrameLayout mBtnDelete;
    @InjectView(R.id.detailScannedProduct)
    ProductDetailInfo detailScannedProduct;
    @InjectView(R.id.btn_delete_text)
    TextView btnDeleteText;
    @InjectView(R.id.view_numberPicker)
    LinearLayout numberPicker;
    @InjectView(R.id.btnMoreInfo)
    FrameLayout btnMoreInfo;

    /**
     * Null until loadData runs, and stays null when the view model has no item for the stored
     * barcode; the click handlers check it first.
     */
    @Nullable
    private CartItem mCartitem;

    private PropertyChangeListener mCartUpdatedListener;

    @Inject
    protected ShoppingViewModel mShoppingViewmodel;

    /**
     * Count shown on screen; it differs from the item's own quantity until the pending push runs.
     */
    private int cachedItemCount = 0;
    /**
     * Set when the count changes while a push is already posted, so the push task waits one more
     * period instead of sending.
     */
    private boolean itemCountCacheInvalidated = false;
    /**
     * True from posting the push task until it runs; together with the flag above it keeps at most
     * one task posted.
     */
    private boolean pushScheduled = false;

    /**
     * Created in onCreate on the main thread, so the push task runs on the same thread as the
     * click handlers and the flags need no locking.
     */
    private Handler mHandler;

    private Runnable mPushCacheRunnable;

    /**
     * Stores only the barcode, not the item, so loadData re-reads the item's current state from
     * the view model; the fragment must be created this way or getArguments is null.
     */
    public static ProductDetailArticleFragment getInstance(@NonNull CartItem cartItem) {
        ProductDetailArticleFragment output = new ProductDetailArticleFragment();

        Bundle args = new Bundle();
        args.putString(KEY_CARTITEM_SKU, cartItem.getBarcode());

        output.setArguments(args);

        return output;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        // Trace: a click at 0 ms posts this for 500 ms; a click at 200 ms sets the invalidated
        // flag; at 500 ms this reposts for 1000 ms; at 1000 ms, with no change since, it sends
        // cachedItemCount.
        mPushCacheRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCartitem != null) {
                    if (itemCountCacheInvalidated) {
                        ServiceProvider.get(LoggingService.class).log(this, "Count changed, reschedule");
                        // Cleared before rescheduling, otherwise schedulePushCacheValues would
                        // only set the invalidated flag and never post again.
                        pushScheduled = false;
                        schedulePushCacheValues();
                    } else {
                        ServiceProvider.get(LoggingService.class).log(this, "Updating item count in viewmodel !");
                        pushScheduled = false;
                        // Sends the absolute cached count, not a difference, so several clicks
                        // merged by the delay add up correctly.
                        mShoppingViewmodel.updateQuantity(mCartitem, cachedItemCount);
                    }
                }
            }
        };
    }

    private void loadData() {
        // Fetched again on every call so that a cart update event picks up the item's latest
        // state.
        mCartitem = mShoppingViewmodel.getCartItemForSku(getArguments().getString(KEY_CARTITEM_SKU));

        Activity act = getActivity();

        // With no item or no activity the views keep their current state, and onQuantityChanged
        // below then also does nothing.
        if (mCartitem != null && act != null) {

            // Determine multiple or not, or regular products
            if (mCartitem.allowMultiply() == false) {
                mBtnDecrease.setVisibility(View.INVISIBLE);
                mBtnIncrease.setVisibility(View.INVISIBLE);
            } else {
                mBtnDecrease.setVisibility(View.VISIBLE);
                mBtnIncrease.setVisibility(View.VISIBLE);
            }

            // Change delete text value if item is a packet
            if (mCartitem.hasChildren()) {
            }
            if (mCartitem.hasChildren()) {
                if (mCartitem.getProductMeta() != null && mCartitem.getProductMeta().getCraft() != null) {
                    btnDeleteText.setText(
                            this.getResources().getString(R.string.shopping_trip_title_packet) + " " + mCartitem.getProductMeta().getCraft().getName());
                }
                btnDeleteText.setText(this.getResources().getString(R.string.item_detail_btn_delete_packet).toUpperCase());
                // Items with children hide the quantity picker entirely, so only delete is
                // offered.
                numberPicker.setVisibility(View.GONE);
            } else {
                btnDeleteText.setText(this.getResources().getString(R.string.item_detail_btn_delete).toUpperCase());
                numberPicker.setVisibility(View.VISIBLE);
            }
            if (mCartitem.hasParent()) {
                btnDeleteText.setText(this.getResources().getString(R.string.item_detail_btn_delete_packet).toUpperCase());
            }
            if (mCartitem.getMdcShoppingItem().allowRemove()) {
                mBtnDelete.setVisibility(View.VISIBLE);
            } else {
                mBtnDelete.setVisibility(View.GONE);
            }

            // Set pieces
            if (mCartitem.isWeightArticle()) {
                mTxtPieces.setText(Formatting.formatWeight(mCartitem.getWeight()));
            } else {
                // Shows units, not packs: innerQuantity 6 and quantity 2 display as 12 with the
                // plural label.
                int realQty = mCartitem.getInnerQuantity() * mCartitem.getQuantity();
                String s;
                if (mCartitem.getInnerQuantity() == 1) {
                    s = act.getString(R.string.item_detail_lbl_quantity_single);
                } else {
                    s = act.getString(R.string.item_detail_lbl_quantity);
                }
                mTxtPieces.setText(realQty + " " + s);
            }

            // Decrease only available when more than one qty
            if (mCartitem.allowRemove() && mCartitem.getQuantity() != 1) {
                mBtnDecrease.setVisibility(View.VISIBLE);
            } else {
                mBtnDecrease.setVisibility(View.INVISIBLE);
            }

            // Resets the cache to the stored quantity; the update listener calls loadData only
            // when no push is pending, so no local change is lost.
            cachedItemCount = mCartitem.getQuantity();

            detailScannedProduct.bind(mCartitem);

        }

        // Rewrites the count label just set above, choosing singular or plural from
        // cachedItemCount, and sets the buttons' enabled state.
        onQuantityChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_detail_article, container, false);
        // Views must be bound before loadData touches them.
        ButterKnife.inject(this, v);

        loadData();

        // Runs after loadData because it reads mCartitem to decide btnMoreInfo's visibility.
        loadListeners();

        return v;
    }

    private void loadListeners() {

        mBtnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartitem != null && mCartitem.allowMultiply()) {
                    changeQuantityCached(1);
                }
            }
        });

        mBtnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item's stored quantity rather than cachedItemCount and requires it to
                // be above 1.
                if (mCartitem != null && mCartitem.allowRemove() && mCartitem.allowMultiply() && mCartitem.getQuantity() > 1) {
                    changeQuantityCached(-1);
                }
            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity act = getActivity();
                if (mCartitem != null && act != null && mCartitem.allowRemove()) {

                    confirmDelete();
                }
            }

        });

        // Created here and registered in onResume, which works because onCreateView runs before
        // onResume.
        mCartUpdatedListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // Skips reloads while a push is posted or a change is pending, since loadData
                // would reset cachedItemCount to the stored value.
                if (itemCountCacheInvalidated == false && pushScheduled == false && mCartitem != null && mCartitem.isUpdating() == false) {
                    loadData();
                }
            }
        };

        btnMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mCartitem != null) {
                    // Builds a product card from the item's product meta for the card detail
                    // screen, which receives it under the key cardSerialized.
                    Card card = new Card();

                    CardProductContent content = new CardProductContent();
                    content.name = mCartitem.getProductMeta().getName();
                    content.description = mCartitem.getProductMeta().getDescription();
                    content.nutrition_html_formatted = mCartitem.getProductMeta().getNutrition_html_formatted();
                    content.craft = mCartitem.getProductMeta().getCraft();
                    content.show_partner = false;
                    content.product_details = mCartitem.getProductMeta().getProduct_details();
                    content.pictures = mCartitem.getProductMeta().getPictures().toArray(
                            new Picture[mCartitem.getProductMeta().getPictures().size()]);

                    card.setCardContent(content);
                    card.setType("product");
                    card.setType_id(Integer.valueOf(mCartitem.getProductMeta().getId()));

                    Activity act = getActivity();
                    if (act != null) {
                        Intent intent = new Intent(act.getApplicationContext(), CardDetailActivity.class);
                        intent.putExtra("cardSerialized", card);
                        act.startActivity(intent);
                    }
                }
            }
        });

        // Determine if this product has a card
        if (mCartitem != null) {
            // Hide if parent
            if (mCartitem.hasChildren()) {
                btnMoreInfo.setVisibility(View.GONE);
            } else {
                btnMoreInfo.setVisibility(View.VISIBLE);
            }
            // Hide if no ID or no description
            if (mCartitem.getProductMeta() == null || mCartitem.getProductMeta().getId() == null || Strings.isNullOrEmpty(mCartitem.getProductMeta().getDescription())) {
                // Checked last, so it overrides the choice above; INVISIBLE keeps the button's
                // space, and a packet without a description ends INVISIBLE rather than GONE.
                btnMoreInfo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Change the quantity of the item and set the changes only in cache
     * The cached quantity is pushed to the viewmodel once it has not changed for CACHE_UPDATE_TIME ms
     *
     * @param diff The difference in which the quantity should be changed
     */
    private void changeQuantityCached(int diff) {
        if (mCartitem != null) {
            cachedItemCount += diff;
            // Blocks checkout from the moment the displayed count diverges from the view model.
            mShoppingViewmodel.setCanCheckout(false);

            onQuantityChanged();

            // Each further click extends the wait through the invalidated flag rather than by
            // removing the posted task.
            schedulePushCacheValues();

        }
    }

    /**
     * If a push is already posted, only marks it stale so that task reposts itself; otherwise
     * posts a fresh task with the stale flag cleared.
     */
    private void schedulePushCacheValues() {
        if (pushScheduled == true) {
            itemCountCacheInvalidated = true;
        } else {
            pushScheduled = true;
            itemCountCacheInvalidated = false;
            mHandler.postDelayed(mPushCacheRunnable, CACHE_UPDATE_TIME);
        }
    }


    private void onQuantityChanged() {
        Activity act = getActivity();
        if (mCartitem != null && act != null) {
            // A count of 1 disables decrease; counts of 0 or below leave both buttons' enabled
            // state unchanged.
            if (cachedItemCount == 1) {
                mBtnIncrease.setEnabled(true);
                mBtnDecrease.setEnabled(false);
            } else if (cachedItemCount > 1) {
                mBtnIncrease.setEnabled(true);
                mBtnDecrease.setEnabled(true);
            }
            // Weight articles show the item's weight and ignore the cached count.
            if (mCartitem.isWeightArticle()) {
                mTxtPieces.setText(Formatting.formatWeight(mCartitem.getWeight()));
            } else {
                // For example, cachedItemCount 3 and innerQuantity 4 show 12 with the plural
                // label; the singular label is used only when cachedItemCount is 1.
                mTxtPieces.setText(
                        cachedItemCount * mCartitem.getInnerQuantity() + " " +
                                (cachedItemCount == 1 ?
                                        act.getString(R.string.item_detail_lbl_quantity_single)
                                        :
                                        act.getString(R.string.item_detail_lbl_quantity)
                                )
                );
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only while resumed, so a paused fragment does not reload its views on cart
        // updates.
        mShoppingViewmodel.addPropertyChangeListener("KEY_CART_UPDATED", mCartUpdatedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mShoppingViewmodel.removePropertyChangeListener("KEY_CART_UPDATED", mCartUpdatedListener);
    }

    /**
     * Expects mCartitem to be non-null; the delete handler checks it before calling.
     */
    private void confirmDelete() {
        final Activity act = getActivity();
        if (act != null) {
            // An item with a header item belongs to a packet: the dialog lists each additional
            // item of the header, one per line, and states their count.
            if (mCartitem.getHeaderItem() != null) {
                final CartItem parent = mCartitem.getHeaderItem();
                StringBuffer itemsString = new StringBuffer();
                for (MDCShoppingItem mdcShoppingItem : parent.getAdditionalItems()) {
                    itemsString.append(" - " + mdcShoppingItem.getItemDescription() + "\n");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setMessage(
                        FontUtils.fromBB(act,
                                String.format(getResources().getString(R.string.item_detail_delete_packet_confirmation_message),
                                        String.valueOf(parent.getAdditionalItems().size())
                                ) + "\n" + itemsString.toString()
                        ))
                        .setTitle(getResources().getString(R.string.item_detail_delete_packet_confirmation_title))
                        .setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (mCartitem != null) {
                                    // Removes this item, not the header, then closes the hosting
                                    // activity.
                                    mShoppingViewmodel.removeItem(mCartitem);
                                    act.finish();
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            } else {
                // For an item outside a packet, shows a plain confirmation with fixed texts.
                new AlertDialog.Builder(act)
                        .setTitle(R.string.item_detail_delete_confirmation_title)
                        .setMessage(R.string.item_detail_delete_confirmation_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mCartitem != null) {
                                    mShoppingViewmodel.removeItem(mCartitem);
                                    act.finish();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }
}
