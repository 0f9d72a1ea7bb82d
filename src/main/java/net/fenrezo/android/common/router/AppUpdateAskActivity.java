/*
 * Shows a non-cancelable prompt telling the user the app version is too old. The user can update
 * through XLAppUpdateHelper with the installed version name, or cancel, which closes the activity.
 */
package net.fenrezo.android.common.router;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.update.XLAppUpdateHelper;

/**
 * 版本过低 更新 提示 页面
 */
public class AppUpdateAskActivity extends XLBaseActivity {

    /**
     * Launches this screen with a plain intent that carries no extras or flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppUpdateAskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent before the dialog is built and shown.
        StatusBarUtil.setTransparent(this);

        AlertDialog dialog = DialogUtils.createAlert(this, "温馨提示", "你的版本过低，为了不影响体验，请更新APP后使用");
        // Not cancelable, so a back press or an outside tap leaves the dialog up; only its two
        // buttons close it.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The installed version name comes from the package manager. Any exception
                    // from that lookup or from the update call falls back to a toast instead of
                    // updating.
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    XLAppUpdateHelper.updateVersion(AppUpdateAskActivity.this, versionName, false);
                } catch (Exception e) {
                    ToastUtil.xToast("当前版本不支持此功能，请至“我”栏目升级新版本");
                }
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel ends the whole activity, not just the dialog.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }
}
