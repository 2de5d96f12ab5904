/*
 * Hides the soft keyboard when constructed and keeps no state, so each new instance acts once.
 */
package app.ralletia.marketing.com.dilluna.Others;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the given activity. A null activity is ignored.
 */
public class Hide_Keyboard {

    public Hide_Keyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With no focused view it falls back to a new View that is never attached, so the token
        // passed below comes from that view.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
