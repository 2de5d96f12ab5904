/*
 * Fills the rows of an ad details list from a list of AdsDetails_Data, one row per item in list
 * order. Each row shows an optional image, a text and a date in the regular typeface for the
 * phone's language. A tap on the row's card passes a web link to the OnAddClickListener given to
 * the constructor. Each inflated row keeps its views in a Viewholder stored as the view's tag, so
 * lookups run only when a row is first inflated.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Models.AdsDetails_Data;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdsDetails_Adapter extends BaseAdapter
{

    /**
     * The adapter reads this list directly, so getCount and each row follow whatever the caller's
     * list holds at that moment.
     */
    private ArrayList<AdsDetails_Data> list;
    private CustomFonts_Ar_En customFonts;
    /**
     * Receives the link of a tapped ad. It is called without a null check, so a listener must be
     * supplied whenever a link can be tapped.
     */
    private OnAddClickListener onAddClickListener;

    public AdsDetails_Adapter(Context context, ArrayList<AdsDetails_Data> list,OnAddClickListener listener)
    {
        onAddClickListener=listener;
        this.list = list;
        // The language from PhoneAndUserData picks the font set, and every text in every row
        // reuses this one CustomFonts_Ar_En.
        customFonts=new CustomFonts_Ar_En(context, PhoneAndUserData.PhoneLanguage(context,false));


    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Viewholder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // Viewholder is attached as the tag that later calls read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_details_row, parent, false);
            holder = new Viewholder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }


        holder.ads_image.setVisibility(View.VISIBLE);
        // An empty image value hides the image view with GONE so the row takes no blank space, and
        // any other value is loaded by Glide into the view.
        if (!list.get(position).getImage().isEmpty() && !list.get(position).getImage().equals("")) {
            holder.ads_image.setVisibility(View.VISIBLE);
            Glide.with(parent.getContext()).load(list.get(position).getImage()).into(holder.ads_image);
        } else {
            holder.ads_image.setVisibility(View.GONE);
        }


        holder.ads_text.setText(list.get(position).getText());
        holder.ads_date.setText(list.get(position).getDate());
        holder.ads_text.setTypeface(customFonts.regular_Typeface());
        holder.ads_date.setTypeface(customFonts.regular_Typeface());

        // The listener is set again on every bind, so a recycled card always acts on the row it
        // currently shows.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String link = list.get(position).getLink();
                if (link != null && !link.equals("")) {
                    if (link.startsWith("http://") || link.startsWith("https://")) {
                        onAddClickListener.OnAddclick(link);
                    } else if (link.startsWith("www")) {
                        link = "http://" + link;
                        onAddClickListener.OnAddclick(link);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views so each findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class Viewholder {
        ImageView ads_image;
        TextView ads_text;
        TextView ads_date;
        LinearLayout card;

        public Viewholder(View view) {
            ads_image = (ImageView) view.findViewById(R.id.ads_image);
            ads_text = (TextView) view.findViewById(R.id.ads_text);
            ads_date = (TextView) view.findViewById(R.id.ads_date);
            card = (LinearLayout) view.findViewById(R.id.ads_details_card);
        }
    }

    /**
     * Implemented by the screen that owns the list to open a tapped ad's link.
     */
    public interface OnAddClickListener {
        public void OnAddclick(String Url);

    }


}
