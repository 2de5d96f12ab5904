/*
 * Builds the first intro slide. It inflates its layout, shows the pageOneText string as the title,
 * then checks that text with PhoneAndUserData.checkLanguage and loads the Arabic or English font
 * and drawable to match. IntroContainerActivity runs the same check on this same string to pick
 * its button fonts, so the slide and the buttons follow one decision.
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

public class PageOneFragment extends Fragment {

    
    /**
     * The framework recreates fragments through this public no-argument constructor, so it has to
     * stay.
     */
    public PageOneFragment() {
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_one, container, false);

        ImageView pageImageView = (ImageView) rootView.findViewById(R.id.pageOneImageView);
        TextView pageOneTitle = (TextView) rootView.findViewById(R.id.pageOneTitle);
        String pageOneTitleText = getResources().getString(R.string.pageOneText);
        pageOneTitle.setText(pageOneTitleText);

        if (PhoneAndUserData.checkLanguage(pageOneTitleText) == Enums.Language.arabic) {
            pageOneTitle.setTypeface(new CustomFonts_Ar_En(getContext(), "ar").regular_Typeface());
            // Glide.with(getActivity()) ties the image load to the hosting activity's lifecycle.
            Glide.with(getActivity()).load(R.drawable.intro_ar_one).into(pageImageView);
        } else {
            pageOneTitle.setTypeface(new CustomFonts_Ar_En(getContext(), "en").regular_Typeface());
            Glide.with(getActivity()).load(R.drawable.intro_en_one).into(pageImageView);
        }

        return rootView;
    }

}
