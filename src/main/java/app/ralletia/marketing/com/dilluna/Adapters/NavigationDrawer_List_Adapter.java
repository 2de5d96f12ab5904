/*
 * Fills the navigation drawer list. Each row shows a label, an icon loaded from a resource id, and
 * an optional notification badge. The language is read from the "Language" shared preferences,
 * with "en" as the default, and only picks the label font. getView reuses a converted row view
 * through the NavigationViewholder stored in its tag, so every badge property is reset on each
 * call.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Models.NavigationDrawerModel;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NavigationDrawer_List_Adapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<NavigationDrawerModel> list ;
    String lang;
    Context context;


    public NavigationDrawer_List_Adapter(Context context, ArrayList<NavigationDrawerModel> list) {

        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context=context;
        SharedPreferences sharedPreferences=context.getSharedPreferences("Language",Context.MODE_PRIVATE);
        // Read once per adapter, so a language change needs a new adapter.
        lang=sharedPreferences.getString("language","en");
    }



    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // Positions double as item ids.
        return i;
    }


    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view1=view;
        NavigationViewholder myViewholder;
        // With no view to reuse, a row is inflated and its holder is stored as the tag. Otherwise
        // the holder is taken back from the tag, which skips the view lookups.
        if (view1 ==null)
        {
            LayoutInflater layoutInflater=LayoutInflater.from(viewGroup.getContext());
            view1 =layoutInflater.inflate(R.layout.nav_listview_row,viewGroup,false);
            myViewholder=new NavigationViewholder(view1);
            view1.setTag(myViewholder);
        }
        else
        {
            myViewholder=(NavigationViewholder)view1.getTag();
        }
        // Hidden first so a reused row that showed a badge loses it when the count is 0 or less.
        myViewholder.notification_background.setVisibility(View.GONE);
        int notificationNum=list.get(i).getNotifications();
        if (notificationNum>0)
        {
            myViewholder.notification_background.setVisibility(View.VISIBLE);
            // 999 marks a plain dot without a number
            if (notificationNum==999)
            {
                // Shrinks the badge to a 9 dp dot and clears any number a reused row showed.
                float dot=9.0f;
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)myViewholder.notification_background.getLayoutParams();
                // The dp size is converted to pixels and truncated to int.
                layoutParams.height = (int) PhoneAndUserData.pxFromDp(context,dot);
                layoutParams.width = (int) PhoneAndUserData.pxFromDp(context,dot);
                myViewholder.notification_background.setLayoutParams(layoutParams);
                myViewholder.notification_num.setText("");


            }
            else {
                // A normal count gets a 24 dp circle with the number as text; for example, 5 shows
                // "5".
                float size=24.0f;
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)myViewholder.notification_background.getLayoutParams();
                layoutParams.height = (int) PhoneAndUserData.pxFromDp(context,size);
                layoutParams.width = (int) PhoneAndUserData.pxFromDp(context,size);
                myViewholder.notification_background.setLayoutParams(layoutParams);
                myViewholder.notification_num.setText(""+notificationNum);
            }

        }
        
        myViewholder.tv.setText(list.get(i).getLabel());
        // Integer.valueOf makes Glide receive an Integer, which it loads as a drawable resource
        // id.
        Glide.with(view1.getContext()).load(Integer.valueOf(list.get(i).getLogo())).into(myViewholder.img);
        CustomFonts_Ar_En customFonts_ar_en=new CustomFonts_Ar_En(context,lang);
        myViewholder.tv.setTypeface(customFonts_ar_en.regular_Typeface());

        return view1;
    }

    /**
     * Static because it needs nothing from the adapter instance; it only caches the row's views.
     */
    static class NavigationViewholder
    {
        TextView tv,notification_num;
        ImageView img;
        RelativeLayout notification_background;

        public NavigationViewholder(View itemView) {

            tv=itemView.findViewById(R.id.listview_tv);
            img=itemView.findViewById(R.id.listview_img);
            notification_num=itemView.findViewById(R.id.notifications_count_number);
            notification_background=itemView.findViewById(R.id.notification_layout);
        }
    }

}
