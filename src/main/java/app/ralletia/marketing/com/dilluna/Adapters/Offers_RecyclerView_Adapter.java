/*
 * Shows places that have offers: logo, name, category, a favourite icon chosen by a lookup in the
 * local PhoneDatabaseHelper, and an optional offer label. Taps on the logo, info icon, favourite
 * icon or cell body go to one OffersClickListener as a type string: "location", "info" or "fav".
 * The list changes through addItem, removeItem, clearArray and setList, and each calls
 * notifyDataSetChanged. getList returns the live list rather than a copy.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.Models.OffersPlacesModel;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
import app.ralletia.marketing.com.dilluna.Utils.Enums;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class Offers_RecyclerView_Adapter extends RecyclerView.Adapter<Offers_RecyclerView_Adapter.OffersViewHolder> {

    private OffersClickListener offersClickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty; setList replaces it with the caller's own list object.
     */
    private List<OffersPlacesModel.ItemBean> list = new ArrayList<>();
    private PhoneDatabaseHelper db;
    private CustomFonts_Ar_En customFontsArEn;


    public Offers_RecyclerView_Adapter(Context context, String language) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The database helper and font helper are built once per adapter and reused on every bind.
        db = new PhoneDatabaseHelper(context);
        customFontsArEn = new CustomFonts_Ar_En(context, language);
    }

    @NonNull
    @Override
    public OffersViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = inflater.inflate(R.layout.offers_list_row, viewGroup, false);
        return new OffersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OffersViewHolder holder, int i) {

        OffersPlacesModel.ItemBean bean = list.get(holder.getAdapterPosition());
        // An empty logo shows the default place picture. A null logo throws.
        if (!bean.getLogo().isEmpty()) {
            Glide.with(context).load(bean.getLogo()).into(holder.location_logo);
        } else {
            holder.location_logo.setImageResource(R.drawable.recyclerview_d);
        }
        // Checks by place id on every bind, so the icon follows the database after any notify.
        if (db.checkindb(bean.getId())) {
            holder.fave.setImageResource(R.drawable.favorite_icon);
        } else {
            holder.fave.setImageResource(R.drawable.favorite_stander_icon);
        }
        holder.name.setTypeface(customFontsArEn.medium_Typeface());
        holder.type.setTypeface(customFontsArEn.regular_Typeface());
        holder.clicktosee.setTypeface(customFontsArEn.regular_Typeface());
        holder.name.setText(bean.getName());
        holder.type.setText(bean.getCategoryname());
        // The label is only possible when the place's view flag is "false" in any letter case. It
        // then shows for a signed-in user (non-empty user ID), or for a signed-out user when
        // AppSharedData.SHOW_OFFERS_LABILE is set. For example, an empty ID with the flag off
        // hides it.
        if (bean.getView().toLowerCase().equals("false")) {
            if ((PhoneAndUserData.getUserID(context).isEmpty() && AppSharedData.SHOW_OFFERS_LABILE) || !PhoneAndUserData.getUserID(context).isEmpty()) {
                holder.offerLabel.setVisibility(View.VISIBLE);
                // The label language follows the language of the place name, not the phone: an
                // Arabic name gets the Arabic label.
                if (PhoneAndUserData.checkLanguage(list.get(i).getName()) == Enums.Language.arabic) {
                    Glide.with(context).load(R.drawable.offer_label_ar).into(holder.offerLabel);
                } else {
                    Glide.with(context).load(R.drawable.offer_label_en).into(holder.offerLabel);

                }
            } else {
                holder.offerLabel.setVisibility(View.GONE);
            }
        } else {
            holder.offerLabel.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class OffersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView location_logo, info, fave, offerLabel;
        TextView name, type, clicktosee;
        LinearLayout background;
        RelativeLayout cellBody;


        public OffersViewHolder(View itemView) {
            super(itemView);
            location_logo = itemView.findViewById(R.id.offers_location_pic);
            info = itemView.findViewById(R.id.offers_info_image);
            fave = itemView.findViewById(R.id.offers_fave_image);
            name = itemView.findViewById(R.id.offers_list_name);
            type = itemView.findViewById(R.id.offers_list_type);
            clicktosee = itemView.findViewById(R.id.clickTeSeeOffers);
            background = itemView.findViewById(R.id.offerBackgroundLayout);
            cellBody = itemView.findViewById(R.id.offerCellBody);
            offerLabel = itemView.findViewById(R.id.offerLabel);

            // Defaults shown until a bind replaces the favourite icon and logo.
            Glide.with(context).load(R.drawable.info_icon2).into(info);
            Glide.with(context).load(R.drawable.favorite_stander_icon).into(fave);
            Glide.with(context).load(R.drawable.recyclerview_d).into(location_logo);
            // All four views share this holder as listener, and onClick tells them apart by id.
            location_logo.setOnClickListener(this);
            info.setOnClickListener(this);
            fave.setOnClickListener(this);
            cellBody.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Starts as "info", so the cell body, the info icon and any unmatched view all report
            // "info".
            String buttontype = "info";
            if (v.getId() == R.id.offerCellBody || v.getId() == R.id.offers_info_image) {
                buttontype = "info";
            } else if (v.getId() == R.id.offers_fave_image) {
                buttontype = "fav";
            } else if (v.getId() == R.id.offers_location_pic) {
                buttontype = "location";
            }
            // The position is read at click time. Taps are dropped while no listener is set.
            if (offersClickListener != null)
                offersClickListener.onClick(v, getAdapterPosition(), buttontype);
        }
    }

    public void setClickListener(OffersClickListener clickListener) {
        offersClickListener = clickListener;
    }

    public void addItem(OffersPlacesModel.ItemBean model) {
        list.add(model);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void clearArray() {
        list.clear();
        notifyDataSetChanged();
    }

    public List<OffersPlacesModel.ItemBean> getList() {
        return list;
    }

    /**
     * Keeps the given list object itself, so later outside edits to it show after the next notify.
     */
    public void setList(List<OffersPlacesModel.ItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Receives the tapped view, the adapter position and one of "info", "fav" or "location".
     */
    public interface OffersClickListener {
        void onClick(View v, int pos, String type);
    }
}
