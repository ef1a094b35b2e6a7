/*
 * Turns text marked with [b]...[/b] into a SpannableString whose marked runs use a bold typeface
 * loaded from assets.
 */
package be.garmevik.cru.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;

import com.obravia.android.text.utils.SpannableStringBuilder;
import com.obravia.android.text.utils.TypefaceSpan;

public class FontUtils {

    public static SpannableString fromBB(Context context, String text) {
        return fromBB(context, text, "fonts/bertholdbotonbold.ttf");
    }

    public static SpannableString fromBB(Context context, String text, String boldType) {
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), boldType);

        // Spans are laid over this tag-free text, while the loop below measures positions in the
        // tagged text one pair at a time.
        String stripped = text.replaceAll("\\[b\\]", "").replaceAll("\\[/b\\]", "");

        SpannableStringBuilder string = new SpannableStringBuilder(context, stripped);

        int t1 = 0;
        int t2 = 0;
        boolean go = false;

        // Each pass takes the first remaining pair and then removes it, so the earlier index
        // equals its position in the stripped text. For example, "a[b]cd[/b]" gives t1=1 and
        // t2=6-3=3, which covers "cd" in "acd".
        do {
            go = false;
            t1 = text.indexOf("[b]");
            // end index shifts back by the length of the removed "[b]" tag
            t2 = text.indexOf("[/b]") - 3;

            // The loop stops as soon as either tag is missing.
            if (t1 > -1 && t2 > -1) {
                string.setSpan(new TypefaceSpan(boldTypeface), t1, t2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                text = text.replaceFirst("\\[b\\]", "").replaceFirst("\\[/b\\]", "");
                go = true;
            }
        } while (go);

        return string.build();
    }

    /**
     * Wrapping the whole text makes the entire string bold.
     */
    public static SpannableString bold(Context context, String text){
        text="[b]" + text + "[/b]";

        return fromBB(context,text,"fonts/bertholdbotonbold.ttf");
    }
}
