/*
 * One screen both creates and updates a teacher member; the PARAM_TYPE extra picks the mode. In
 * update mode bindDatas loads the member detail first and keeps its duty, subject and grade ids,
 * then loads the duty list. In create mode it loads the duty list directly. Each duty-selection
 * change runs judgeQuerySubjectAndGrade, which checks whether any selected duty limits subject or
 * grade. It fetches those lists lazily and shows, rebinds or clears the subject/grade selector.
 * Submit stays enabled only while the name is non-empty and no shown subject or grade group lacks
 * a selection; it then creates or updates and posts an event before finishing.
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
import net.fenrezo.app.schoolmanage.model.DutyInfoDTO;
import net.fenrezo.app.schoolmanage.model.IdNameModel;
import net.fenrezo.app.schoolmanage.model.RE_GetMemberDetail;
import net.fenrezo.app.schoolmanage.model.RE_GetSubject;
import net.fenrezo.app.schoolmanage.model.RE_PositionList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SchoolManageUtil;
import net.fenrezo.app.schoolmanage.view.DutySelectFlowView;

public class TeacherMemberCreateActivity extends OrganizationBaseActivity {

    /**
     * Mode tags compared in initViews, bindDatas and onClick; any type other than the update tag
     * submits as a create.
     */
    public static final String TYPE_CREATE_TEACHER = "TYPE_CREATE_TEACHER";
    public static final String TYPE_UPDATE_TEACHER = "TYPE_UPDATE_TEACHER";

    public static final String PARAM_TEACHER_MEMBER_ID = "PARAM_TEACHER_MEMBER_ID";

    /**
     * Full duty list from queryDuty; each entry says whether the duty limits subject and/or grade.
     */
    public ArrayList<DutyInfoDTO> mDutyArray;
    /**
     * Ids of the selected duties, set by the flow view listener or preset from the member detail
     * in update mode.
     */
    private ArrayList<String> mDutySelectList;

    /**
     * Cached subject list. It is reset to null when its request fails, so the next duty change
     * fetches it again.
     */
    private ArrayList<IdNameModel> mSubjects;
    private ArrayList<IdNameModel> mGrades;
    private String mUserId;
    private String mUserName;
    /**
     * Preset subject and grade ids from the member detail, used as the initial selection when
     * fetched lists are bound. Both are set to null once the matching group is cleared.
     */
    private ArrayList<String> mSubjectSelectList;
    private ArrayList<Integer> mGradeSelectList;
    public ArrayList<KeyValuePair> mPositionArray;

    /**
     * Create mode starts from a fragment for a result; update mode starts from a context and
     * carries the member id.
     */
    public static void startByCreate(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), TeacherMemberCreateActivity.class);
        intent.putExtra("PARAM_TYPE", TYPE_CREATE_TEACHER);
        fragment.startActivityForResult(intent, 100);
    }

    public static void startByUpdate(Context context, String userId) {
        Intent intent = new Intent(context, TeacherMemberCreateActivity.class);
        intent.putExtra("PARAM_TYPE", TYPE_UPDATE_TEACHER);
        intent.putExtra(PARAM_TEACHER_MEMBER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mType = getIntent().getStringExtra("PARAM_TYPE");
        // Null in create mode; update mode needs it for the detail and update requests.
        mUserId = getIntent().getStringExtra(PARAM_TEACHER_MEMBER_ID);
        mEmptyTip = "成员名称不能为空";
        mPositionArray = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEtName.setMaxLength(10);
        mGroupSelectView.setVisibility(View.GONE);
        mEtUserNumber.setVisibility(View.GONE);
        mDutySelectFlowView.setVisibility(View.VISIBLE);
        mDutySelectFlowView.setHint("普通教师");

        mPhoneVerification.setVisibility(View.GONE);

        // Only update mode keeps the id row, labelled here and filled by updateInfo.
        switch (mType) {
            case TYPE_CREATE_TEACHER:
                mActionBar.setRightText("提交");
                mIvBg.setImageResource(R.mipmap.sm_blue_two_book);
                mActionBar.setTitle("新增教师");
                mTvIdTitle.setVisibility(View.GONE);
                mTvIdContent.setVisibility(View.GONE);
                mEtName.setHint("请输入教师姓名");
                mEtName.setTitleText("教师姓名");
                break;
            case TYPE_UPDATE_TEACHER:
                mActionBar.setRightText("提交");
                mIvBg.setImageResource(R.mipmap.sm_blue_two_book);
                mActionBar.setTitle("更新资料");
                mEtName.setHint("请输入教师姓名");
                mTvIdTitle.setText("学乐号");
                mEtName.setTitleText("教师姓名");
                break;
        }

        // The listener receives the whole current selection each time, which replaces the stored
        // list before the subject/grade check runs.
        mDutySelectFlowView.setOptionItemClickListener(new DutySelectFlowView.OnOptionItemClickListener() {
            @Override
            public void onClick(ArrayList<String> data) {
                mDutySelectList = data;
                judgeQuerySubjectAndGrade();
            }
        });
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        // Update mode must fetch the member first so its preset ids exist before the duty options
        // are bound.
        if (TextUtils.equals(mType, TYPE_UPDATE_TEACHER)) {
            queryUserDetail();
        } else {
            queryDuty();
        }
    }

    //职务变更 判断有无学科，有则获取
    private void judgeQuerySubjectAndGrade() {
        // No duty selected: both groups are cleared and the selector is hidden, so submit depends
        // only on the name.
        if (CommonUtil.isEmpty(mDutySelectList)) {
            clearGradeAndSubjectView(true, true);
            setTitleRightTextEnable();
            return;
        }

        // hasSubject and hasGrade mean a fetch was just started, so binding is left to that
        // request's callback.
        boolean hasSubject = false;
        boolean hasGrade = false;

        boolean isNeedSubject = false;
        boolean isNeedGrade = false;
        for (DutyInfoDTO infoDTO : mDutyArray) {
            //判断是否需要学科
            if (mDutySelectList.contains(infoDTO.positionId) && infoDTO.isLimitSubject() && !isNeedSubject) {
                isNeedSubject = true;
                if (CommonUtil.isEmpty(mSubjects)) {
                    querySubject();
                    hasSubject = true;
                }
            }
            //判断是否需要年级
            if (mDutySelectList.contains(infoDTO.positionId) && infoDTO.isLimitGrade() && !isNeedGrade) {
                isNeedGrade = true;
                if (CommonUtil.isEmpty(mGrades)) {
                    queryGrade();
                    hasGrade = true;
                }
            }

            // Both lists are being fetched, so the callbacks bind them and update the submit
            // button; nothing else is left to do here. Example: subjects cached and grades not,
            // with one selected duty per limit. Subjects are rebound from the cache below, while
            // grades wait for queryGrade.
            if (hasSubject && hasGrade) {
                return;
            }

            if (isNeedSubject && isNeedGrade) {
                break;
            }
        }

        // Subjects are needed and already cached, so they are rebound while keeping the selector's
        // current choices.
        if (isNeedSubject && !hasSubject) {
            mSubjectGradeSelectView.bindSubjectDatas(mSubjects, mSubjectGradeSelectView.getSelectSubjectIds());
            mSubjectGradeSelectView.setVisibility(View.VISIBLE);
        } else if (!isNeedSubject) {
            clearGradeAndSubjectView(true, false);
        }

        if (isNeedGrade && !hasGrade) {
            mSubjectGradeSelectView.bindGradeDatas(mGrades, mSubjectGradeSelectView.getSelectGradeIds());
            mSubjectGradeSelectView.setVisibility(View.VISIBLE);
        } else if (!isNeedGrade) {
            clearGradeAndSubjectView(false, true);
        }

        if (!isNeedGrade && !isNeedSubject) {
            mSubjectGradeSelectView.setVisibility(View.GONE);
        }

        setTitleRightTextEnable();
    }

    /**
     * The flags say which group to clear. The selector is hidden only when both are cleared.
     */
    private void clearGradeAndSubjectView(boolean hasSubject, boolean hasGrade) {
        if (hasSubject) {
            mSubjectGradeSelectView.clearSubjectData();
            mSubjectSelectList = null;
        }

        if (hasGrade) {
            mSubjectGradeSelectView.clearGradeData();
            mGradeSelectList = null;
        }

        if (hasGrade && hasSubject) {
            mSubjectGradeSelectView.setVisibility(View.GONE);
        }
    }

    public void queryDuty() {
        // The loading indicator's error state leads to onErrorReLoadData, which reruns bindDatas.
        mLoadingIndicatorView.loading();
        SchoolManageApi.ready.queryPositionNoMasterList()
                .requestV2(this, new ReqCallBackV2<RE_PositionList>() {
                    @Override
                    public void onReqSuccess(RE_PositionList result) {
                        mLoadingIndicatorView.success();
                        mDutyArray = result.wrapper;
                        // Preset ids from the member detail are passed so update mode shows the
                        // member's duties already selected.
                        mDutySelectFlowView.setOptionListData(result.getDutyListPair(), mDutySelectList);

                        // Create mode has nothing selected yet, so the subject/grade step waits
                        // for the first click.
                        if (CommonUtil.isEmpty(mDutySelectList)) {
                            return;
                        }
                        judgeQuerySubjectAndGrade();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }
                });
    }

    public void queryGrade() {
        // The selector is shown before the response arrives.
        mSubjectGradeSelectView.setVisibility(View.VISIBLE);
        ExtensionApi.ready.getGrades(LoginManager.getInstance().getSchoolId())
                .requestV2(this, new ReqCallBackV2<GradeListDTO>() {
                    @Override
                    public void onReqSuccess(GradeListDTO data) {
                        mGrades = SchoolManageUtil.convertIdNameModel(data);
                        // Binds with the preset grade ids; these are null in create mode or after
                        // a clear.
                        mSubjectGradeSelectView.bindGradeDatas(mGrades, mGradeSelectList);

                        setTitleRightTextEnable();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mGrades = null;
                        ToastUtil.toastOnError(errCode, errMessage);
                        // Submit is disabled on failure only if a selected duty still needs
                        // grades.
                        if (isSelectedDutyLimit(false)) {
                            mTileRightText.setEnabled(false);
                        }
                    }
                });
    }

    public void querySubject() {
        mSubjectGradeSelectView.setVisibility(View.VISIBLE);
        SchoolManageApi.ready.getSubjectList()
                .requestV2(this, new ReqCallBackV2<RE_GetSubject>() {
                    @Override
                    public void onReqSuccess(RE_GetSubject result) {
                        mSubjects = result.getSubjectIdNameModel();
                        // The selection may have changed while the request ran. If no selected
                        // duty limits subject any more, the list is only cached.
                        if (!isSelectedDutyLimit(true)) {
                            return;
                        }
                        mSubjectGradeSelectView.bindSubjectDatas(mSubjects, mSubjectSelectList);

                        setTitleRightTextEnable();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mSubjects = null;
                        ToastUtil.toastOnError(errCode, errMessage);
                        if (isSelectedDutyLimit(true)) {
                            mTileRightText.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * Returns true if any selected duty limits subject (or grade, when subject is false). Returns
     * false when nothing is selected or the duty list hasn't loaded.
     */
    private boolean isSelectedDutyLimit(boolean subject) {
        if (CommonUtil.isEmpty(mDutySelectList) || mDutyArray == null) {
            return false;
        }
        for (DutyInfoDTO infoDTO : mDutyArray) {
            if (mDutySelectList.contains(infoDTO.positionId)
                    && (subject ? infoDTO.isLimitSubject() : infoDTO.isLimitGrade())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onErrorReLoadData() {
        super.onErrorReLoadData();

        // Retries the same mode-dependent loading path from the start.
        bindDatas();
    }

    public void updateTeacher(final String memberName) {
        displayLoadingDlg("加载中...");
        // Sends the ids currently chosen in the selector, not the preset lists.
        SchoolManageApi.ready.updateTeacherMember(memberName
                , mSubjectGradeSelectView.getSelectGradeIds()
                , mSubjectGradeSelectView.getSelectSubjectIds()
                , mDutySelectList
                , mUserId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("保存成功");

                        // Rebuilds the changed fields locally so listeners can apply the edit
                        // without reloading.
                        AuthorityMemberDTO dto = new AuthorityMemberDTO();
                        dto.userId = mUserId;
                        dto.grade = mSubjectGradeSelectView.getSelectGradeIds();
                        dto.positionNames = mDutySelectFlowView.getSelectNames();
                        dto.realName = memberName;

                        EventBusManager.post(ManagerOperationEvent.update(dto, 6));
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errCode, errMessage);
                    }
                });
    }

    public void queryUserDetail() {
        mLoadingIndicatorView.loading();
        SchoolManageApi.ready.getTeacherMemberDetail(mUserId)
                .requestV2(this, new ReqCallBackV2<RE_GetMemberDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetMemberDetail result) {
                        AuthorityMemberDTO memberDTO = result.wrapper;
                        // mUserId takes the server's value, which is then shown in the id row.
                        mUserId = memberDTO.userId;
                        mUserName = memberDTO.realName;
                        // These presets must be stored before queryDuty so the duty, subject and
                        // grade bindings can preselect them.
                        mDutySelectList = memberDTO.getPositionIds();
                        mSubjectSelectList = memberDTO.getSubjectIds();
                        mGradeSelectList = memberDTO.grade;
                        updateInfo();
                        queryDuty();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }
                });
    }

    private void updateInfo() {
        mTvIdContent.setText(mUserId);
        mEtName.setEditTextContent(mUserName);
    }

    public void addTeacher(String memberName) {
        displayLoadingDlg("加载中...");
        SchoolManageApi.ready.createTeacherMember(memberName
                , mSubjectGradeSelectView.getSelectGradeIds()
                , mSubjectGradeSelectView.getSelectSubjectIds()
                , mDutySelectList)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("保存成功");
                        // No member object exists here, so listeners are only told to refresh.
                        EventBusManager.post(ManagerOperationEvent.refresh(6));
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errCode, errMessage);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            if (CommonUtil.equals(mType, TYPE_UPDATE_TEACHER)) {
                // The name is trimmed; the submit button is enabled only when this trimmed text is
                // non-empty.
                updateTeacher(mEtName.getEditTextTrim());
            } else {
                addTeacher(mEtName.getEditTextTrim());
            }
        }
    }

    @Override
    public void setTitleRightTextEnable() {

        // Checks run in order, and the first failing one disables submit. The name must be
        // non-empty, then no available subject or grade group may be left without a selection.
        if (TextUtils.isEmpty(mEtName.getEditTextTrim())) {
            mTileRightText.setEnabled(false);
        } else if (mSubjectGradeSelectView.isSubjectAvailableAndNoSelected()) {
            mTileRightText.setEnabled(false);
        } else if (mSubjectGradeSelectView.isGradeAvailableAndNoSelected()) {
            mTileRightText.setEnabled(false);
        } else {
            mTileRightText.setEnabled(true);
        }
    }
}
