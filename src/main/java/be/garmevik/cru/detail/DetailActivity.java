/*
 * Shows the detail screen for one cart item, chosen by the SKU passed in the launching intent. It
 * fills a header with a name and description, binds a favourite heart, and sets up two tabs that
 * swap fragments into one content container. onCreate sets the layout and binds views, then
 * loadData injects dependencies and resolves the cart item and its craft. After that, loadViews
 * builds the tabs, loadListeners wires their clicks and showData fills the header; these later
 * steps read the fields loadData sets and check them for null. Pausing syncs user-space data
 * through Sparky, and resuming rebinds the heart.
 */
package be.garmevik.cru.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.CruActionBarActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.spaces.UserSpace;
import be.garmevik.cru.data.models.viewmodels.CraftViewmodel;
import be.garmevik.cru.detail.fragment.ProductDetailArticleFragment;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.util.FallbackImages;
import be.garmevik.cru.view.FavoriteHeartView;
import be.garmevik.cru.view.card_detail.CardProductDetailAdapter;
import be.garmevik.cru.view.card_detail.fragment.CardDetailMetierFragment;
import be.garmevik.cru.view.card_detail.views.CardDetailTab;
import be.garmevik.cru.view.svg.SvgImageView;
import be.garmevik.cru.viewmodel.ShoppingViewModel;
import be.garmevik.cru.views.utils.ProductDetailImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.obravia.android.sparky.Sparky;
import com.google.common.base.Strings;

import javax.inject.Inject;

public class DetailActivity extends CruActionBarActivity {

    public static final int ENTER_ANIMATION_DURATION_MS = 500;
    public static final String KEY_BUNDLE_LEFT = "left";
    public static final String KEY_BUNDLE_TOP = "top";
    public static final String KEY_BUNDLE_WIDTH = "width";
    public static final String KEY_BUNDLE_HEIGHT = "height";
    public static final String KEY_BUNDLE_ORIENTATION = "orientation";
    public static final String KEY_BUNDLE_URL = "url";

    /**
     * Intent extra key; its string value is the SKU that the shopping view model resolves into the
     * cart item.
     */
    public static final String KEY_CART_ITEM_SKU = "CartItemSku";

    /**
     * These are set when loadData asks the application controller to inject this activity, so they
     * are still null earlier in onCreate.
     */
    @Inject
    protected ShoppingViewModel mShoppingViewmodel;

    @Inject
    protected CraftViewmodel mCraftViewmodel;

    @Inject
    protected Sparky mSparky;

    @InjectView(R.id.img_header_background)
    ImageView imgHeaderBackground;

    @InjectView(R.id.product_imageview)
    ProductDetailImageView mProductImageview;

    @InjectView(R.id.txt_product_name)
    ObraviaTextView mTxtProductName;

    @InjectView(R.id.txt_product_desc)
    ObraviaTextView mTxtProductDesc;

    @InjectView(R.id.btn_favourite)
    FavoriteHeartView mBtnFavourite;

    @InjectView(R.id.frm_header)
    FrameLayout mFrmHeader;

    @InjectView(R.id.lin_tabs)
    LinearLayout mLinTabs;

    ViewPager mViewpager;


    /**
     * These are found inside mLinTabs in onCreate rather than bound by ButterKnife; selectTab
     * treats the info tab as index 0 and the craft tab as index 1.
     */
    private CardDetailTab mInfoTab;
    private CardDetailTab mMetierTab;

    /**
     * Null when the intent has no SKU extra or the view model finds no item for that SKU.
     */
    @Nullable
    private CartItem mCartItem;

    /**
     * Set only when the cart item and its product metadata both exist; otherwise null.
     */
    @Nullable
    private Craft mCraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // Must follow setContentView so the required view lookups find their ids in the inflated
        // layout.
        ButterKnife.inject(this);

        mInfoTab = (CardDetailTab) mLinTabs.findViewById(R.id.tab_info);
        mMetierTab = (CardDetailTab) mLinTabs.findViewById(R.id.tab_metier);

        // Order matters: loadViews and showData read mCartItem and mCraft, which loadData sets,
        // and the selectTab(0) inside loadViews needs the cart item to add the first fragment.
        loadData();
        loadViews();
        loadListeners();

