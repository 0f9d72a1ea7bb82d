/*
 * Lets a user add a member to an organization, edit an existing member, or restore one, with the
 * mode taken from the "PARAM_TYPE" extra that the three static starters set. Loading runs as a
 * chain: update and restore modes first fetch the member detail, which fills the selected duty,
 * subject and grade ids, then every mode fetches the department list, and a non-empty department
 * list triggers the duty list fetch. The selected duties, checked against mDutyArray, decide
 * whether the subject and grade pickers appear and whether their option lists must be requested.
 * setTitleRightTextEnable is re-run after each change to gate the submit text, and onClick sends
 * the add, update or restore request for the current mode.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.DutyListDTO;
import net.fenrezo.app.schoolmanage.model.IdNameModel;
import net.fenrezo.app.schoolmanage.model.RE_GetDutyList;
import net.fenrezo.app.schoolmanage.model.RE_GetGroupList;
import net.fenrezo.app.schoolmanage.model.RE_GetMemberDetail;
import net.fenrezo.app.schoolmanage.model.RE_GetSubject;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SchoolManageUtil;
import net.fenrezo.app.schoolmanage.view.DutySelectFlowView;
import net.fenrezo.app.schoolmanage.view.GroupSelectView;
import net.fenrezo.app.schoolmanage.view.SubjectGradeSelectView;

/**
 * 组织成员(新增/更新/恢复)
 */

public class OrgMemberCreateActivity extends OrganizationBaseActivity {

    /**
     * Intent extra key for the member's user id; initParams reads it into mUserId, and a
     * successful member detail query overwrites it with the returned id.
     */
    public static final String PARAM_ORG_MEMBER_ID = "PARAM_ORG_MEMBER_ID";

    /**
     * Mode values stored under "PARAM_TYPE"; initViews, bindDatas and onClick each branch on them.
     */
    public static final String TYPE_CREATE_ORGANIZATION = "TYPE_CREATE_ORGANIZATION";

    public static final String TYPE_UPDATE_ORGANIZATION = "TYPE_UPDATE_ORGANIZATION";
    public static final String TYPE_BACK_ORGANIZATION = "TYPE_BACK_ORGANIZATION";


    private String mUserId;
    private String mUserName;
    private String mPhoneStatus;
    private String mUserPhone;
    /**
     * Full duty list from the last successful duty query, null before that; selected ids are
     * matched against it to find subject or grade limits and to build the duty objects sent in the
     * update event.
     */
    public ArrayList<DutyListDTO> mDutyArray;
    /**
     * Option lists cached after a successful query; a null or empty cache makes
     * judgeQuerySubjectAndGrade request the list again, and a failed query resets it to null.
     */
    private ArrayList<IdNameModel> mSubjects;
    private ArrayList<IdNameModel> mGrades;

    /**
     * Department chosen in the picker or, in update mode only, loaded from the member detail;
     * while the id is empty the submit text stays disabled.
     */
    private String mUserGroupId;
    private String mUserGroupName;
    public ArrayList<KeyValuePair> mGroupArray;

    /**
     * mDutySelectList comes from duty clicks or the member detail; the subject and grade lists
     * hold the member's stored selection, are passed to the picker as its initial choice, and are
     * nulled when that picker is cleared.
     */
    private ArrayList<String> mDutySelectList;
    private ArrayList<String> mSubjectSelectList;
    private ArrayList<Integer> mGradeSelectList;

