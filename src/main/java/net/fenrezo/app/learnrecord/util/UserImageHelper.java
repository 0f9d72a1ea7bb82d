/*
 * Tracks whether the user has a profile image and gates entry to a challenge on it. getUserImage
 * asks LearnRecordApi for the image and sets mHasSetImage from the result; canGoChallenge returns
 * true only in IMAGE_HAS_SET and otherwise shows a wait toast, a prompt to set an image, or a
 * retry dialog. When the image is unset and redirection is allowed, goSelectRole opens
 * SelectRoleActivity. The one-argument constructor does not query, so the state stays
 * QUERYING_IMAGE until getUserImage or setRoleImageSuccess is called.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.activity.SelectRoleActivity;
import net.fenrezo.app.learnrecord.model.ImageDTO;
import net.fenrezo.app.learnrecord.model.RE_Image;
import net.fenrezo.app.learnrecord.view.ObtainImageSuccessEvent;

public class UserImageHelper {

    public enum UserImageState {
        QUERYING_IMAGE,
        QUERY_IMAGE_ERROR,
        IMAGE_UN_SET,
        IMAGE_HAS_SET
    }

    private XLBaseActivity mActivity;
    private View mRootView;
    private UserImageState mHasSetImage = UserImageState.QUERYING_IMAGE;
    /**
     * When false, an unset image is not redirected to role selection until allowGoToSelectRole is
     * called.
     */
    private boolean allowGoToSelectRole;
    /**
     * Stops repeated canGoChallenge calls from stacking set-image prompts; cleared by either
     * button.
     */
    private boolean mPopIsShow = false;

    public UserImageHelper(XLBaseActivity activity) {
        mActivity = activity;
        mRootView = activity.getRootView();
        allowGoToSelectRole = true;
    }

    public UserImageHelper(XLBaseActivity activity, boolean needGoSelect) {
        mActivity = activity;
        mRootView = activity.getRootView();
        allowGoToSelectRole = needGoSelect;
        getUserImage(false);
    }

    public boolean canGoChallenge() {
        if (mHasSetImage == UserImageState.QUERYING_IMAGE) {
            ToastUtil.xToast("获取形象中，请稍后...");
            return false;
        } else if (mHasSetImage == UserImageState.IMAGE_UN_SET) {
            if (mPopIsShow) {
                return false;
            }
            mPopIsShow = true;
            // The right button closes the prompt and redirects, which goSelectRole still checks
            // against allowGoToSelectRole.
            LearnHelper.alterHint(mActivity, mRootView, "取消", HtmlUtil.wrapColor("去设置", "#4285f4"), "您还没有设置形象，请先设置", new LearnHelper.IAlterClickListener() {

                @Override
                public void leftClick(PopupWindow dialog) {
                    mPopIsShow = false;
                    dialog.dismiss();
                }

                @Override
                public void rightClick(PopupWindow dialog) {
                    mPopIsShow = false;
                    dialog.dismiss();
                    goSelectRole();
                }
            });
            return false;
        } else if (mHasSetImage == UserImageState.QUERY_IMAGE_ERROR) {
            showFail();
            return false;
        } else {
            return true;
        }
    }

    /**
     * dismissLoadingDlg runs on both outcomes even when showLoading was false.
     */
    public void getUserImage(boolean showLoading) {
        if (showLoading) {
            mActivity.displayLoadingDlg();
        }
        LearnRecordApi.ready.getUserImage().requestV2(mActivity, new ReqCallBackV2<RE_Image>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mActivity.dismissLoadingDlg();
                mHasSetImage = UserImageState.QUERY_IMAGE_ERROR;
                showFail();
            }

            @Override
            public void onReqSuccess(RE_Image result) {
                mActivity.dismissLoadingDlg();
                ImageDTO imageDto = result.wrapper;
                // A missing wrapper or empty icon counts as unset and triggers the redirect at
                // once.
                if (imageDto == null || TextUtils.isEmpty(imageDto.icon)) {
                    mHasSetImage = UserImageState.IMAGE_UN_SET;
                    goSelectRole();
                } else {
                    if (!TextUtils.isEmpty(result.wrapper.icon)) {
                        mHasSetImage = UserImageState.IMAGE_HAS_SET;
                        // Posts the success event and stores icon2, not the icon field checked
                        // above.
                        ObtainImageSuccessEvent.post();
                        LearnHelper.saveUserImage(result.wrapper.icon2);
                    }
                }
            }
        });
    }

    /**
     * Redirects only when allowed and the state is IMAGE_UN_SET, so a call during a query or after
     * an error does nothing.
     */
    private void goSelectRole() {
        if (!allowGoToSelectRole) {
            return;
        }
        if (mHasSetImage != UserImageState.IMAGE_UN_SET) {
            return;
        }
        SelectRoleActivity.start(mActivity);
    }

    /**
     * If the image is already known to be unset this redirects at once; otherwise a later unset
     * result will.
     */
    public void allowGoToSelectRole() {
        allowGoToSelectRole = true;
        goSelectRole();
    }

    /**
     * Marks the image as set locally without another request.
     */
    public void setRoleImageSuccess() {
        mHasSetImage = UserImageHelper.UserImageState.IMAGE_HAS_SET;
    }

    /**
     * The left button closes the dialog and finishes the activity; the right one retries with the
     * loading dialog shown.
     */
    private void showFail() {
        LearnHelper.alterHint(mActivity, mRootView, "取消", HtmlUtil.wrapColor("重试", "#4285f4"), "提示", "获取形象失败，请重试！", new LearnHelper.IAlterClickListener() {
            @Override
            public void leftClick(PopupWindow dialog) {
                dialog.dismiss();
                mActivity.finish();
            }

            @Override
            public void rightClick(PopupWindow dialog) {
                dialog.dismiss();
                getUserImage(true);
            }
        });
    }

    public interface IUserImageCallBack {
        boolean canGoChallenge();
    }
}
