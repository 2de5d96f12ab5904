/*
 * Two callback interfaces: one receives latitude and longitude, the other a Map_Data item with its
 * position.
 */
package app.ralletia.marketing.com.dilluna.Utils;

import app.ralletia.marketing.com.dilluna.Models.Map_Data;

public class Listeners {
    public interface onLocationUpdate {
        void updated(double lat, double lon);
    }


    public interface onCardClickListener{
        void onCardClick(Map_Data map_data, int position);
    }
}
