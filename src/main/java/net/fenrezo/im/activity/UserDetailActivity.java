/*
 * Shows a user's profile, either the logged-in user's own or another person's. initParams builds
 * mTargetUserDto from the intent or from notification params and decides whether the target is the
 * logged-in user. bindDatas fills both headers from that DTO, then fetchData loads the detail and
 * showChildViews rebuilds the sections in mLlContainer. Which sections appear depends on whether
 * the target is the user, is a student, and is in the contacts or parent list. For other users,
 * scrolling shrinks the large header and swaps in the small one. onActivityResult applies results
 * from the avatar, name, remark, family and other edit screens to the views and posts change
 * events.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import route.compiler.annotation.Route;

import androidx.core.util.Pair;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.event.UserNameChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.event.RemarkEvent;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.model.UserDetailEditOptionModel;
import net.fenrezo.im.model.userDetail.RE_GetUserDetail;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.view.UserDetailEditLayoutView;
import net.fenrezo.im.view.UserDetailFamilyView;
import net.fenrezo.im.view.UserDetailHeadSmallView;
import net.fenrezo.im.view.UserDetailHeadView;
import net.fenrezo.im.view.UserDetailJobLayoutView;
import net.fenrezo.im.view.UserDetailReadLayoutView;

@Route("im/userDetail")
public class UserDetailActivity extends XLBaseNotifyActivity implements NestedScrollView.OnScrollChangeListener, LoadingIndicatorView.IListener {

    /**
     * Extra key under which both start methods put the serializable target DTO.
     */
    private static final String PARAM_TARGET_USER = "PARAM_TARGET_USER";
    /**
     * Refresh codes for fetchData: REFRESH_CODE_ALL rebinds the headers and rebuilds all sections,
     * while REFRESH_CODE_FAMILY only rebinds the existing family view.
     */
    private static final int REFRESH_CODE_ALL = 0;
    private static final int REFRESH_CODE_FAMILY = 1;

    private UserDetailHeadView mUserDetailHeadView;
    private UserDetailHeadSmallView mUserDetailHeadSmallView;
    private NestedScrollView mSvUserDetail;

    private LinearLayout mLlContainer;

    /**
     * Starts as true; recomputed from the params by comparing the target's userId with the
     * logged-in user's.
     */
    private Boolean mIsTargetSelf = true;
    /**
     * Its name and icon are overwritten after each full fetch, its name and remark after edits,
     * and the whole object is replaced by the contact entry when another user is in the contacts.
     */
    private UserContactDTO mTargetUserDto;
    /**
     * Latest fetched detail; showChildViews reads it without a null check, so it is only called
     * after a successful fetch.
     */
    private RE_GetUserDetail.WrapperDTO mUserDetailData;

    /**
     * Null whenever the last rebuild added no family section, in which case a family-only refresh
     * changes nothing on screen.
     */
    private UserDetailFamilyView mUserDetailFamilyView;

    private LoadingIndicatorView mIndicatorView;

    /**
     * Edit sections keyed by edit type; showChildViews clears the map and registers only key 0,
     * and onActivityResult looks up model.type here.
     */
    private SparseArray<UserDetailEditLayoutView> mEditLayoutViews = new SparseArray<>();
    private XLActionbarLayout mXLActionbarLayout;

    @Override
    public void bindDatas() {
        super.bindDatas();
        mUserDetailHeadView.bindData(mIsTargetSelf, mTargetUserDto);
        mUserDetailHeadSmallView.bindData(mTargetUserDto);
        fetchData(REFRESH_CODE_ALL);
    }

    public static void start(Context context, UserContactDTO target) {
        Intent starter = new Intent(context, UserDetailActivity.class);
        starter.putExtra(PARAM_TARGET_USER, target);
        context.startActivity(starter);
    }

    /**
     * Builds a DTO with only id and name; the icon and other details are filled in after fetchData
     * succeeds.
     */
    public static void start(Context context, String userId, String name) {
        UserContactDTO target = new UserContactDTO();
        target.userId = userId;
        target.realName = name;

        Intent starter = new Intent(context, UserDetailActivity.class);
        starter.putExtra(PARAM_TARGET_USER, target);
        context.startActivity(starter);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mTargetUserDto = new UserContactDTO();
            mTargetUserDto.realName = getNotifyParam("PARAM_USER_DETAIL_NAME");
            mTargetUserDto.userId = getNotifyParam("PARAM_USER_DETAIL_ID");
            mTargetUserDto.icon = getNotifyParam("PARAM_USER_DETAIL_ICON");
        } else {
            mTargetUserDto = (UserContactDTO) getIntent().getSerializableExtra(PARAM_TARGET_USER);
        }
        // TextUtils.equals avoids a NullPointerException when either id is null; the result
        // decides the layout in initViews and showChildViews.
        mIsTargetSelf = TextUtils.equals(mTargetUserDto.userId, LoginManager.getInstance().getUserId());
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = findViewById(R.id.actionBar_user_detail);
        mUserDetailHeadView = findViewById(R.id.ll_user_detail_header);
        mUserDetailHeadView.setActivity(this);
        mUserDetailHeadSmallView = findViewById(R.id.ll_user_detail_header_small);
        mLlContainer = findViewById(R.id.ll_container);
        mSvUserDetail = findViewById(R.id.sv_user_detail);
        mIndicatorView = bindView(R.id.loadingIndicatorView_loading);
        mIndicatorView.readyForWork(this, mLlContainer);
        // The collapsing-header scroll handling and the action bar apply only to other users.
        if (!mIsTargetSelf) {
            mSvUserDetail.setOnScrollChangeListener(this);
            mXLActionbarLayout.setVisibility(View.VISIBLE);
        } else {
            mXLActionbarLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        /** 更换头像回调 */
        if (requestCode == 103) {
            ArrayList<M_Resource> result = ResourceSelectUtils.processResourceSelect(data);
            if (!CommonUtil.isEmpty(result)) {
                String extraParam = data.getStringExtra("PARAM_EXTRA");
                CropImageActivity.showForAvatarMsg(this, result.get(0).getPath(), 104, extraParam);
            }
            return;
        }
        /** 头像裁剪回调 */
        if (requestCode == 104) {
            // Code 104: the cropped file's path is read from the result and uploaded through the
            // header view.
            File resultFile = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
            mUserDetailHeadView.uploadHeadImg(resultFile);
            return;
        }
        /** 昵称回调 */
        if (requestCode == 100) {
            UserDetailEditOptionModel model = (UserDetailEditOptionModel) data.getSerializableExtra("PARAM_OPTION");
            mTargetUserDto.realName = model.itemContent;
            //刷新登录管理保存的缓存
            LoginManager.getInstance().setUserName(mTargetUserDto.realName);
            EventBusManager.post(new UserNameChangeEvent(mTargetUserDto.realName));
            mUserDetailHeadView.updateName(model.itemContent);
            return;
        }
        /** 备注回调 */
        if (requestCode == 101) {
            // Code 101: the remark updates the DTO and both headers, and a RemarkEvent carrying
            // the userId is posted.
            String content = data.getStringExtra("PARAM_CONTENT");
            mTargetUserDto.remark = content;
            mUserDetailHeadView.updateRemark(content);
            mUserDetailHeadSmallView.updateRemark(content);
            //通知会话列表更新备注
            EventBusManager.post(new RemarkEvent(mTargetUserDto.userId, content));
            return;
        }
        /** 如果是修改了家长信息，则单独刷新家长信息数据 */
        if (requestCode == 107) {
            fetchData(REFRESH_CODE_FAMILY);
            return;
        }

        /** 其他编辑 */
        UserDetailEditOptionModel model = (UserDetailEditOptionModel) data.getSerializableExtra("PARAM_OPTION");
        if (model != null) {
            Integer type = model.type;
            if (type == null) {
                return;
            }
            int key = type;
            int requestCodeModel = model.requestCode;
            UserDetailEditLayoutView view = mEditLayoutViews.get(key);
            if (view == null) {
                return;
            }
            view.updateEditItemContent(requestCodeModel, model);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_user_detail);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mIsTargetSelf) {
            return;
        }
        /** 最大滑动距离，及滑动state变换临界值 */
        float maxScrollHeight = mUserDetailHeadView.getMeasuredHeight() - mUserDetailHeadSmallView.getMeasuredHeight();
        /** 头像size变换的两个极值 */
        float maxHeadSize = DisplayUtil.dip2px(60);
        float minHeadSize = DisplayUtil.dip2px(35);
        /** 姓名size变换的两个极值 */
        float maxNameSize = mUserDetailHeadView.getTvName().getMeasuredHeight();
        float minNameSize = mUserDetailHeadSmallView.getTvName().getMeasuredHeight();
        /** 当前滑动progress */
        float progress = scrollY / maxScrollHeight;

        // Past maxScrollHeight the sizes are no longer updated, so they keep their last applied
        // values.
        if (scrollY <= maxScrollHeight) {
            /** header size 变换 及 透明度变换 */
            mUserDetailHeadView.changeHeadViewSize((maxHeadSize - (maxHeadSize - minHeadSize) * progress) / maxHeadSize,
                    (maxNameSize - (maxNameSize - minNameSize) * progress) / maxNameSize,
                    1.f - progress);
        }

        /** small header 显示与隐藏 */
        if (mUserDetailHeadSmallView.getVisibility() != View.VISIBLE && scrollY > maxScrollHeight) {
            mUserDetailHeadSmallView.setVisibility(View.VISIBLE);
        } else if (mUserDetailHeadSmallView.getVisibility() == View.VISIBLE && scrollY < maxScrollHeight) {
            mUserDetailHeadSmallView.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the section views from mUserDetailData and is called after each full fetch. Removal
     * runs from the last child down, so indices not yet visited stay valid, and children of other
     * types stay in place.
     */
    public void showChildViews() {
        mEditLayoutViews.clear();
        for (int i = mLlContainer.getChildCount() - 1; i >= 0; i--) {
            View child = mLlContainer.getChildAt(i);
            if (child instanceof UserDetailEditLayoutView || child instanceof UserDetailReadLayoutView
                    || child instanceof UserDetailJobLayoutView || child instanceof UserDetailFamilyView) {
                mLlContainer.removeViewAt(i);
            }
        }
        mUserDetailFamilyView = null;
        // Own profile: the edit section is always shown. A student also gets a study section when
        // study role info exists, plus a family section even if it has no members. Others get a
        // job section when either role list is non-empty, and a family section only when members
        // exist.
        if (mIsTargetSelf) {
            /** 我自己的用户详情相关 */
            boolean isStudent = LoginManager.getInstance().isStudent();
            /** 编辑信息 */
            UserDetailEditLayoutView editLayoutView = new UserDetailEditLayoutView(this);
            editLayoutView.bindData(0, isStudent, mUserDetailData);
            mLlContainer.addView(editLayoutView);
            // Registered under key 0 so onActivityResult can deliver generic edit results to it.
            mEditLayoutViews.put(0, editLayoutView);
            if (mUserDetailData.isStudent()) {
                /** 学生信息 */
                if (!CommonUtil.isEmpty(mUserDetailData.getStudyRoleInfo())) {
                    UserDetailReadLayoutView studyLayoutView = new UserDetailReadLayoutView(this);
                    studyLayoutView.bindData(6, mUserDetailData);
                    mLlContainer.addView(studyLayoutView);
                }
                /** 家庭成员 */
                mUserDetailFamilyView = new UserDetailFamilyView(this);
                mUserDetailFamilyView.bindData(true, true, mUserDetailData.familyMembers);
                mLlContainer.addView(mUserDetailFamilyView);
            } else {
                /** 老师信息 */
                if (!CommonUtil.isEmpty(mUserDetailData.getWorkTeacherRoleInfo()) ||
                        !CommonUtil.isEmpty(mUserDetailData.getWorkStaffRoleInfo())) {
                    UserDetailJobLayoutView jobLayoutView = new UserDetailJobLayoutView(this);
                    jobLayoutView.bindData(mUserDetailData.getWorkTeacherRoleInfo(), mUserDetailData.getWorkStaffRoleInfo());
                    mLlContainer.addView(jobLayoutView);
                }

                /** 可查看子女家庭成员 */
                if (!CommonUtil.isEmpty(mUserDetailData.familyMembers)) {
                    mUserDetailFamilyView = new UserDetailFamilyView(this);
                    mUserDetailFamilyView.bindData(true, false, mUserDetailData.familyMembers);
                    mLlContainer.addView(mUserDetailFamilyView);
                }
            }
        } else {
            /** 我查看他人用户详情相关 */

            //基本信息始终显示
            UserDetailReadLayoutView readLayoutView = new UserDetailReadLayoutView(this);
            readLayoutView.bindData(0, mUserDetailData);
            mLlContainer.addView(readLayoutView);

            /** 判断是否在联系人界面，如果在联系人界面则添加工作和家庭相关信息 */
            Pair userContactDTOPair2 = ContactManagerV2.getInstance().getUserInContact(mTargetUserDto.userId);
            boolean inParentArray = ContactManagerV2.getInstance().isInParentArray(mTargetUserDto.userId);
            // Not in the contacts: the remark rows are hidden, and unless the user is in the
            // parent array the page stops at basic info.
            if (userContactDTOPair2 == null) {
                //屏蔽轻量进入用户详情时候的顶部 备注标签
                //不在联系人列表的用户来看，备注已经没有意义
                mUserDetailHeadView.setRemarkLayoutGone();
                mUserDetailHeadSmallView.setRemarkLayoutGone();
                //家长可看
                if (!inParentArray) {
                    return;
                }
            } else {
                //更新最新数据
                mTargetUserDto = (UserContactDTO) userContactDTOPair2.second;
                //重新根据备注相关信息刷新顶部
                mUserDetailHeadView.bindData(mIsTargetSelf, mTargetUserDto);
                mUserDetailHeadSmallView.bindData(mTargetUserDto);
            }


            // For another student the family section is always added with the first flag false;
            // another non-student gets no family section.
            if (mUserDetailData.isStudent()) {
                /** 学生信息 */
                if (!CommonUtil.isEmpty(mUserDetailData.getStudyRoleInfo())) {
                    UserDetailReadLayoutView studyLayoutView = new UserDetailReadLayoutView(this);
                    studyLayoutView.bindData(6, mUserDetailData);
                    mLlContainer.addView(studyLayoutView);
                }
                /** 家庭成员 */
                mUserDetailFamilyView = new UserDetailFamilyView(this);
                mUserDetailFamilyView.bindData(false, true, mUserDetailData.familyMembers);
                mLlContainer.addView(mUserDetailFamilyView);
            } else {
                /** 老师信息 */
                if (!CommonUtil.isEmpty(mUserDetailData.getWorkTeacherRoleInfo()) ||
                        !CommonUtil.isEmpty(mUserDetailData.getWorkStaffRoleInfo())) {
                    UserDetailJobLayoutView jobLayoutView = new UserDetailJobLayoutView(this);
                    jobLayoutView.bindData(mUserDetailData.getWorkTeacherRoleInfo(), mUserDetailData.getWorkStaffRoleInfo());
                    mLlContainer.addView(jobLayoutView);
                }
            }
        }
    }

    /**
     * 加载数据
     *
     * @param refreshCode 刷新全部或仅刷新家庭成员
     */
    private void fetchData(int refreshCode) {
        // A result without a wrapper is handled as a failure with an empty code and message.
        // refreshCode is captured by the callback, so each response applies the mode of the
        // request that produced it.
        mIndicatorView.loading();
        Api.ready.queryUserDetail(mTargetUserDto.userId).requestV2(this, new ReqCallBackV2<RE_GetUserDetail>() {
            @Override
            public void onReqSuccess(RE_GetUserDetail result) {
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mIndicatorView.success();
                mUserDetailData = result.wrapper;
                if (refreshCode == REFRESH_CODE_FAMILY) {
                    if (mUserDetailFamilyView != null)
                        mUserDetailFamilyView.bindData(mIsTargetSelf, mUserDetailData.isStudent(), mUserDetailData.familyMembers);
                } else {
                    //更新userDto相关数据
                    mTargetUserDto.realName = mUserDetailData.realName;
                    mTargetUserDto.icon = mUserDetailData.icon;
                    mUserDetailHeadView.bindData(mIsTargetSelf, mTargetUserDto);
                    mUserDetailHeadSmallView.bindData(mTargetUserDto);
                    showChildViews();
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // A retry goes through onErrorReLoadData and bindDatas, so it always refetches
                // everything, even after a failed family-only refresh.
                mIndicatorView.error(errCode, errMessage);
            }
        });
    }
}
