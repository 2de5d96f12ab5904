/*
 * Builds a non-cancelable dialog with one message and one button, with a transparent window and
 * fonts that follow the phone's language. setUpDialog must run before showDialog, because only
 * setUpDialog creates the Dialog. The button first dismisses the dialog and then passes its own
 * view to the caller's listener.
 */
package app.ralletia.marketing.com.dilluna.Utils.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

/**
 * A message with one button. setUpDialog builds it; the button closes it and then runs the given
 * listener.
 */
public class MessageDialog {

    private Dialog dialog;
    private Context context;

    public MessageDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new Dialog and overwrites the field, so showDialog shows only the most
     * recent one.
     */
    public void setUpDialog(String message, String buttonText, final View.OnClickListener listener) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_message);
        // Back presses and outside taps cannot close it, so the user leaves only through the
        // button, which always runs the listener.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // Clears the default window background so that only the layout's own drawing is
            // visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView messageText = dialog.findViewById(R.id.message_dialog_text);
        TextView button = dialog.findViewById(R.id.message_dialog_button);
        CustomFonts_Ar_En fonts = new CustomFonts_Ar_En(context, PhoneAndUserData.PhoneLanguage(context, false));
        messageText.setTypeface(fonts.regular_Typeface());
        button.setTypeface(fonts.medium_Typeface());
        messageText.setText(message);
        button.setText(buttonText);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A null listener would throw here, after the dialog has already been dismissed.
                listener.onClick(view);
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }
}
