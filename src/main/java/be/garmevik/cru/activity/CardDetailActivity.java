/*
 * Shows a single card. The activity reads the card from its launch extras, either by id through
 * CardViewmodel or as a serialized Card. It puts a CardDetailFragment for that card in the content
 * frame and binds the favourite button, image and name header to it. While resumed it is
 * registered on the Otto bus, and its two @Subscribe handlers open the nutritional screen or a new
 * instance of this activity for the card in the event.
 */
package be.garmevik.cru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.spaces.UserSpace;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.view.FavoriteHeartView;
import be.garmevik.cru.view.card_detail.CardDetailFragment;
import be.garmevik.cru.view.card_detail.util.NutritionalInfoOpenedEvent;
import be.garmevik.cru.view.card_detail.util.PartnerInfoOpenedEvent;
import be.garmevik.cru.views.utils.ProductDetailImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.obravia.android.sparky.Sparky;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class CardDetailActivity extends CruActionBarActivity {
    /**
     * These are the extra keys. When both are present the id wins, as loadCard checks it first.
     */
    public static final String KEY_CARD_ID = "cardId";
    public static final String KEY_CARD_SERIALIZEABLE = "cardSerialized";
    @InjectView(R.id.frm_content_container)
    FrameLayout mFrmContentContainer;
    @InjectView(R.id.product_imageview)
    ProductDetailImageView mProductImageview;

    @InjectView(R.id.txt_product_name)
    ObraviaTextView mTxtProductName;
    @InjectView(R.id.btn_favourite)
    FavoriteHeartView mBtnFavourite;

    @Inject
    protected CardViewmodel mCardViewmodel;
    @Inject
    protected Sparky mSparky;
    @Inject
    protected Bus mBus;
    @Nullable
    private Card mCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        // Views are bound and dependencies injected first, because loadCard uses mCardViewmodel
        // and refreshData uses the bound views.
        ButterKnife.inject(this);
        ((ApplicationController) getApplicationContext()).inject(this);
        if (getIntent().getExtras() != null) {
            mCard = loadCard(getIntent());

            // The fragment is added only on first creation. After recreation the fragment manager
            // restores the existing one, and replacing it again would discard its state.
            if (mCard != null && savedInstanceState == null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frm_content_container, CardDetailFragment.getInstance(mCard)).commit();
            }
        }
        // Runs even without extras. With mCard null it leaves the header views as the layout set
        // them.
        refreshData();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow just closes this screen instead of navigating to a declared parent.
                CardDetailActivity.this.finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Nullable
    private Card loadCard(Intent intent) {
        // Callers must ensure the extras are non-null, as onCreate does. The method returns null
        // when neither key is present.
        Bundle extras = intent.getExtras();
        if (extras.containsKey(KEY_CARD_ID)) {
            return mCardViewmodel.findCardById(extras.getString(KEY_CARD_ID));
        } else if (extras.containsKey(KEY_CARD_SERIALIZEABLE)) {
            return (Card) extras.getSerializable(KEY_CARD_SERIALIZEABLE);
        }

        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBus.register(this);
    }

    @Override
    protected void onPause() {
        // Every pause requests a UserSpace sync. Unregistering here matches the register in
        // onResume, so the event handlers fire only while this screen is resumed.
        mSparky.syncObjectType(UserSpace.class);
        super.onPause();
        mBus.unregister(this);

    }

    private void refreshData() {
        if (mCard != null) {
            // The favourite button and image are bound even when the card has no content. The name
            // is set only when CardContent and its name are both non-null.
            mBtnFavourite.bind(mCard);
            CardContent cc = mCard.getCardContent();
            mProductImageview.bind(mCard);
            if (cc != null && cc.name != null) {
                mTxtProductName.setText(cc.name);
            }
        }
    }

    @Subscribe
    public void onNutritionalInfoOpened(final NutritionalInfoOpenedEvent event) {
        // Opens NutritionalActivity with the event's card serialized under the same key that
        // NutritionalActivity reads.
        if (event != null) {
            Intent intent = new Intent(getApplicationContext(), NutritionalActivity.class);
            intent.putExtra(KEY_CARD_SERIALIZEABLE, event.getCard());
            startActivity(intent);
        }
    }

    @Subscribe
    public void onPartnerInfoOpened(final PartnerInfoOpenedEvent event) {
        // Opens another CardDetailActivity on top for the card in the event. The card travels as a
        // serialized extra, so no lookup by id happens.
        if (event != null) {
            Intent intent = new Intent(getApplicationContext(), CardDetailActivity.class);
            intent.putExtra(KEY_CARD_SERIALIZEABLE, event.getCard());
            startActivity(intent);
        }
    }

}
