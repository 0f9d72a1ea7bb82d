/*
 * Uploads the local files listed in two ResourceHelper lists, "ResourceHelpers" and "audio", one
 * at a time on a background Task_Uploading. Each returned file key is written back into its
 * helper, and both lists go back to the caller with result code 1. initParams finishes early when
 * there is nothing to send, and onCreate starts the task on TaskManager's executor. Files larger
 * than BlockUploadHelper.step are uploaded in blocks and smaller files in one request, with every
 * server step retried up to MAX_TRY_TIME times. Progress reaches the screen through the
 * transferred callback and setNum/setPercent, which post to the main-thread handler. Pressing Back
 * asks for confirmation first, and result code 2 cancels the task.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.common.LogManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.upload.helper.BlockUploadHelper;
import net.fenrezo.xuelets.upload.BlockUploadHelper.BlockUploadHelperListener;
import net.fenrezo.android.common.upload.model.ResultJson;

public class BlockUploadActivity extends BaseActivity implements BlockUploadHelperListener {

    TextView percent;
    TextView num;
    /**
     * The task mutates these helpers in place (setPath, setFilekey), and the same list objects are
     * returned to the caller.
     */
    ArrayList<ResourceHelper> resourceHelpers;
    ArrayList<ResourceHelper> audio;

    /**
     * Holds at most one running upload, so startUpload can cancel the previous one.
     */
    private Task_Uploading task_uploading = null;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted to it update
     * views there.
     */
    private Handler handler = new Handler();

    /**
     * Request code for the leave-confirmation dialog opened from onKeyDown.
     */
    private static final int ASK_RETURN = 2;


    /**
     * Returns the lists as they stand, including keys already filled in, with the same result code
     * 1 that onPostExecute uses.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("ResourceHelpers", resourceHelpers);
        intent.putExtra("audio", audio);
        setResult(1, intent);
        finish();
    }

    /**
     * Called from the background task and posted to the handler. The null check covers views that
     * have not been bound yet.
     */
    final void setNum(final String num_str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (num != null) {
                    num.setText(num_str);
                }
            }
        });
    }

    final void setPercent(final String per_str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (percent != null) {
                    percent.setText(per_str);
                }
            }
        });
    }

    public static void show(Activity activity, int requestCode, ArrayList<ResourceHelper> resourceHelpers, ArrayList<ResourceHelper> audio) {
        Intent intent = new Intent();
        intent.setClass(activity, BlockUploadActivity.class);
        intent.putExtra("ResourceHelpers", resourceHelpers);
        intent.putExtra("audio", audio);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void show(Fragment fragment, int requestCode, ArrayList<ResourceHelper> resourceHelpers, ArrayList<ResourceHelper> audio) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), BlockUploadActivity.class);
        intent.putExtra("ResourceHelpers", resourceHelpers);
        intent.putExtra("audio", audio);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Cancels any earlier task that is still live before starting a new one, so two tasks never
     * write into the same helpers.
     */
    private void startUpload() {
        if (task_uploading != null && !task_uploading.isCancelled()) {
            task_uploading.cancel(true);
        }
        task_uploading = new Task_Uploading(this);
        task_uploading.setPriority(Priority.UI_TOP);
        task_uploading.executeOnExecutor(TaskManager.getExecutor());
    }

    @Override
    protected void initParams() {
        // The cast is unchecked, and the value is null when the caller omitted the extra.
        resourceHelpers = (ArrayList<ResourceHelper>) getIntent().getSerializableExtra("ResourceHelpers");

        audio = (ArrayList<ResourceHelper>) getIntent().getSerializableExtra("audio");

        // Both lists missing gives RESULT_OK, and both present but empty gives RESULT_CANCELED. Any
        // other mix, such as one list null and the other empty, is not handled here.
        if (resourceHelpers == null && audio == null) {
            setResult(RESULT_OK);
            finish();
        } else if ((resourceHelpers != null && resourceHelpers.isEmpty()) && (audio != null && audio.isEmpty())) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void initViews() {
        // Fetched with findViewById, and if either id is missing the field stays null. This is why
        // the setters and onPreExecute check for null.
        percent = (TextView) findViewById(R.id.percent);
        num = (TextView) findViewById(R.id.num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ASK_RETURN == requestCode) {
            // Only result code 2 from the confirmation dialog stops the upload and leaves, and any
            // other result keeps the upload running.
            if (resultCode == 2) {
                if (task_uploading != null && !task_uploading.isCancelled()) {
                    task_uploading.cancel(true);
                }
                back();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_upload);
        startUpload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Requiring a repeat count of 0 stops a held key from opening several dialogs. The menu
        // key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogActivity.show(this, ASK_RETURN , "提示", "您现在有上传任务，", "确定要离开吗？", "取消", -1, "确定", -1);
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            ret = true;
        }
        return ret;
    }

    @Override
    public void transferred(long total, long blockIndex, long currentTransfer, long blockSize, long step) {
        // The value is tenths of a percent, counting finished blocks at the static
        // BlockUploadHelper.step plus the current block scaled by step/blockSize. With total=1000,
        // blockIndex=2, static step=300, currentTransfer=50, blockSize=100 and step=300, the sum
        // is 600+150=750, giving 1000*750/1000=750 and "75.0%".
        int percentTransfer = (int) (10 * 100 * ((blockIndex * BlockUploadHelper.step) + (currentTransfer * step / blockSize)) / (total));
        setPercent(String.format("%d.%01d%%", percentTransfer / 10, percentTransfer % 10));
    }

    @Override
    public void updateMd5Time(long fileSize, long md5time) {

    }

    @Override
    public void updateTime(long uploadtime) {

    }

    @Override
    public void updateBlockInfo(long startTime, String error_msg, long endTime) {

    }

    /**
     * Runs on the executor and holds the activity directly. The single try_time counter is reset
     * before each retry loop, so every phase and every block gets its own MAX_TRY_TIME attempts.
     */
    public static class Task_Uploading extends PriorityAsyncTask<String, String, String> {

        final BlockUploadActivity activity;
        int try_time = 0;

        protected static final int MAX_TRY_TIME = 5;

        protected Task_Uploading(BlockUploadActivity activity) {
            this.activity = activity;
        }

        /**
         * Both overloads wrap the helper: one puts the whole file and the other puts a single
         * block by index.
         */
        protected ResultJson UploadBlock(BlockUploadHelper helper, File file) {
            return helper.put(file);
        }

        protected ResultJson UploadBlock(BlockUploadHelper helper, File file, long blockIndex) {
            return helper.put(file, blockIndex);
        }

        /**
         * Used for files no larger than one step. isExist runs first: status "1" means the server
         * already has the file, and its file key is returned, or the helper's md5 when that key is
         * empty. Otherwise put is retried until a status of "true". Five failed attempts or a
         * cancellation give "".
         */
        private String uploadFile(final File file) {

            final BlockUploadHelper helper = new BlockUploadHelper();
            helper.setListener(activity);

            {
                ResultJson ensureFileExitsJson = helper.isExist(file);

                if (ensureFileExitsJson != null && "1".equals(ensureFileExitsJson.getStatus())) {

                    if (!TextUtils.isEmpty(ensureFileExitsJson.getFileKey())) {
                        return ensureFileExitsJson.getFileKey();
                    } else {
                        return helper.getMd5();
                    }
                }

            }

            try_time = 0;
            while (!isCancelled()) {

                ResultJson result = UploadBlock(helper, file);


                if (result != null && "true".equals(result.getStatus())) {
                    String string = result.getFileKey();
                    LogManager.e("fileKey", "fileKey------>" + string);
                    return string;

                } else if (++try_time >= MAX_TRY_TIME) {
                    return "";
                }
            }
            return "";
        }


        /**
         * Runs four phases: an existence check like uploadFile's, then init, then each block, then
         * complete. Any phase that exhausts its retries makes the whole file return "".
         */
        private String uploadBlocks(final File file) {

            // 预备任务

            final BlockUploadHelper blockUploadHelper = new BlockUploadHelper();
            blockUploadHelper.setListener(activity);

            {
                ResultJson ensureFileExitsJson = blockUploadHelper.isExist(file);

                if (ensureFileExitsJson != null && "1".equals(ensureFileExitsJson.getStatus())) {

                    if (!TextUtils.isEmpty(ensureFileExitsJson.getFileKey())) {
                        return ensureFileExitsJson.getFileKey();
                    } else {
                        return blockUploadHelper.getMd5();
                    }
                }

            }


            boolean isInited = false;
            try_time = 0;
            while (!isInited && !isCancelled()) {

                // The count is checked before each init call, so init runs at most five times
                // before the sixth pass returns "".
                if (try_time++ >= MAX_TRY_TIME) {
                    return "";
                }
                // 初始化 blocks 大小
                isInited = blockUploadHelper.init(file);
            }

            // The init loop can also end through cancellation, so both exit conditions are checked
            // again here.
            if (!isInited || isCancelled()) {
                return "";
            }

            ResultJson init_json = blockUploadHelper.getInit_json();

            // A successful init is not enough, because the server's init response must also report
            // status "true".
            if (init_json == null || !"true".equals(init_json.getStatus())) {
                return "";
            }

            // 上传所有 block
            long blockIndex = 0;

            // Each block is retried on its own, and one block failing five times abandons the
            // file, discarding the blocks already sent by this task.
            for (; blockIndex < blockUploadHelper.getBlocks(); blockIndex++) {
                try_time = 0;
                while (!isCancelled()) {
                    ResultJson upload_block_json = UploadBlock(blockUploadHelper, file, blockIndex);

                    if (upload_block_json != null && "true".equals(upload_block_json.getStatus())) {
                        break;

                    } else if (++try_time >= MAX_TRY_TIME) {
                        return "";
                    }
                }
            }

            // 上传完成

            try_time = 0;
            while (!isCancelled()) {
                // A complete call that returns true but whose JSON status is not "true" still
                // counts as one failed attempt.
                boolean iscompleted = blockUploadHelper.complete();

                if (iscompleted) {
                    ResultJson complete_json = blockUploadHelper.getComplete_json();

                    if (complete_json != null && "true".equals(complete_json.getStatus())) {
                        return complete_json.getFileKey();
                    }
                }

                if (++try_time >= MAX_TRY_TIME) {
                    return "";
                }
            }
            return "";
        }

        /**
         * Missing paths, directories, zero-length files or a cancelled task give "" without any
         * server call. A file exactly step bytes long still takes the single-request path.
         */
        protected String UploadFile(String filePath) {
            File file = new File(filePath);

            if (file.isFile() && file.exists() && file.length() > 0 && !isCancelled()) {

                if (file.length() > BlockUploadHelper.step) {
                    return uploadBlocks(file);
                } else {
                    return uploadFile(file);
                }
            }
            return "";
        }

        @Override
        protected String doInBackground(String... params) {

            // Images and other resources are processed first, then audio, each with its own
            // "n/total" counter. A resource is skipped when it already has a file key, disk id or
            // url, while audio is checked only for a file key and disk id.
            if (activity.resourceHelpers != null) {
                for (int i = 0; i < activity.resourceHelpers.size(); i++) {
                    activity.setNum("上传中..." + (i + 1) + "/" + activity.resourceHelpers.size());
                    activity.setPercent("请稍候...");
                    ResourceHelper resourceHelper = activity.resourceHelpers.get(i);
                    if (TextUtils.isEmpty(resourceHelper.getFilekey())
                            && TextUtils.isEmpty(resourceHelper.getDiskId())
                            && TextUtils.isEmpty(resourceHelper.getUrl())) {

                        // The path is replaced by CacheFileUtils.getSmallFile's result before
                        // uploading, and the helper keeps that new path.
                        resourceHelper.setPath(CacheFileUtils.getSmallFile(resourceHelper.getPath()));

                        resourceHelper.setFilekey(UploadFile(resourceHelper.getPath()));

                        // An empty key marks a failure. The toast is suppressed when the user
                        // cancelled, because then the empty key is expected.
                        if (TextUtils.isEmpty(resourceHelper.getFilekey())) {
                            if (!isCancelled()) {
                                activity.showToast("第" + (i + 1) + "个文件上传失败");
                            }
                        } else if ("6".equals(resourceHelper.getFiletype())) {
                            CacheFileUtils.delete(resourceHelper.getPath());
                        }
                    }
                }

            }

            if (activity.audio != null) {
                for (int i = 0; i < activity.audio.size(); i++) {

                    activity.setNum("上传中..." + (i + 1) + "/" + activity.audio.size());
                    activity.setPercent("请稍候...");

                    ResourceHelper resourceHelper = activity.audio.get(i);

                    if (TextUtils.isEmpty(resourceHelper.getFilekey())
                            && TextUtils.isEmpty(resourceHelper.getDiskId())) {

                        resourceHelper.setPath(CacheFileUtils.getSmallFile(resourceHelper.getPath()));

                        resourceHelper.setFilekey(UploadFile(resourceHelper.getPath()));

                        if (TextUtils.isEmpty(resourceHelper.getFilekey())) {
                            if (!isCancelled()) {
                                activity.showToast("第" + (i + 1) + "个音频上传失败");
                            }
                        }
                    }
                }

            }

            // The result is unused, since onPostExecute reads the lists straight from the
            // activity.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the view can be set directly here.
            if (activity.percent != null) {
                activity.percent.setText("请稍候...");
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Returns code 1 even when some uploads failed, and those helpers carry an empty file
            // key for the caller to detect.
            Intent intent = new Intent();
            intent.putExtra("ResourceHelpers", activity.resourceHelpers);
            intent.putExtra("audio", activity.audio);
            activity.setResult(1, intent);
            activity.finish();
        }
    }
}
