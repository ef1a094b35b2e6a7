package com.obravia.android.text.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link SpannableString} from a text: spans over the whole text (a typeface from the assets, a
 * color) and spans over parts of it, at offsets of the text given.
 */
public class SpannableStringBuilder {

    private final Context context;
    private final CharSequence text;
    private final List<Span> spans = new ArrayList<>();
    private boolean noBreakSpaces;

    public SpannableStringBuilder(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    public SpannableStringBuilder(Context context, int stringRes) {
        this(context, context.getText(stringRes));
    }

    /**
     * Sets the whole text in a typeface from the assets.
     *
     * @param fontPathStringRes a string resource holding the path of the font in the assets, such as
     *                          {@code fonts/font.ttf}
     */
    public SpannableStringBuilder setTypeface(int fontPathStringRes) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(fontPathStringRes));
        return setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Colors the whole text.
     */
    public SpannableStringBuilder color(int color) {
        return setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Makes every space a no-break space, so the text is never split over two lines.
     */
    public SpannableStringBuilder dontSplitSpaceOnNewline() {
        noBreakSpaces = true;
        return this;
    }

    /**
     * @see Spanned for the flags
     */
    public SpannableStringBuilder setSpan(Object what, int start, int end, int flags) {
        spans.add(new Span(what, start, end, flags));
        return this;
    }

    /**
     * The text with its own spans, if it has any, and the spans set on this builder.
     */
    public SpannableString build() {
        SpannableString result;
        if (noBreakSpaces) {
            result = new SpannableString(text.toString().replace(' ', '\u00A0'));
            if (text instanceof Spanned) {
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, result, 0);
            }
        } else {
            result = new SpannableString(text);
        }
        for (Span span : spans) {
            result.setSpan(span.what, span.start, span.end, span.flags);
        }
        return result;
    }

    private static final class Span {
        final Object what;
        final int start;
        final int end;
        final int flags;

        Span(Object what, int start, int end, int flags) {
            this.what = what;
            this.start = start;
            this.end = end;
            this.flags = flags;
        }
    }
}
