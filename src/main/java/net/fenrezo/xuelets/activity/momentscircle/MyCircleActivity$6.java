package net.fenrezo.xuelets.activity.momentscircle;

import android.content.DialogInterface;

class MyCircleActivity$6 implements DialogInterface.OnClickListener {
    final MyCircleActivity this$0;

    MyCircleActivity$6(MyCircleActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses the dialog. No delete is requested.
        dialog.dismiss();
    }
}
