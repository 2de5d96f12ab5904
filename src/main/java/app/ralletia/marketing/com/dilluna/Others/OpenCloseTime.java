package app.ralletia.marketing.com.dilluna.Others;

import android.content.Context;

import app.ralletia.marketing.com.dilluna.R;

/**
 * Open or closed text for a place's working hours of today.
 */
public class OpenCloseTime {

    /**
     * Compares the time now with the hours from start to end, all in 24-hour form. An end at or
     * before the start means the place closes after midnight, e.g. 18:00-02:00 is open at 23:30
     * and at 01:00. Returns the "open" or the "closed" text.
     */
    public static String houers(Context context, int startHour, int endHour, int startMinute, int endMinute,
                                int nowHour, int nowMinute) {
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        int now = nowHour * 60 + nowMinute;
        boolean open;
        if (end > start) {
            open = now >= start && now < end;
        } else {
            open = now >= start || now < end;
        }
        return context.getResources().getString(open ? R.string.information_Open : R.string.information_Close);
    }
}
