/*
 * Creates AlertDialogs that stretch to the full screen width once shown, with overloads that also
 * set a message or a title. Also closes dialogs while swallowing any exception from dismiss.
 */
package net.fenrezo.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.XLErrorReporter;

public class DialogUtils {
    public static AlertDialog createAlert(Context cxt) {
        AlertDialog dialog = new AlertDialog.Builder(cxt)
                .create();
        // The width is set on show, once the dialog's window exists. Any failure, including a null
        // window, goes to the error reporter instead of propagating.
        dialog.setOnShowListener(dialog1 -> {
            try {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = DisplayUtil.getScreenWidth();
                dialog.getWindow().setAttributes(lp);
            } catch (Exception ex) {
                XLErrorReporter.get().handle(ex);
            }
        });
        return dialog;
    }

    /**
     * Every exception is ignored, including the one a null argument causes.
     */
    public static void safeClose(DialogInterface dlg) {
        try {
            dlg.dismiss();
        } catch (Exception ignored) {

        }
    }

    public static AlertDialog createAlert(Context cxt, String message) {
        AlertDialog dialog = createAlert(cxt);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * The title is always set; a null message is skipped and the message stays unset.
     */
    public static AlertDialog createAlert(Context cxt, String title, String message) {
        AlertDialog dialog = createAlert(cxt);
        dialog.setTitle(title);
        if (message != null) {
            dialog.setMessage(message);
        }
        return dialog;
    }
}
