/*
 * Holds mutable state for the whole process in public static fields: an offers-label flag, the
 * last known location, a GPS flag, the category list and three search filters. Any code can read
 * or overwrite these fields, and nothing here synchronizes access. Fixed string keys and font
 * asset paths sit alongside them, and sideMenuList builds the navigation drawer entries from
 * resources.
 */
package app.ralletia.marketing.com.dilluna.Utils;

import android.content.Context;

import app.ralletia.marketing.com.dilluna.Models.Category_Data;
import app.ralletia.marketing.com.dilluna.Models.LocationModel;
import app.ralletia.marketing.com.dilluna.Models.NavigationDrawerModel;
import app.ralletia.marketing.com.dilluna.R;

import java.util.ArrayList;

public class AppSharedData {
    public static boolean SHOW_OFFERS_LABILE = false;
    /**
     * Starts at latitude 0.0 and longitude 0.0 until other code assigns a new model.
     */
    public static LocationModel LOCATION_MODEL = new LocationModel(0.0, 0.0);
    public static boolean GPS_ENABLED = false;
    public static ArrayList<Category_Data> categoryList = new ArrayList<>();
    /**
     * The search filters start as empty strings and keep whatever value was last assigned, across
     * screens, for the life of the process.
     */
    public static String SEARCH_CATEGORY_ID = "";
    public static String SEARCH_PLACE_TYPE = "";
    public static String SEARCH_TEXT = "";

    /** These strings, are static and final and belongs to the Class not the instance */
    public static final String ID = "id";
    /**
     * Shared key strings; changing a value here changes it for every caller that uses the
     * constant.
     */
    public static final String LOCATION = "location";
    public static final String MEMBER_ID = "memberid";
    public static final String KEYWORD = "keyword";
    public static final String RADIUS = "radius";
    public static final String FCM_TOKEN = "fcmtoken";
    public static final String LANGUAGE = "language";

    /**
     * Joining a folder with a file name below forms an asset path, for example FontArabicMainPath
     * plus FontArabicRegular gives "fonts/arabic/din_next_arabic_regular.ttf".
     */
    public static final String FontArabicMainPath = "fonts/arabic/";
    public static final String FontEnglishMainPath = "fonts/english/";

    public static final String FontArabicRegular = "din_next_arabic_regular.ttf";
    public static final String FontArabicMedium = "din_next_arabic_medium.ttf";
    public static final String FontArabicBold = "din_next_arabic_bold.ttf";

    public static final String FontEnglishRegular= "seropro.ttf";
    public static final String FontEnglishMedium = "seropro_medium.ttf";
    public static final String FontEnglishBold = "seropro_bold.ttf";

    /**
     * Builds a fresh list on every call. List index equals drawer order, from home at 0 to help at
     * 8. Each entry pairs an icon with a label localized through the given context and passes 0 as
     * its third argument.
     */
    public static ArrayList<NavigationDrawerModel> sideMenuList(Context context) {
        ArrayList<NavigationDrawerModel> list = new ArrayList<>();
        list.add(new NavigationDrawerModel(R.drawable.home_screen_icon, context.getResources().getString(R.string.nav_home), 0));
        list.add(new NavigationDrawerModel(R.drawable.latest_offers_gold_icon, context.getResources().getString(R.string.nav_offers), 0));
        list.add(new NavigationDrawerModel(R.drawable.my_favorite_icon, context.getResources().getString(R.string.nav_fav), 0));
        list.add(new NavigationDrawerModel(R.drawable.dilluna_ads_icon, context.getResources().getString(R.string.nav_ads), 0));
        list.add(new NavigationDrawerModel(R.drawable.trophy_icon, context.getResources().getString(R.string.nav_coins), 0));
        list.add(new NavigationDrawerModel(R.drawable.about_dilluna_icon, context.getResources().getString(R.string.nav_about), 0));
        list.add(new NavigationDrawerModel(R.drawable.contact_us_icon, context.getResources().getString(R.string.nav_contact), 0));
        list.add(new NavigationDrawerModel(R.drawable.settings_rounded_icon, context.getResources().getString(R.string.nav_settings), 0));
        list.add(new NavigationDrawerModel(R.drawable.help_icon, context.getResources().getString(R.string.nav_help), 0));
        return list;
    }

}
