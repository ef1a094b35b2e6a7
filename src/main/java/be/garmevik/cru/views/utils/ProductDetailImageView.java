/*
 * Shows a product picture in one ImageView, bound either from a Card or from a CartItem. Both bind
 * overloads take the same path: when a usable URL exists they log it and hand it to Picasso with a
 * fallback drawable as placeholder, otherwise they set that drawable directly. The child views are
 * injected in onFinishInflate, so bind must only run after inflation.
 */
package be.garmevik.cru.views.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.util.FallbackImages;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.IBindableView;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

public class ProductDetailImageView extends FrameLayout implements IBindableView<Card> {


    @InjectView(R.id.img_product)
    ImageView mImgProduct;

    @InjectView(R.id.product_imageview)
    FrameLayout mProductImageview;

    public ProductDetailImageView(Context context) {
        super(context);
    }

    public ProductDetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductDetailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ((ApplicationController)getContext().getApplicationContext()).inject(this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fills mImgProduct and mProductImageview from the inflated children; before this call
        // they are null, so a bind before inflation would throw.
        ButterKnife.inject(this);
    }

    @Override
    public void bind(@NonNull Card model) {
        // Only the first picture is used; each check guards the next, so null content, an empty
        // pictures array or a null or empty first URL all fall back to the placeholder drawable
        // instead of starting a load.
        if (model.getCardContent() != null && model.getCardContent().pictures.length > 0 && !Strings.isNullOrEmpty(model.getCardContent().pictures[0].getUrl())) {

            ServiceProvider.get(LoggingService.class).log(this, "Trying to load image from: " + model.getCardContent().pictures[0].getUrl());
            // The same drawable doubles as Picasso's placeholder, so the view shows it while the
            // download runs rather than staying blank.
            Picasso.with(getContext()).load(model.getCardContent().pictures[0].getUrl()).placeholder(FallbackImages.getPlaceHolderImage(getContext(), model)).into(mImgProduct);
        } else {
            mImgProduct.setImageDrawable(FallbackImages.getPlaceHolderImage(getContext(), model));
        }
    }

    /**
     * Not the IBindableView override: a cart item uses its header image and getFallbackImage
     * instead of getPlaceHolderImage, with the same null or empty URL fallback.
     */
    public void bind(@NonNull CartItem cartItem) {
        String headerImage = cartItem.getHeaderImage();
        if (!Strings.isNullOrEmpty(headerImage)) {
            ServiceProvider.get(LoggingService.class).log(this, "Trying to load image from: " + headerImage);
            Picasso.with(getContext()).load(headerImage).placeholder(FallbackImages.getFallbackImage(getContext(), cartItem)).into(mImgProduct);
        } else {
            mImgProduct.setImageDrawable(FallbackImages.getFallbackImage(getContext(), cartItem));
        }
    }

}
