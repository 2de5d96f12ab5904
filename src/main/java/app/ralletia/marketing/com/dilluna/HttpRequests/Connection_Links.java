/*
 * Holds the server address and the endpoint paths that the request classes join to it.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

public class Connection_Links {

    /**
     * The base ends with "/" and no path starts with one, so Base_Url + path forms the request
     * address, as AddProfileDataRequest, Add_Visitor_Token, AdsCategoriesListCall and
     * Categories_Request do.
     */
    public static final String Base_Url = "https://backend.example/";
    public static final String Resend_Confirm_Code = "MemberSendConfirmCode.ashx";
    public static final String Check_Confirm_Code = "MemberIdConfirm.ashx";
    public static final String Login_Url = "MemberLogin.ashx";
    public static final String SignUp_Url = "MemberAdd.ashx";
    /**
     * Used by AddProfileDataRequest for the multipart profile form.
     */
    public static final String member_update_url = "MemberUpdate.ashx";
    public static final String member_view_url = "MemberView.ashx";
    public static final String update_token_url = "MemberUpdateToken.ashx";
    public static final String member_visit_url = "MemberVisit.ashx";
    public static final String confirm_email_url = "MemberConfirm.ashx";
    public static final String forget_url = "MemberResetPassword.ashx";


    public static final String social_add_url = "MemberAddSocial.ashx";
    public static final String Social_login = "MemberLoginSocial.ashx";

    /**
     * Used by Add_Visitor_Token to post the push token and player id.
     */
    public static final String Add_Visitor_Token = "VisitorAdd.ashx";

    public static final String places_url = "Places.ashx";
    public static final String place_details_url = "PlaceDetails.ashx";
    public static final String offers_get_url = "PlacesOffers.ashx";
    /**
     * Used by Categories_Request, which sends only the language parameter.
     */
    public static final String Places_categories = "categories.ashx";

    public static final String ads_url_visitor = "adsvisitor.ashx";
    public static final String ads_url = "ads.ashx";
    /**
     * Used by AdsCategoriesListCall together with the caller's parameters and language.
     */
    public static final String ads_categories_url = "adscategories.ashx";
    /**
     * AdsCounter takes a complete URL, so a caller using one of these counter paths with it has to
     * prepend Base_Url itself.
     */
    public static final String Visitors_Ads_Counter_Url = "VisitorAdsNewCount.ashx";
    public static final String Members_Ads_Counter_Url = "MemberAdsNewCount.ashx";
    public static final String Members_Offer_Count_Url = "MemberOffersNewCount.ashx";
    public static final String Visitors_Ads_View_Url = "VisitorsAdsView.ashx";
    public static final String Members_Ads_View_Url = "MemberAdsView.ashx";
    public static final String Members_Offer_View_Url = "MemberOffersView.ashx";
    public static final String Members_Tracking_Url = "MemberLocations.ashx";

    public static final String Coins = "MembersVisitsCoins.ashx";
}
