/*
 * Holds the full name of the app's C2D_MESSAGE permission as a string constant.
 */
package app.ralletia.marketing.com.dilluna;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "app.ralletia.marketing.com.dilluna.permission.C2D_MESSAGE";
    }
}