    /**
     * Create mode starts for a result with request code 100; addMember sets RESULT_OK before
     * finishing so the calling fragment can react, while update and restore use plain
     * startActivity.
     */
    public static void startByCreate(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), OrgMemberCreateActivity.class);
        intent.putExtra("PARAM_TYPE", TYPE_CREATE_ORGANIZATION);
        fragment.startActivityForResult(intent, 100);
    }

    public static void startByUpdate(Context from, String userId) {
        Intent intent = new Intent(from, OrgMemberCreateActivity.class);
        intent.putExtra("PARAM_TYPE", TYPE_UPDATE_ORGANIZATION);
        intent.putExtra(PARAM_ORG_MEMBER_ID, userId);
        from.startActivity(intent);
    }

    public static void startByBack(Context from, String userId) {
        Intent intent = new Intent(from, OrgMemberCreateActivity.class);
        intent.putExtra("PARAM_TYPE", TYPE_BACK_ORGANIZATION);
        intent.putExtra(PARAM_ORG_MEMBER_ID, userId);
        from.startActivity(intent);
    }


    @Override
    protected void initParams() {
        super.initParams();
        mType = getIntent().getStringExtra("PARAM_TYPE");
        mUserId = getIntent().getStringExtra(PARAM_ORG_MEMBER_ID);
        mEmptyTip = "成员名称不能为空";
        mGroupArray = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Name input is capped at 10 characters; the phone field is limited to 11 and to
        // phone-number input.
        mEtName.setMaxLength(10);
        mEtUserNumber.setByteLength(11);
        mEtUserNumber.setOnlyPhoneNumber(true);

        mDutySelectFlowView.setVisibility(View.VISIBLE);
        // Only create mode shows the phone input; update and restore hide it and keep the phone
        // verification view, whose text is the number updateMember sends. Restore mode also locks
        // the name field.
        switch (mType) {

            case TYPE_CREATE_ORGANIZATION:
                mActionBar.setRightText("提交");
                mIvBg.setImageResource(R.mipmap.sm_blue_two_book);
                mActionBar.setTitle("新增成员");
                mTvIdTitle.setVisibility(View.GONE);
                mTvIdContent.setVisibility(View.GONE);
                mPhoneVerification.setVisibility(View.GONE);
                mEtName.setHint("请输入成员姓名");
                mEtName.setTitleText("成员姓名");
                mEtUserNumber.setHint("验证后可用于登录");
                mEtUserNumber.setTitleText("手机号码");
                break;

            case TYPE_UPDATE_ORGANIZATION:
                mActionBar.setRightText("提交");
                mIvBg.setImageResource(R.mipmap.sm_blue_two_book);
                mEtUserNumber.setVisibility(View.GONE);
                mActionBar.setTitle("更新资料");
                mEtName.setHint("请输入成员姓名");
                mTvIdTitle.setText("学乐号");
                mEtName.setTitleText("成员名称");
                break;

            case TYPE_BACK_ORGANIZATION:
                mActionBar.setRightText("提交");
                mIvBg.setImageResource(R.mipmap.sm_blue_two_book);
                mEtUserNumber.setVisibility(View.GONE);
                mActionBar.setTitle("成员恢复");
                mEtName.setHint("请输入成员姓名");
                mEtName.setEditEnable(false);
                mTvIdTitle.setText("学乐号");
                mEtName.setTitleText("成员名称");
                break;
        }

        // Picking a department stores both id and name, the name being reused in the update event,
        // then re-checks submit.
        mGroupSelectView.setOnSelectOptionItemListener(new GroupSelectView.OnSelectOptionItemListener() {
            @Override
            public void onSelect(String value, String name) {
                mUserGroupId = value;
                mUserGroupName = name;
                setTitleRightTextEnable();
            }
        });

        // Each duty click replaces the whole selected list and re-evaluates which of the subject
        // and grade pickers are needed.
        mDutySelectFlowView.setOptionItemClickListener(
                new DutySelectFlowView.OnOptionItemClickListener() {
                    @Override
                    public void onClick(ArrayList<String> dutyList) {
                        mDutySelectList = dutyList;
                        judgeQuerySubjectAndGrade();
                    }
                }
        );

    }


    @Override
    public void bindDatas() {
        super.bindDatas();
        // Create mode has no member to load, so it starts at the department list; other modes run
        // the detail query first, which calls queryGroupList itself once the fields are filled.
        if (TextUtils.equals(mType, TYPE_CREATE_ORGANIZATION)) {
            queryGroupList();
        } else {
            queryUserDetail();
        }
    }

    @Override
    public void setTitleRightTextEnable() {
        // Submit needs a department id and a non-blank trimmed name; beyond that it is enabled
        // only when neither picker reports being available with nothing selected. Example: the
        // subject picker is shown with no subject chosen, so submit stays disabled even with name
        // and department set.
        if (TextUtils.isEmpty(mUserGroupId) || TextUtils.isEmpty(mEtName.getEditTextTrim())) {
            mTileRightText.setEnabled(false);
            return;
        }
        if (!mSubjectGradeSelectView.isSubjectAvailableAndNoSelected() && !mSubjectGradeSelectView.isGradeAvailableAndNoSelected()) {
            mTileRightText.setEnabled(true);
        } else {
            mTileRightText.setEnabled(false);
        }
    }

    /**
     * An empty department list ends on the empty state with its message and never loads duties, so
     * no member can be added. Otherwise the duty query starts before the departments are bound,
     * and the loading indicator stays up until that query succeeds.
     */
    private void queryGroupList() {
        mLoadingIndicatorView.loading();
        SchoolManageApi.ready.getEducationGroupList().requestV2(this, new ReqCallBackV2<RE_GetGroupList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetGroupList result) {
                if (CommonUtil.isEmpty(result.wrapper)) {
                    mLoadingIndicatorView.setEmptyText("当前机构暂无部门，请先创建部门再新增成员");
                    mLoadingIndicatorView.empty();
                } else {
                    queryDuty();
                    mGroupArray = result.getGroupOptions();
                    mGroupSelectView.bindData(mGroupArray);
                }

            }
        });
    }

    /**
     * Stores the full duty list, clears loading and binds the options with the current selection,
     * which is the member's duties in update and restore modes. With a non-empty selection it
     * evaluates the pickers at once, so a loaded member's subjects and grades appear without a
     * click.
     */
    public void queryDuty() {
        SchoolManageApi.ready.getEducationDutyNoNormalList()
                .requestV2(this, new ReqCallBackV2<RE_GetDutyList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetDutyList result) {
                        mDutyArray = result.wrapper;
                        mLoadingIndicatorView.success();
                        mDutySelectFlowView.setOptionListData(result.getDutyListPair(),mDutySelectList);
                        if (CommonUtil.isEmpty(mDutySelectList)) {
                            return;
                        }
                        judgeQuerySubjectAndGrade();
                    }
                });
    }

    /**
     * 当选择职务时或者 切换到该Activity后代码处理逻辑,
     */
    private void judgeQuerySubjectAndGrade() {
        // With no duty selected, both pickers are cleared and the view hidden.
        if (CommonUtil.isEmpty(mDutySelectList)) {
            clearGradeAndSubjectView(true, true);
            setTitleRightTextEnable();
            return;
        }
        // The Add flags mean some selected duty limits subjects or grades; the Query flags mean
        // that list was not cached and a request was fired, whose callback binds the data later.
        boolean isAddSubject = false;
        boolean isQuerySubject = false;
        boolean isAddGrade = false;
        boolean isQueryGrade = false;
        // The scan stops once both limits are found. Example: duty A limits subjects and duty B
        // limits grades, both selected, both caches filled; after B both Add flags are true, the
        // loop breaks, and both pickers are bound from cache below.
        for (DutyListDTO dutyListDTO : mDutyArray) {
            if (mDutySelectList.contains(dutyListDTO.id)) {
                if (dutyListDTO.isLimitSubject() && !isAddSubject) {
                    isAddSubject = true;
                    if (CommonUtil.isEmpty(mSubjects)) {
                        querySubject();
                        isQuerySubject = true;
                    }
                }
                if (dutyListDTO.isLimitGrade() && !isAddGrade) {
                    isAddGrade = true;
                    if (CommonUtil.isEmpty(mGrades)) {
                        queryGrade();
                        isQueryGrade = true;
                    }
                }
            }
            // When both lists were requested, nothing more happens here; each callback binds its
            // data and re-checks submit.
            if (isQuerySubject && isQueryGrade) {
                return;
            }
            if (isAddSubject && isAddGrade) {
                break;
            }
        }

        if (isAddSubject && !isQuerySubject) {
            // Cached subjects are rebound with the picker's own current selection, so clicking
            // other duties keeps what the user already chose.
            mSubjectGradeSelectView.bindSubjectDatas(mSubjects, mSubjectGradeSelectView.getSelectSubjectIds());
            mSubjectGradeSelectView.setVisibility(View.VISIBLE);
        } else if (!isAddSubject) {
            // No selected duty limits subjects, so only the subject side is cleared; the view is
            // hidden further down only when neither side is needed.
            clearGradeAndSubjectView(true, false);
        }

        if (isAddGrade && !isQueryGrade) {
            mSubjectGradeSelectView.bindGradeDatas(mGrades, mSubjectGradeSelectView.getSelectGradeIds());
            mSubjectGradeSelectView.setVisibility(View.VISIBLE);
        } else if (!isAddGrade) {
            clearGradeAndSubjectView(false, true);
        }
        if (!isAddGrade && !isAddSubject) {
            mSubjectGradeSelectView.setVisibility(View.GONE);
        }
        setTitleRightTextEnable();
    }

    /**
     * The view is shown as the request starts. On failure the cache is nulled, a toast shown, and
     * submit disabled if a selected duty still needs subjects. On success the list is always
     * cached but bound only if a selected duty still limits subjects, since the selection can
     * change while the request runs; it is bound with the member's stored subject ids.
     */
    public void querySubject() {
        mSubjectGradeSelectView.setVisibility(View.VISIBLE);
        SchoolManageApi.ready.getSubjectList().requestV2(this, new ReqCallBackV2<RE_GetSubject>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mSubjects = null;
                ToastUtil.toastOnError(errorCode, errorMessage);
                if (isSelectedDutyLimit(true)) {
                    mTileRightText.setEnabled(false);
                }
            }

            @Override
            public void onReqSuccess(RE_GetSubject result) {
                mSubjects = result.getSubjectIdNameModel();
                if (!isSelectedDutyLimit(true)) {
                    return;
                }
                mSubjectGradeSelectView.bindSubjectDatas(mSubjects, mSubjectSelectList);
                setTitleRightTextEnable();
            }
        });
    }

    /**
     * Grades are requested for the logged-in user's school id and converted to IdNameModel; unlike
     * subjects, success binds them without re-checking the duty limit.
     */
    public void queryGrade() {
        mSubjectGradeSelectView.setVisibility(View.VISIBLE);
        ExtensionApi.ready.getGrades(LoginManager.getInstance().getSchoolId()).requestV2(this, new ReqCallBackV2<GradeListDTO>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mGrades = null;
                ToastUtil.toastOnError(errorCode, errorMessage);
                if (isSelectedDutyLimit(false)) {
                    mTileRightText.setEnabled(false);
                }
            }

            @Override
            public void onReqSuccess(GradeListDTO result) {
                mGrades = SchoolManageUtil.convertIdNameModel(result);
                mSubjectGradeSelectView.bindGradeDatas(mGrades, mGradeSelectList);
                setTitleRightTextEnable();
            }
        });
    }

    /**
     * True when any selected duty has the subject limit (subject true) or the grade limit (subject
     * false); false when nothing is selected or the duty list has not loaded.
     */
    private boolean isSelectedDutyLimit(boolean subject) {
        if (CommonUtil.isEmpty(mDutySelectList) || mDutyArray == null) {
            return false;
        }
        for (DutyListDTO dutyListDTO : mDutyArray) {
            if (mDutySelectList.contains(dutyListDTO.id)
                    && (subject ? dutyListDTO.isLimitSubject() : dutyListDTO.isLimitGrade())) {
                return true;
            }
        }
        return false;
    }

    public void queryUserDetail() {
        mLoadingIndicatorView.loading();
        SchoolManageApi.ready.getEducationMemberDetail(mUserId).requestV2(this, new ReqCallBackV2<RE_GetMemberDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetMemberDetail result) {
                AuthorityMemberDTO userInfo = result.userInfo;
                // A missing userInfo is handled as a failure with empty code and message, showing
                // the error state.
                if (userInfo == null) {
                    onReqFailed("", "");
                    return;
                }
                mUserId = userInfo.userId;
                mUserName = userInfo.realName;
                // The department is taken only in update mode; restore mode leaves it empty, so a
                // department must be picked before submit enables.
                if (CommonUtil.equals(mType, TYPE_UPDATE_ORGANIZATION)) {
                    mUserGroupId = userInfo.departId;
                    mUserGroupName = userInfo.orgName;
                }
                mUserPhone = userInfo.mobile;
                mPhoneStatus = userInfo.phoneStatus;
                mDutySelectList = userInfo.getPositionIds();
                mSubjectSelectList = userInfo.getSubjectIds();
                mGradeSelectList = userInfo.grade;

                // Fields are filled and mDutySelectList set before queryGroupList, so the later
                // duty query sees the member's duties.
                updateInfo();

                queryGroupList();
            }
        });
    }

    /**
     * Clears the picker data and the stored selection for each flagged side; the whole view is
     * hidden only when both flags are true.
     */
    private void clearGradeAndSubjectView(boolean subject, boolean grade) {
        if (subject) {
            mSubjectGradeSelectView.clearSubjectData();
            mSubjectSelectList = null;
        }
        if (grade) {
            mSubjectGradeSelectView.clearGradeData();
            mGradeSelectList = null;
        }
        if (grade && subject) {
            mSubjectGradeSelectView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loaded id, name, department and phone status, then re-checks submit against the
     * filled name.
     */
    private void updateInfo() {
        mTvIdContent.setText(mUserId);
        mEtName.setEditTextContent(mUserName);
        mGroupSelectView.setSelectText(mUserGroupName);
        mPhoneVerification.bindData(mUserPhone, mPhoneStatus);
        setTitleRightTextEnable();
    }

    /**
     * Sends department, name, phone, the picker's grade and subject ids and the duty ids. Success
     * posts a refresh event, sets RESULT_OK for the startByCreate caller and closes; failure keeps
     * the screen open after a toast.
     */
    public void addMember(String phone, String name) {
        displayLoadingDlg("加载中...");
        SchoolManageApi.ready.addStaff(mUserGroupId, name, phone,
                mSubjectGradeSelectView.getSelectGradeIds(), mSubjectGradeSelectView.getSelectSubjectIds(), mDutySelectList)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        EventBusManager.post(ManagerOperationEvent.refresh(39, 14));
                        ToastUtil.xToastGreen("创建成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * The phone comes from the verification view's text. On success an AuthorityMemberDTO with
     * name, id, selected duty objects and department name is posted as an update event, so
     * listeners get the changed values directly.
     */
    public void updateMember(String phone, String name) {
        displayLoadingDlg("加载中...");
        SchoolManageApi.ready.updateStaff(mUserGroupId, name, phone, mUserId, mDutySelectList,
                mSubjectGradeSelectView.getSelectGradeIds(), mSubjectGradeSelectView.getSelectSubjectIds())
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("更新成功");
                        AuthorityMemberDTO item = new AuthorityMemberDTO();
                        item.realName = name;
                        item.userId = mUserId;
                        item.position = getSelectDutyList();
                        item.orgName = mUserGroupName;
                        EventBusManager.post(ManagerOperationEvent.update(item, 39, 18));
                        finish();
                    }
                });
    }

    /**
     * No name or phone is sent; the request carries the department, user id, duties and the
     * picker's grade and subject selections.
     */
    public void backMember() {
        displayLoadingDlg("加载中...");
        SchoolManageApi.ready.backEducationMember(mUserGroupId, mUserId, mDutySelectList,
                mSubjectGradeSelectView.getSelectGradeIds(),
                mSubjectGradeSelectView.getSelectSubjectIds()).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("恢复成员成功");
                EventBusManager.post(ManagerOperationEvent.refresh(15, 39, 18));
                finish();
            }
        });
    }

    /**
     * Maps the selected ids to duty objects in mDutyArray order; returns an empty list when
     * nothing is selected.
     */
    private ArrayList<DutyListDTO> getSelectDutyList() {
        ArrayList<DutyListDTO> selectArray = new ArrayList<>();
        if (CommonUtil.isEmpty(mDutySelectList)) {
            return selectArray;
        }
        for (DutyListDTO dto : mDutyArray) {
            if (mDutySelectList.contains(dto.id)) {
                selectArray.add(dto);
            }
        }
        return selectArray;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The trimmed name is read first; isCreateNameEmpty stopping the flow means no request is
        // sent. The left title image simply closes the screen.
        if (id == R.id.title_right_text) {
            String trim = mEtName.getEditTextTrim();
            if (isCreateNameEmpty()) {
                return;
            }
            switch (mType) {

                case TYPE_CREATE_ORGANIZATION:
                    addMember(mEtUserNumber.getEditTextTrim(), trim);
                    break;

                case TYPE_UPDATE_ORGANIZATION:
                    updateMember(mPhoneVerification.mTvNumber.getText().toString().trim(), trim);
                    break;
                case TYPE_BACK_ORGANIZATION:
                    backMember();
                    break;

                default:
                    break;
            }

        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Retrying after an error reruns the whole loading chain for the current mode through
     * bindDatas.
     */
    @Override
    public void onErrorReLoadData() {
        super.onErrorReLoadData();
        bindDatas();
    }
}
