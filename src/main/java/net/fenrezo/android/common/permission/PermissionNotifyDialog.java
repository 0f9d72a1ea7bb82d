/*
 * Shows a dialog with rounded corners that holds a message and cancel and confirm buttons. It
 * passes the user's choice to the given callback as false or true, and then dismisses itself.
 */
package net.fenrezo.android.common.permission;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLRoundDrawable;

public class PermissionNotifyDialog extends XLDialog implements View.OnClickListener {

    /**
     * The constructor sets this last, and onClick calls it without a check, so callers must pass a
     * non-null callback.
     */
    private XLPermissionHelper.IPermissionCallBack mPermissionCallBack;

    public PermissionNotifyDialog(@NonNull Context context, String content, XLPermissionHelper.IPermissionCallBack permissionCallBack) {
        super(context);
        setContentView(R.layout.xm_permission_notify_dialog);
        TextView textView = findViewById(R.id.sv_permissionNotify_content);
        textView.setText(content);

        ViewGroup root = findViewById(R.id.sv_permissionNotify_root);
        // The root gets an opaque white background with corners of 40dp.
        root.setBackground(XLRoundDrawable.backGroundColor(0xffffffff)
                .setAllRoundDp(40)
                .build());

        findViewById(R.id.tv_permissionNotify_cancel).setOnClickListener(this);

        TextView btn_confirm = findViewById(R.id.tv_permissionNotify_confirm);
        // The confirm button gets its own filled colour with corners of 18dp.
        btn_confirm.setBackground(XLRoundDrawable.backGroundColor(0xFF228AFF)
                .setAllRoundDp(18)
                .build());

        btn_confirm.setOnClickListener(this);

        this.mPermissionCallBack = permissionCallBack;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two buttons report a result here, and the callback runs before dismiss().
        if (id == R.id.tv_permissionNotify_cancel) {
            mPermissionCallBack.onResult(false);
            dismiss();
        } else if (id == R.id.tv_permissionNotify_confirm) {
            mPermissionCallBack.onResult(true);
            dismiss();
        }
    }
}
