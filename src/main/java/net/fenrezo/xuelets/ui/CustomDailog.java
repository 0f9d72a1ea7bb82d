package net.fenrezo.xuelets.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Protected, so instances come from CustomDailog$Builder.create() in this package.
 */
public class CustomDailog extends AlertDialog {
    protected CustomDailog(Context context) {
        super(context);
    }

    protected CustomDailog(Context context, int theme) {
        super(context, theme);
    }
}
