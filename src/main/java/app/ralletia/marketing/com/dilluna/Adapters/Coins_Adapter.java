/*
 * Lays out a row of daily reward coins in which each list position is one day. Every coin is drawn
 * as won or waiting, with its day number underneath. The list starts empty and is public, so
 * callers fill Coins_Data items into it themselves. Coin size and typeface are fixed once in the
 * constructor and applied to each row as it is drawn.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Models.Coins_Data;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Coins_Adapter extends BaseAdapter {
    /**
     * Index i in this list is day i + 1, and getView uses that to number the coins.
     */
    public ArrayList<Coins_Data> list;
    private LayoutInflater inflater;
    private double coinSize;
    private CustomFonts_Ar_En customFontsArEn;
    private Context context;


    public Coins_Adapter(Context context, String Language) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        // Each coin is a square a fifth and a bit of the screen width wide. For example, 1080
        // pixels wide gives 1080 / 5.5 = 196.36, which is cast to 196 pixels on each side.
        coinSize = context.getResources().getDisplayMetrics().widthPixels / 5.5;
        customFontsArEn = new CustomFonts_Ar_En(context, Language);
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
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.coins_list_item, parent, false);
        }
        ImageView coin_coin = (ImageView) vi.findViewById(R.id.coin_coin);
        TextView coin_day = (TextView) vi.findViewById(R.id.coin_day);
        TextView coin_day_num = (TextView) vi.findViewById(R.id.coin_day_num);
        coin_day.setTypeface(customFontsArEn.regular_Typeface());
        coin_day_num.setTypeface(customFontsArEn.regular_Typeface());
        coin_coin.requestLayout();
        // The layout params are changed in place, so the same square size holds for every coin
        // whether its row is new or recycled.
        coin_coin.getLayoutParams().width = (int) coinSize;
        coin_coin.getLayoutParams().height = (int) coinSize;
        // Won days get the coin_gained image, their own text color and a shadow offset 2 pixels
        // right and down. Waiting days get the coin_waiting image and color.
        if (list.get(position).isWon()) {
            Glide.with(context).load(R.drawable.coin_gained).into(coin_coin);
            coin_day.setTextColor(context.getResources().getColor(R.color.coin_gained_text_color));
            coin_day_num.setTextColor(context.getResources().getColor(R.color.coin_gained_text_color));
            coin_day.setShadowLayer(1, 2, 2, parent.getContext().getResources().getColor(R.color.ShadowColor1));
            coin_day_num.setShadowLayer(1, 2, 2, parent.getContext().getResources().getColor(R.color.ShadowColor1));
        } else {
            Glide.with(context).load(R.drawable.coin_waiting).into(coin_coin);
            coin_day.setTextColor(context.getResources().getColor(R.color.coin_waiting_text_color));
            coin_day_num.setTextColor(context.getResources().getColor(R.color.coin_waiting_text_color));
        }
        // Day numbers are padded to two digits. Position 0 shows "01", position 8 shows "09", and
        // position 9 shows "10" with no padding.
        if(position < 9) {
            coin_day_num.setText("0" + (position + 1));
        }else{
            coin_day_num.setText(""+(position+1));
        }
        notifyDataSetChanged();

        return vi;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }


}
