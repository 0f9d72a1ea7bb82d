/*
 * Shared base for the invite teacher pages: it loads the lesson plan's current editors, lists
 * candidate teachers and lets the user add them one at a time as editors. Each load runs
 * fetchData, then the editor list request, then one of three teacher queries chosen from the
 * subclass's district, group and school ids and the search text. Only after the editor list
 * returns are teachers marked as already invited. Adding a teacher sends the full editor list plus
 * the new one, and a running count caps additions at MAX_PERSON_LIMIT.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.TeachPlanAddTeacherAdapter;
import net.fenrezo.app.schoolmanage.adapter.TeachPlanAddTeacherSchoolAdapter;
import net.fenrezo.app.schoolmanage.model.RE_EditorList;
import net.fenrezo.app.schoolmanage.model.RE_TeacherList;
import net.fenrezo.app.schoolmanage.model.TeacherDTO;
import net.fenrezo.app.schoolmanage.model.UpdateEditorEntity;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;

/**
 * 邀请教师基类
 */
public abstract class TeachPlanAddTeacherBaseFragment extends XLBaseFragment implements
        OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener,
        ILoadingIndicatorImp.IListener,
        TextView.OnEditorActionListener,
        ClearEditText.ClearEditTextListener {

    /**
     * Checked against mTotalInviteTeachers before each add: with 19 editors one more is allowed,
     * and once the 20th succeeds, further taps only show the limit toast.
     */
    public static final int MAX_PERSON_LIMIT = 20;
    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    private static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";

    protected XLRecyclerView mRvSchool;
    protected LinearLayout mLlSearch;

    private String mLessonPlanId;
    private String mAreaCode;
    /**
     * Number of editors, set from the editor list on each load and raised by one per successful
     * add; the limit is checked against it.
     */
    private int mTotalInviteTeachers;

    private List<RE_EditorList.WrapperBean> mInviteTeachers = new ArrayList<>();

    protected ImageView mIvSearchIcon;
    protected ClearEditText mClearEditText;

    protected TextView mTvAreaFilter;
    protected TextView mTvGroupFilter;
    protected XLRecyclerViewHelper mTeacherHelper;
    protected LinearLayout mLlTeacherList;
    protected TextView mTvSchoolName;
    protected LinearLayout mLlSchoolList;
    protected TeachPlanAddTeacherSchoolAdapter mSchoolAdapter;
    protected TeachPlanAddTeacherAdapter mAddTeacherAdapter;
    protected XLRecyclerView mRvTeacher;

    /**
     * Teachers currently shown; filtering and selection change this list in place, and click
     * positions index into it.
     */
    private List<TeacherDTO> mTeachers = new ArrayList<>();
    private String mSearchName;
    /**
     * The full set of editors sent with each update request; it is rebuilt from the editor list on
     * every load, and adding a teacher only appends to it.
     */
    private List<UpdateEditorEntity> updateEditorEntities = new ArrayList<>();

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        mLessonPlanId = params.getString(PARAM_LESSON_PLAN_ID);
        mAreaCode = params.getString(PARAM_AREA_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_teach_plan_teacher_add;
    }

    @Override
    protected void initViews() {
        mLlSchoolList = bindView(R.id.ll_teach_plan_teacher_add_school_list);
        mLlTeacherList = bindView(R.id.ll_teach_plan_teacher_add_list);
        mLlSearch = bindView(R.id.ll_search);
        mClearEditText = bindView(R.id.et_search_content);
        mClearEditText.setOnEditorActionListener(this);
        mClearEditText.setClearEditTextListener(this);
        mIvSearchIcon = bindViewWithClick(R.id.iv_search_done);
        mTvSchoolName = bindViewWithClick(R.id.tv_school_name);
        mTvAreaFilter = bindViewWithClick(R.id.tv_area_name);
        mTvGroupFilter = bindViewWithClick(R.id.tv_group_name);
        mRvTeacher = bindView(R.id.rv_teacher_list);
        mAddTeacherAdapter = new TeachPlanAddTeacherAdapter();
        // This helper drives the teacher list's refresh, empty and error states; no helper is made
        // for the school list here.
        mTeacherHelper = new XLRecyclerViewHelper(mRvTeacher, mAddTeacherAdapter, this);
        mRvTeacher.setAdapter(mAddTeacherAdapter);
        mRvTeacher.setOnRefreshListener(this);
        mRvTeacher.setErrorReloadListener(this);
        mAddTeacherAdapter.setOnItemChildClickListener(this);

        mRvSchool = bindView(R.id.rv_school_list);
        mSchoolAdapter = new TeachPlanAddTeacherSchoolAdapter();
        mRvSchool.setAdapter(mSchoolAdapter);

        UIUtils.trySetRippleBg(mTvAreaFilter, mTvGroupFilter, mTvSchoolName, mIvSearchIcon);
        UIUtils.hideKeyBoardOnTouch(mLlTeacherList, mRvTeacher.getRecyclerView());
    }

    /**
     * The editor list is always fetched before teachers so that already invited teachers can be
     * marked.
     */
    protected void fetchData(boolean isLoad) {
        mTeacherHelper.setIsRefresh(isLoad);
        fetchInviteData();
    }

    private void fetchInviteData() {
        SchoolManageApi.ready.getEditorList(mLessonPlanId).requestV2(this, new ReqCallBackV2<RE_EditorList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // On failure the previous mInviteTeachers and count are kept, and the teacher
                // query still runs.
                ToastUtil.toastOnError(errCode, errMessage);
                fetchDataByInvite();
            }

            @Override
            public void onReqSuccess(RE_EditorList result) {
                mInviteTeachers = result.wrapper;
                // Every reload resets the count and the entity list. An empty one leaves both empty.
                mTotalInviteTeachers = 0;
                updateEditorEntities.clear();
                if (!CommonUtil.isEmpty(mInviteTeachers)) {
                    mTotalInviteTeachers = mInviteTeachers.size();
                    for (RE_EditorList.WrapperBean wrapperBean : mInviteTeachers) {
                        UpdateEditorEntity editorEntity = TeachManageHelper.getUpdateEditors(wrapperBean, "");
                        updateEditorEntities.add(editorEntity);
                    }
                }
                fetchDataByInvite();
            }
        });
    }

    /**
     * Order matters: the recent invite check short-circuits first; otherwise isQueryGroupTeachers
     * refreshes mSearchName from the box, and queryTeachers then sends that value.
     */
    private void fetchDataByInvite() {
        if (isQueryRecentInvite()) {
            recentInvitation();
        } else if (isQueryGroupTeachers()) {
            groupTeachers();
        } else {
            queryTeachers();
        }
    }

    /**
     * When no district, group or school is chosen, the page shows recent invitations for this
     * lesson plan.
     */
    private boolean isQueryRecentInvite() {
        return TextUtils.isEmpty(getDistrictId()) && TextUtils.isEmpty(getGroupId()) && TextUtils.isEmpty(getSchoolId());
    }

    private boolean isQueryGroupTeachers() {
        mSearchName = mClearEditText.getText().toString().trim();
        // A group with an empty search loads the whole group from the server; a group with search
        // text is filtered locally by search instead.
        return !TextUtils.isEmpty(getGroupId()) && TextUtils.isEmpty(mSearchName);
    }

    private void groupTeachers() {
        mTeacherHelper.query(
                SchoolManageApi.ready.groupUserList(getGroupId()), new ReqCallBackV2<RE_TeacherList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mTeacherHelper.handleDataFail(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_TeacherList result) {
                filterInvitedTeachers(result);
            }
        }
        );
    }

    private void queryTeachers() {
        mTeacherHelper.query(
                SchoolManageApi.ready.schoolUserList(getDistrictId(), getGroupId(), getSchoolId(), mSearchName), new ReqCallBackV2<RE_TeacherList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mTeacherHelper.handleDataFail(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_TeacherList result) {
                filterInvitedTeachers(result);
            }
        }
        );
    }

    private void recentInvitation() {
        mTeacherHelper.query(
                SchoolManageApi.ready.recentInviteList(mLessonPlanId), new ReqCallBackV2<RE_TeacherList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mTeacherHelper.handleDataFail(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_TeacherList result) {
                filterInvitedTeachers(result);
            }
        });
    }

    /**
     * On an empty result, mTeachers is reset so later clicks and searches see no rows, and the
     * helper gets the empty or null list as it is.
     */
    private void filterInvitedTeachers(RE_TeacherList result) {
        if (CommonUtil.isEmpty(result.wrapper)) {
            mTeachers = new ArrayList<>();
            mTeacherHelper.handleDataSuccess(result.wrapper);
            return;
        }
        // mTeachers is the response list itself, so the marking and removal below change it
        // directly. Each invited user marks at most the first teacher with the same userId.
        mTeachers = result.wrapper;
        for (int i = 0; i < mInviteTeachers.size(); i++) {
            for (int j = 0; j < mTeachers.size(); j++) {
                if (TextUtils.equals(mTeachers.get(j).userId, mInviteTeachers.get(i).getUserId())) {
                    mTeachers.get(j).setSelected(true);
                    break;
                }
            }
        }
        // A logged-in teacher is removed from their own candidate list, first match only, before
        // the helper gets the list, so row positions match mTeachers.
        if (LoginManager.getInstance().isTeacher()) {
            for (int j = 0; j < mTeachers.size(); j++) {
                if (TextUtils.equals(mTeachers.get(j).userId, LoginManager.getInstance().getUserId())) {
                    mTeachers.remove(j);
                    break;
                }
            }
        }
        mTeacherHelper.handleDataSuccess(mTeachers);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the select icon acts, and taps on already invited teachers are ignored.
        if (view.getId() == R.id.iv_teacher_select) {
            if (mTeachers.get(position).isSelected()) {
                return;
            }
            if (mTotalInviteTeachers >= MAX_PERSON_LIMIT) {
                ToastUtil.xToast(String.format("最多添加%s人", MAX_PERSON_LIMIT));
                return;
            }
            requestUpdateEditor(position);
        }
    }

    /**
     * The new entity is appended before the request because the server takes the whole list; on
     * failure it is removed again so the list still matches the saved editors. Existing editors
     * were built with an empty area code and the new one with mAreaCode.
     */
    private void requestUpdateEditor(int position) {
        TeacherDTO teacherDTO = mTeachers.get(position);
        UpdateEditorEntity editorEntity = TeachManageHelper.getUpdateEditors(teacherDTO, mAreaCode);
        updateEditorEntities.add(editorEntity);
        displayLoadingDlg("加载中...");
        SchoolManageApi.ready.updateEditor(mLessonPlanId, updateEditorEntities).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                updateEditorEntities.remove(editorEntity);
                dismissLoadingDlg();
                ToastUtil.toastOnError(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Only a successful add counts toward the limit and marks the row, using the
                // position captured at tap time.
                mTotalInviteTeachers++;
                mTeachers.get(position).setSelected(true);
                mAddTeacherAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    protected void showToUserInViewPager() {
        // Each time the page becomes visible in the pager, it reloads editors and teachers.
        super.showToUserInViewPager();
        fetchData(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_search_done) {
            search(v);
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(v);
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    /**
     * A group with search text filters the loaded list locally; every other case refetches from
     * the server with the text as mSearchName. The keyboard is hidden either way.
     */
    private void search(View view) {
        mSearchName = mClearEditText.getText().toString().trim();
        if (groupTeachersByLocalSearch()) {
            searchTeachersByGroup();
        } else {
            fetchData(true);
        }
        SoftKeyboardUtil.hideSoftKeyboard(view);
    }

    private boolean groupTeachersByLocalSearch() {
        mSearchName = mClearEditText.getText().toString().trim();
        return !TextUtils.isEmpty(getGroupId()) && !TextUtils.isEmpty(mSearchName);
    }

    /**
     * Filters whatever mTeachers holds now, not the full group: searching "A" then "Ab" narrows
     * twice, and a wider search finds nothing new until onClear refetches. Matching is a
     * case-sensitive substring test on userName.
     */
    private void searchTeachersByGroup() {
        List<TeacherDTO> allTeachers = new ArrayList<>(mTeachers);
        mTeachers.clear();
        for (TeacherDTO teacherDTO : allTeachers) {
            if (teacherDTO.userName.contains(mSearchName)) {
                mTeachers.add(teacherDTO);
            }
        }
        mTeacherHelper.handleDataSuccess(mTeachers);
    }

    @Override
    public void onClear(ClearEditText clearEditText) {
        // Clearing the box refetches, which for a group reloads its full list.
        mSearchName = mClearEditText.getText().toString().trim();
        fetchData(true);
    }

    /**
     * Together the three ids choose the teacher query; all empty selects recent invitations.
     */
    public abstract String getDistrictId();

    public abstract String getGroupId();

    public abstract String getSchoolId();

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
