/*
 * A profile header view that inflates its own layout and shows the user's avatar, name,
 * description, VIP badge, cloud count, task marker and eye-protection time. It also runs a
 * three-step avatar change. A click on the avatar opens the picker through the host fragment. The
 * host must pass its activity results to handleActivityResult, which sends a picked image to
 * cropping and a cropped file to upload. After the upload, a second request stores the new avatar,
 * which is then shown and announced. setHostFragment must be called before that flow, and the
 * refresh methods store the lifecycle owner that the VIP requests are bound to.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.chart.CircleProgressView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.cloudflower.CloudFlowerHelper;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudDetailActivity;
import net.fenrezo.xuelets.app.user.personinfo.event.REIsVipEvent;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.vip.model.RE_IsVip;

public class UserInfoSummaryLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * The two request codes send the picker and crop results back through handleActivityResult.
     * They must not clash with other request codes the host fragment handles.
     */
    public static final int REQUEST_SELECT_IMAGE = 3300;
    public static final int REQUEST_CROP_IMAGE = 3301;

    /**
     * Used to launch the picker and the crop screen. It stays null until setHostFragment is
     * called, and while it is null processSelectImage returns without doing anything.
     */
    XLBaseFragment mHostFragment;

    ImageView mIvUserHead;
    ImageView mIvUserVipBadge;
    TextView mTvUserName;
    TextView mTvUserDescription;
    TextView mTvCloudFlowerCount;
    /**
     * A tag shown while cloud tasks are unfinished. It slides out through mCloudAnimator when none
     * remain.
     */
    private View mIvCloudTag;
    /**
     * A dot shown next to the tag only while the unfinished count is positive.
     */
    View mViewPoint;
    CircleProgressView mCircleProgressBar;
    /**
     * Built once in init and reused for every slide-out. Its end listener hides the tag and resets
     * the offset, so the next time the tag is shown it appears at its normal place.
     */
    ObjectAnimator mCloudAnimator;

    View mViewChangeRole;

    //护眼卫士
    private LinearLayout mLlEyeProtect;
    private TextView mTvEyeProtectTime;

    /**
     * Set by refreshCloudFlowerTask and refreshUserVip, then read by both VIP request methods, so
     * those requests are bound to whichever owner was passed last.
     */
    private LifecycleOwner mLifecycleOwner;

    public UserInfoSummaryLayout(Context context) {
        super(context);
        init(context);
    }

    public UserInfoSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Every constructor calls this. The layout is inflated with attachToRoot true, so its views
     * become children of this layout, and both view.findViewById and findViewById find them.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_info_summary_layout, this, true);
        mCircleProgressBar = (CircleProgressView) view.findViewById(R.id.view_userInfo_headProgress);
        mIvUserHead = (ImageView) view.findViewById(R.id.iv_userInfo_head);
        mIvUserHead.setOnClickListener(this);

        mTvUserName = (TextView) view.findViewById(R.id.tv_userInfo_name);
        mIvUserVipBadge = (ImageView) view.findViewById(R.id.iv_userInfo_vipBadge);
        mTvUserDescription = (TextView) view.findViewById(R.id.tv_userInfo_description);
        mTvCloudFlowerCount = (TextView) view.findViewById(R.id.tv_userInfo_cloudFlowerCount);
        mTvCloudFlowerCount.setOnClickListener(this);
        mIvCloudTag = findViewById(R.id.iv_userInfo_cloudTag);
        mIvCloudTag.setOnClickListener(this);

        // When the user is in one of the limit groups listed here, the count text and the whole
        // tag container are hidden. Later refreshes still update them, but they stay invisible.
        boolean isGateWayGroup = UserLimitManager.getInstance().isUserLimitGroup("140023", "150013", "160010");
        mTvCloudFlowerCount.setVisibility(isGateWayGroup ? GONE : VISIBLE);
        if (isGateWayGroup) {
            findViewById(R.id.fl_userInfo_cloudTagContainer).setVisibility(GONE);
        }

        mViewPoint = view.findViewById(R.id.iv_userInfo_cloudPoint);

        mLlEyeProtect = (LinearLayout) findViewById(R.id.ll_eye_protect);
        mLlEyeProtect.setOnClickListener(this);
        // The eye-protection entry is visible only to students.
        mLlEyeProtect.setVisibility(LoginManager.getInstance().isStudent() ? VISIBLE : GONE);

        mTvEyeProtectTime = (TextView) findViewById(R.id.tv_eye_protect_time);
        // Placeholder text until setEyeProtectTime supplies a value.
        mTvEyeProtectTime.setText("0min");

        // Moves the tag along X from 0 to 100dp, converted to pixels for the current screen
        // density.
        mCloudAnimator = AnimUtil.generateTranslationXAnim(mIvCloudTag, 0, DisplayUtil.dip2px(100));
        mCloudAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the tag and then resetting the translation leaves it invisible but in
                // position for its next show.
                mIvCloudTag.setVisibility(GONE);
                mIvCloudTag.setTranslationX(0);
            }
        });

        mViewChangeRole = view.findViewById(R.id.tv_user_change_role);
    }


    public void setHostFragment(XLBaseFragment fragment) {
        mHostFragment = fragment;
    }

    /**
     * A VIP student gets us_vip_stu and any other VIP gets us_vip_vip. A non-VIP gets
     * us_vip_normal whatever the role.
     */
    private void refreshVipIcon(boolean isVip) {
        if (isVip) {
            mIvUserVipBadge.setImageResource(LoginManager.getInstance().isStudent() ? R.mipmap.us_vip_stu : R.mipmap.us_vip_vip);
            return;
        }

        mIvUserVipBadge.setImageResource(R.mipmap.us_vip_normal);
    }

    /**
     * The owner is stored first so that later VIP requests reuse it. On failure the count shows an
     * error text and both the tag and the dot are hidden. On success the count shows maxCount and
     * the unfinished number decides the tag.
     */
    public void refreshCloudFlowerTask(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        CloudFlowerHelper.refreshCloudFlowerTask(owner, new CloudFlowerHelper.IFlowerTaskListener() {
            @Override
            public void onReqFailed(String errorMessage, String code) {
                mTvCloudFlowerCount.setText("获取云朵失败");
                mIvCloudTag.setVisibility(GONE);
                mViewPoint.setVisibility(GONE);
            }

            @Override
            public void onReqSuccess(int maxCount, int unfinished) {
                mTvCloudFlowerCount.setText(String.format("云朵：%s", maxCount));
                showDismissCloudTag(unfinished);
            }
        });
    }

    /**
     * Example: with 3 unfinished, the tag and dot are shown. If a later refresh gives 0, the dot
     * hides and the tag slides 100dp and then hides. A further 0 returns at once because the tag
     * is already GONE, so the animation does not replay.
     */
    private void showDismissCloudTag(int mUnfinishedCounts) {

        if (mUnfinishedCounts <= 0) {
            if (mIvCloudTag.getVisibility() == GONE) {
                return;
            }
            mIvCloudTag.setVisibility(VISIBLE);
            mViewPoint.setVisibility(GONE);
            mCloudAnimator.start();
            return;
        }

        mIvCloudTag.setVisibility(VISIBLE);
        mViewPoint.setVisibility(VISIBLE);
    }

    /**
     * For a parent, only the current child's VIP state is fetched and posted as an event, and the
     * badge is left unchanged. A student's own state is fetched and drawn on the badge. Any other
     * role does nothing.
     */
    public void refreshUserVip(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        if (mIvUserVipBadge == null) {
            return;
        }
        if (LoginManager.getInstance().isParent()) {
            refreshVipWithParent();
        } else if (LoginManager.getInstance().isStudent()) {
            refreshVipWithUser();
        }
    }

    private void refreshVipWithParent() {
        // With no selected child there is no student to ask about, so nothing is requested.
        if (LoginManager.getInstance().getCurChild() == null) {
            return;
        }
        // Captured as final so the callback can attach the same student id to the event it posts.
        final String studentId = LoginManager.getInstance().getCurChild().getStudentId();
        Api.ready.isVip(studentId).requestV2(mLifecycleOwner, new ReqCallBackV2<RE_IsVip>() {
            @Override
            public void onReqSuccess(RE_IsVip result) {
                EventBusManager.post(new REIsVipEvent(result, studentId));
            }

            @Override
            public void onReqFailed(String errorMessage, String code) {

            }
        });

    }

    /**
     * On success the badge is made visible and its icon is chosen from the isVIP flag through
     * CommonUtil.isOne. An event is then posted without a student id. On failure the badge is
     * hidden.
     */
    private void refreshVipWithUser() {
        Api.ready.isVip(LoginManager.getInstance().getUserId())
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_IsVip>() {

                    @Override
                    public void onReqSuccess(RE_IsVip result) {
                        if (mIvUserVipBadge != null) {
                            mIvUserVipBadge.setVisibility(VISIBLE);
                            refreshVipIcon(CommonUtil.isOne(result.isVIP));
                        }
                        EventBusManager.post(new REIsVipEvent(result));
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String code) {
                        if (mIvUserVipBadge != null) {
                            mIvUserVipBadge.setVisibility(GONE);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Only the four views registered as listeners in
        // init reach this method.
        int id = v.getId();
        if (id == R.id.tv_userInfo_cloudFlowerCount) {
            MyCloudDetailActivity.show(getContext());
        } else if (id == R.id.iv_userInfo_cloudTag) {
            MyCloudActivity.show(getContext());
        } else if (id == R.id.ll_eye_protect) {
            new EyeProtectSwitchDialog(getContext()).show();
        } else if (id == R.id.iv_userInfo_head) {
            // The picker result comes back to the host fragment with REQUEST_SELECT_IMAGE and must
            // be forwarded to handleActivityResult.
            ResourceSelectUtils.editAvatarCheck(mHostFragment, mIvUserHead, REQUEST_SELECT_IMAGE);
        }
    }

    /**
     * An empty URL keeps the current image. A failed load is ignored and also leaves the old
     * image. On success the loaded bitmap replaces it.
     */
    public void setUserHead(String userHead) {
        if (TextUtils.isEmpty(userHead)) {
            return;
        }
        ImageManager.loadDrawable(getContext(), userHead, new ILoadingCallback() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (mIvUserHead != null) {
                    mIvUserHead.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * An empty name keeps the previously shown text instead of clearing it.
     */
    public void setUserName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mTvUserName.setText(name);
    }

    /**
     * As with the name, an empty description leaves the old text in place.
     */
    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            return;
        }
        mTvUserDescription.setText(description);
    }

    /**
     * Accessors let the host read or style the inner views directly.
     */
    public ImageView getIvUserHead() {
        return mIvUserHead;
    }

    public ImageView getIvUserVipBadge() {
        return mIvUserVipBadge;
    }

    public TextView getTvUserDescription() {
        return mTvUserDescription;
    }

    public TextView getTvUserName() {
        return mTvUserName;
    }

    public TextView getTvCloudFlowerCount() {
        return mTvCloudFlowerCount;
    }

    public View getViewChangeRole() {
        return mViewChangeRole;
    }

    /**
     * Below 45 the text is white, from 45 to 89 it takes the first fixed color, and from 90 up the
     * second. Example: 60 falls in the middle band and is shown as "60min".
     */
    public void setEyeProtectTime(int totalTime) {
        int color;
        if (totalTime < 45) {
            color = Color.WHITE;
        } else if (totalTime < 90) {
            color = 0xffffd154;
        } else {
            color = 0xffff6d6d;
        }
        mTvEyeProtectTime.setTextColor(color);
        mTvEyeProtectTime.setText(totalTime + "min");
    }

    ////////======= ==== ======= 修改头像 ==== ===== //////////

    public void processSelectImage(Intent data) {
        // Without a host fragment the crop screen cannot be launched, so the selection is dropped.
        if (mHostFragment == null) return;
        // Only the first selected resource is cropped. PARAM_EXTRA from the picker result is
        // passed through unchanged to the crop screen.
        ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
        if (!CommonUtil.isEmpty(resourceList)) {
            String extra = data.getStringExtra("PARAM_EXTRA");
            CropImageActivity.showForAvatarMsg(mHostFragment,
                    resourceList.get(0).getPath(),
                    REQUEST_CROP_IMAGE,
                    extra);
        }
    }

    public void uploadHead(Intent data) {
        // The cropped file path comes from the PARAM_CROP_IMAGE extra. The progress ring is shown
        // before the upload starts and is hidden by every failure or final success path.
        File f = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
        mCircleProgressBar.setVisibility(VISIBLE);
        // The upload sends the file's MD5, its length, the file, its extension and the current
        // time in milliseconds.
        CommonApi.ready.uploadHead(MD5.encode(f),
                f.length(),
                f,
                XLFileExtension.getFileExtension(f.getName()),
                System.currentTimeMillis())
                .request(new ReqUploadCallBack<ResultJson>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        if (mCircleProgressBar != null) {
                            mCircleProgressBar.setVisibility(GONE);
                        }
                        ToastUtil.toastBottom(XLApp.get(), TextUtils.isEmpty(errorMessage) ? "头像修改失败" : errorMessage);
                    }

                    @Override
                    public void updateProgress(long countLength, long currentLength) {
                        if (mCircleProgressBar != null) {
                            // Percentage of bytes sent. Example: 512 of 2048 gives 512 * 100 /
                            // 2048 = 25.
                            mCircleProgressBar.setValue((int) (currentLength * 100.0F / countLength));
                        }
                    }

                    @Override
                    public void onReqSuccess(ResultJson result) {
                        // Second step: the uploaded file key is saved as the user's avatar, and
                        // every other profile argument is passed as null.
                        Api.ready.updateUserInfo(null, null, result.getFileKey(), null, null)
                                .request(new ReqCallBack<RE_UpdateUserInfo>() {
                                    @Override
                                    public void onReqFailed(String errorMessage) {
                                        if (mCircleProgressBar != null) {
                                            mCircleProgressBar.setVisibility(GONE);
                                        }
                                        ToastUtil.toastBottom(XLApp.get(), TextUtils.isEmpty(errorMessage) ? "头像修改失败" : errorMessage);
                                    }

                                    @Override
                                    public void onReqSuccess(RE_UpdateUserInfo result) {
                                        if (mCircleProgressBar != null) {
                                            mCircleProgressBar.setVisibility(GONE);
                                        }
                                        // If the server returns an empty avatar URL, the ring is
                                        // hidden but the stored and shown avatar stay unchanged.
                                        String userHead = result.getUserHead();
                                        if (!TextUtils.isEmpty(userHead)) {
                                            // The new URL is stored in LoginManager first, then
                                            // shown here, and only then announced with
                                            // ChangeIconEvent for other listeners.
                                            LoginManager.getInstance().setUserHead(userHead);
                                            setUserHead(userHead);
                                            RxBusManager.getInstance().post(new ChangeIconEvent());
                                        }
                                    }
                                });

                    }
                });
    }


    /**
     * The host must call this from its own activity-result handling. Results that are not
     * RESULT_OK and unknown request codes are ignored, so a cancelled pick or crop ends the flow.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    processSelectImage(data);
                }
                break;
            case REQUEST_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    uploadHead(data);
                }
                break;
        }
    }
}