        showData();
    }

    private void showData() {
        //change description according to the product
        if (mCartItem != null) {
            mProductImageview.bind(mCartItem);
            if (mCartItem.getProductMeta() != null) {
                mBtnFavourite.bind("product", mCartItem.getProductMeta().getId(),
                                   null);
            }

            //first check if this will be the name for the packet
            if (mCartItem.hasChildren() && mCraft != null) {
                // The text is the packet title string, a space, then the craft name. mCraft is
                // non-null only if product metadata existed in loadData, and the chained
                // getProductMeta().getCraft() call here relies on that.
                mTxtProductName.setText(getResources().getString(R.string.shopping_trip_title_packet) + " "
                                        + mCartItem.getProductMeta().getCraft().getName());
            }//otherwise use the product name if available
            else if (mCartItem.getProductMeta() != null && mCartItem.getProductMeta().getName() != null) {
                mTxtProductName.setText(mCartItem.getProductMeta().getName());
            }//set the text by using the cartitem
            else {
                mTxtProductName.setText(mCartItem.getItemDescription());
            }


            // The text is the article label, a space and the PLU; with a PLU of 1234 it ends in "
            // 1234".
            mTxtProductDesc.setText(getString(R.string.item_detail_article) + " " + mCartItem.getPLU());
            imgHeaderBackground.setImageDrawable(FallbackImages.getFallbackImage(this, mCartItem));
        }

    }

    private void loadListeners() {
        // Each click maps to the tab index that selectTab switches on.
        mInfoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });

        mMetierTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
    }

    private void loadData() {
        ((ApplicationController) getApplicationContext()).inject(this);
        // Without the SKU extra, mCartItem and mCraft stay null, the craft tab is left unbound and
        // no fragment is added.
        if (getIntent() != null && getIntent().hasExtra(KEY_CART_ITEM_SKU)) {
            mCartItem = mShoppingViewmodel.getCartItemForSku(getIntent().getStringExtra(KEY_CART_ITEM_SKU));
            if (mCartItem != null && mCartItem.getProductMeta() != null) {
                mCraft = mCartItem.getProductMeta().getCraft();
            }
        }
        // Enables the up arrow, which onOptionsItemSelected answers by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void loadViews() {
        // The info tab is always bound at index 0. The craft tab is bound only when a craft
        // exists, using the craft's icon tinted with the dark text colour.
        mInfoTab.bind(new CardProductDetailAdapter.TabModel(getString(R.string.detail_product_tab_info),
                                                            R.drawable.ico_info), 0);

        if (mCraft != null) {
            mMetierTab.bind(
                    new CardProductDetailAdapter.TabModel(getString(R.string.detail_tab_metier_title),
                                                          new SvgImageView.SvgImageViewData(mCraft.getIcon(),
                                                                                            getResources().getColor(
                                                                                                    R.color.cru_textcolor_dark))),1);
        }
        // Starts on the info tab, which shows the article fragment when a cart item exists.
        selectTab(0);

    }

    /**
     * Marks the chosen tab as selected and the other as not, then replaces the content container
     * with that tab's fragment. Index 0 needs a cart item and index 1 needs a craft with a
     * non-empty id; without them the selection changes but the container is left as it was. Any
     * other index does nothing.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                mInfoTab.setSelected(true);
                mMetierTab.setSelected(false);

                if(mCartItem != null){
                    getSupportFragmentManager().beginTransaction().replace(R.id.frm_content_container,
                                                                           ProductDetailArticleFragment.getInstance(mCartItem))
                                   .commit();
                }


                break;
            case 1:
                mInfoTab.setSelected(false);
                mMetierTab.setSelected(true);

                if(mCraft != null && !Strings.isNullOrEmpty(mCraft.getId())){
                    getSupportFragmentManager().beginTransaction().replace(R.id.frm_content_container,
                                                                           CardDetailMetierFragment.getInstance(
                                                                                   mCraft.getId()))
                                   .commit();
                }


                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen rather than navigating to a parent activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Syncs user-space objects each time the screen leaves the foreground, before the
        // superclass pause runs.
        mSparky.syncObjectType(UserSpace.class);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds the heart again on every resume, so this repeats the binding showData made during
        // onCreate.
        if(mCartItem != null && mCartItem.getProductMeta() != null){
            mBtnFavourite.bind("product", mCartItem.getProductMeta().getId(),
                               null);
        }

    }
}
