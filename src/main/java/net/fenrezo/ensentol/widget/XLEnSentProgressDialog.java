/*
 * ProgressDialog whose content view is swapped for a custom layout on creation, with a static show
 * helper that creates, labels and shows a dialog in one call.
 */
package net.fenrezo.ensentol.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import net.fenrezo.ensentol.R;

public class XLEnSentProgressDialog extends ProgressDialog {
    public XLEnSentProgressDialog(Context context) {
        super(context);
    }

    public XLEnSentProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static XLEnSentProgressDialog show(Context context, String msg) {
        XLEnSentProgressDialog dialog = new XLEnSentProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        // Any exception from the platform dismiss is swallowed, so callers can close the dialog
        // without guarding the call.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.en_sent_progress_style_two);
    }
}
