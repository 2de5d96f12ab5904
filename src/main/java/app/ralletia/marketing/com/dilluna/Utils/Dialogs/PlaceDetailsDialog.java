/*
 * Wraps one lazily built Dialog that uses the dialog_places layout and forwards its close and
 * remove button clicks to a listener given at construction. The dialog never dismisses itself on a
 * click, so the listener decides what happens, for example by calling HideLoading. ShowLoading
 * builds the dialog on first use and reuses it afterwards; both methods do nothing when the
 * context is null.
 */
package app.ralletia.marketing.com.dilluna.Utils.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.R;

public class PlaceDetailsDialog {

    private Dialog dialog;
    private Context context;
    private String language;
    /**
     * Called directly from both click handlers, so it must not be null when a button is tapped.
     */
    private SetOnDialogCloseClickedListener setOnDialogCloseClickedListener;

    public PlaceDetailsDialog(Context context, String language,
                              SetOnDialogCloseClickedListener setOnDialogCloseClickedListener){
        this.context = context;
        this.language = language;
        this.setOnDialogCloseClickedListener = setOnDialogCloseClickedListener;
    }

    // Creating the place details dialog
    private Dialog SettingDialog() {
        dialog = new Dialog(context);
        // Adding a layout for the dialog
        dialog.setContentView(R.layout.dialog_places);

        // Setting the dialog custom UI
        TextView message = dialog.findViewById(R.id.dialog_message);
        TextView dialog_close_btn = dialog.findViewById(R.id.dialog_close);
        TextView dialog_remove_btn = dialog.findViewById(R.id.dialog_remove);

        // Only the message and close button get the language typeface; the remove button keeps its
        // layout font.
        CustomFonts_Ar_En customFonts_ar_en = new CustomFonts_Ar_En(context, language);
        message.setTypeface(customFonts_ar_en.regular_Typeface());
        dialog_close_btn.setTypeface(customFonts_ar_en.regular_Typeface());

        // Setting the dialog background resource
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Passes the tapped view through; the dialog stays on screen unless the listener hides it.
        dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnDialogCloseClickedListener.OnCloseClicke(view);
            }
        });

        dialog_remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnDialogCloseClickedListener.OnRemoveClicke(view);
            }
        });

        return dialog;
    }

    /**
     * Two callbacks, one for each button wired in SettingDialog.
     */
    public interface SetOnDialogCloseClickedListener{
        void OnCloseClicke(View v);
        void OnRemoveClicke(View v);
    }

    // Calling this method will display the place details dialog above other UI
    public void ShowLoading() {
        if (context != null) {
            if (dialog != null) {
                dialog.show();
            } else {
                // SettingDialog assigns the dialog field, so show is called on the new instance.
                SettingDialog();
                dialog.show();
            }
        }
    }


    // Calling this method will hide the place details dialog
    public void HideLoading() {
        if (context != null) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                // A dialog created here has not been shown, so the dismiss branch is skipped.
                SettingDialog();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
