/*
 * Acts as a go-between that returns one photo path to its caller. On a fresh start it opens the
 * in-app camera. If that camera reports an error, it falls back to the system camera through
 * DoAction.tryTakePhoto. Either way it hands back RESULT_OK with the path and the caller's
 * PARAM_EXTRA string. The fallback path is kept in the saved instance state so it survives
 * recreation while the system camera is open.
 */
package net.fenrezo.android.media.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;

public class TakePictureEnterActivity extends XLBaseActivity {

    /**
     * These request codes tell the in-app camera result apart from the system-camera fallback
     * result in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PIC = 3300;
    private static final int REQUEST_CODE_SYSTEM_TAKE_PIC = 3301;
    private static final String STATE_SYSTEM_TAKE_PHOTO_PATH = "STATE_SYSTEM_TAKE_PHOTO_PATH";

    public static final String PARAM_FILE_PATH = "PARAM_FILE_PATH";
    public static final String PARAM_EXTRA = "PARAM_EXTRA";

    private String mExtra;

    /**
     * Set when the fallback is launched and read when its result arrives, which is why
     * onSaveInstanceState persists it.
     */
    private String mSystemTakePhotoPath;

    /**
     * The activity launches only after camera permission is granted; on denial nothing starts and
     * the caller receives no result.
     */
    public static void start(final XLBaseActivity activity, final int requestCode, final String extra) {
        XLPermissionHelper.requestCameraPermission(activity.getRootView(), granted -> {
            if (granted) {
                Intent intent = new Intent(activity, TakePictureEnterActivity.class);
                intent.putExtra(PARAM_EXTRA, extra);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * Echoes the extra received in onCreate so the caller can match the returned path to its own
     * request context.
     */
    private void takeSuccessAndFinish(String filePath) {
        Intent data = new Intent();
        data.putExtra(PARAM_FILE_PATH, filePath);
        data.putExtra(PARAM_EXTRA, mExtra);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result from either child ends this activity without setResult, so the caller
        // sees the default canceled result.
        if (resultCode != RESULT_OK) {
            //用户取消
            finish();
            return;
        }
        if (requestCode == REQUEST_CODE_TAKE_PIC) {
            if (data == null) {
                finish();
                return;
            }
            // The in-app camera reports failure as RESULT_OK with this flag, so the flag is
            // checked rather than resultCode.
            boolean isError = data.getBooleanExtra(XLTakePictureActivity.PARAM_IS_ERROR, false);
            if (isError) {
                //错误则调用系统相机拍照方法
                mSystemTakePhotoPath = DoAction.tryTakePhoto(this, getRootView(), REQUEST_CODE_SYSTEM_TAKE_PIC);
            } else {
                takeSuccessAndFinish(data.getStringExtra(XLTakePictureActivity.PARAM_SAVE_PATH));
            }
        } else if (requestCode == REQUEST_CODE_SYSTEM_TAKE_PIC) {
            // The result intent is not read here; the path chosen when the fallback was launched
            // is returned instead.
            takeSuccessAndFinish(mSystemTakePhotoPath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        mExtra = getIntent().getStringExtra(PARAM_EXTRA);
        // Only a fresh start opens the in-app camera; after recreation the earlier launch is still
        // pending, so only the fallback path is restored.
        if (savedInstanceState != null) {
            mSystemTakePhotoPath = savedInstanceState.getString(STATE_SYSTEM_TAKE_PHOTO_PATH);
        } else {
            XLTakePictureActivity.start(this, REQUEST_CODE_TAKE_PIC);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SYSTEM_TAKE_PHOTO_PATH, mSystemTakePhotoPath);
    }
}
