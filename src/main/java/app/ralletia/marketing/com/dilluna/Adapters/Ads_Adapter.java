/*
 * Builds the rows of an ad category list, each showing an icon, a name and a notification count
 * badge from one Ads_Array item. Rows are inflated only when none can be reused, and their views
 * are looked up again on every call. The Language string given to the constructor picks the
 * typeface used for the names.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Models.Ads_Array;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Ads_Adapter extends BaseAdapter {
    private ArrayList<Ads_Array> list;
    private LayoutInflater inflater;
    private CustomFonts_Ar_En customFonts;
    /**
     * Kept so Glide can load the icons.
     */
    private Context context;

//Constructor
    public Ads_Adapter(Context context, String Language, ArrayList<Ads_Array> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context=context;
        customFonts = new CustomFonts_Ar_En(context, Language);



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
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row is reused as it is. Only a null convertView inflates a new row from
        // ads_categories_row.
        if(convertView==null){
            vi = inflater.inflate(R.layout.ads_categories_row, parent, false);
        }
        String notif_number = list.get(position).getNotifNumber();
        ImageView icon = (ImageView) vi.findViewById(R.id.ads_icon);
        TextView name = (TextView) vi.findViewById(R.id.ads_name);

        TextView notif_number_textview = (TextView) vi.findViewById(R.id.ads_notifications_count_number);
        RelativeLayout notifications_layout = (RelativeLayout) vi.findViewById(R.id.ads_notification_layout);
        name.setTypeface(customFonts.regular_Typeface());
        // The count text is shown as given, without parsing it as a number.
        notif_number_textview.setText(notif_number);
        Glide.with(context).load(list.get(position).getPhoto()).into(icon);
        name.setText(list.get(position).getName());
        notifications_layout.setVisibility(View.GONE);
        // The badge is shown for any count other than the exact string "0". For example, "0" hides
        // it and "3" shows a badge reading 3.
        if (notif_number.equals("0")) {
            notifications_layout.setVisibility(View.GONE);
        } else if (!notif_number.equals("0")) {
            notifications_layout.setVisibility(View.VISIBLE);
        }

        return vi;
    }


}
