/*
 * Lists offer details as rows showing a title, a "from - to" period and an image. Tapping a row
 * opens an Offers_Dialog with that offer's title. Callers fill the public list directly; it starts
 * empty. A single dialog, built with the language from the "Language" preferences ("en" by
 * default), is created in the constructor and reused for every tap.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ralletia.marketing.com.dilluna.Models.OfferDetailsModel;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Dialogs.Offers_Dialog;
import app.ralletia.marketing.com.dilluna.ViewHolders.Offers_info_ViewHolder;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Offers_Info_Adapter extends RecyclerView.Adapter<Offers_info_ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Filled by callers; RecyclerView shows their changes only after a notify call.
     */
    public ArrayList<OfferDetailsModel> list;
    private Offers_Dialog dialog;

    public Offers_Info_Adapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        String language=this.context.getSharedPreferences("Language",Context.MODE_PRIVATE)
                .getString("language","en");
        // Created once and reused for every row tap, so only one offers dialog instance is in use.
        dialog = new Offers_Dialog(this.context, language);
    }


    @NonNull
    @Override
    public Offers_info_ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.offers_informations_layout, viewGroup, false);

        return new Offers_info_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Offers_info_ViewHolder offers_info_viewHolder, final int i) {

        String offerType = list.get(i).getTitle();
        // The two ends are joined with " - "; for example, from "x" and to "y" gives "x - y".
        String offerDate = list.get(i).getFrom() + " - " + list.get(i).getTo();
        offers_info_viewHolder.title.setText(offerType);
        offers_info_viewHolder.date.setText(offerDate);


        // A blank or whitespace-only image skips loading and clears the picture a recycled holder
        // showed. A null image throws.
        if (!list.get(offers_info_viewHolder.getAdapterPosition()).getImage().trim().isEmpty()) {
            Glide.with(context).load(list.get(offers_info_viewHolder.getAdapterPosition()).getImage()).into(offers_info_viewHolder.offerImage);
        } else {
            Glide.with(context).clear(offers_info_viewHolder.offerImage);
        }

        // Set on every bind, replacing the listener of the offer this holder showed before.
        offers_info_viewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not bind time. A row whose position is not
                // known yet (the list was just refreshed or the row is being removed) opens nothing.
                if (offers_info_viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                String title = list.get(offers_info_viewHolder.getAdapterPosition()).getTitle();
                dialog.ShowLoading(title);
            }
        });


    }


    @Override
    public int getItemCount() {
        return list.size();
    }


}
