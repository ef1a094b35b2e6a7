/*
 * Chooses a language code for the app. The current default locale is used when it appears in the
 * supported_languages string array; otherwise the array's first entry is used, or "nl" when the
 * array is empty.
 */
package be.garmevik.cru.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import be.garmevik.cru.R;

import java.util.Locale;

/**
 * Utility class to obtain (supported) language codes
 */
public class LanguageUtils {

    /**
     * Created on the first getInstance call and kept for the process; contexts passed in later
     * calls are ignored.
     */
    private static LanguageUtils mInstance;

    public static LanguageUtils getInstance(@NonNull Context context) {
        if(mInstance == null) {
            mInstance = new LanguageUtils(context);
        }
        return mInstance;
    }

    private String[] mSupportedlanguages;
    private Context mContext;

    private LanguageUtils(@NonNull Context context) {
        mContext = context;
        mSupportedlanguages = context.getResources().getStringArray(R.array.supported_languages);
    }

    /**
     * Obtain the current language code, in lowercase or a default one.
     * @return language code: ("nl", "fr")
     */
    @NonNull
    public String getLanguage() {
        // The comparison with each supported entry is exact. With entries such as {"fr", "nl"}, a
        // "de" locale is not matched and yields "fr".
        String language = Locale.getDefault().getLanguage().toLowerCase();

        boolean supported = false;
        for(String lang: mSupportedlanguages) {
            if(lang.equals(language)) {
                supported = true;
                break;
            }
        }

        if(supported) {
            return language;
        }

        // The supported array is read once in the constructor, so a changed resource is not picked
        // up by the existing instance.
        return mSupportedlanguages.length > 0 ? mSupportedlanguages[0] : "nl";
    }

}
