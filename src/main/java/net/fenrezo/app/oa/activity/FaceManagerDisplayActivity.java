/*
 * Lets a user replace one student's face-attendance photo in three chained steps that each return
 * through onActivityResult: pick an image, crop it, then upload the cropped file. The uploaded
 * file key is then sent with the student's attRuleNum and userId to faceAttendanceEdit, and the
 * avatar is rebound. The student record read in initParams is shared by initViews and uploadHead,
 * and mImageUrl decides whether tapping the avatar previews the current photo or opens the picker.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.FaceManagerStuDTO;
import net.fenrezo.app.oa.util.Api;

public class FaceManagerDisplayActivity extends XLBaseSwipeBackActivity {

    /**
     * Request codes tell apart the three steps that come back through onActivityResult: picking an
     * image, cropping it, and uploading the cropped file.
     */
    private static final int REQUEST_SELECT_IMAGE = 1;
    private static final int REQUEST_SELECT_CROP_IMAGE = 2;
    private static final int REQUEST_CODE_UPLOAD = 3;

    private static final String PARAM_STUDENT_DATA = "PARAM_STUDENT_DATA";

    /**
     * Address of the photo currently shown. It starts as the student's fileKey and becomes the
     * local path of the last uploaded resource; while it is empty, tapping the avatar opens the
     * picker instead of the preview.
     */
    private String mImageUrl;

    /**
     * Student record read from the launching intent in initParams. initViews and uploadHead
     * dereference it, so it must be set before the views are built.
     */
    private FaceManagerStuDTO mFaceManagerStuDTO;

    private TextView mTvUpload;
    private ImageView mIvAvatar;

    /**
     * Launches from a fragment, so the result goes back to that fragment's onActivityResult under
     * requestCode; the student travels as a serializable extra.
     */
    public static void start(Fragment fragment, FaceManagerStuDTO studentData, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), FaceManagerDisplayActivity.class);
        intent.putExtra(PARAM_STUDENT_DATA, studentData);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Final step, run once the uploader has returned a resource with a file key. On success it
     * shows a success toast, switches the label to the re-upload text and rebinds the avatar to
     * the resource's local path; on failure it shows a toast with the error code.
     */
    private void uploadHead(final M_Resource resource) {
        displayLoadingDlg();
        Api.ready.faceAttendanceEdit(mFaceManagerStuDTO.attRuleNum,
                resource.getFileKey(),
                mFaceManagerStuDTO.userId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("上传成功");
                        mTvUpload.setText("重新上传照片");
                        mImageUrl = resource.getPath();
                        ImageManager.bindImage(mIvAvatar, resource.getPath());
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "上传失败,请参考示意图重新上传");
                    }
                });
    }

    /**
     * Returns early on an empty path or on a missing or zero-length file, so the uploader starts
     * only for a real file; its result comes back under REQUEST_CODE_UPLOAD.
     */
    private void uploadImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        File file = new File(imagePath);
        if (!file.exists() || file.length() == 0) {
            return;
        }
        M_Resource resource = new M_Resource();
        resource.setPath(file);
        SimpleUploadActivity.from(this)
                .firstList(resource)
                .requestCode(REQUEST_CODE_UPLOAD)
                .go();
    }

    @Override
    protected void initParams() {
        mFaceManagerStuDTO = (FaceManagerStuDTO) getIntent().getSerializableExtra(PARAM_STUDENT_DATA);

    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = bindView(R.id.actionBar_faceManagerDisplay);

        mIvAvatar = bindView(R.id.iv_faceManagerDisplay_avatar);
        mTvUpload = bindViewWithClick(R.id.tv_faceManagerDisplay_upload);

        actionbarLayout.setTitle(mFaceManagerStuDTO.studentName);

        // Both the loading and error states show the default face image, so a student without a
        // photo still gets a placeholder.
        ImageOption option = new ImageOption();
        option.setErrorDrawableId(R.mipmap.oa_face_default);
        option.setLoadingDrawableId(R.mipmap.oa_face_default);

        ImageManager.bindImage(mIvAvatar, mFaceManagerStuDTO.fileKey, option);
        mImageUrl = mFaceManagerStuDTO.fileKey;
        mIvAvatar.setOnClickListener(this);

        // A student who already has a photo sees the re-upload label from the start, the same
        // label a successful upload sets.
        if (!TextUtils.isEmpty(mFaceManagerStuDTO.fileKey)) {
            mTvUpload.setText("重新上传照片");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each step moves on only for RESULT_OK, so cancelling the picker, cropper or uploader
        // leaves the screen as it was.
        switch (requestCode) {
            case REQUEST_SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    processSelectImage(data);
                }
                break;
            case REQUEST_SELECT_CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The cropper returns the saved file's path under the "PARAM_CROP_IMAGE"
                    // extra.
                    String imagePath = data.getStringExtra("PARAM_CROP_IMAGE");
                    uploadImage(imagePath);
                }
                break;

            case REQUEST_CODE_UPLOAD:
                if (resultCode == RESULT_OK) {
                    List<M_Resource> filesFromIntent = SimpleUploadActivity.getFirstList(data);
                    // An empty upload result shows the send-failure toast and skips the server
                    // update.
                    if (CommonUtil.isEmpty(filesFromIntent)) {
                        ToastUtil.xToast(R.string.alert_send_fail);
                        return;
                    }
                    // Only the first uploaded resource is used, since a single image is passed to
                    // the uploader.
                    uploadHead(filesFromIntent.get(0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_faceManagerDisplay_upload) {
            // The upload label always opens the picker, whereas the avatar opens it only while
            // mImageUrl is empty and otherwise previews it.
            ResourceSelectHelper.showImageSelect(this, v, 1, REQUEST_SELECT_IMAGE);
        } else if (id == R.id.iv_faceManagerDisplay_avatar) {
            if (TextUtils.isEmpty(mImageUrl)) {
                ResourceSelectHelper.showImageSelect(this, v, 1, REQUEST_SELECT_IMAGE);
            } else {
                XLImagePreviewActivity.start(this, mImageUrl, v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_manager_display);
        StatusBarUtil.setTransparent(this);

    }

    /**
     * Sends the first selected resource to CropImageActivity, whose result returns under
     * REQUEST_SELECT_CROP_IMAGE; an empty selection does nothing.
     */
    public void processSelectImage(Intent data) {
        ArrayList<M_Resource> selectResources = ResourceSelectUtils.processResourceSelect(data);
        if (!CommonUtil.isEmpty(selectResources)) {
            CropImageActivity.show(this, selectResources.get(0).getPath(), 0.75f, 400, REQUEST_SELECT_CROP_IMAGE);
        }
    }

    /**
     * Activity overload of start; the result is delivered to that activity instead of to a
     * fragment.
     */
    public static void start(Activity activity, FaceManagerStuDTO studentData, int requestCode) {
        Intent intent = new Intent(activity, FaceManagerDisplayActivity.class);
        intent.putExtra(PARAM_STUDENT_DATA, studentData);
        activity.startActivityForResult(intent, requestCode);
    }
}
