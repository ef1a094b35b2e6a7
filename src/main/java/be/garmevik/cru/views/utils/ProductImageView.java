/*
 * Shows a cart item's header image, with a loader animation while it downloads, and swaps to a
 * letter tile when no image can be shown. bind first resets the view through showLoading, fills
 * the letter text and its fallback background, then starts a Picasso load whose callback shows
 * either the image or the letter. The letter frame and the image are kept exclusive: each helper
 * makes one VISIBLE and the other GONE. mLoaderScaleType, read once after injection, is restored
 * before each loader so a previous CENTER_CROP does not carry over.
 */
package be.garmevik.cru.views.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.util.FallbackImages;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.obravia.android.core.view.IBindableView;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.google.common.base.Strings;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ProductImageView extends FrameLayout implements IBindableView<CartItem> {

    @InjectView(R.id.img_product)
    ImageView mImgProduct;

    @InjectView(R.id.txt_letter)
    ObraviaTextView mTxtLetter;

    @InjectView(R.id.frm_letter)
    FrameLayout mFrmLetter;

    @InjectView(R.id.product_imageview)
    FrameLayout mProductImageview;

    /**
     * Scale type the layout gave the image; only valid after onFinishInflate has run.
     */
    private ImageView.ScaleType mLoaderScaleType;

    public ProductImageView(Context context) {
        super(context);
    }

    public ProductImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ((ApplicationController)getContext().getApplicationContext()).inject(this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);
        // Must follow ButterKnife.inject, since mImgProduct is still null before it.
        mLoaderScaleType = mImgProduct.getScaleType();

        init();
    }

    @Override
    public void bind(@NonNull final CartItem model) {
        // Reset first, because a view bound again may still show the letter or have a pending load
        // from the previous item.
        showLoading();
        setLetter(model);
        final String productImage = model.getHeaderImage();
        // setBackground exists only from API 16; older releases need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            mTxtLetter.setBackgroundDrawable(FallbackImages.getFallbackImage(getContext(), model));
        } else {
            mTxtLetter.setBackground(FallbackImages.getFallbackImage(getContext(), model));
        }

        // A null URL and an empty one both end in showLetter; only the non-null case is logged, so
        // an empty URL still produces a log line.
        if (productImage != null) {
            ServiceProvider.get(LoggingService.class).log(this, "Trying to load image from: " + productImage);
            if (!Strings.isNullOrEmpty(productImage)) {
                // Picasso calls back on the main thread, so the callbacks can touch the views
                // directly.
                Picasso.with(getContext()).load(productImage).into(mImgProduct, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The loader's scale type is restored by showLoading on the next bind.
                        mImgProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        hideLetter();
                    }

                    @Override
                    public void onError() {
                        showLetter();
                    }
                });
            } else {
                showLetter();
            }
        } else {
            showLetter();
        }
    }

    /**
     * Cancelling the earlier request keeps a slow download for a previous item from landing in
     * this view after it was rebound.
     */
    private void showLoading() {
        Picasso.with(getContext()).cancelRequest(mImgProduct);
        mImgProduct.setScaleType(mLoaderScaleType);
        mImgProduct.setImageResource(R.drawable.loader_animation);
        mFrmLetter.setVisibility(GONE);
        mImgProduct.setVisibility(VISIBLE);
    }

    private void hideLetter() {
        mFrmLetter.setVisibility(GONE);
        mImgProduct.setVisibility(VISIBLE);
    }

    /**
     * Picks the tile text: empty when the item has additional items, else the upper-cased first
     * character of the description (for example "latte" gives "L"), else "?" when the description
     * is null or empty.
     */
    private void setLetter(@NonNull CartItem model) {
        if (model.getAdditionalItems() != null && model.getAdditionalItems().size() > 0) {
            mTxtLetter.setText("");
        } else {
            if (!Strings.isNullOrEmpty(model.getItemDescription())) {
                mTxtLetter.setText(String.valueOf(Character.toUpperCase(model.getItemDescription().charAt(0))));
            } else {
                mTxtLetter.setText("?");
            }
        }
    }

    private void showLetter() {
        mFrmLetter.setVisibility(VISIBLE);
        mImgProduct.setVisibility(GONE);
    }
}
