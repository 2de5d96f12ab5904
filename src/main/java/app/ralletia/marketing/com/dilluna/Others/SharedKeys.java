/*
 * Key names for the "authorization" preferences file and its entries, package-private and used in
 * PhoneAndUserData through static imports.
 */
package app.ralletia.marketing.com.dilluna.Others;

public class SharedKeys {
    final static String AuthorizationMain = "authorization";
    final static String UserId = "id";
    final static String UserSocial = "socialnetwork";
    final static String PhoneToken = "token";
    final static String UserConfirmCode = "confirmCode";
    final static String PhonePlayerId="playerid";
}
