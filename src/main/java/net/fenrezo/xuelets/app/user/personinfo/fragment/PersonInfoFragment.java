/*
 * Shows a read-only profile list for one user. The UserInfoDTO passed through newInstance's
 * arguments decides, via LoginManager.isStudent on its identityId, whether the student or the
 * teacher info request is sent for its userId. While the request runs, the LoadingIndicatorView
 * shows loading. On success the rows are rebuilt from scratch as PersonInfoItemView children of
 * mRootView, and on failure the indicator shows the error code and message. bindDatas starts the
 * first fetch and onErrorReLoadData repeats it, so both go through fetchData, which needs
 * initParams to have set mUserInfoDTO first.
 */
package net.fenrezo.xuelets.app.user.personinfo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetStudentInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetTeacherInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;
import net.fenrezo.xuelets.app.user.personinfo.view.PersonInfoItemView;
import net.fenrezo.xuelets.app.user.util.Api;

public class PersonInfoFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    /**
     * Bundle key written by newInstance and read back by initParams; both must use this same
     * constant.
     */
    private static final String PARAM_USER_INFO = "PARAM_USER_INFO";

    /**
     * Set in initParams from the fragment arguments; fetchData reads its identityId and userId on
     * every fetch.
     */
    private RE_QueryUserDetails.UserInfoDTO mUserInfoDTO;

    private LinearLayout mRootView;
    private LoadingIndicatorView mLoadingIndicatorView;


    /**
     * Stores the DTO as a Serializable argument, which UserInfoDTO implements, so it travels with
     * the fragment's arguments and comes back through initParams.
     */
    public static PersonInfoFragment newInstance(RE_QueryUserDetails.UserInfoDTO userInfoDTO) {
        PersonInfoFragment fragment = new PersonInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_USER_INFO, userInfoDTO);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // The cast matches the type newInstance wrote under the same key.
        mUserInfoDTO = (RE_QueryUserDetails.UserInfoDTO) bundle.getSerializable(PARAM_USER_INFO);
    }

    @Override
    protected void initViews() {
        mRootView = (LinearLayout) bindView(R.id.ll_personInfo_rootView);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_personInfo);
        // Registers this fragment as the indicator's IListener, whose onErrorReLoadData refetches,
        // together with mRootView.
        mLoadingIndicatorView.readyForWork(this, mRootView);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {

        // Student identities get school and class rows; every other identity is handled as a
        // teacher.
        if (LoginManager.isStudent(mUserInfoDTO.identityId)) {
            mLoadingIndicatorView.loading();
            Api.ready.getStudentInfo(mUserInfoDTO.userId).requestV2(this, new ReqCallBackV2<RE_GetStudentInfo>() {
                @Override
                public void onReqSuccess(RE_GetStudentInfo result) {
                    // Clearing first keeps a reload from appending a second copy of the rows.
                    mRootView.removeAllViews();
                    // A missing wrapper is shown as the empty state and no rows are added.
                    if (result.wrapper == null) {
                        mLoadingIndicatorView.empty();
                        return;
                    }
                    mLoadingIndicatorView.success();
                    RE_GetStudentInfo.WrapperBean wrapper = result.wrapper;
                    PersonInfoItemView schoolNameView = new PersonInfoItemView(getContext());
                    PersonInfoItemView classNameView = new PersonInfoItemView(getContext());
                    schoolNameView.bindData("就读", wrapper.schoolName);
                    mRootView.addView(schoolNameView);
                    classNameView.bindData("班级", wrapper.className);
                    mRootView.addView(classNameView);
                    // Sex and birthday rows always come last, after the role-specific rows.
                    bindSexAndBirth(wrapper.sex, wrapper.birthday);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mLoadingIndicatorView.error(errorCode, errorMessage);
                }
            });
        } else {
            mLoadingIndicatorView.loading();
            Api.ready.getTeacherInfo(mUserInfoDTO.userId).requestV2(this, new ReqCallBackV2<RE_GetTeacherInfo>() {
                @Override
                public void onReqSuccess(RE_GetTeacherInfo result) {
                    mRootView.removeAllViews();
                    if (result.wrapper == null) {
                        mLoadingIndicatorView.empty();
                        return;
                    }
                    mLoadingIndicatorView.success();
                    RE_GetTeacherInfo.WrapperBean wrapper = result.wrapper;
                    PersonInfoItemView locationView = new PersonInfoItemView(getContext());
                    PersonInfoItemView schoolNameView = new PersonInfoItemView(getContext());
                    PersonInfoItemView classListView = new PersonInfoItemView(getContext());
                    locationView.bindData("所在地", wrapper.areaName);
                    mRootView.addView(locationView);
                    schoolNameView.bindData("就职", wrapper.schoolName);
                    mRootView.addView(schoolNameView);
                    // With two or more classes the row shows the first class name plus the total,
                    // e.g. three classes starting with "A" gives "A 等3个班级". With exactly one it
                    // shows that name. When CommonUtil.isEmpty reports no classes, the row is
                    // still added with blank content, so the teacher list always has the same
                    // rows.
                    if (!CommonUtil.isEmpty(wrapper.classList)) {
                        if (wrapper.classList.size() > 1) {
                            classListView.bindData("任课班级", String.format("%s 等%d个班级", wrapper.classList.get(0).className, wrapper.classList.size()));
                        } else {
                            classListView.bindData("任课班级", wrapper.classList.get(0).className);
                        }
                        mRootView.addView(classListView);
                    } else {
                        classListView.bindData("任课班级", "");
                        mRootView.addView(classListView);
                    }
                    bindSexAndBirth(wrapper.sex, wrapper.birthday);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mLoadingIndicatorView.error(errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Appends the sex and birthday rows shared by both roles; birthday is the final row of the
     * list.
     */
    private void bindSexAndBirth(Integer sex, long birthday) {
        PersonInfoItemView sexView = new PersonInfoItemView(getContext());
        PersonInfoItemView birthdayView = new PersonInfoItemView(getContext());
        // A null sex leaves the value blank; otherwise a value CommonUtil.isZero accepts shows 男
        // and any other value shows 女.
        if (sex == null) {
            sexView.bindData("性别", "");
        } else {
            sexView.bindData("性别", CommonUtil.isZero(sex.intValue()) ? "男" : "女");
        }
        mRootView.addView(sexView);
        // Zero or negative means unset and shows blank; positive timestamps are formatted by
        // DateTimeUtil.toYYYYMMdd.
        if (birthday > 0) {
            birthdayView.bindData("生日", DateTimeUtil.toYYYYMMdd(birthday));
        } else {
            birthdayView.bindData("生日", "");
        }
        // Hides the divider of the last row so the list ends without a trailing line.
        birthdayView.findViewById(R.id.view_bottom_line).setVisibility(View.GONE);
        mRootView.addView(birthdayView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_info;
    }

    @Override
    public boolean doAction(String actionKey, Object data) {
        // No action keys are handled here, so every call reports false.
        return false;
    }

    /**
     * Retry from the error state; fetchData switches the indicator back to loading and clears the
     * rows again on success.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}
