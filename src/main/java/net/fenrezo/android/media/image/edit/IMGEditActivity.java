/*
 * Loads a remote answer image for editing with doodles and text stickers, then saves the result
 * back in place of the original. bindDatas fetches the image into the edit view and starts in
 * doodle mode. onDoneClick snapshots the view to the temp file chosen in initParams and opens the
 * upload screen. onActivityResult keeps the first uploaded resource in mSavedResource. requestCall
 * then asks the server to swap the old file key for the new one. Only after that call succeeds
 * does the activity return the new resource and its position.
 */
package net.fenrezo.android.media.image.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.image.edit.core.IMGMode;
import net.fenrezo.android.media.image.edit.core.IMGText;
import net.fenrezo.android.media.image.edit.event.IMGTextOpeEvent;
import net.fenrezo.android.media.image.edit.model.M_HomeWorkImageResource;

import org.greenrobot.eventbus.Subscribe;

/**
 * 图片美化界面
 */
public class IMGEditActivity extends IMGEditBaseActivity {

    /**
     * PARAM_POSITION and PARAM_IMAGE_RESOURCE appear both in the launch intent from start and in
     * the result intent built in requestCall.
     */
    public static final String PARAM_POSITION = "PARAM_POSITION";
    public static final String PARAM_DATA = "PARAM_DATA";
    public static final String PARAM_IMAGE_RESOURCE = "EXTRA_IMAGE_RESOURCE";

    /**
     * Delay in milliseconds before all stickers are fixed after a text sticker event with action 1
     * that is not ready to delete.
     */
    private static final int DURATION_STICKER_BOARD = 3000;

    private String mImageUrl;
    private String mSavePath;
    private Bitmap mOriginBitmap;

    private String mOldFileKey;
    private String mAnswerId;
    private String mWorkId;
    private int mPosition;
    private M_Resource mSavedResource = null;
    /**
     * onActivityResult reacts only to this code with RESULT_OK; other results, including a
     * cancelled upload, are ignored.
     */
    private static final int REQUEST_CODE_UPLOAD = 0x3E9;

