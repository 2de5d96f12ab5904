/*
 * Feeds a ViewPager one image page per entry of the public images_list, which callers fill. Each
 * page is inflated when the pager asks for it. Glide loads the entry, and an empty string shows
 * the default place picture instead. instantiateItem returns the page view itself as its key,
 * which isViewFromObject matches by identity.
 */
package app.ralletia.marketing.com.dilluna.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ralletia.marketing.com.dilluna.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    /**
     * The page count follows this list's size, so callers change it and then notify the pager.
     */
    public ArrayList<String> images_list = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;


    public PagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images_list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.image_pager_layout, container, false);
        ImageView imageView = view.findViewById(R.id.info_pager_image);
        // An empty entry shows the default place picture.
        Object image = images_list.get(position).length() != 0 ? images_list.get(position) : R.drawable.recyclerview_d;

        // Glide receives either the string entry or the drawable resource id, both as Object.
        Glide.with(context).load(image).into(imageView);
        ViewPager viewPager = (ViewPager) container;
        // The page is added to the pager container before being returned as its key.
        viewPager.addView(view, 0);
        return view;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

}
