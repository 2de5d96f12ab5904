/*
 * Binds a RecyclerView grid of favourite places, one fave_list_row per Fave_Data item. Tile size
 * and the device location are worked out once in the constructor, and every bind then reuses that
 * shared LayoutParams and that location. Each bind sets the fonts for the language of the place
 * name, loads the logo or a placeholder, and shows the distance from the stored location. A tap on
 * the location area starts navigation from AppSharedData.LOCATION_MODEL to the place.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Models.Fave_Data;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
import app.ralletia.marketing.com.dilluna.Utils.Enums;
import app.ralletia.marketing.com.dilluna.Utils.Maps.Navigate_Map;
import app.ralletia.marketing.com.dilluna.services.LocationListenerk;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid of favourite places with a logo, a type and a distance. Taps on the logo and the info button
 * are forwarded to clickListener.
 */
public class Fave_RecyclerAdapter extends RecyclerView.Adapter<Fave_RecyclerAdapter.MyViewHolder> {

    private ArrayList<Fave_Data> list;
    private ItemClickListener clickListener;
    /**
     * Read once from the network provider when the adapter is created, so distances do not follow
     * later movement. It is null when no location was returned.
     */
    private Location nowLocation;
    /**
     * One params object shared by every row, so all tiles have the same size and margins.
     */
    private RelativeLayout.LayoutParams lp;
    private Context context;

    public Fave_RecyclerAdapter(Context context,Activity activity, ArrayList<Fave_Data> list) {
        this.list = list;
        this.context=context;
        nowLocation = new LocationListenerk(context).getLocation(LocationManager.NETWORK_PROVIDER);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widt = metrics.widthPixels;
        int h=0;
        // Two tiles plus spacing fit across the screen. For example, a width of 1080 pixels
        // becomes 490 pixels per tile.
        widt=(int) (widt/2.2f);
        // Narrow tiles get 35 dp of extra height. At density 3, 490 pixels is about 163 dp, which
        // is under 170, so the height becomes 105 + 490 = 595 pixels. At 170 dp or wider, tiles
        // stay square.
        if(dpFromPx(context,widt)<170){
            h=35;
        }
        lp = new RelativeLayout.LayoutParams(widt, (int)pxFromDp(context,h) + widt);
        lp.bottomMargin=(int)pxFromDp(context,5);
        lp.rightMargin=(int)pxFromDp(context,5);
        lp.addRule(RelativeLayout.RIGHT_OF);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fave_list_row, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {


        String Language = "";

        // The font language follows the script of the place name rather than the phone setting:
        // "ar" for a name checkAdapterPosition finds Arabic, and "en" for any other name.
        if (PhoneAndUserData.checkLanguage(list.get(position).getName()) == Enums.Language.arabic)
            Language = "ar";
        else
            Language = "en";

        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder when the tap happens, so the route goes to
                // the place the row shows at that moment, not at bind time.
                new Navigate_Map(context,
                        AppSharedData.LOCATION_MODEL.getLatitude(),
                        AppSharedData.LOCATION_MODEL.getLongitude(),
                        list.get(holder.getAdapterPosition()).getLat(),
                        list.get(holder.getAdapterPosition()).getLng(),
                        new Navigate_Map.OnNavigateClicked() {
                    @Override
                    public void Onclick(Intent intent) {
                        // Any exception from starting the navigation activity is caught and
                        // ignored, so the tap then does nothing instead of ending the app.
                        try {
                            context.startActivity(intent);
                        }catch (Exception e){
                        }
                    }
                });
            }
        });

        holder.des.setTypeface(new CustomFonts_Ar_En(context,Language).regular_Typeface());
        holder.name.setTypeface(new CustomFonts_Ar_En(context,Language).regular_Typeface());
        holder.type.setTypeface(new CustomFonts_Ar_En(context,Language).regular_Typeface());
        holder.info_txt.setTypeface(new CustomFonts_Ar_En(context,Language).regular_Typeface());


        holder.name.setText(list.get(position).getName());
        holder.type.setText(list.get(position).getType());
        holder.layout.setLayoutParams(lp);


        // A null or empty logo value loads the recyclerview_d drawable, and any other value is
        // loaded by Glide as the logo.
        if(list.get(position).getLogo()!=null){
            if((list.get(position).getLogo().length() == 0)) {
                Glide.with(context).load(R.drawable.recyclerview_d).into(holder.logo);
            }else{
                Glide.with(context).load(list.get(position).getLogo()).into(holder.logo);
            }
        }else{
            Glide.with(context).load(R.drawable.recyclerview_d).into(holder.logo);
        }


        // The distance is measured from the location stored at construction to the place's
        // coordinates and shown with " km". Without a stored location the row shows "0 Km".
        if(nowLocation!=null){
            String distance = String.valueOf(PhoneAndUserData.CalculateDistance(nowLocation.getLatitude(),nowLocation.getLongitude(),list.get(position).getLat(),list.get(position).getLng()))+" km";
            holder.des.setText(distance);
        }else{
            holder.des.setText("0 Km");
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView logo,applogo,infoImage;
        TextView des,name,type,info_txt;
        RelativeLayout info_layout;
        RelativeLayout layout;
        /**
         * The area whose tap starts navigation, wired up in onBindViewHolder.
         */
        private LinearLayout location;


        public MyViewHolder(View view) {
            super(view);
            applogo = view.findViewById(R.id.logoapp);
            logo = view.findViewById(R.id.Place_image);
            des = view.findViewById(R.id.distance_fave_list);
            name = view.findViewById(R.id.placename_list);
            type = view.findViewById(R.id.placetag);
            info_txt= view.findViewById(R.id.info_textview_recyc);
            info_layout= view.findViewById(R.id.fave_info_button);
            infoImage= view.findViewById(R.id.info_list);
            location = view.findViewById(R.id.locationLayout);
            layout = view.findViewById(R.id.fave_main_layout);

            // The info icon and the app logo are the same for every row, so they are loaded once
            // when the holder is created.
            Glide.with(view.getContext()).load(R.drawable.destance_icon).into(infoImage);
            Glide.with(view.getContext()).load(R.drawable.recyclerview_app_logo).into(applogo);

            logo.setOnClickListener(this);
            info_layout.setOnClickListener(this);

        }
        @Override
        public void onClick(View view) {
            // Taps on the logo and on the info button reach the listener with the current adapter
            // position. With no listener set, the taps are ignored.
            if (clickListener != null)
                clickListener.Click(view, getAdapterPosition());

        }
    }
    public interface ItemClickListener {
        void Click(View v, int Position);
    }


    /**
     * Can be called at any time after construction. Holders read the field when a tap happens, so
     * rows that already exist pick up the new listener.
     */
    public void setClickListener(ItemClickListener itemClickListener)
    {
        this.clickListener = itemClickListener;
    }

    /**
     * Multiplies by the screen density. For example, 5 dp at density 2 is 10 pixels.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The inverse of pxFromDp. For example, 490 pixels at density 3 is about 163.3 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