    /**
     * Opens the editor on one image of the student's answer; the result carries the uploaded image and position.
     */
    public static void start(Activity activity, int position, M_HomeWorkImageResource data, M_Resource image,
                             int requestCode) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_DATA, data);
        intent.putExtra(PARAM_IMAGE_RESOURCE, image);
        activity.startActivityForResult(intent, requestCode);
    }

    private void changeMode(IMGMode mode) {
        IMGMode nowMode = mImgView.getMode();
        if (nowMode == mode) {
            //如果当前模式和需要设置的模式一致 则修改为None
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();
    }

    @Override
    protected void initParams() {
        mPosition = getIntent().getIntExtra(PARAM_POSITION, 0);
        // Both serializable extras must be present: initParams dereferences m and m1 without
        // checking them.
        M_HomeWorkImageResource m = (M_HomeWorkImageResource) getIntent().getSerializableExtra(PARAM_DATA);
        M_Resource m1 = (M_Resource) getIntent().getSerializableExtra(PARAM_IMAGE_RESOURCE);
        mImageUrl = m1.getUrl();
        // The path is fixed for the activity's lifetime, so each Done press overwrites the same
        // file; getName keeps only the bare timestamp file name.
        mSavePath = XLFileManager.getPhotoFile(XLDataType.Temp, new File(new Date().getTime() + ".jpg").getName());
        mOldFileKey = m1.getFileKey();
        mAnswerId = m.answerId;
        mWorkId = m.workId;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UPLOAD && resultCode == RESULT_OK) {
            List<M_Resource> list = SimpleUploadActivity.getFirstList(data);
            // An empty upload result leaves the editor open and calls no server API.
            if (CommonUtil.isEmpty(list)) {
                return;
            }
            // Kept in a field because the server callback needs it to build the result intent.
            mSavedResource = list.get(0);
            requestCall(list.get(0).getFileKey());
        }
    }

    private void requestCall(String newFileKey) {
        displayLoadingDlg();
        // The old key names the image being replaced and the new key names its edited upload.
        MediaApi.ready.correctAnswerPic(mWorkId, mAnswerId, mOldFileKey, newFileKey)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        // On failure the activity stays open, so pressing Done again re-saves,
                        // re-uploads and retries the call.
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errCode, errMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("已保存更改");
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_IMAGE_RESOURCE, mSavedResource);
                        intent.putExtra(PARAM_POSITION, mPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    public void onColorChanged(int checkColor) {
        mImgView.setPenColor(checkColor);
    }

    @Override
    public void onDoneClick() {
        // Any active mode is turned off and the view is homed before saveBitmap takes its
        // snapshot; a null snapshot means nothing is written or uploaded.
        onModeClick(IMGMode.NONE);
        if (!TextUtils.isEmpty(mSavePath)) {
            Bitmap bitmap = mImgView.saveBitmap();
            if (bitmap != null) {
                BitmapUtil.saveBitmap(mSavePath, bitmap);
                uploadImage();
            }
        }
    }

    private void uploadImage() {
        M_Resource m_resource = new M_Resource();
        m_resource.setPath(mSavePath);
        // Called after the file is rewritten, because mSavePath is reused for every Done press.
        ImageCompressManager.deleteThumb(mSavePath);
        SimpleUploadActivity.from(this)//上下文对象
                .firstList(m_resource)    //资源文件
                .requestCode(REQUEST_CODE_UPLOAD)
                .go();
    }

    @Override
    public void onText(IMGText imgText) {
        // Empty text adds no sticker.
        if (TextUtils.isEmpty(imgText.getText())) {
            return;
        }
        mImgView.addStickerText(imgText);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mLoadingView.loading();
        ImageManager.loadDrawable(this, mImageUrl, new ILoadingCallback() {
            @Override
            public void onFail() {
                mLoadingView.empty();
            }

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                mLoadingView.success();
                // The loading view is marked done even if the activity is gone; only the bitmap
                // work is skipped in that case.
                if (!isAlive()) {
                    return;
                }
                // The loaded bitmap is scaled down by maximum size before being shown, and
                // setImageBitmapAndClear resets any earlier edits on the view.
                mOriginBitmap = BitmapUtil.scaleBitmapByMaxSize(bitmap);
                mImgView.setImageBitmapAndClear(mOriginBitmap);
            }
        });
        // Runs at once, without waiting for the image, so the editor opens in doodle mode with the
        // pen set to the colour group's current selection.
        changeMode(IMGMode.DOODLE);
        onColorChanged(mColorGroup.getCheckColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view's bitmap is cleared and all references are dropped, so callbacks that arrive
        // later must not touch mImgView.
        mImgView.setImageBitmapAndClear(null);
        mImgView = null;
        mOriginBitmap = null;
    }

    @Override
    public void onCancelClick() {
        finish();
    }

    @Override
    public void onModeClick(IMGMode mode) {
        // changeMode toggles: choosing the mode that is already active sets NONE, for example a
        // second press on DOODLE.
        changeMode(mode);
        mImgView.onHoming();
    }

    @Override
    public void onUndoClick() {
        // Undo only acts in doodle mode; in any other mode it does nothing.
        IMGMode opeMode = mImgView.getMode();
        if (opeMode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        }
    }

    /**
     * true shows the delete-ready state and hides the plain trash label; false does the opposite.
     */
    private void refreshTrashUI(boolean isReadyDelete) {
        if (isReadyDelete) {
            mFlTextTrashDelete.setVisibility(View.VISIBLE);
            mTvTrash.setVisibility(View.GONE);
        } else {
            mFlTextTrashDelete.setVisibility(View.GONE);
            mTvTrash.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onImageTextOpeEvent(IMGTextOpeEvent event) {
        // Every event first cancels a pending stick timer, so only the latest event with action 1
        // can schedule stickAll.
        XLExecutor.removeCallback(mStickDismissRunnable);
        int opeType = event.action;
        // Action 2 swaps the operation bar for the trash area; action 1 swaps them back. Any other
        // action only cancels the timer.
        if (opeType == 2) {
            mOpSwitcher.setVisibility(View.GONE);
            mFlTextTrash.setVisibility(View.VISIBLE);
            refreshTrashUI(event.isReadyDelete);
        } else if (opeType == 1) {
            refreshTrashUI(event.isReadyDelete);
            mOpSwitcher.setVisibility(View.VISIBLE);
            mFlTextTrash.setVisibility(View.GONE);
            if (!event.isReadyDelete) {
                XLExecutor.runOnUiThread(mStickDismissRunnable, DURATION_STICKER_BOARD, this);
            }
        }
    }

    /**
     * Run on the UI thread after DURATION_STICKER_BOARD; it fixes every sticker on the image view.
     */
    Runnable mStickDismissRunnable = new Runnable() {
        @Override
        public void run() {
            mImgView.stickAll();
        }
    };

}
