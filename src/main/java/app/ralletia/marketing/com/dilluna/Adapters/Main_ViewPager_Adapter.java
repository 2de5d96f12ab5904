/*
 * Supplies the two pages of a ViewPager: page 0 is a Search_Fragment and page 1 is a
 * Maps_Fragment. getItem creates a new fragment for a page, and instantiateItem records whichever
 * fragment the pager actually attaches at each position. That fragment may be one the
 * FragmentManager already had rather than a new one from getItem. The public fields therefore
 * point at the live pages once each has been instantiated, and stay null before that.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import app.ralletia.marketing.com.dilluna.Fragments.Maps_Fragment;
import app.ralletia.marketing.com.dilluna.Fragments.Search_Fragment;

//To navigate between maps and search fragments
public class Main_ViewPager_Adapter extends FragmentPagerAdapter {

    public Maps_Fragment maps_fragment;
    public Search_Fragment search_fragment;


    public Main_ViewPager_Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 would return null, but getCount limits the pager to those
        // two.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = Search_Fragment.newInstance("Fragment_one", "One");
                break;
            case 1:
                fragment = Maps_Fragment.newInstance("Fragment_Two", "One");
                break;
        }

        return fragment;

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // save the appropriate reference depending on position
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The casts hold because getItem puts a Search_Fragment at position 0 and a Maps_Fragment
        // at position 1.
        switch (position) {
            case 0:
                search_fragment = (Search_Fragment) fragment;
                break;
            case 1:
                maps_fragment = (Maps_Fragment) fragment;
                break;
        }
        return fragment;
    }


    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }


}
