/*
 * Builds regular, medium and bold typefaces from one of two sets of asset paths, chosen once from
 * the language given at construction. Callers such as the message dialog pass the phone's language
 * and set the returned typefaces on their text views.
 */
package app.ralletia.marketing.com.dilluna.Others;

import android.content.Context;
import android.graphics.Typeface;

import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

/**
 * Regular, medium and bold typefaces from the app's assets: "ar" takes the Arabic font files, any
 * other language the English ones.
 */
public class CustomFonts_Ar_En {

    private Context context;
    /**
     * Folder prefix: each asset path is this prefix followed by one of the three file names below,
     * all taken from AppSharedData.
     */
    private String mainPath;
    private String regular;
    private String medium;
    private String bold;

    public CustomFonts_Ar_En(Context context, String language) {
        this.context = context;
        // Only the exact string "ar" selects Arabic, and calling equals on the literal means a
        // null language does not throw. Null, "AR", "en" and any other value all get the English
        // files.
        if ("ar".equals(language)) {
            mainPath = AppSharedData.FontArabicMainPath;
            regular = AppSharedData.FontArabicRegular;
            medium = AppSharedData.FontArabicMedium;
            bold = AppSharedData.FontArabicBold;
        } else {
            mainPath = AppSharedData.FontEnglishMainPath;
            regular = AppSharedData.FontEnglishRegular;
            medium = AppSharedData.FontEnglishMedium;
            bold = AppSharedData.FontEnglishBold;
        }
    }

    public Typeface regular_Typeface() {
        // Each call loads a new Typeface from the assets and nothing is cached, so a face needed
        // twice is loaded twice.
        return Typeface.createFromAsset(context.getAssets(), mainPath + regular);
    }

    public Typeface medium_Typeface() {
        return Typeface.createFromAsset(context.getAssets(), mainPath + medium);
    }

    public Typeface bold_Typeface() {
        return Typeface.createFromAsset(context.getAssets(), mainPath + bold);
    }
}
