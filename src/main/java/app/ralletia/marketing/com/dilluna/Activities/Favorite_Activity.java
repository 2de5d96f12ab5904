/*
 * Lists the user's saved favourite places from the local database in a two-column grid, with an
 * animated empty-state view when there are none. Tapping a place's info button or its image opens
 * the details screen. It passes the place's ids, category and coordinates, plus the device's
 * network location read at start-up. The refrish flag links the click handler to onResume: after
 * the user returns from a details screen, the activity restarts itself so the grid reloads from
 * the database.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Adapters.Fave_RecyclerAdapter;
import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.ItemDecoration.Fave_Recyclerview_ItemDecoration;
import app.ralletia.marketing.com.dilluna.Models.Fave_Data;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.services.LocationListenerk;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Favorite_Activity extends AppCompatActivity implements Fave_RecyclerAdapter.ItemClickListener
{
    private ArrayList<Fave_Data> arrayList;
    private PhoneDatabaseHelper db;
    private LinearLayout emptyList;
    /**
     * Read once in onCreate and can be null when no location is available, a case Click handles.
     */
    private Location nowLocation;
    /**
     * Set by Click before the details screen opens and checked in onResume. onCreate resets it, so
     * a restarted instance doesn't restart again at once.
     */
    private boolean refrish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite_);

        final RecyclerView recyclerView = findViewById(R.id.fave_recyclerview);
        emptyList = findViewById(R.id.favorite_empty_list);
        TextView toolbarTitle = findViewById(R.id.fav_toolbar_title);
        ImageView backButton = findViewById(R.id.fav_backButton_click);
        arrayList = new ArrayList<>();
        db = new PhoneDatabaseHelper(Favorite_Activity.this);

        SharedPreferences sharedPreferences = getSharedPreferences("Language",MODE_PRIVATE);
        String mLanguage = sharedPreferences.getString("language","en");
        // Any stored language other than "en" flips the back arrow; a missing preference counts as
        // "en".
        if(!mLanguage.equals("en")){
            backButton.setRotation(180);
        }
        GridLayoutManager manager = new GridLayoutManager(Favorite_Activity.this,2);
        Fave_Recyclerview_ItemDecoration decoration = new Fave_Recyclerview_ItemDecoration(Favorite_Activity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        toolbarTitle.setText(getResources().getString(R.string.fave_Toolbar));
        CustomFonts_Ar_En fonts = new CustomFonts_Ar_En(Favorite_Activity.this,mLanguage);
        toolbarTitle.setTypeface(fonts.medium_Typeface());
        // A duration of 0 shrinks the empty-state view to nothing at once, hiding it until
        // onResume decides whether to grow it back.
        emptyList.animate().scaleX(0).scaleY(0).setDuration(0).start();
        // The list is replaced by the database result only when that result has items; otherwise
        // the adapter gets the empty list created above.
        if(db.GetFaveList().size() != 0){
            arrayList = db.GetFaveList();
        }
        final Fave_RecyclerAdapter adapter = new Fave_RecyclerAdapter(Favorite_Activity.this,Favorite_Activity.this,arrayList);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        refrish = false ;

        LocationListenerk locationListenerk = new LocationListenerk(Favorite_Activity.this);
        // The fix comes from the network provider and is used only to fill the extras sent to the
        // details screen.
        nowLocation = locationListenerk.getLocation( LocationManager.NETWORK_PROVIDER);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reload the list after returning from a place's details screen
        if(refrish){
            finish();
            startActivity(getIntent());
        }

        // With no favourites, the empty-state view bounces from scale 0 to full size over 500 ms,
        // starting 1000 ms after the resume.
        if(db.GetFaveList().size() == 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    emptyList.animate().scaleY(1).scaleX(1).setInterpolator(new BounceInterpolator()).setDuration(500).start();
                }
            },1000);
        }

    }

    @Override
    public void Click(View view, int position)
    {
        // The adapter reports which child view was tapped. Both handled ids open the same details
        // screen with the same extras, and any other view is ignored.
        switch (view.getId())
        {
            case R.id.fave_info_button:
                // Set before the details screen starts, so the onResume after returning rebuilds
                // the list and picks up any change to the favourites.
                refrish = true ;
                Intent info = new Intent(Favorite_Activity.this,Information_Activity.class);
                // The coordinates are sent as the LatLng's toString text, not as a parcelable
                // object.
                info.putExtra("PlaceLatLng", new LatLng(arrayList.get(position).getLat(),arrayList.get(position).getLng()).toString());
                info.putExtra("PlaceId",arrayList.get(position).getId());
                info.putExtra("BranchId",arrayList.get(position).getBranchid());
                info.putExtra("GPlaceId",arrayList.get(position).getGoogleid());
                info.putExtra("Category",arrayList.get(position).getType());
                // Without a location fix, 0 is sent for both coordinates.
                if (nowLocation!=null) {
                    info.putExtra("Latitude", nowLocation.getLatitude());
                    info.putExtra("Longitude", nowLocation.getLongitude());
                }
                else {
                    info.putExtra("Latitude", 0);
                    info.putExtra("Longitude", 0);
                }
                startActivity(info);
                break;

            case R.id.Place_image:
                refrish = true ;
                Intent intent = new Intent(Favorite_Activity.this,Information_Activity.class);
                intent.putExtra("PlaceLatLng", new LatLng(arrayList.get(position).getLat(),arrayList.get(position).getLng()).toString());
                intent.putExtra("PlaceId",arrayList.get(position).getId());
                intent.putExtra("BranchId",arrayList.get(position).getBranchid());
                intent.putExtra("GPlaceId",arrayList.get(position).getGoogleid());
                intent.putExtra("Category",arrayList.get(position).getType());
                if (nowLocation!=null) {
                    intent.putExtra("Latitude", nowLocation.getLatitude());
                    intent.putExtra("Longitude", nowLocation.getLongitude());
                }
                else {
                    intent.putExtra("Latitude", 0);
                    intent.putExtra("Longitude", 0);
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
