/*
 * Holds the Language enum with two constants, arabic and english.
 */
package app.ralletia.marketing.com.dilluna.Utils;

public class Enums {

    public enum Language{
        arabic,
        english
    }
}
