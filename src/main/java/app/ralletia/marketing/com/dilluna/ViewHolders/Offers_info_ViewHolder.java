/*
 * Holds the views of one offer row, looked up once per inflated item so that binding code can fill
 * them without repeated findViewById calls. The title and date texts get the regular typeface that
 * CustomFonts_Ar_En returns for the language stored in the Language preferences.
 */
package app.ralletia.marketing.com.dilluna.ViewHolders;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.R;

public class Offers_info_ViewHolder extends RecyclerView.ViewHolder {
    public TextView title , date, from, to;
    public ImageView offerImage;
    public RelativeLayout main_layout;

    public Offers_info_ViewHolder (View v){
        super(v);
        title = v.findViewById(R.id.offers_info_title);
        date = v.findViewById(R.id.offers_date);
        main_layout = v.findViewById(R.id.offers_info_main_layout);
        offerImage = v.findViewById(R.id.offerImage);

        SharedPreferences sharedPreferences = v.getContext().getSharedPreferences("Language", Context.MODE_PRIVATE);
        // Falls back to en when no language has been saved. The preference is read again for every
        // view holder created.
        String lang = sharedPreferences.getString("language","en");

        CustomFonts_Ar_En customFonts_ar_en = new CustomFonts_Ar_En(v.getContext(), lang);
        Typeface regular = customFonts_ar_en.regular_Typeface();

        title.setTypeface(regular);
        date.setTypeface(regular);
    }
}
