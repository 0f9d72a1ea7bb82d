/*
 * Crops a chosen local image and uploads it as the user's new avatar. The source path comes in
 * through the "paths" extra, is decoded when the screen is created, and is shown in the clip
 * layout. Tapping OK starts an upload task: it clips on the UI thread, saves the clip to a cache
 * file, and uploads it in the background. It then sends the returned file key to the user-info
 * update API. The shared field path carries the saved file from one task step to the next, and the
 * result intent carries back the new head value.
 */
package net.fenrezo.xuelets.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.io.File;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.BitmapUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.re.RE_UpdateUserInfo;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.xuelets.upload.SaveIconMobileHelper;

/**
 * 剪裁图片工具
 *
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
    ClipImageLayout mClipImageLayout = null;
    /**
     * Source image path read from the launching intent's "paths" extra; it is decoded by
     * createBitmap in onCreate.
     */
    private String paths;
    Intent intent;
    private Task_UploadHead task_uploadHead;
    /**
     * Path of the saved clip. Task_UploadHead sets and reads it, and clears it before every run.
     */
    String path;

    /**
     * Decodes the local file through BitmapUtils. A null return is treated by onCreate as a load
     * failure.
     */
    private Bitmap createBitmap(String path) {
        Bitmap bitmap = BitmapUtils.getLocalImage(path, -1, -1);
        return bitmap;
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        paths = intent.getStringExtra("paths");
    }


    /**
     * Puts the image path under "paths", the key initParams reads, and starts this screen for a
     * result with the given request code.
     */
    public static void show(Activity activity, String path, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        show(activity, requestCode, intent, CropImageActivity.class);
    }


    @Override
    protected void initViews() {
        mClipImageLayout = (ClipImageLayout) bindView(R.id.id_clipImageLayout);

        bindViewWithClick(R.id.btn_ok);
        bindViewWithClick(R.id.btn_cancel);
    }

    /**
     * Cancels a task that is still live before starting a new one, so repeated taps leave at most
     * one upload pending from this screen.
     */
    private void uploadHead() {
        if (task_uploadHead != null && !task_uploadHead.isCancelled()) {
            task_uploadHead.cancel(true);
        }

        task_uploadHead = new Task_UploadHead(this);
        // Runs on the shared TaskManager executor at UI_TOP priority.
        task_uploadHead.setPriority(Priority.UI_TOP);
        task_uploadHead.executeOnExecutor(TaskManager.getExecutor());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                uploadHead();
                break;
            case R.id.btn_cancel:
                // Cancel returns RESULT_CANCELED with no data, so the caller sees no head change.
                setResult(RESULT_CANCELED);
                finish();
                break;

        }
    }

    /**
     * Three-step avatar upload: clip and show the dialog on the UI thread, save and upload in the
     * background, then update the profile with the returned key.
     */
    public class Task_UploadHead extends PriorityAsyncTask<String, String, String> {
        final CropImageActivity activity;
        Bitmap bitmap;

        protected Task_UploadHead(CropImageActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            // The clipped bitmap is written out, at quality 90, only when no path is set.
            // onPreExecute clears the path, so each tap saves and uploads the current clip.
            if (TextUtils.isEmpty(activity.path)) {
                activity.path = CacheFileUtils
                        .getNewFile("/pngs", ".png").getPath();
                BitmapUtils.saveBitmap(activity.path, bitmap, 90);
            }
            // Upload counts as success only when the result is non-null, its status is the string
            // "true" and its file key is non-empty. Any other outcome yields null.
            ResultJson result = new SaveIconMobileHelper().put(new File(activity.path));
            if (result != null && "true".equals(result.getStatus()) && !TextUtils.isEmpty(result.getFileKey())) {
                return result.getFileKey();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file) {
            super.onPostExecute(file);
            // A null key means saving or uploading failed. The dialog is closed and a failure
            // toast shown, and the screen stays open for another try.
            if (file == null) {
                activity.dismissLoadingDlg();
                activity.showToast("修改失败");
                return;
            }
            // The uploaded file key is passed as the third argument of updateUserInfo, with the
            // other fields null.
            XLApiHelper.getInstance(activity).updateUserInfo(null, null, file, null, null, new ReqCallBack<RE_UpdateUserInfo>() {
                @Override
                public void onReqSuccess(RE_UpdateUserInfo result) {
                    activity.dismissLoadingDlg();
                    // The head value returned by the server is written into the intent that
                    // launched this screen, then sent back with result code 1.
                    intent.putExtra("head", result.getUserHead());
                    setResult(1, intent);
                    activity.finish();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // On a failed profile update the screen stays open, so OK can be tapped again;
                    // that re-clips and re-uploads.
                    activity.dismissLoadingDlg();
                    activity.showToast("修改失败");
                }
            });
        }

        @Override
        protected void onPreExecute() {
            // Clipping happens here, before the background step, so doInBackground only receives a
            // finished bitmap.
            bitmap = activity.mClipImageLayout.clip();
            activity.path = null;
            activity.displayLoadingDlg("修改中...");
            super.onPreExecute();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id);

        Bitmap bitmap = createBitmap(paths);
        // With no decodable image there is nothing to crop, so the screen shows a toast and closes
        // at once.
        if (bitmap != null) {
            mClipImageLayout.setImageBitmap(bitmap);
        } else {
            showToast("图片加载失败");
            finish();
        }

    }
}
