/*
 * Drives the personal-info screen: loading the profile, replacing the avatar, and changing gender
 * and birthday through UserInfoModel. start fetches contact info and hands the wrapped result to
 * the view. An avatar change runs in two requests in order, a file upload followed by a profile
 * update using the returned file key, and the loading dialog stays up between them. Failures are
 * shown through displayReqError, mostly with fixed texts.
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UpdateUserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;

public class PersonInfoPresenter implements PersonInfoContract.PersonPresenter {

    private final UserInfoModel mUserInfoModel;
    private final PersonInfoContract.PersonView mPersonInfoView;

    public PersonInfoPresenter(@NonNull PersonInfoContract.PersonView personInfoView) {
        mUserInfoModel = new UserInfoModel();
        mPersonInfoView = personInfoView;
        mPersonInfoView.setPresenter(this);
    }

    @Override
    public void start() {
        mPersonInfoView.displayLoadDialog();
        mUserInfoModel.getUserInfo(new ReqCallBack<RE_UserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UserContactInfo result) {
                mPersonInfoView.dismissLoadDialog();
                // A success response with no wrapper is turned into a failure with its own
                // message, so the view gets an error instead of a null profile.
                if (result.wrapper == null) {
                    onReqFailed("获取个人资料失败");
                } else {
                    mPersonInfoView.onFetchedUserInfo(result.wrapper);
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                // An empty server message is replaced with a generic request-failed text.
                mPersonInfoView.displayReqError(TextUtils.isEmpty(errorMsg) ? "请求失败" : errorMsg);

            }
        });

    }

    @Override
    public void uploadAvatar(final @NonNull File uploadFile) {
        // A missing file is reported at once with its absolute path, and no dialog is shown and no
        // request is sent.
        if (!uploadFile.exists()) {
            mPersonInfoView.displayReqError("头像文件不存在：" + uploadFile.getAbsolutePath());
            return;
        }
        mPersonInfoView.displayLoadDialog();
        mUserInfoModel.uploadAvatar(uploadFile, new ReqUploadCallBack<ResultJson>() {

            @Override
            public void updateProgress(long totalSize, long progress) {

            }

            @Override
            public void onReqSuccess(ResultJson result) {
                // Only a non-empty file key moves on to the profile update. An empty one is routed
                // to onReqFailed, which shows the fixed upload-failed text whatever message is
                // passed.
                if (!TextUtils.isEmpty(result.getFileKey())) {
                    modifyAvatar(result.getFileKey());
                } else {
                    onReqFailed("");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("上传头像失败");
            }
        });
    }

    /**
     * Runs only after a successful upload. The file key is sent as the new head value, and the
     * loading dialog is shown again with an explicit message string.
     */
    private void modifyAvatar(@NonNull final String avatarUrl) {
        mPersonInfoView.displayLoadDialog(R.string.notify_Loading);
        mUserInfoModel.modifyAvatar(avatarUrl, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo updateEntity) {
                mPersonInfoView.dismissLoadDialog();
                // The model has already rejected empty head values, so the view receives the
                // non-empty head returned by the server, not the key that was sent.
                mPersonInfoView.onModifyAvatarSuccess(updateEntity.userHead);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("修改失败");
            }
        });

    }

    @Override
    public void modifyGender(final String gender) {
        mPersonInfoView.displayLoadDialog();
        mUserInfoModel.modifyGender(gender, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.onModifyGenderSuccess(gender);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("修改失败");
            }
        });
    }

    @Override
    public void modifyBirthday(final long birthday) {
        mPersonInfoView.displayLoadDialog();
        // The long is sent as its decimal string, for example 946684800000 becomes "946684800000".
        // The view then gets back the original long.
        mUserInfoModel.modifyBirthday(String.valueOf(birthday), new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.onModifyBirthdaySuccess(birthday);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("修改失败");
            }
        });
    }

}
