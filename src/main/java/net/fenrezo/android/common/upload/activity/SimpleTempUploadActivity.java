/*
 * Screen that uploads a list of resources one at a time to the temporary upload endpoint and shows
 * a percent and an item count. On full success it returns the list, with file keys filled in,
 * through setResult. Uploads run strictly in sequence: each success stores the key, advances
 * mCurPos and starts the next one. The first failure shows a toast and closes without setting
 * RESULT_OK.
 */
package net.fenrezo.android.common.upload.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.model.Re_FileUpload;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;

public class SimpleTempUploadActivity extends XLBaseActivity {

    /**
     * Resources being uploaded; the callback writes file keys into these objects, and this list is
     * what goes back in the result.
     */
    List<M_Resource> mResList;

    /**
     * Index of the item in flight; the shared callback reads it, so it must be advanced before the
     * next doUpload.
     */
    private int mCurPos;
    private TextView mPercentTextView;
    private TextView mNumTextView;

    public static void start(Activity activity, ArrayList<M_Resource> resList, int reqCode) {
        // A null or empty list opens nothing, so the caller gets no result for reqCode.
        if (CommonUtil.isEmpty(resList)) {
            return;
        }
        Intent intent = new Intent(activity, SimpleTempUploadActivity.class);
        // The same extra key carries the list in and, with file keys filled in, back out.
        intent.putExtra("PARAM_FIRST_ATTACH_LIST", resList);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_upload);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void finish() {
        // Every exit, success or failure, passes through here, so the fade-out transition runs
        // before closing.
        alphaTransOut();
        super.finish();
    }

    @Override
    protected void initParams() {
        mResList = (List<M_Resource>) getIntent().getSerializableExtra("PARAM_FIRST_ATTACH_LIST");
        mCurPos = 0;
    }

    @Override
    protected void initViews() {
        mPercentTextView = (TextView) bindView(R.id.tv_simpleUpload_percent);
        mNumTextView = (TextView) bindView(R.id.tv_simpleUpload_text);
        // Uploading starts as soon as the views exist, beginning at the first item, and relies on
        // mResList having been loaded in initParams.
        doUpload(0);
    }

    private void doUpload(int index) {
        M_Resource resourceModel = mResList.get(index);
        // Same thumbnail choice as UploadDataHelper: reuse an existing compressed thumbnail, else
        // create one, else upload the original file when the result is null, missing or empty.
        String targetUrl = ImageCompressManager.getThumbUrl(resourceModel.getPath());
        File targetFile = new File(targetUrl);
        if (!targetFile.exists()) {
            targetFile = BitmapUtil.compressImageThumb(resourceModel.getPath(), targetUrl);
        }
        File fileToUpload = (targetFile == null || !targetFile.exists() || targetFile.length() == 0) ? new File(resourceModel.getPath()) : targetFile;

        // One callback instance handles every item, so results are tied to mCurPos rather than to
        // index.
        CommonApi.ready
                .tempUpload(fileToUpload)
                .request(mUploadReq);
    }

    private ReqUploadCallBack<Re_FileUpload> mUploadReq = new ReqUploadCallBack<Re_FileUpload>() {
        @Override
        public void onReqFailed(String msgError) {
            // The position shown is one-based, so a failure on the third item reports 第3个, and the
            // screen closes without setting RESULT_OK.
            ToastUtil.xToast(String.format("第%d个上传失败，请检查网络重试", (mCurPos + 1)));
            finish();
        }

        @Override
        public void onReqSuccess(Re_FileUpload result) {
            // A reply whose status is false is handled as a failure; null is passed because the
            // failure path does not use the message.
            if (!result.status) {
                onReqFailed(null);
                return;
            }
            mResList.get(mCurPos).setFileKey(result.fileKey);
            mCurPos++;
            // After the last item the whole list goes back with RESULT_OK; with 3 items this
            // happens on the third success, when mCurPos reaches 3.
            if (mCurPos >= mResList.size()) {
                Intent intent = new Intent();
                intent.putExtra("PARAM_FIRST_ATTACH_LIST", (Serializable) mResList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                doUpload(mCurPos);
            }
        }

        @Override
        public void updateProgress(long total, long current) {
            // The percent is truncated to a whole number, e.g. 512 of 2048 bytes shows 25%, and
            // the count shows the one-based item number over the total.
            mPercentTextView.setText(String.format("%d%%", (int) (1.0f * current / total * 100)));
            mNumTextView.setText(String.format("正在上传中... %d/%d", mCurPos + 1, mResList.size()));
        }
    };
}
