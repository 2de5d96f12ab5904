/*
 * Static helpers keep the signed-in user's values in the "authorization" SharedPreferences file,
 * under key names from SharedKeys: user id, social id, push token, player id and registration
 * confirmation flag. Intro and ISO-code flags go in "OtherData", and language and search radius
 * are read from their own files. The class also converts screen sizes and measures distances. It
 * loads a country list bundled in assets, and getGeoCodeAddress uses that list to add ISO and
 * country codes when it reverse-geocodes coordinates. setPlayerId is the only instance method, and
 * its value is stored later, from a OneSignal callback.
 */
package app.ralletia.marketing.com.dilluna.Others;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.ralletia.marketing.com.dilluna.Models.Country_Data;
import app.ralletia.marketing.com.dilluna.Models.GeoLocationDataModel;
import app.ralletia.marketing.com.dilluna.Utils.Enums.Language;

import com.google.gson.Gson;
import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Build.VERSION_CODES.KITKAT;
import static app.ralletia.marketing.com.dilluna.Others.SharedKeys.AuthorizationMain;
import static app.ralletia.marketing.com.dilluna.Others.SharedKeys.PhonePlayerId;
import static app.ralletia.marketing.com.dilluna.Others.SharedKeys.PhoneToken;
import static app.ralletia.marketing.com.dilluna.Others.SharedKeys.UserConfirmCode;
import static app.ralletia.marketing.com.dilluna.Others.SharedKeys.UserId;
import static app.ralletia.marketing.com.dilluna.Others.SharedKeys.UserSocial;

public class PhoneAndUserData {

    /**
     * Selectors passed as ScreenType to ScreenSize; only equality with ScreenWidth is tested, so
     * any other value returns the height.
     */
    public static int ScreenWidth = 1;
    public static int ScreenHeight = 2;

