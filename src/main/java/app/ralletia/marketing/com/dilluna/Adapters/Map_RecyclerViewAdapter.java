/*
 * Binds a list of Map_Data places to card rows. Each row shows the place name, an offers count
 * inside a pulsing badge, and a logo, with fonts and text gravity chosen from the phone language
 * read once in the constructor. Tapping the card passes the item and its position to the optional
 * listener set through setOnCardClickListener. Tapping the info area or the offers area builds a
 * Navigate_Map route from the shared current location to the place, then starts the Intent it
 * hands back. The adapter keeps the list reference it was given rather than a copy.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Models.Map_Data;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
import app.ralletia.marketing.com.dilluna.Utils.Listeners;
import app.ralletia.marketing.com.dilluna.Utils.Maps.Navigate_Map;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Map_RecyclerViewAdapter extends RecyclerView.Adapter<Map_RecyclerViewAdapter.MyViewHolder> {

    private ArrayList<Map_Data> list;
    private Activity activity;
    private Listeners.onCardClickListener onCardClickListener;
    private String language;
    /**
     * One LayoutParams object shared by the info and offers text of every row, so a change to it
     * reaches all rows that use it.
     */
    private LinearLayout.LayoutParams offersLayoutparams;


    public Map_RecyclerViewAdapter(Activity activity, ArrayList<Map_Data> List) {
        this.list = List;
        this.activity = activity;
        // Read once, so a language change only shows in adapters built afterwards.
        language = PhoneAndUserData.PhoneLanguage(activity, false);
        offersLayoutparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Arabic text is pinned to the top of its row; any other language is centred vertically.
        if (language.equals("ar")) {
            offersLayoutparams.gravity= Gravity.TOP;
        }else {
            offersLayoutparams.gravity=Gravity.CENTER_VERTICAL;

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is not attached here because RecyclerView adds it to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_row, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, final int i) {

        String offersNum = list.get(viewHolder.getAdapterPosition()).getOffersNum();
        viewHolder.place.setText(list.get(i).getPlace());
        viewHolder.offersNum.setText(offersNum);
        // A zero-length scale to 0 resets a recycled badge, so each bind starts the pulse from
        // nothing rather than from whatever size the old row had.
        viewHolder.offers_layout.animate().scaleX(0.0f).scaleY(0.0f).setDuration(0);
        // Starts the grow and shrink cycle that scaleView and scaledown keep handing back and
        // forth.
        scaleView(viewHolder.offers_layout);
        // A count of exactly "0" hides the offers area and loads the plain background, untinted.
        // Any other text, even an empty one, shows the area with a tinted background. A null
        // count would throw here.
        if (!offersNum.equals("0")) {

            viewHolder.offer_mainlayout.setVisibility(View.VISIBLE);
            viewHolder.gradient_background.setColorFilter(activity.getResources().getColor(R.color.offers_background), PorterDuff.Mode.SRC_ATOP);
        } else {
            viewHolder.offer_mainlayout.setVisibility(View.GONE);
            viewHolder.gradient_background.clearColorFilter();
            Glide.with(activity).load(R.drawable.recyclerview_items_background).into(viewHolder.gradient_background);

        }

        // A null or empty logo falls back to the default place picture; otherwise Glide loads the
        // logo value as given.
        if (list.get(i).getLogo() == null || list.get(i).getLogo().equals("")) {
            Glide.with(activity).load(R.drawable.recyclerview_d).into(viewHolder.placeimage);
        } else {
            Glide.with(activity).load(list.get(i).getLogo()).into(viewHolder.placeimage);
        }

        // A new font helper is built on every bind, using the language read in the constructor.
        CustomFonts_Ar_En customFonts_ar_en = new CustomFonts_Ar_En(activity, language);
        viewHolder.info_txt.setTypeface(customFonts_ar_en.regular_Typeface());
        viewHolder.offers_text.setTypeface(customFonts_ar_en.regular_Typeface());
        viewHolder.place.setTypeface(customFonts_ar_en.medium_Typeface());
        if (offersLayoutparams!=null) {
            viewHolder.info_txt.setLayoutParams(offersLayoutparams);
            viewHolder.offers_text.setLayoutParams(offersLayoutparams);

        }

        // Listeners are set again on every bind, replacing those of the item this holder showed
        // before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. The position is read at click time so it follows items
                // that moved after binding; it is unknown until the next layout after a list change.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (onCardClickListener != null)
                    onCardClickListener.onCardClick(list.get(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition());
            }
        });

        // Starts navigation from AppSharedData.LOCATION_MODEL, the current location, to the tapped
        // place's coordinates. Navigate_Map returns the Intent through its callback, and the
        // activity starts it.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                new Navigate_Map(activity, AppSharedData.LOCATION_MODEL.getLatitude(), AppSharedData.LOCATION_MODEL.getLongitude(), list.get(viewHolder.getAdapterPosition()).getLat(), list.get(viewHolder.getAdapterPosition()).getLong(), new Navigate_Map.OnNavigateClicked() {
                    @Override
                    public void Onclick(Intent intent) {
                        activity.startActivity(intent);
                    }
                });
            }
        });

        // A tap on the offers area is forwarded to the info layout, so both areas start the same
        // navigation.
        viewHolder.offer_mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.layout.performClick();
            }
        });


    }


    /**
     * Returns the list size; an empty list gives 0 either way.
     */
    @Override
    public int getItemCount() {
        if (list.size() != 0) {
            return list.size();
        } else return 0;
    }

    /**
     * Looks up the row views once per holder. The distance icon and app logo are the same on every
     * row, so they are loaded here instead of on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        ImageView placeimage;
        TextView place, info_txt, offers_text, offersNum;
        ImageView information;
        LinearLayout layout, offer_mainlayout;
        ImageView gradient_background;
        RelativeLayout offers_layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            logo = itemView.findViewById(R.id.logoapp);
            placeimage = itemView.findViewById(R.id.Place_image);
            place = itemView.findViewById(R.id.placename_list);
            information = itemView.findViewById(R.id.info_list);
            layout = itemView.findViewById(R.id.info_layout);
            info_txt = itemView.findViewById(R.id.info_textview_recyc);
            offers_text = itemView.findViewById(R.id.OffersNameText);
            offer_mainlayout = itemView.findViewById(R.id.offers_info);
            offersNum = itemView.findViewById(R.id.offers_text);
            gradient_background = itemView.findViewById(R.id.imageView3);
            offers_layout = itemView.findViewById(R.id.moffers_circle_layout);

            Glide.with(itemView.getContext()).load(R.drawable.destance_icon).into(information);
            Glide.with(itemView.getContext()).load(R.drawable.recyclerview_app_logo).into(logo);
        }


    }

    /**
     * The field is read at click time, so a listener set later also applies to rows that are
     * already bound.
     */
    public void setOnCardClickListener(Listeners.onCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }


    // Pulses the view: grows to full size, then hands over to scaledown, and back again.
    private void scaleView(final View view) {
        view
                .animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(1000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        scaledown(view);
                    }
                });
    }

    /**
     * Shrinks the view to half size over 1000 ms, then calls scaleView again. Together the two
     * methods give a two-second cycle between 0.5 and 1.0 scale.
     */
    private void scaledown(final View view) {
        view
                .animate()
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setDuration(1000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        scaleView(view);
                    }
                });


    }


}
