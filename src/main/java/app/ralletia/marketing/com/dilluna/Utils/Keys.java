/*
 * String constants: two fragment keys whose values equal their names, and a channel id and name.
 */
package app.ralletia.marketing.com.dilluna.Utils;

public class Keys {
    public static final String DISTANCE_FRAGMENT = "DISTANCE_FRAGMENT";
    public static final String COINS_FRAGMENT = "COINS_FRAGMENT";

    public static final String CHANNEL_ID = "20158";
    public static final String CHANNEL_NAME = "Dilluna Channel";
}
