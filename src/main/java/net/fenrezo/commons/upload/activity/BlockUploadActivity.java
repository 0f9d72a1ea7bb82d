/*
 * Uploads a list of files one after another, each identified by the MD5 of its content. For each
 * file it first asks the server whether that hash is already known, and if so takes the returned
 * key (or the hash itself) as the file key. Otherwise, a file longer than one step goes up in
 * blocks: an init call yields a host and save token, blocks are sent in index order, then a
 * complete call returns the key. A shorter file goes up in a single request. Every path ends in
 * loadFinish, which either cancels the whole batch on an empty key or advances currentIndex and
 * starts the next file. The fields index, try_time, md5, fileSize and blocks hold the state of the
 * file in progress and are overwritten for each file.
 */
package net.fenrezo.commons.upload.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.commons.upload.helper.BlockUploadHelper;

/**
 * 分块上传
 */
public class BlockUploadActivity extends XLBaseActivity {
    private Handler handler = new Handler();
    private ArrayList<ResourceHelper> resourceHelpers;
    private ArrayList<ResourceHelper> audio;
    private boolean mIsResourceEmpty;
    private boolean mIsAudioEmpty;
    private TextView percent;
    private TextView num;
    /**
     * Request code for the leave-confirmation dialog; a result of 2 from it cancels the upload.
     */
    private static final int ASK_RETURN = 2;

    /**
     * Hex MD5 of the whole current file, set in isExist and sent as its identifier to the exist,
     * init and single-request upload calls.
     */
    private String md5 = "";
    /**
     * Passed to MD5.encode for each block in ascending order, after which the whole-file hash is
     * read from it, so blocks must be hashed from index 0 upward.
     */
    private MessageDigest hash_md5 = null;
    /**
     * Per-block hashes keyed by block index, filled in isExist and reused by put(file, token) so
     * each block is hashed once.
     */
    private HashMap<Long, String> md5s = new HashMap<Long, String>();
    /**
     * Ceiling of fileSize / step: with a step of 4 and a 10-byte file, 10 / 4 = 2 with remainder
     * 2, so blocks is 3 and the last block is 10 - 4*2 = 2 bytes.
     */
    private long blocks;
    private long blockSize;
    private long fileSize;
    /**
     * Index of the next block to send; reset to 0 for each file and advanced only after the server
     * accepts a block.
     */
    long index = 0;
    /**
     * Kept from init for the block host and for the final complete call.
     */
    ResultJson initResult;
    ResourceHelper resourceHelper;
    /**
     * Position in resourceHelpers of the file being uploaded; it only moves forward.
     */
    int currentIndex;
    protected final static int MAX_TRY_TIME = 5;
    /**
     * Attempts used on the current single upload or block; reset per file and after each accepted
     * block.
     */
    int try_time = 0;

    /**
     * On success the caller receives result code 1 with both lists, whose entries now carry file
     * keys; on any failure it receives RESULT_CANCELED.
     */
    public static void show(Fragment f, int requestCode, ArrayList<ResourceHelper> resourceHelpers, ArrayList<ResourceHelper> audio) {
        Intent intent = new Intent();
        intent.setClass(f.getActivity(), BlockUploadActivity.class);
        intent.putExtra("ResourceHelpers", resourceHelpers);
        intent.putExtra("audio", audio);
        f.startActivityForResult(intent, requestCode);
    }

    public static void show(Activity a, int requestCode, ArrayList<ResourceHelper> resourceHelpers, ArrayList<ResourceHelper> audio) {
        Intent intent = new Intent();
        intent.setClass(a, BlockUploadActivity.class);
        intent.putExtra("ResourceHelpers", resourceHelpers);
        intent.putExtra("audio", audio);
        a.startActivityForResult(intent, requestCode);
    }

    /**
     * Audio entries are appended to resourceHelpers so both lists upload in one pass, and
     * finishAndReturn removes them again. If both lists are empty, RESULT_OK is returned without
     * uploading.
     */
    @Override
    protected void initParams() {
        resourceHelpers = (ArrayList<ResourceHelper>) getIntent().getSerializableExtra("ResourceHelpers");
        audio = (ArrayList<ResourceHelper>) getIntent().getSerializableExtra("audio");
        mIsResourceEmpty = CommonUtil.isEmpty(resourceHelpers);
        mIsAudioEmpty = CommonUtil.isEmpty(audio);
        if (mIsResourceEmpty && mIsAudioEmpty) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (mIsResourceEmpty) {
            // When only audio was given, a fresh list is made to receive it.
            resourceHelpers = new ArrayList<>(audio.size());
        }
        if (!mIsAudioEmpty) {
            resourceHelpers.addAll(audio);
        }

        // A missing filename is derived from the available path, parsed as a URL when the resource
        // has no local path and as a file path otherwise.
        for (ResourceHelper resourceHelper : resourceHelpers) {
            if (TextUtils.isEmpty(resourceHelper.getFilename())) {
                String path = ResourceSelectUtils.getAvailablePath(resourceHelper.toResource());
                resourceHelper.setFilename(TextUtils.isEmpty(resourceHelper.toResource().getPath()) ? FileUtil.getFileFullNameByUrl(path) : FileUtil.getFileFullNameByPath(path));
            }
        }
    }