    /**
     * Returns an empty string when no id has been stored or clearUserID has removed it.
     */
    public static String getUserID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        return preferences.getString(UserId, "");
    }

    /**
     * apply() writes to disk in the background, but the new value is visible at once to a
     * following getUserID in the same process.
     */
    public static void setUserID(Context context, String userID) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(UserId, userID);
        editor.apply();
    }

    /**
     * Removing the key, rather than storing an empty string, makes getUserID fall back to its ""
     * default.
     */
    public static void clearUserID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(UserId);
        editor.apply();
    }

    /**
     * Same storage pattern as the user id, under the UserSocial key; "" when unset.
     */
    public static String getSocialID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        return preferences.getString(UserSocial, "");
    }

    public static void setSocialID(Context context, String social_id) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(UserSocial, social_id);
        editor.apply();
    }

    public static void clearSocialID(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(UserSocial);
        editor.apply();
    }

    /**
     * Returns "" until setPhoneToken has stored a value.
     */
    public static String getPhoneToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        return preferences.getString(PhoneToken, "");
    }

    public static void setPhoneToken(Context context, String phoneToken) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PhoneToken, phoneToken);
        editor.apply();
    }

    /**
     * Returns "" until the callback registered by setPlayerId has stored a non-empty id.
     */
    public static String getPlayerID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        return preferences.getString(PhonePlayerId, "");
    }

    /**
     * The id is saved only when OneSignal runs the callback, so a getPlayerID call made right
     * after this may still return the old value or "". Null or empty ids are skipped, so a saved
     * id is never overwritten by an empty one.
     */
    public void setPlayerId(final Context context) {

        OneSignal.idsAvailable((userId, registrationId) -> {
            SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
            if (userId != null) {
                if (userId.length() != 0) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(PhonePlayerId, userId);
                    editor.apply();
                }
            }
        });


    }

    /**
     * False until setRegesterConfirmed stores a value.
     */
    public static boolean isRegesterConfirmed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        return preferences.getBoolean(UserConfirmCode, false);
    }

    public static void setRegesterConfirmed(Context context, boolean isConfirmed) {
        SharedPreferences preferences = context.getSharedPreferences(AuthorizationMain, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(UserConfirmCode, isConfirmed);
        editor.apply();
    }

    /**
     * With isForServer the stored language becomes a code: "ar" gives "1" and anything else,
     * including the "en" default, gives "0". A null context returns "en" whether or not
     * isForServer is set.
     */
    public static String PhoneLanguage(Context context, boolean isForServer) {
        if (context != null) {
            SharedPreferences language_preference = context.getSharedPreferences("Language", MODE_PRIVATE);
            if (isForServer) {
                return language_preference.getString("language", "en").equals("ar") ? "1" : "0";
            } else {
                return language_preference.getString("language", "en");
            }
        } else {
            return "en";
        }
    }

    /**
     * The radius is kept as a string under "Radios" in the "ToMap" file; "4" when nothing is
     * stored.
     */
    public static String SearchRadius(Context context) {
        SharedPreferences radios = context.getSharedPreferences("ToMap", MODE_PRIVATE);
        return radios.getString("Radios", "4");
    }

    // get px from dp
    public static float pxFromDp(final Context context, final float dp) {
        // Multiplies by the display density: 8 dp at density 2.0 gives 16 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // Screen width or height, in px or in dp
    public static float ScreenSize(Context context, int ScreenType, boolean in_dp) {
        // In dp mode pixels are divided by density: a 1080 px wide screen at density 2.75 gives
        // about 392.7 dp.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = context.getResources().getDisplayMetrics().density;
        if (in_dp) {
            return ScreenType == ScreenWidth ? displayMetrics.widthPixels / density : displayMetrics.heightPixels / density;
        } else {
            return ScreenType == ScreenWidth ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        }
    }

    public static double CalculateDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] distance = new float[1];
        // distanceBetween writes the distance in metres into distance[0].
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, distance);
        // Metres to kilometres: 1234 m becomes 1.234.
        double kilometres = distance[0] / 1000.0;
        // Truncates the plain kilometre string to its first three characters, or to its whole
        // kilometres where they take more, rather than rounding it: 1.234 becomes 1.2, 12.345
        // becomes 12.0, 123.4 becomes 123.0, 1234.5 becomes 1234.0 and 0.00001 becomes 0.0.
        String km = BigDecimal.valueOf(kilometres).toPlainString();
        return Double.parseDouble(km.substring(0, Math.max(3, km.indexOf('.'))));
    }

    // Get Countries List
    public static Country_Data CountriesList(Context context) {
        // Returns the parsed list, or null when the asset cannot be read or, on API 19 and up, its
        // text is not a valid JSON object.
        Country_Data data = new Country_Data();
        String json;
        try {
            InputStream is = context.getAssets().open("json_countries_iso.json");
            StringBuilder builder = null;
            // On API 19 and up the file is read line by line. Joining lines without separators
            // keeps the JSON valid, because JSON strings cannot hold raw line breaks.
            if (Build.VERSION.SDK_INT >= KITKAT) {

                InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader read = new BufferedReader(reader);
                builder = new StringBuilder();
                String line;
                while ((line = read.readLine()) != null) {
                    builder.append(line);
                }
                read.close();
                // validates the JSON before parsing it
                new JSONObject(builder.toString());
                json = builder.toString();
            } else {
                // Below API 19 the asset is read in one call into a buffer sized by available(),
                // and no JSONObject check is made.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, Charset.forName("UTF-8"));
            }
            // Gson maps the JSON onto Country_Data. Its parse errors are runtime exceptions, so
            // they are not caught by the clause below and leave this method.
            data = new Gson().fromJson(json, Country_Data.class);

        } catch (IOException | JSONException e) {

            data = null;
        }

        return data;
    }

    public static String getSavedIsoCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("OtherData", MODE_PRIVATE);
        return preferences.getString("IsoCode", "");
    }

    public static void saveIsoCode(Context context, String code) {
        SharedPreferences preferences = context.getSharedPreferences("OtherData", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("IsoCode", code);
        editor.apply();
    }

    /**
     * Reads the ISO country of the current mobile network from TelephonyManager, not the SIM's
     * country.
     */
    public static String getCountryCodeSIM(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // "JO" is returned only when the telephony service is null; any exception leads to ""
            // instead.
            String countryCode = "JO";
            if (tm != null) {
                countryCode = tm.getNetworkCountryIso();
            }

            return countryCode;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reverse-geocodes one address in the device's default locale. On an I/O failure or an empty
     * result the model comes back with no fields set. Otherwise the country name is compared
     * exactly with names in the bundled list to find the ISO and country code, which stay "" when
     * no name matches.
     */
    public static GeoLocationDataModel getGeoCodeAddress(Context mContext, double Lat, double Lng) {
        String locality = "", thoroughfare = "", countryCode = "", local = "", isoCode = "";
        GeoLocationDataModel dataModel = new GeoLocationDataModel();
        Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(Lat, Lng, 1);

        } catch (IOException e) {

            e.printStackTrace();
            return dataModel;

        }
        if (addresses.size() != 0) {
            Country_Data data = CountriesList(mContext);
            thoroughfare = addresses.get(0).getThoroughfare();
            locality = addresses.get(0).getLocality();
            String countries = addresses.get(0).getCountryName();
            // The loop does not stop at a match, so when several entries share a name the last
            // one's codes are kept.
            for (int i = 0; i < data.getCountries().size(); i++) {
                if (data.getCountries().get(i).getName().equals(countries)) {
                    isoCode = data.getCountries().get(i).getIso();
                    countryCode = data.getCountries().get(i).getCode();
                }
            }

            // Null parts and the literal text "null" both become "". Commas become spaces because
            // commas separate the parts of the joined address, and semicolons are removed.
            thoroughfare = thoroughfare == null ? "" : thoroughfare.equals("null") ? "" : thoroughfare.replace(",", " ");
            thoroughfare = thoroughfare.replace(";", "");
            locality = locality == null ? "" : locality.equals("null") ? "" : locality.replace(",", " ");
            locality = locality.replace(";", "");
            countries = countries == null ? "" : countries.equals("null") ? "" : countries.replace(",", " ");
            countries = countries.replace(";", "");
            // Empty parts keep their place: country "Jordan", locality "Amman" and no thoroughfare
            // give "Jordan,Amman,".
            local = countries + "," + locality + "," + thoroughfare;

            dataModel.setAddress(local);
            dataModel.setCountryCode(countryCode);
            dataModel.setIso(isoCode);
            dataModel.setLatitude(String.valueOf(Lat));
            dataModel.setLongitude(String.valueOf(Lng));
        }
        return dataModel;
    }

    /**
     * True until introDone sets the flag to false.
     */
    public static boolean showIntro(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("OtherData", MODE_PRIVATE);
        return preferences.getBoolean("ShowUsageIntro", true);
    }

    public static void introDone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("OtherData", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ShowUsageIntro", false);
        editor.apply();
    }

    /**
     * One character in any of these Arabic blocks is enough, because find() stops at the first
     * match. Text mixing Latin and Arabic therefore counts as arabic, and text with no such
     * characters, empty text included, counts as english.
     */
    public static Language checkLanguage(String strLang) {
        Pattern p = Pattern.compile("[\\u0600-\\u06ff]|[\\u0750-\\u077f]|[\\ufb50-\\ufc3f]|[\\ufe70-\\ufefc]");
        Matcher m = p.matcher(strLang);
        return m.find() ? Language.arabic : Language.english;
    }
}
