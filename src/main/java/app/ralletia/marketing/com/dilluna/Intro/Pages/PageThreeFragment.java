/*
 * Builds one intro slide. It inflates its layout, shows the pageThreeText string as the title,
 * then checks that text with PhoneAndUserData.checkLanguage and loads the Arabic or English font
 * and drawable to match. Because the choice follows the resolved string and not the device locale,
 * the font and picture are picked together from the text's language.
 */
package app.ralletia.marketing.com.dilluna.Intro.Pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Enums;

import com.bumptech.glide.Glide;

public class PageThreeFragment extends Fragment {

    /**
     * The framework recreates fragments through this public no-argument constructor, so it has to
     * stay.
     */
    public PageThreeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_three, container, false);

        ImageView pageImageView = (ImageView) rootView.findViewById(R.id.pageThreeImageView);
        TextView pageThreeTitle = (TextView) rootView.findViewById(R.id.pageThreeTitle);
        String pageThreeTitleText = getResources().getString(R.string.pageThreeText);
        pageThreeTitle.setText(pageThreeTitleText);

        if (PhoneAndUserData.checkLanguage(pageThreeTitleText) == Enums.Language.arabic) {
            pageThreeTitle.setTypeface(new CustomFonts_Ar_En(getContext(), "ar").regular_Typeface());
            // Glide.with(getActivity()) ties the image load to the hosting activity's lifecycle.
            Glide.with(getActivity()).load(R.drawable.intro_ar_three).into(pageImageView);
        } else {
            pageThreeTitle.setTypeface(new CustomFonts_Ar_En(getContext(), "en").regular_Typeface());
            Glide.with(getActivity()).load(R.drawable.intro_en_three).into(pageImageView);
        }

        return rootView;
    }
}
