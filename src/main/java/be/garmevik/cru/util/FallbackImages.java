/*
 * Picks a fallback or placeholder drawable from resource arrays for cart items, cards and crafts.
 * Each method opens a TypedArray, reads one drawable by index and recycles the array in a finally
 * block. The index comes from a one-based department or craft id shifted to zero-based, or else
 * from a random or hash-derived value.
 */
package be.garmevik.cru.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.R;
import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardProductContent;
import be.garmevik.cru.model.CartItem;

import java.util.Random;

public class FallbackImages {

    public static Drawable getFallbackImage(final Context context, final CartItem item) {
        Drawable image;
        TypedArray imgs;

        try {
            // Department "3" maps to index 2. A null or non-numeric department throws here, and
            // that or any failure below drops into the random pick in the catch.
            final int department = Integer.parseInt(item.getDepartment()) - 1;
            // Items with children draw from the crafts array; all others draw from the plain
            // fallback array.
            if (item.hasChildren()) {
                imgs = context.getResources().obtainTypedArray(R.array.fallback_images_crafts);
                try {
                    image = imgs.getDrawable(department);
                } finally {
                    imgs.recycle();
                }
            } else {
                imgs = context.getResources().obtainTypedArray(R.array.fallback_images);
                try {
                    image = imgs.getDrawable(department);
                } finally {
                    imgs.recycle();
                }
            }

        } catch (Exception e) {
            // A random entry of the plain array is used. If that array were empty, nextInt would
            // throw, and nothing here catches it.
            imgs = context.getResources().obtainTypedArray(R.array.fallback_images);
            final int elements = imgs.length();
            try {
                image = imgs.getDrawable(new Random().nextInt(elements));
            } finally {
                imgs.recycle();
            }
        }

        return image;
    }

    public static Drawable getPlaceHolderImage(@NonNull final Context context, @NonNull final Card card) {
        final TypedArray imgs = context.getResources().obtainTypedArray(R.array.fallback_images);
        // The random index stays in use when the card has no content or its craft id is out of
        // range.
        int returnIndex = new Random().nextInt(imgs.length());

        if (card.getCardContent() != null) {
            Craft craft = null;

            if (card.getCardContent() instanceof CardProductContent) {
                craft = ((CardProductContent) card.getCardContent()).craft;
            }
            if (craft != null) {
                // Craft id 1 maps to index 0; ids outside 1 to the array length keep the random
                // index.
                if ((craft.getIntegerId() - 1) >= 0 && (craft.getIntegerId() - 1) < imgs.length()) {
                    returnIndex = craft.getIntegerId() - 1;
                }
            } else {
                // Content without a craft gets an index from 0 to 8 derived from its name, so the
                // same name always shows the same image; this needs at least nine drawables.
                returnIndex = Math.abs(card.getCardContent().name.hashCode()) % 9;
            }
        }

        try {
            return imgs.getDrawable(returnIndex);
        } finally {
            imgs.recycle();
        }
    }

    public static Drawable getPlaceHolderImage(@NonNull final Context context, @Nullable final Craft craft) {
        final TypedArray imgs = context.getResources().obtainTypedArray(R.array.fallback_images);
        int returnIndex = new Random().nextInt(imgs.length());
        // A null craft or an id outside 1 to the array length keeps the random index.
        if (craft != null && (craft.getIntegerId() - 1) >= 0 && (craft.getIntegerId() - 1) < imgs.length()) {
            returnIndex = craft.getIntegerId() - 1;

        }

        try {
            return imgs.getDrawable(returnIndex);
        } finally {
            imgs.recycle();
        }
    }
}
