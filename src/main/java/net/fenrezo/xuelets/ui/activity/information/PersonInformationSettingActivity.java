/*
 * Account settings screen with a cache-size display and a clear-cache row. It also has three
 * notification switches, each stored as a boolean preference that defaults to true. The master
 * switch drives the sound and vibration switches: it sets their value and enables them only while
 * it is on. Each stored change ends with XLJPushHelper.resetNotification. The cache size is
 * computed on a background task and kept in mFileSize, which the clear-cache handler reads.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.ui.widget.custom.CheckBoxTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.XLJPushHelper;

public class PersonInformationSettingActivity extends XLBaseActivity implements View.OnClickListener {
    /**
     * Cache directory size in bytes. It stays 0 until the background task finishes and is reset to
     * 0 once a clear has been started.
     */
    private long mFileSize;
    private TextView mFileSizeTextView;

    /**
     * Opens this screen for a result with the given request code.
     */
    public static void show(Activity act, int requestCode) {
        show(act, requestCode, new Intent(), PersonInformationSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personinfor_account_setting);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * Stores one switch value, then calls resetNotification so every stored change is followed by
     * a reset.
     */
    void changeChecked(String spName, boolean value) {
        SettingUtil.setSpAsBoolean(spName, value);
        XLJPushHelper.resetNotification();
    }

    @Override
    protected void initViews() {
        mFileSizeTextView = bindView(R.id.filesize);
        new XLTask<Long>() {
            @Override
            protected Long doInBackground() {
                // Runs off the main thread and walks the whole cache root directory.
                mFileSize = FileUtil.getFileOrDirSize(new File(XLFileManager.getRootDir(XLDataType.Cache)));

                return mFileSize;
            }

            @Override
            public void onSuccess(Long totalSize) {
                // Uses mFileSize, which holds the same value as totalSize.
                mFileSizeTextView.setText(FileUtil.formatFileSize(mFileSize));
            }
        }.execute();
        // Each preference defaults to true when it has never been stored.
        boolean notification = SettingUtil.getSpAsBoolean("setting_alert", true);
        boolean notification_sound = SettingUtil.getSpAsBoolean("setting_alert_voice", true);
        boolean notification_shake = SettingUtil.getSpAsBoolean("setting_alert_shock", true);

        final CheckBoxTextView checkBoxSound = bindView(R.id.setting_checkbox_notifySound);
        checkBoxSound.setChecked(notification_sound);
        checkBoxSound
                .setClickListener(new CheckBoxTextView.ICallBack() {
                    @Override
                    public void onChecked(boolean check) {
                        changeChecked("setting_alert_voice", check);
                    }
                });
        final CheckBoxTextView checkBoxlayoutShake = bindView(R.id.setting_checkbox_notifyShake);
        checkBoxlayoutShake.setChecked(notification_shake);
        checkBoxlayoutShake
                .setClickListener(new CheckBoxTextView.ICallBack() {
                    @Override
                    public void onChecked(boolean check) {
                        changeChecked("setting_alert_shock", check);
                    }
                });

        CheckBoxTextView checkBoxTextview = bindView(R.id.setting_checkbox_newMessage);
        checkBoxTextview.setChecked(notification);
        // Sound and vibration switches can be changed only while new-message alerts are on.
        checkBoxSound.setEnabled(notification);
        checkBoxlayoutShake.setEnabled(notification);
        checkBoxTextview
                .setClickListener(new CheckBoxTextView.ICallBack() {
                    @Override
                    public void onChecked(boolean check) {
                        // Forces both sub-switches to the master value. Their preferences are
                        // written directly instead of through changeChecked, so resetNotification
                        // runs once, after all three values are stored.
                        checkBoxSound.setChecked(check);
                        checkBoxlayoutShake.setChecked(check);
                        checkBoxSound.setEnabled(check);
                        checkBoxlayoutShake.setEnabled(check);
                        SettingUtil.setSpAsBoolean("setting_alert_voice", check);
                        SettingUtil.setSpAsBoolean("setting_alert_shock", check);
                        changeChecked("setting_alert", check);
                    }
                });
        findViewById(R.id.ll_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown on every tap. The cache is cleared only when a non-zero size
                // is known, so a tap before the size task finishes deletes nothing.
                ToastUtil.shortShow(PersonInformationSettingActivity.this, "清理完成");
                if (mFileSize != 0) {
                    // Zeroing the size first makes a second tap skip the clear, and the label
                    // shows zero before the background clean finishes.
                    mFileSize = 0;
                    mFileSizeTextView.setText("0.0B");
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            XLFileManager.cleanCache();
                        }
                    });
                }
            }
        });
    }

}
