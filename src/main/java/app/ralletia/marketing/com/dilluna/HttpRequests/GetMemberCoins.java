/*
 * Fetches a member's coin slots by posting the member id to the server, parses the JSON reply with
 * Gson into CoinsData, and turns its thirty numbered item fields into a list of Coins_Data flags
 * through Coins_Array. The list and the highest slot marked "true" go to
 * OnCoinsDataRequest.OnSuccess. Network errors, and any exception thrown while parsing or building
 * the list, go to OnFail with the error's toString().
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;

import app.ralletia.marketing.com.dilluna.Models.CoinsData;
import app.ralletia.marketing.com.dilluna.Models.Coins_Data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetMemberCoins {

    /**
     * Held so the anonymous Volley listeners below can report back; it is set once in the
     * constructor, before the request is queued.
     */
    OnCoinsDataRequest CoinsDataRequest;

    /**
     * Constructing the object queues the request at once; nothing else needs to be called, and the
     * result arrives later through coins_request.
     */
    public GetMemberCoins(Context context, final String id, OnCoinsDataRequest coins_request) {
        CoinsDataRequest = coins_request;

        StringRequest request = new StringRequest(StringRequest.Method.POST, "https://api.example/MembersVisitsCoins.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body triggers neither callback, so the caller hears nothing in that case.
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        CoinsData coinsData = new CoinsData();

                        // Malformed JSON throws here and lands in the catch below as an OnFail
                        // call.
                        coinsData = gson.fromJson(response, CoinsData.class);

                        Coins_Array coins_array = new Coins_Array(coinsData);
                        ArrayList<Coins_Data> coins_list = coins_array.CoinsList();
                        // Must come after CoinsList(), because the position is only updated as a
                        // side effect of building the list; calling it first would return the
                        // default 1.
                        int CoinIndex = coins_array.LastCoinPosition();

                        CoinsDataRequest.OnSuccess(coins_list, CoinIndex);

                    } catch (Exception e) {
                        // Also catches the NullPointerException thrown when the reply has no item
                        // object or a slot value is missing, since CheckBoolean calls equals on
                        // each value.
                        CoinsDataRequest.OnFail(e.toString());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CoinsDataRequest.OnFail(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a form field; Volley reads getParams when it builds the POST body.
                params.put("id", id);
                return params;
            }


        };

        App.getRequestQueue(context).add(request);


    }

    public interface OnCoinsDataRequest {
        void OnSuccess(ArrayList<Coins_Data> Data, int index);

        void OnFail(String error);
    }

    /**
     * Holds state between CoinsList and LastCoinPosition, so use one instance per parsed reply and
     * read the position from the same instance that built the list.
     */
    public static class Coins_Array {

        private CoinsData data;
        /**
         * Stays 1 when no slot is "true", so this value alone can't tell "slot 1 set" apart from
         * "none set".
         */
        private int CoinPosition = 1;

        public Coins_Array(CoinsData data) {

            this.data = data;
        }

        /**
         * Returns thirty entries in slot order 1 to 30, so list index is slot number minus one.
         * Because CheckBoolean runs in that order, CoinPosition ends at the last true slot: with
         * only slots 3 and 7 "true" it ends at 7.
         */
        public ArrayList<Coins_Data> CoinsList() {

            ArrayList<Coins_Data> coins_array = new ArrayList<>();

            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$1(),1)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$2(),2)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$3(),3)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$4(),4)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$5(),5)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$6(),6)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$7(),7)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$8(),8)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$9(),9)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$10(),10)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$11(),11)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$12(),12)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$13(),13)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$14(),14)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$15(),15)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$16(),16)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$17(),17)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$18(),18)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$19(),19)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$20(),20)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$21(),21)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$22(),22)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$23(),23)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$24(),24)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$25(),25)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$26(),26)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$27(),27)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$28(),28)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$29(),29)));
            coins_array.add(new Coins_Data(CheckBoolean(data.getItem().get_$30(),30)));


            return coins_array;
        }


        public int LastCoinPosition() {

            return CoinPosition;
        }


        /**
         * Only the exact, case-sensitive string "true" counts; "True", "1" or "yes" give false and
         * leave CoinPosition unchanged, and a null value throws.
         */
        private boolean CheckBoolean(String check, int i) {
            if (check.equals("true"))

                CoinPosition = i;

            return (check.equals("true")) ? true : false;
        }
    }


}
