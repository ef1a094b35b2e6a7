/*
 * Shows the craftsman linked to a cart item's product for the current establishment, or an
 * empty-state text when none is found. The craftsman view shows a picture, a name, a description,
 * and phone and email rows that can be tapped. refreshData resolves the barcode in the arguments
 * to a cart item and takes the craft id from its product metadata. It asks the craftsman view
 * model for the match, stores it in mCraftMan, and posts a runnable that fills the views from that
 * field. The click handlers set up by loadListener read the same field when tapped.
 */
package be.garmevik.cru.detail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.CruFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.CraftMan;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.viewmodels.CraftManViewmodel;
import be.garmevik.cru.data.models.viewmodels.CraftViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

public class ProductDetailMetierFragment extends CruFragment {

    /**
     * Written by getInstance with the cart item's barcode and read back in refreshData as the SKU
     * to look up.
     */
    private static final String KEY_CARTITEM_SKU = "cartitem_sku";

    @Inject
    protected ShoppingViewModel mShoppingViewmodel;
    @Inject
    protected CraftManViewmodel mCraftManViewmodel;
    @Inject
    protected CraftViewmodel mCraftViewmodel;
    @Inject
    protected EstablishmentViewModel mEstablishmentViewModel;

    @InjectView(R.id.img_metier)
    ImageView mImgMetier;
    @InjectView(R.id.txt_name)
    ObraviaTextView mTxtName;
    @InjectView(R.id.txt_description)
    ObraviaTextView mTxtDescription;
    @InjectView(R.id.txt_contact_phone)
    ObraviaTextView mTxtContactPhone;
    @InjectView(R.id.lin_phone)
    LinearLayout mLinPhone;
    @InjectView(R.id.txt_contact_email)
    ObraviaTextView mTxtContactEmail;
    @InjectView(R.id.lin_email)
    LinearLayout mLinEmail;
    @InjectView(R.id.txt_empty_view)
    ObraviaTextView mTxtEmptyView;
    @InjectView(R.id.lin_content)
    LinearLayout mLinContent;

    private Handler mUiHandler;
    private PropertyChangeListener mCraftUpdatedListener;
    private PropertyChangeListener mCraftManUpdatedListener;
    @Nullable
    private CartItem mCartitem;
    @Nullable
    private CraftMan mCraftMan;

    //
    // Public Methods: Factory
    //

    public static ProductDetailMetierFragment getInstance(@NonNull CartItem cartItem) {
        ProductDetailMetierFragment output = new ProductDetailMetierFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CARTITEM_SKU, cartItem.getBarcode());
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
        // Registered in onResume on the shopping view model's "KEY_CART_UPDATED" event, so cart
        // changes rerun the craftsman lookup.
        mCraftUpdatedListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                refreshData();
            }
        };
        mCraftManUpdatedListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                refreshData();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each listener is added here and removed in onPause with the same instance and event
        // name, so no refresh is triggered while the fragment is paused.
        mShoppingViewmodel.addPropertyChangeListener("KEY_CART_UPDATED", mCraftUpdatedListener);
        mCraftManViewmodel.addPropertyChangeListener("craftmen_updated", mCraftManUpdatedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mShoppingViewmodel.removePropertyChangeListener("KEY_CART_UPDATED", mCraftUpdatedListener);
        mCraftManViewmodel.removePropertyChangeListener("craftmen_updated", mCraftManUpdatedListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_detail_metier, container, false);
        // Both loadListener and refreshData need the views bound first: the click listeners attach
        // to the phone and email rows, and the posted runnable writes to the text and image views.
        ButterKnife.inject(this, v);
        loadListener();
        refreshData();
        return v;
    }

    //
    // Private Methods
    //

    private void loadListener() {
        mLinPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCraftMan is read at tap time, so the tap dials whichever craftsman the last
                // successful refresh stored. getActivity is null once the fragment is detached,
                // and the tap is then ignored.
                if (mCraftMan != null && !Strings.isNullOrEmpty(mCraftMan.getPhone())) {
                    Activity act = getActivity();
                    if (act != null) {
                        // Every "(0)" marker is removed before the tel: URI is built, for example
                        // "+11 (0)2 345 67" becomes "+11 2 345 67".
                        String phoneNumber = mCraftMan.getPhone().replace("(0)", "");
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        act.startActivity(intent);
                    }
                }
            }
        });
        mLinEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email click checks for a missing or empty address. The phone click checks
                // for a missing or empty number.
                if (mCraftMan != null && !Strings.isNullOrEmpty(mCraftMan.getEmail())) {
                    Activity act = getActivity();
                    if (act != null) {
                        // ACTION_SENDTO with a mailto URI offers email apps, and the chooser is
                        // titled with the home_view_contact_mail string.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mCraftMan.getEmail(), null));
                        act.startActivity(Intent.createChooser(emailIntent, act.getString(R.string.home_view_contact_mail)));
                    }
                }
            }
        });
    }

    private void refreshData() {
        mCartitem = mShoppingViewmodel.getCartItemForSku(getArguments().getString(KEY_CARTITEM_SKU));
        Establishment mCurrentEstablishment = mEstablishmentViewModel.getCurrentEstablishment();
        // The lookup needs a cart item, a current establishment and a craft on the item's product.
        // The key is the establishment id together with the craft id, and getProductMeta is
        // expected to be non-null for any found cart item.
        if (mCartitem != null && mCurrentEstablishment != null && mCartitem.getProductMeta().getCraft() != null) {
            mCraftMan = mCraftManViewmodel.getCraftManForCraftId(mCurrentEstablishment.getId(), mCartitem.getProductMeta().getCraft().getId());
        }

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCraftMan != null) {
                    showEmptyView(false);

                    // When the craftsman has no craft, the content is made visible but none of its
                    // views are filled, so they keep whatever they showed before.
                    if (mCraftMan.getCraft() != null) {
                        Activity act = getActivity();
                        if (act != null) {
                            // The picture is loaded only when a URL is present and the fragment
                            // still has an activity to give Picasso as context; otherwise the
                            // image view is left unchanged.
                            if (!Strings.isNullOrEmpty(mCraftMan.getPicture())) {
                                Picasso.with(act).load(mCraftMan.getPicture()).into(mImgMetier);
                            }
                        }

                        // A contact row is hidden when its value is null or empty, which matches
                        // the checks the click handlers make before acting.
                        if (mCraftMan.getEmail() != null && mCraftMan.getEmail().length() > 0) {
                            mLinEmail.setVisibility(View.VISIBLE);
                            mTxtContactEmail.setText(mCraftMan.getEmail());
                        } else {
                            mLinEmail.setVisibility(View.GONE);
                        }

                        if (mCraftMan.getPhone() != null && mCraftMan.getPhone().length() > 0) {
                            mLinPhone.setVisibility(View.VISIBLE);
                            mTxtContactPhone.setText(mCraftMan.getPhone());
                        } else {
                            mLinPhone.setVisibility(View.GONE);
                        }

                        mTxtName.setText(mCraftMan.getName());
                        // Calling toString on the fromHtml result drops the markup and keeps only
                        // the text.
                        mTxtDescription.setText(Html.fromHtml(mCraftMan.getDescription()).toString());
                    }
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

    /**
     * Toggles the content container and the empty-state text so that exactly one of them is
     * visible.
     */
    private void showEmptyView(boolean showEmpty) {
        mLinContent.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        mTxtEmptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }
}
