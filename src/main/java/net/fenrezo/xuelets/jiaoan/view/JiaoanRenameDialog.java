/*
 * Wraps a full-width dialog that outside touches don't close, holding a text field prefilled with
 * the current name plus change and cancel buttons. The change button validates the trimmed input
 * against emptiness and against the original name, reports the new name to the listener and then
 * dismisses. Cancel dismisses without any callback.
 */
package net.fenrezo.xuelets.jiaoan.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.xuelets.R;

public class JiaoanRenameDialog {

    private XLDialog mDialog;
    private Context mContext;
    private IRenameDialog mListener;
    private View mView;
    private EditText mEtRename;
    private TextView mTvChange;
    private TextView mTvCancel;
    private String mName;

    public JiaoanRenameDialog(Context context, String name, IRenameDialog listener) {
        mContext = context;
        mName = name;
        mListener = listener;
        init();
    }

    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.jiaoan_dialog_rename, null);

        mDialog = new XLDialog(mContext);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(false);

        // Width is forced to match the parent and height to wrap content, so the dialog spans the
        // window width whatever size its layout declares.
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        mEtRename = mView.findViewById(R.id.et_rename_text);
        mTvChange = mView.findViewById(R.id.tv_rename_change);
        mTvCancel = mView.findViewById(R.id.tv_rename_cancel);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mTvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, or when validation fails, the dialog stays open and the text
                // is left as typed.
                if (mListener == null) {
                    return;
                }
                if (!checkValid()) {
                    return;
                }
                mListener.onRename(mEtRename.getText().toString().trim());
                mDialog.dismiss();
            }
        });
        // The prefill is done last, once the views and listeners are wired.
        mEtRename.setText(mName);
    }

    /**
     * Only the input is trimmed before the checks. With an original name "Plan", entering " Plan "
     * trims to "Plan", matches the original, shows a toast and returns false.
     */
    private boolean checkValid() {
        String trim = mEtRename.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            ToastUtil.xToast("名字不可为空");
            return false;
        }
        if (mName.equals(mEtRename.getText().toString().trim())) {
            ToastUtil.xToast("前后名字一致");
            return false;
        }
        return true;
    }

    public void show() {
        mDialog.show();
    }

    public interface IRenameDialog {
        void onRename(String str);
    }
}
