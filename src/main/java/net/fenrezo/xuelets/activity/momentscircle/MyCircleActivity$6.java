/*
 * Dialog button handler that only dismisses the dialog it was pressed in and leaves the activity
 * untouched.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.content.DialogInterface;

class MyCircleActivity$6 implements DialogInterface.OnClickListener {
    final MyCircleActivity activity;

    MyCircleActivity$6(MyCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
