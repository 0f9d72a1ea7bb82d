/*
 * Chooses between the system camera recorder and the in-app XLVideoRecordActivity, then passes the
 * chosen video path back to its own caller. The system recorder is used when the launch extra
 * forces it or when the stored private preference is "1". That preference is written the first
 * time the in-app recorder reports failure (-3301), so later launches skip straight to the system
 * recorder. The activity has no views; it finishes as soon as a result arrives, setting RESULT_OK
 * with ARG_VIDEO_PATH only on success.
 */
package net.fenrezo.android.media.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

public class XLVideoRecordEnterActivity extends XLBaseActivity {
    /**
     * These request codes tell onActivityResult which recorder produced the result.
     */
    public static final int OPEN_RECORD_VIDEO = 2;
    public static final int RECORD_SYSTEM_VIDEO = 3;

    /**
     * Set only for the system recorder, which returns no path; it survives recreation through
     * onSaveInstanceState.
     */
    private String mVideoPath;

    /**
     * useSystemVideoRecord overrides the stored preference; permission is requested before
     * launching, and nothing happens on denial.
     */
    public static void start(final XLBaseActivity activity, final boolean useSystemVideoRecord, final int requestCode) {
        XLPermissionHelper.requestCameraAndRecordAudioPermission(activity.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllPermissionGet) {
                if (!isAllPermissionGet) {
                    return;
                }
                Intent intent = new Intent(activity, XLVideoRecordEnterActivity.class);
                intent.putExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", useSystemVideoRecord);
                activity.startActivityForResult(intent, requestCode);
            }
        });

    }

    public static void start(final Fragment fragment, final boolean useSystemVideoRecord, final int requestCode) {
        XLPermissionHelper.requestCameraAndRecordAudioPermission(fragment.getView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllPermissionGet) {
                if (!isAllPermissionGet) {
                    return;
                }
                Intent intent = new Intent(fragment.getContext(), XLVideoRecordEnterActivity.class);
                intent.putExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", useSystemVideoRecord);
                fragment.startActivityForResult(intent, requestCode);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        if (savedInstanceState != null) {
            // The recorder launched before recreation is still running; only restore the path.
            mVideoPath = savedInstanceState.getString("STATE_VIDEO_PATH");
            return;
        }
        boolean forceSystem = getIntent().getBooleanExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", false);
        String useWhich = XLDataManager.getAsString(XLDataType.Private, "KEY_USE_SYSTEM_VIDEO_RECORD");
        // The preference value is checked with CommonUtil.isOne and is written as "1" after an
        // in-app failure.
        if (forceSystem || CommonUtil.isOne(useWhich)) {
            mVideoPath = DoAction.takeVideo(this, RECORD_SYSTEM_VIDEO);
        } else {
            // XLVideoRecordActivity.start asks for the permissions again before launching.
            XLVideoRecordActivity.start(this, OPEN_RECORD_VIDEO);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STATE_VIDEO_PATH", mVideoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result not matched below, such as a cancel or an unknown code, falls through to
        // finish() without setResult, so the caller gets RESULT_CANCELED.
        if (requestCode == OPEN_RECORD_VIDEO) {
            // in-app recording failed: remember to use the system recorder from now on
            if (resultCode == -3301) {
                XLDataManager.put(XLDataType.Private, "KEY_USE_SYSTEM_VIDEO_RECORD", "1");
                mVideoPath = DoAction.takeVideo(this, RECORD_SYSTEM_VIDEO);
                return;
            } else if (resultCode == RESULT_OK) {
                // The path comes from the intent that XLVideoRecordActivity.finishOK always
                // attaches on RESULT_OK.
                processResult(data.getStringExtra("ARG_VIDEO_PATH"));
                return;
            }
        } else if (requestCode == RECORD_SYSTEM_VIDEO && resultCode == RESULT_OK) {
            // The path saved when the system recorder was launched is returned, not anything taken
            // from data.
            processResult(mVideoPath);
            return;
        }

        this.finish();
    }

    private void processResult(String videoPath) {
        Intent successData = new Intent();
        successData.putExtra("ARG_VIDEO_PATH", videoPath);
        setResult(RESULT_OK, successData);
        finish();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }

}
