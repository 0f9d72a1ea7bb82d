/*
 * Wraps one lazily built loading dialog plus toast helpers for showing progress and messages.
 */
package net.fenrezo.android.common.base;

import android.content.DialogInterface;
import android.text.TextUtils;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLLoadingDialog;

public class XLBaseLoadingDialogHelper {

    private XLLoadingDialog mLoadingDialog = null;

    public void dismissLoadingDlg() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDlg();
        }
    }

    public void displayLoadingDlg(XLBaseContext context, String tipWord, boolean isCancelable, DialogInterface.OnDismissListener onDismissListener) {
        // The dialog is built once. Later calls reuse it, so the cancelable flag and dismiss
        // listener from the first call stay, and only the tip word changes.
        if (mLoadingDialog == null) {
            XLLoadingDialog.Builder builder = new XLLoadingDialog.Builder(context)
                    .cancelable(isCancelable)
                    .onDismissListener(onDismissListener)
                    .setTipWord(tipWord);
            mLoadingDialog = builder.create();
        }
        mLoadingDialog.displayLoadingDlg(tipWord);
    }

    public void showOpenApiErrorToast(String errorMsg) {
        // On an error the dialog is closed first, then the message is shown as a toast only if it
        // is non-empty.
        dismissLoadingDlg();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.xToast(errorMsg);
        }
    }


    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtil.xToast(msg);
    }

}
