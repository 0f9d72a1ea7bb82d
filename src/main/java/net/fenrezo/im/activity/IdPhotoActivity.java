/*
 * Shows the user's ID photo and lets them replace it. Tapping upload opens an image picker limited
 * to one image under request code 18. The chosen image goes to CropImageActivity, and the cropped
 * file is uploaded through FileUploadManager, which reports back through the IUploadListener
 * methods. After the upload, the file key is sent to UserDetailUtils.updateIdPhoto, whose reply
 * holds the new photo URL, which is then loaded into the view. finish hands the new URL back to
 * the caller only after a replacement has succeeded.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.userDetail.RE_SaveImgDTO;
import net.fenrezo.im.util.UserDetailUtils;

/**
 * 个人详情 证件照页
 */

public class IdPhotoActivity extends XLBaseActivity implements IUploadListener {
    /**
     * Request code for the crop screen. It has to differ from the picker's 18, because both
     * results arrive in the same switch.
     */
    private static final int CROP_RESULT_CODE = 0;

    public static final String PARAM_PHOTO = "PARAM_PHOTO";

    private String mPhotoUrl;
    private ImageView mIvPhoto;
    private ProgressBar mProgressBar;
    private FileUploadManager mUploadManager;
    /**
     * Set only once the server confirms a new photo URL; finish reads it to decide whether to
     * return a result.
     */
    private boolean mIsChanged = false;

    public static void start(Activity activity, String photoUrl, int requestCode) {
        Intent intent = new Intent(activity, IdPhotoActivity.class);
        intent.putExtra(PARAM_PHOTO, photoUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_user_detail_id_photo);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        mPhotoUrl = getIntent().getStringExtra(PARAM_PHOTO);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.tv_id_photo_upload);
        mIvPhoto = (ImageView) bindView(R.id.iv_id_photo);
        mProgressBar = (ProgressBar) bindView(R.id.pb_headProgress);

        // With no URL no load is attempted, so the view keeps whatever the layout shows.
        if (!TextUtils.isEmpty(mPhotoUrl)) {
            loadPhoto();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tv_id_photo_upload) {
            // 选择照片,最多选择一张
            ResourceSelectHelper.showImageSelect(this, v, 18, 1);
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 18:
                // Only the first picked resource is used. An empty or cancelled pick ends the flow
                // without cropping.
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> list = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(list)) {
                        // 如果选了图片,进行裁剪
                        CropImageActivity.show(this, list.get(0).getPath(), CROP_RESULT_CODE);
                    }
                }
                break;
            case CROP_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    // The crop screen returns the cropped file's path under PARAM_CROP_IMAGE,
                    // which is wrapped in an M_Resource for upload.
                    String path = data.getStringExtra("PARAM_CROP_IMAGE");

                    // 上传
                    File file = new File(path);
                    M_Resource resource = new M_Resource();
                    resource.setPath(file);

                    uploadIdPhoto(resource);
                }
                break;
        }
    }

    public void uploadIdPhoto(M_Resource local) {
        List<M_Resource> lcLocals = new ArrayList<>(1);
        lcLocals.add(local);
        // A new manager is created for each upload, with this activity as its listener, and the
        // field keeps a reference to it while the upload runs.
        mUploadManager = new FileUploadManager(lcLocals, this);
        mUploadManager.start();
    }

    private void loadPhoto() {
        ImageManager.loadDrawable(this, mPhotoUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                mIvPhoto.setImageDrawable(drawable);
            }

            @Override
            public void onFail() {
                // If loading fails, a bundled placeholder image is shown.
                mIvPhoto.setImageResource(R.mipmap.im_ic_id_photo);
            }
        });
    }

    @Override
    public void onUploadStart() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUploadProgress(float progress, int currentIndex, int taskCount, boolean completed, long bytesWritten, long totalSize) {
        if (mProgressBar == null) {
            return;
        }
        // Progress is computed from the byte counts in float. For example, 512 of 2048 bytes gives
        // 25. The per-task progress argument is ignored.
        mProgressBar.setProgress((int) (bytesWritten * 100.0F / totalSize));
    }

    @Override
    public void onUploadSuccess(List<M_Resource> resources) {
        // An empty result list stops here without calling the server.
        if (CommonUtil.isEmpty(resources)) {
            return;
        }

        UserDetailUtils.updateIdPhoto(this, resources.get(0).getFileKey(), new ReqCallBackV2<RE_SaveImgDTO>() {
            @Override
            public void onReqSuccess(RE_SaveImgDTO response) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // The reply's wrapper holds the new photo URL. An empty one is treated as a
                // failure and reported through onReqFailed, with the message placed in the code
                // argument.
                mPhotoUrl = response.wrapper;
                if (TextUtils.isEmpty(mPhotoUrl)) {
                    onReqFailed("证件照修改失败", "");
                    return;
                }
                mIsChanged = true;
                loadPhoto();
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                ToastUtil.toastOnError(errCode, errMsg);
            }
        });
    }

    @Override
    public void onUploadFail() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        ToastUtil.xToast("证件照上传失败");
    }

    @Override
    public void alert(String msg) {

    }

    @Override
    public void finish() {
        // Without a change no result is set, so the caller gets the default cancelled result.
        if (mIsChanged) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_PHOTO, mPhotoUrl);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
