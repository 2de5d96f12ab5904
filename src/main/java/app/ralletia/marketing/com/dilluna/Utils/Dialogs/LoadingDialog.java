package app.ralletia.marketing.com.dilluna.Utils.Dialogs;

import android.app.Dialog;
import android.content.Context;

import app.ralletia.marketing.com.dilluna.R;

/**
 * Builds one dialog on first use and reuses it for later calls.
 */
public class LoadingDialog {

    private Dialog dialog;
    private Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    // Creating the loading dialog
    private Dialog loading() {
        dialog = new Dialog(context);
        // Adding a layout for the dialog
        dialog.setContentView(R.layout.dialog_loading);
        // Setting the dialog background resource
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    // Calling this method will display the loading dialog above other UI
    public void ShowLoading() {
        // With a null context nothing happens.
        if (context != null) {
            if (dialog != null) {
                dialog.show();
            } else {
                loading();
                dialog.show();
            }
        }
    }


    // Calling this method will hide the loading dialog
    public void HideLoading() {
        if (context != null) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    // Any exception thrown by dismiss is swallowed.
                    try {
                        dialog.dismiss();
                    } catch (Exception localException) {

                    }
                }
            } else {
                // Hiding before any show builds a dialog that is not showing, so dismiss is
                // skipped; the next show reuses it.
                loading();
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception localException) {

                    }
                }
            }
        }
    }
}
