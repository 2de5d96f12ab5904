/*
 * Shows the member's coins in a grid and a continue button that leads to Main_Activity. onCreate
 * sizes the grid from the screen width and then asks GetMemberCoins for the coin list of the
 * stored user id. That list is handed straight to Coins_Adapter's list field. onResume wires the
 * button and scrolls the page a little way down after a short delay.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Adapters.Coins_Adapter;
import app.ralletia.marketing.com.dilluna.HttpRequests.GetMemberCoins;
import app.ralletia.marketing.com.dilluna.Models.Coins_Data;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import java.util.ArrayList;

public class Coins_Activity extends AppCompatActivity {

    private Coins_Adapter adapter;
    private ScrollView scrollView;
    private Button continue_btn;
    private RelativeLayout Loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView and only up to API 17. From KitKat on, the
        // window is instead allowed to extend outside the screen after the content is set.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_coins_);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        GridView view = (GridView) findViewById(R.id.coins_list);
        scrollView = (ScrollView) findViewById(R.id.coin_scrollview);
        TextView welcome = (TextView) findViewById(R.id.coins_welcome);
        TextView daily = (TextView) findViewById(R.id.coins_daily);
        Loading = (RelativeLayout) findViewById(R.id.Coins_Loading);
        continue_btn = (Button) findViewById(R.id.coins_continue);

        String lang = PhoneAndUserData.PhoneLanguage(Coins_Activity.this, false);
        CustomFonts_Ar_En CF = new CustomFonts_Ar_En(Coins_Activity.this, lang);

        welcome.setTypeface(CF.medium_Typeface());
        continue_btn.setTypeface(CF.medium_Typeface());
        daily.setTypeface(CF.bold_Typeface());

        adapter = new Coins_Adapter(this, lang);

        // The grid height is six rows, each one fifth of the screen width. With a 1080 px width,
        // colWidth is 216.0, the int cast gives 216, and the grid is set to 1296 px. The cast
        // comes before the multiply, so 216.8 would also give 1296.
        float colWidth = PhoneAndUserData.ScreenSize(this, PhoneAndUserData.ScreenWidth, false) / 5.0F;
        double height = colWidth;

        view.setAdapter(adapter);
        view.requestLayout();
        view.getLayoutParams().height = (int) (height) * 6;

        Loading.setVisibility(View.VISIBLE);
        new GetMemberCoins(this, PhoneAndUserData.getUserID(getApplicationContext()), new GetMemberCoins.OnCoinsDataRequest() {
            @Override
            public void OnSuccess(ArrayList<Coins_Data> coinList, int lastIndex) {
                Loading.setVisibility(View.GONE);
                adapter.list = coinList;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnFail(String data) {
                Loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Coins_Activity.this, Main_Activity.class));
                finish();
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The offset is one twenty-fifth of the ScrollView's bottom edge, so a bottom of
                // 2000 px scrolls to y 80. Posting with a 1 ms delay runs this after onResume
                // returns. If layout has not happened yet, getBottom is 0 and the scroll does
                // nothing.
                int position = scrollView.getBottom() / 25;
                scrollView.scrollTo(0, position);
            }
        }, 1);
    }
}
