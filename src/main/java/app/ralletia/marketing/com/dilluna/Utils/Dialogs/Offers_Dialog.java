/*
 * Wraps one reusable Android Dialog that shows an offers message. The dialog is built from the
 * dialog_offers layout the first time it is needed, with fonts from CustomFonts_Ar_En for the
 * given language. ShowLoading writes the new text into the kept TextView before each show, and
 * HideLoading dismisses the dialog if it is showing. Both do nothing when the context is null.
 */
package app.ralletia.marketing.com.dilluna.Utils.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.R;

public class Offers_Dialog {

    private Dialog dialog;
    private Context context;
    private String language;
    /**
     * Kept as a field so later calls can replace the text without looking the view up again.
     */
    private TextView dialog_text;

    public Offers_Dialog(Context context, String language) {
        this.context = context;
        this.language = language;
    }

    // Creating the offers dialog
    private Dialog SettingDialog() {
        dialog = new Dialog(context);
        // Adding a layout for the dialog
        dialog.setContentView(R.layout.dialog_offers);

        // Setting the custom dialog
        dialog_text = dialog.findViewById(R.id.offers_dialog_text);
        TextView dialog_title = dialog.findViewById(R.id.offers_dialog_title);

        // Both title and body use the regular weight of the typeface chosen for the language.
        CustomFonts_Ar_En customFonts_ar_en = new CustomFonts_Ar_En(context, language);
        dialog_title.setTypeface(customFonts_ar_en.regular_Typeface());
        dialog_text.setTypeface(customFonts_ar_en.regular_Typeface());

        // Setting the dialog background resource
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        return dialog;
    }

    // Calling this method will display the offers dialog with the given text above other UI
    public void ShowLoading(String text) {
        if (context != null) {
            if (dialog != null) {
                SetDialogText(text);
                dialog.show();
            } else {
                // SettingDialog assigns the dialog field itself, so its return value is not needed
                // here.
                SettingDialog();
                SetDialogText(text);
                dialog.show();
            }
        }
    }


    // Calling this method will hide the offers dialog
    public void HideLoading() {
        if (context != null) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                // With no dialog yet, one is built first; a freshly built dialog is not showing,
                // so nothing is dismissed.
                SettingDialog();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * dialog_text is assigned inside SettingDialog, the same place dialog is created, so a
     * non-null dialog means the text view lookup has already run.
     */
    private void SetDialogText(String text){
        if(dialog != null){
            dialog_text.setText(text);
        }
    }
}
