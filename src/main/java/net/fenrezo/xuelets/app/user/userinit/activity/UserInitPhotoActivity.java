/*
 * Lets the user set an avatar during first-time setup and then leave the setup flow. The change
 * button opens a picker with request code 18, and the first picked resource goes to a crop screen
 * with request code CROP_RESULT_CODE. The cropped file is uploaded first. The returned file key is
 * then sent in a user-info update, and the head URL from that reply is stored in the login state
 * and shown in the image view. The complete button may route to path "10" and then finishes. The
 * back key does nothing here.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitPhotoActivity extends XLBaseActivity {

    ImageView mIvUserInitPhoto;
    Button mBtUserInitChangePhoto;
    TextView mBtUserInitComplete;
    /**
     * Request code for the crop screen. onActivityResult uses it to tell a crop result apart from
     * a picker result, which comes back under 18.
     */
    private final int CROP_RESULT_CODE = 3;
    /**
     * Circle-avatar option with the gray avatar as both error and loading drawable. It is built
     * once in initViews and reused in uploadHeadKey, so the uploaded avatar is bound with the same
     * settings.
     */
    private ImageOption mOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_photo);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initViews() {
        mIvUserInitPhoto = bindView(R.id.iv_user_init_photo);
        mBtUserInitChangePhoto = bindView(R.id.bt_user_init_change_photo);
        mBtUserInitComplete = bindView(R.id.bt_user_init_complete);
        // Both buttons send clicks to this activity's onClick, which branches on the view id.
        mBtUserInitChangePhoto.setOnClickListener(this);
        mBtUserInitComplete.setOnClickListener(this);
        mOption = ImageManager.getCommonProvider().getCircleAvatarOption()
                .setErrorDrawableId(R.mipmap.avatar_circle_gray_large)
                .setLoadingDrawableId(R.mipmap.avatar_circle_gray_large);
        // Binds an empty URL with mOption at start, before any avatar has been uploaded.
        ImageManager.bindImage(this, mIvUserInitPhoto, "", mOption);
        UIUtils.trySetRippleBg(mBtUserInitComplete, R.drawable.transparent_gray_selector);
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onBackPressed() {
        // 不响应
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_user_init_change_photo) {
            // Request code 18 must match the branch in onActivityResult that reads the picked
            // resources.
            ResourceSelectUtils.editAvatarCheck(this, getRootView(), 18);
        } else if (view.getId() == R.id.bt_user_init_complete) {
            // Only app types "1" and "2" open route path "10". For any other type the screen
            // simply closes.
            if ("1".equals(SettingUtil.getAppType()) || ("2".equals(SettingUtil.getAppType()))) {
                XLRouteHelper.want(XLRouteConfig.getPath("10"))
                        .by(this)
                        .go();
            }
            // Runs on both paths of this branch, so the complete button always closes this screen.
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or pick (resultCode not RESULT_OK) does nothing, and the current avatar
        // stays.
        if (requestCode == CROP_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                // 裁剪结果
                uploadHead(data);
            }
        } else if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                // An empty or missing selection is skipped. Only the first resource goes to
                // cropping, and PARAM_EXTRA is passed to the crop screen as it arrived.
                ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
                if (!CommonUtil.isEmpty(resources)) {
                    String param = data.getStringExtra("PARAM_EXTRA");
                    CropImageActivity.showForAvatarMsg(this, resources.get(0).getPath(), CROP_RESULT_CODE, param);
                }
            }
        }
    }

    private void uploadHead(Intent data) {
        // The path of the cropped image comes back under PARAM_CROP_IMAGE. The same File supplies
        // the MD5, the byte length, the extension and the upload, together with the current time
        // in milliseconds.
        String headPath = data.getStringExtra("PARAM_CROP_IMAGE");
        File file = new File(headPath);
        CommonApi.ready.uploadHead(MD5.encode(file), file.length(), file, XLFileExtension.getFileExtension(file.getName()), System.currentTimeMillis())
                .request(new ReqUploadCallBack<ResultJson>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // On upload failure the loading dialog is dismissed and the server message
                        // is shown, and no user-info update is sent.
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(ResultJson resultJson) {
                        // The upload is only the first step. The avatar is bound to the account by
                        // the second request, which also dismisses the dialog.
                        uploadHeadKey(resultJson);
                    }

                    @Override
                    public void updateProgress(long progress, long total) {
                    }
                });
    }

    private void uploadHeadKey(ResultJson resultJson) {
        // Only the third argument, the uploaded file key, is non-null, so this update carries just
        // the new avatar key.
        Api.ready.updateUserInfo(null, null, resultJson.getFileKey(), null, null).request(new ReqCallBack<RE_UpdateUserInfo>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_UpdateUserInfo result) {
                dismissLoadingDlg();
                String head = result.getUserHead();
                // If the reply has an empty head URL, the stored head and the shown image are left
                // unchanged.
                if (!TextUtils.isEmpty(head)) {
                    LoginManager.getInstance().setUserHead(head);
                    ImageManager.bindImage(mIvUserInitPhoto, head, mOption);
                }
            }
        });
    }
}
