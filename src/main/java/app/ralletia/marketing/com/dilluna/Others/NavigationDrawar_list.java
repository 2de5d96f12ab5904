/*
 * Sets a click listener on the main screen's drawer list that holds the activity, pager and flag
 * given at construction. A tap on row 0 turns the pager to its first page, and rows 1 to 8 each
 * start one activity; the drawer is then closed when the flag asks for it. Row positions are fixed
 * in the switch, so any change to the order of the drawer rows needs the cases changed with it.
 */
package app.ralletia.marketing.com.dilluna.Others;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ralletia.marketing.com.dilluna.Activities.AboutDillunaApp;
import app.ralletia.marketing.com.dilluna.Activities.Ads_Categories;
import app.ralletia.marketing.com.dilluna.Activities.Coins_Activity;
import app.ralletia.marketing.com.dilluna.Activities.ContactUs;
import app.ralletia.marketing.com.dilluna.Activities.Favorite_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Offers_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Settings_Activity;
import app.ralletia.marketing.com.dilluna.Intro.IntroContainerActivity;
import app.ralletia.marketing.com.dilluna.Utils.Views.MyViewPager;

/**
 * Handles taps on the drawer rows, which come in the order of AppSharedData.sideMenuList: home,
 * offers, favourites, ads, coins, about, contact, settings, help.
 */
public class NavigationDrawar_list {

    public NavigationDrawar_list(final Main_Activity activity, ListView list, final MyViewPager pager,
                                 final boolean closeDrawer) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays null for row 0 and for any position outside 1 to 8, so those taps start
                // nothing.
                Intent intent = null;
                switch (position) {
                    case 0:
                        // Home is the search page of the main screen.
                        pager.setCurrentItem(0);
                        break;
                    case 1:
                        intent = new Intent(activity, Offers_Activity.class);
                        break;
                    case 2:
                        intent = new Intent(activity, Favorite_Activity.class);
                        break;
                    case 3:
                        intent = new Intent(activity, Ads_Categories.class);
                        break;
                    case 4:
                        intent = new Intent(activity, Coins_Activity.class);
                        break;
                    case 5:
                        intent = new Intent(activity, AboutDillunaApp.class);
                        break;
                    case 6:
                        intent = new Intent(activity, ContactUs.class);
                        break;
                    case 7:
                        intent = new Intent(activity, Settings_Activity.class);
                        break;
                    case 8:
                        // From the drawer the intro closes back to here when done.
                        intent = new Intent(activity, IntroContainerActivity.class);
                        intent.putExtra("FromInside", true);
                        break;
                }
                // The new activity is started from the main activity, which is not finished here.
                if (intent != null) {
                    activity.startActivity(intent);
                }
                // The close happens after every tap, including row 0 and rows that started
                // nothing; with closeDrawer false the drawer stays open.
                if (closeDrawer) {
                    activity.Close_NavigationDrawer();
                }
            }
        });
    }
}
