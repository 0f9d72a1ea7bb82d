/*
 * Full profile header with avatar, name, an account or remark line and role-dependent edit
 * buttons, plus chat and space buttons when viewing someone else. bindData decides which controls
 * show from isSelf and the login role, and stores the contact in mUser, which the click handlers
 * and the update methods later read and change. changeHeadViewSize shrinks the avatar and name and
 * fades the remark controls by the factors it is given. uploadHeadImg chains a file upload with a
 * profile update, shows progress on the ring over the avatar, then pushes the new avatar URL into
 * the login state, this view and an event bus.
 */
package net.fenrezo.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashMap;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.constant.XLChatUtil;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.chart.CircleProgressView;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.RemarkSettingActivity;
import net.fenrezo.im.activity.UserDetailTextEditActivity;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.util.UserDetailUtils;

public class UserDetailHeadView extends LinearLayout implements View.OnClickListener {

    private ImageView mIvHead;
    private FrameLayout mFlHead;
    private CircleProgressView mCircleProgressBar;
    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mIvHeadEdit;
    private ImageView mIvNameEdit;
    private ImageView mIvRemarkEdit;
    private TextView mTvName;
    private TextView mTvAccount;

    private LinearLayout mLlChatSpace;
    private TextView mTvChat;
    private TextView mTvSpace;

    private UserContactDTO mUser;

    /**
     * Supplied through setActivity and handed to the avatar picker; it stays null unless
     * setActivity is called before the head-edit button is tapped.
     */
    private XLBaseActivity mActivity;

    /**
     * Set by bindData; changeHeadViewSize reads it to decide whether the account line may fade.
     */
    private boolean mIsSelf;

    public UserDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.im_view_user_detail_header, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        mIvHead = findViewById(R.id.iv_user_info_header);
        mFlHead = findViewById(R.id.fl_user_detail_header);
        mCircleProgressBar = findViewById(R.id.cpv_headProgress);

        mXLActionbarLayout = findViewById(R.id.actionBar_user_detail_head);

        mIvHeadEdit = findViewById(R.id.iv_user_info_header_edit);
        mIvHeadEdit.setOnClickListener(this);

        mIvNameEdit = findViewById(R.id.iv_user_name_edit);
        mIvRemarkEdit = findViewById(R.id.iv_user_remark_edit);
        mIvRemarkEdit.setOnClickListener(this);
        mIvNameEdit.setOnClickListener(this);

        mTvName = findViewById(R.id.tv_user_name);
        mTvAccount = findViewById(R.id.tv_user_account_remark);