    @Override
    protected void initViews() {
        percent = (TextView) findViewById(R.id.percent);
        num = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_upload);
        // Upload starts as soon as the layout is set, with no user action.
        startUpload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ASK_RETURN:
                // 2 is the result code DialogActivity sets for its second button, which is
                // labelled to confirm leaving.
                if (resultCode == 2) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the confirmation instead of closing, and menu is swallowed; the -1
        // backgrounds show both buttons with their default look.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            DialogActivity.show(this, ASK_RETURN, "提示", "您现在有上传任务，", "确定要离开吗？", "取消", -1, "确定", -1);
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * 开始上传
     */
    private void startUpload() {
        upload();
    }

    /**
     * Text is set through the handler, made when the activity was constructed, so updates from
     * upload callbacks run on that thread.
     */
    private void setNum(final String _num) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (num != null)
                    num.setText(_num);
            }
        });
    }

    private void setPercent(final String _percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (percent != null)
                    percent.setText(_percent);
            }
        });
    }

    private void upload() {
        if (percent != null) percent.setText("请稍候...");
        if (resourceHelpers != null) {
            // Shows a 1-based counter, e.g. the first of three files reads 1/3.
            setNum("上传中..." + (currentIndex + 1) + "/" + resourceHelpers.size());
            setPercent("请稍候...");
            resourceHelper = resourceHelpers.get(currentIndex);
            index = 0;
            try_time = 0;
            // A file that already has a key is not sent again.
            if (!TextUtils.isEmpty(resourceHelper.getFilekey())) {
                loadFinish(resourceHelper.getFilekey());
            } else {
                if (FileTypes.isFileImage(resourceHelper.getFiletype())) {
                    // Images are replaced by a smaller cached copy, which loadFinish deletes after
                    // success.
                    resourceHelper.setPath(CacheFileUtils.getSmallFile(resourceHelper.getPath()));
                }
                final File file = new File(resourceHelper.getPath());
                // A missing or empty file passes a null key, which fails the whole batch.
                if (file.isFile() && file.exists() && file.length() > 0) {
                    isExist(file);
                } else {
                    loadFinish(null);
                }
            }
        }
    }

    /**
     * A null or empty key stops the batch with RESULT_CANCELED, leaving the remaining files
     * unsent. Otherwise it recurses into upload for the next file, or returns once all are done.
     */
    private void loadFinish(String key) {
        resourceHelper.setFilekey(key);
        if (TextUtils.isEmpty(resourceHelper.getFilekey())) {
            showToast("第" + (currentIndex + 1) + "个文件上传失败");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            if (FileTypes.isFileImage(resourceHelper.getFiletype())) {
                CacheFileUtils.delete(resourceHelper.getPath());
            }
            // The pre-increment moves to the next file before the bounds check, so after the last
            // file currentIndex equals the list size.
            if (++currentIndex < resourceHelpers.size()) {
                upload();
            } else {
                finishAndReturn();
            }
        }
    }

    private void finishAndReturn() {
        Intent mIntent = new Intent();
        if (!mIsAudioEmpty) {
            // Removes the appended audio entries so that each list comes back as it was passed in;
            // keys were set on those same entries.
            resourceHelpers.removeAll(audio);
        }
        mIntent.putExtra("ResourceHelpers", resourceHelpers);
        mIntent.putExtra("audio", audio);
        // The result code is 1, not RESULT_OK.
        setResult(1, mIntent);
        finish();
    }

    /**
     * 分块传文件---判断是否存在
     */
    private void isExist(final File file) {
        // Splits the file into step-sized blocks, hashes each one and the whole file, then asks
        // the server whether that hash already exists.
        fileSize = file.length();
        blocks = fileSize / BlockUploadHelper.step;
        md5s.clear();
        if (fileSize % BlockUploadHelper.step > 0) {
            blocks += 1;
        }
        try {
            hash_md5 = MessageDigest.getInstance("MD5");
            for (long i = 0; i < blocks; i++) {
                if (i < blocks - 1) {
                    blockSize = BlockUploadHelper.step;
                } else {
                    blockSize = fileSize - BlockUploadHelper.step * i;
                }
                if (!md5s.containsKey(i)) {
                    String md5 = MD5.encode(file, BlockUploadHelper.step * i, blockSize, hash_md5);
                    md5s.put(i, md5);
                }
            }
            md5 = MD5.messageDigestToHex(hash_md5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        BaseApi.getInstance().uploadIsExist(md5, new ReqCallBack<ResultJson>() {
            @Override
            public void onReqSuccess(ResultJson result) {
                // Status "1" means the server already holds the content, so the file is finished
                // without sending; the hash is used as the key if none is returned.
                if (result != null && "1".equals(result.getStatus())) {
                    if (!TextUtils.isEmpty(result.getFileKey())) {
                        loadFinish(result.getFileKey());
                    } else {
                        loadFinish(md5);
                    }
                } else {
                    // Only files longer than one step use the block protocol.
                    if (file.length() > BlockUploadHelper.step) {
                        init(file);
                    } else {
                        put(file);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed existence check fails the whole batch.
                loadFinish("");
            }
        });
    }

    private void init(final File file) {
        // Sends size, block count, whole-file hash and type; a "true" status stores the result and
        // starts sending blocks from index 0, which upload reset.
        BaseApi.getInstance().uploadInit(fileSize, blocks, md5, CacheFileUtils.getFileType(file), new ReqCallBack<ResultJson>() {
            @Override
            public void onReqSuccess(ResultJson result) {
                if (result != null && "true".equals(result.getStatus())) {
                    initResult = result;
                    put(file, result.getSaveToken());
                } else {
                    loadFinish("");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                loadFinish("");
            }
        });
    }

    /**
     * Sends the whole file in one request. try_time is incremented before the check, so with
     * MAX_TRY_TIME 5 there are five attempts in all before failing.
     */
    private void put(final File file) {
        BaseApi.getInstance().upload(md5,
                fileSize, file, new ReqUploadCallBack<ResultJson>() {
                    @Override
                    public void onReqSuccess(ResultJson result) {
                        loadFinish(result.getFileKey());
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (++try_time < MAX_TRY_TIME) {
                            put(file);
                        } else {
                            loadFinish("");
                        }
                    }

                    @Override
                    public void updateProgress(long count, long current) {
                        transferred(current);
                    }
                });

    }

    /**
     * Sends block index using the same size rule as isExist, reusing its stored hash, and chains
     * itself from the success callback until every block is accepted.
     */
    private void put(final File file, final String token) {
        if (index < blocks - 1) {
            blockSize = BlockUploadHelper.step;
        } else {
            blockSize = fileSize - BlockUploadHelper.step * index;
        }
        String md5;
        if (md5s.containsKey(index)) {
            md5 = md5s.get(index);
        } else {
            md5 = MD5.encode(file, BlockUploadHelper.step * index, blockSize, hash_md5);
            md5s.put(index, md5);
        }
        File block = BlockUploadHelper.getBlock(file, index);
        BaseApi.getInstance().upload(initResult.getHost(), md5, index, token, block,
                new ReqUploadCallBack<ResultJson>() {
                    @Override
                    public void onReqSuccess(ResultJson result) {
                        // Acceptance resets the retry count and moves to the next block; after the
                        // last one, complete is called.
                        if (result != null && "true".equals(result.getStatus())) {
                            try_time = 0;
                            index++;
                            if (index < blocks) {
                                put(file, token);
                            } else {
                                complete();
                            }
                        } else {
                            // A rejected block is resent up to five attempts in total, whereas a
                            // transport failure below fails the batch at once.
                            if (++try_time < MAX_TRY_TIME) {
                                put(file, token);
                            } else {
                                loadFinish("");
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        loadFinish("");
                    }

                    @Override
                    public void updateProgress(long count, long current) {
                        transferred(current);
                    }
                });
    }

    /**
     * Progress in tenths of a percent is the finished blocks (index * step) plus the bytes sent of
     * the current request, over fileSize. With step 4, fileSize 10, index 1 and 3 bytes sent: 1000
     * * 7 / 10 = 700, shown as "70.0%".
     */
    public void transferred(long transferredBytes) {
        int percentInt = (int) (1000 * (index * BlockUploadHelper.step + transferredBytes) / fileSize);

        // Capped at 1000 so the display never goes past 100.0%.
        if (percentInt > 1000) {
            percentInt = 1000;
        }
        // Integer part and one tenths digit, e.g. 735 becomes "73.5%".
        setPercent(String.format("%d.%01d%%", percentInt / 10, percentInt % 10));
    }

    private void complete() {
        // Sends the stored init result; a "true" status yields the final file key.
        BaseApi.getInstance().uploadComplete(initResult, new ReqCallBack<ResultJson>() {

            @Override
            public void onReqSuccess(ResultJson result) {
                if (result != null && "true".equals(result.getStatus())) {
                    loadFinish(result.getFileKey());
                } else {
                    loadFinish("");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                loadFinish("");
            }
        });
    }
}