        mLlChatSpace = findViewById(R.id.ll_user_chat_space);
        mTvChat = findViewById(R.id.tv_user_chat);
        mTvChat.setOnClickListener(this);
        mTvSpace = findViewById(R.id.tv_user_space);
        mTvSpace.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvChat, mTvSpace, mIvHeadEdit, mIvNameEdit);

        //设置缩放动画的基准点
        mFlHead.setPivotX(DisplayUtil.dip2px(30));
        // With the pivot at 30dp, 60dp inside the avatar frame, scaling in changeHeadViewSize
        // shrinks the avatar toward that point rather than toward its centre.
        mFlHead.setPivotY(DisplayUtil.dip2px(60));
    }

    public void bindData(boolean isSelf, UserContactDTO user) {
        mUser = user;
        mIsSelf = isSelf;
        if (isSelf) {
            mLlChatSpace.setVisibility(GONE);
            // Own profile shows the raw user id on the account line instead of a remark, and hides
            // the chat and space row.
            mTvAccount.setText(user.userId);
            mIvRemarkEdit.setVisibility(GONE);
            mIvHeadEdit.setVisibility(VISIBLE);

            mXLActionbarLayout.setVisibility(VISIBLE);

            // Own profile shows the actionbar and uses no top padding; other profiles hide the
            // actionbar and get 50dp of top padding instead.
            setPadding(0, 0, 0, 0);
            //学生不能修改名字
            if (LoginManager.getInstance().isStudent()) {
                mIvNameEdit.setVisibility(GONE);
                mTvName.setPadding(0, 0, 0, 0);
            } else {
                mIvNameEdit.setVisibility(VISIBLE);
            }
        } else {
            mLlChatSpace.setVisibility(VISIBLE);
            mXLActionbarLayout.setVisibility(GONE);
            mIvNameEdit.setVisibility(GONE);
            mIvRemarkEdit.setVisibility(VISIBLE);
            mIvHeadEdit.setVisibility(GONE);
            setPadding(0, DisplayUtil.dip2px(50), 0, 0);
            // An empty remark shows the add-remark prompt, which changeHeadViewSize later fades
            // together with the edit icon.
            String remark = TextUtils.isEmpty(mUser.remark) ? "添加备注" : mUser.remark;
            mTvAccount.setText(remark);
        }

        ImageManager.bindImage(mIvHead, user.getAvatar(), ImageManager.getCommonProvider().getCircleAvatarOption());

        mTvName.setText(user.realName);
    }

    /**
     * Scale and alpha are applied directly; for example, scale 0.5 halves the avatar frame around
     * its pivot, and alpha 0 hides the remark edit icon. The name gets its own scale factor,
     * separate from the avatar's.
     */
    public void changeHeadViewSize(float scale, float nameScale, float alpha) {
        mFlHead.setScaleX(scale);
        mFlHead.setScaleY(scale);
        mTvName.setScaleX(nameScale);
        mTvName.setScaleY(nameScale);

        mIvRemarkEdit.setAlpha(alpha);

        // Only another user's account line fades, and only while mUser has no remark; an existing
        // remark, or one's own user id, stays fully opaque. Because updateRemark writes into
        // mUser, the check follows the current remark.
        if(!mIsSelf) {
            if(TextUtils.isEmpty(mUser.remark)){ //还没添加备注,需要渐变显示，默认的已有备注无需渐变显示
                mTvAccount.setAlpha(alpha);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The head-edit branch uses mActivity with request code 103. The other branches cast
        // getContext(), so the context must be an Activity, and an XLBaseActivity for the remark
        // branch, or the cast throws.
        if (v.getId() == R.id.iv_user_info_header_edit) {
            //修改头像
            ResourceSelectUtils.editAvatarCheck(mActivity, mIvHead, 103);
        } else if (v.getId() == R.id.iv_user_name_edit) {
            //修改用户名
            UserDetailTextEditActivity.start((Activity) getContext(), "名字", mUser.realName, 20, 100);
        } else if (v.getId() == R.id.tv_user_chat) {
            //用户之间的私聊
            XLChatUtil.startPrivateChat(getContext(), mUser.userId, mUser.realName);
        } else if (v.getId() == R.id.tv_user_space) {//个人空间
            HashMap<String, String> params = new HashMap<>(1);
            params.put("PARAM_SPACE_USER_ID", mUser.userId);
            XLRouteHelper.want("space/userDetail").param(params).go(getContext());
        } else if (v.getId() == R.id.title_left_image) {
            //返回按钮点击
            ((Activity) getContext()).finish();
        } else if (v.getId() == R.id.iv_user_remark_edit) {//修改备注
            // Opens the remark editor with the user id and the current remark under request code
            // 101.
            RemarkSettingActivity.show(((XLBaseActivity) getContext()), mUser.userId, mUser.remark, 101);
        }
    }

    public TextView getTvName() {
        return mTvName;
    }

    public void setRemarkLayoutGone() {
        mIvRemarkEdit.setVisibility(GONE);
        mTvAccount.setVisibility(GONE);
    }

    public void uploadHeadImg(File imgFile) {
        mCircleProgressBar.setVisibility(VISIBLE);

        // The upload key is the MD5 that MD5Util computes from the file, the extension comes from
        // the file name, and the current time in milliseconds is sent as expiredTime.
        String uploadKey = MD5Util.md5(imgFile);
        String fileExtension = XLFileExtension.getFileExtension(imgFile.getName());
        long expiredTime = System.currentTimeMillis();
        CommonApi.ready.uploadHead(uploadKey, imgFile.length(), imgFile,
                fileExtension, expiredTime)
                .request(new ReqUploadCallBack<ResultJson>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (mCircleProgressBar != null) {
                            mCircleProgressBar.setVisibility(GONE);
                        }
                        ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "头像修改失败" : errorMsg);
                    }

                    @Override
                    public void updateProgress(long count, long current) {
                        if (mCircleProgressBar != null) {
                            // Progress is the percentage of bytes sent; for example, current 512
                            // of count 2048 gives 512*100/2048 = 25.
                            mCircleProgressBar.setValue((int) (current * 100.0F / count));
                        }
                    }

                    @Override
                    public void onReqSuccess(ResultJson result) {
                        // The upload only stores the file. A second request registers its file key
                        // as the user's icon, and only that reply carries the avatar URL.
                        UserDetailUtils.updateIcon(((XLBaseActivity) getContext()), result.getFileKey(), new ReqCallBackV2<RE_UpdateUserInfo>() {
                            @Override
                            public void onReqFailed(String errorMsg, String errorCode) {
                                if (mCircleProgressBar != null) {
                                    mCircleProgressBar.setVisibility(GONE);
                                }
                                ToastUtil.toastOnError(errorMsg, errorCode);
                            }

                            @Override
                            public void onReqSuccess(RE_UpdateUserInfo response) {
                                if (mCircleProgressBar != null) {
                                    mCircleProgressBar.setVisibility(GONE);
                                }

                                //修改成功
                                String url = response.getUserHead();
                                // An empty URL goes through the same failure handler, which hides
                                // the ring and shows the default failure text with an empty error
                                // code.
                                if (TextUtils.isEmpty(url)) {
                                    onReqFailed("头像修改失败", "");
                                    return;
                                }

                                if (!TextUtils.isEmpty(url)) {
                                    //马上更新头像
                                    LoginManager.getInstance().setUserHead(url);
                                    // The URL is stored in the login state, shown here and posted
                                    // as a ChangeIconEvent; updateHeadImg also writes it into
                                    // mUser.icon.
                                    updateHeadImg(url);
                                    RxBusManager.getInstance().post(new ChangeIconEvent(url));
                                }
                            }
                        });
                    }
                });
    }

    public void setActivity(XLBaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Both mUser and the label change, so a later name edit starts from the new name; mUser must
     * already be bound or this throws.
     */
    public void updateName(String nickName) {
        mUser.realName = nickName;
        mTvName.setText(nickName);
    }

    public void updateRemark(String remark) {
        mUser.remark = remark;

        // mUser keeps the raw, possibly empty value while the view shows the prompt; an empty
        // stored remark keeps changeHeadViewSize fading the line.
        remark = TextUtils.isEmpty(remark) ? "添加备注" : remark;
        mTvAccount.setText(remark);
    }

    public void updateHeadImg(String icon) {
        mUser.icon = icon;
        ImageManager.bindImage(mIvHead, icon, ImageManager.getCommonProvider().getCircleAvatarOption());
    }
}
