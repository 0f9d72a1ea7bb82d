/*
 * Lets the user pick students of one class by learning-group scheme. It first loads the class's
 * group schemes into a header dropdown, then loads the subgroups of the chosen scheme into the
 * list, marking members who appear in the passed-in selected students. Tapping a subgroup toggles
 * all of its members, and the header button toggles every subgroup. The arrow opens a per-subgroup
 * member page that swaps data through the global temp store. mGroupId, mSelectedStudents and
 * mAllSelected are shared by all callbacks, and the scheme list must load before subgroups when no
 * scheme id is passed in.
 */
package net.fenrezo.xuelets.homework.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.SelectByGroupAdapter;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.model.GroupChildMemberBean;
import net.fenrezo.xuelets.homework.model.LearnGroupChildBean;
import net.fenrezo.xuelets.homework.model.RE_GroupDetail;
import net.fenrezo.xuelets.homework.model.RE_LearnGroupList;
import net.fenrezo.xuelets.homework.model.StudentInfoModel;
import net.fenrezo.xuelets.homework.util.Api;

public class SelectStudentByGroupActivity extends XLBaseActivity
        implements ILoadingIndicatorImp.IListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_SELECTED_STUDENTS = "PARAM_SELECTED_STUDENTS";
    public static final String PARAM_SELECTED_GROUPS = "PARAM_SELECTED_GROUPS";
    public static final String PARAM_SELECTED_CLASS_ID = "PARAM_SELECTED_CLASS_ID";
    public static final String PARAM_SELECTED_GROUP_ID = "PARAM_SELECTED_GROUP_ID";
    public static final String HOMEWORK_GROUP_USER = "HOMEWORK_GROUP_USER";

    /**
     * Request code for the per-subgroup member page; onActivityResult only reads the returned
     * group when this code comes back with RESULT_OK.
     */
    public static final int STUDENT_IN_GROUP = 10;


    private XLRecyclerView mXLRecyclerView;
    private TextView mTvGroupModeFilter;
    private TextView mTvSelectAll;

    private String mClassName;
    /**
     * Id of the current group scheme, taken from the intent or set to the first scheme after
     * loading; while it is empty, onErrorReLoadData retries the scheme list instead of the
     * subgroups.
     */
    private String mGroupId;
    private String mClassId;

    private SelectByGroupAdapter mAdapter;
    /**
     * Students passed in by the caller, used only to restore selection flags after each subgroup
     * load; cleared when the scheme changes so old picks do not carry over to another scheme's
     * subgroups.
     */
    private ArrayList<StudentInfoModel> mSelectedStudents;
    private XLRecyclerViewHelper mHelper;
    /**
     * True when every subgroup counts as fully selected; resetRightTitle turns it into the header
     * label.
     */
    private boolean mAllSelected = false;

    /**
     * Opens this page for a result from a fragment; the caller reads PARAM_SELECTED_GROUPS,
     * PARAM_SELECTED_CLASS_ID and PARAM_SELECTED_GROUP_ID from the returned intent.
     */
    public static void start(Fragment fragment, String classId, String className, ArrayList<StudentInfoModel> selectedStudentList, String groupId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectStudentByGroupActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_CLASS_NAME, className);
        intent.putExtra(PARAM_SELECTED_STUDENTS, selectedStudentList);
        intent.putExtra(PARAM_SELECTED_GROUP_ID, groupId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        mClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        mGroupId = getIntent().getStringExtra(PARAM_SELECTED_GROUP_ID);

        mSelectedStudents = (ArrayList<StudentInfoModel>) getIntent().getSerializableExtra(PARAM_SELECTED_STUDENTS);
    }

    @Override
    protected void initViews() {
        TextView textTitle = bindView(R.id.title_text);
        textTitle.setText(mClassName);

        bindViewWithClick(R.id.tv_select_student_submit);

        mXLRecyclerView = bindView(R.id.rv_select_by_group);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        mAdapter = new SelectByGroupAdapter();
        mXLRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);

        // 处理数据拉取
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // Called after mAdapter is created because the header is added to that adapter.
        initHeader();
    }

    private void initHeader() {
        // Inflated without a parent since the adapter attaches it as a header view.
        @SuppressLint("InflateParams") View headerView = LayoutInflater.from(this).inflate(R.layout.hw_header_select_by_group, null);

        mTvGroupModeFilter = headerView.findViewById(R.id.tv_group_mode_filter);
        mTvSelectAll = headerView.findViewById(R.id.tv_group_select_all);

        // Routed to this activity's onClick, which toggles every subgroup for tv_group_select_all.
        mTvSelectAll.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvGroupModeFilter, mTvSelectAll);

        mAdapter.addHeaderView(headerView);
    }

    private void resetRightTitle() {
        if (mAllSelected) {
            mTvSelectAll.setText("取消全选");
        } else {
            mTvSelectAll.setText("全选");
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchGroupMode();
    }

    private void fetchGroupMode() {
        mHelper.query(Api.ready.getGroupListByClass(mClassId), new ReqCallBackV2<RE_LearnGroupList>() {
            @Override
            public void onReqSuccess(RE_LearnGroupList re_learnGroupList) {
                RE_LearnGroupList.WrapperBean bean = re_learnGroupList.wrapper;
                // With no schemes, the empty indicator is shown, no dropdown is built and
                // subgroups are never fetched.
                if (CommonUtil.isEmpty(bean.details)) {
                    mXLRecyclerView.indicatorEmpty();
                    return;
                }
                new PopWindowTextHelper.Builder(mTvGroupModeFilter, bean.getGroupKeyValuePairs(), R.mipmap.hw_icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        // Choosing the scheme already shown does nothing; another scheme clears
                        // the old picks, switches mGroupId, reloads subgroups and resets the
                        // header to unselected.
                        if (!TextUtils.equals(key, mGroupId)) {
                            mSelectedStudents.clear();
                            mGroupId = key;
                            fetchData();

                            mAllSelected = false;
                            resetRightTitle();
                        }
                    }
                })
                        .selectPosition(0)
                        .setKeepCurrentSelect(false)
                        .build()
                        .go();
                // Example: launched without a scheme id and schemes [A, B] → mGroupId becomes A's
                // id and the label shows A; launched with B's id → the loop finds B and shows its
                // name. An id matching no scheme leaves the label unchanged but is still used by
                // fetchData.
                if (TextUtils.isEmpty(mGroupId)) {
                    mGroupId = bean.details.get(0).groupId;
                    mTvGroupModeFilter.setText(bean.details.get(0).groupName);
                } else {
                    for (RE_LearnGroupList.WrapperBean.LearnGroupInfo groupInfo : bean.details) {
                        if (TextUtils.equals(groupInfo.groupId, mGroupId)) {
                            mTvGroupModeFilter.setText(groupInfo.groupName);
                            break;
                        }
                    }
                }

                // Subgroups load only once mGroupId is settled, so the query never uses an
                // unresolved id after a successful scheme load.
                fetchData();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }


    private void fetchData() {
        mHelper.query(Api.ready.getGroupChildListByGroupId(mGroupId), new ReqCallBackV2<RE_GroupDetail>() {
            @Override
            public void onReqSuccess(RE_GroupDetail result) {
                mHelper.handleDataSuccess(result.wrapper.groupChilds);
                // Runs after handleDataSuccess so that mAdapter.getData() already holds the new
                // subgroups when flags are copied onto them.
                processSelectedGroupData();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Copies isSelect from each passed student onto the member whose userId equals its studentId.
     * mAllSelected starts true and drops to false for an empty subgroup or for a matched member
     * who is not selected; unmatched members do not affect it. Example: G1{s1 selected, s2
     * selected}, G2{} gives false because G2 is empty. With no passed students it returns early,
     * leaving server flags and mAllSelected as they were.
     */
    private void processSelectedGroupData() {
        if (CommonUtil.isEmpty(mSelectedStudents)) {
            return;
        }
        mAllSelected = true;
        List<LearnGroupChildBean> data = mAdapter.getData();
        for (LearnGroupChildBean bean : data) {
            if (CommonUtil.isEmpty(bean.groupMembers)) {
                mAllSelected = false;
                continue;
            }
            for (GroupChildMemberBean student : bean.groupMembers) {
                // Stops at the first passed student with a matching id, so among duplicate ids the
                // first entry wins.
                for (StudentInfoModel studentInfoModel : mSelectedStudents) {
                    if (TextUtils.equals(studentInfoModel.studentId, student.userId)) {
                        student.isSelected = studentInfoModel.isSelect;
                        if (!student.isSelected && mAllSelected) {
                            mAllSelected = false;
                        }
                        break;
                    }
                }
            }
        }
        resetRightTitle();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_select_student_submit) {
            // Returns the whole subgroup list, unselected members included; the caller reads each
            // member's isSelected flag. The cast holds only while the adapter keeps its data in an
            // ArrayList.
            ArrayList<LearnGroupChildBean> selectGroupList = (ArrayList<LearnGroupChildBean>) mAdapter.getData();

            Intent intent = new Intent();
            intent.putExtra(PARAM_SELECTED_GROUPS, selectGroupList);
            intent.putExtra(PARAM_SELECTED_CLASS_ID, mClassId);
            intent.putExtra(PARAM_SELECTED_GROUP_ID, mGroupId);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.tv_group_select_all) {
            // Flips the overall state and applies it to every subgroup through the helper, then
            // redraws all rows.
            mAllSelected = !mAllSelected;
            AssignWorkHelper.setGroupAllSelected(mAdapter.getData(), mAllSelected);
            resetRightTitle();
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_select_student_by_group);
        StatusBarUtil.setColor(this, Color.parseColor("#4285F4"));
    }

    /**
     * Retries the group mode list while no mGroupId is known, otherwise only the group list for
     * the current mGroupId.
     */
    @Override
    public void onErrorReLoadData() {
        if (TextUtils.isEmpty(mGroupId)) {
            fetchGroupMode();
        } else {
            fetchData();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the arrow inside a row opens the member page; taps elsewhere go to onItemClick.
        if (view.getId() == R.id.iv_select_by_group_name_arrow) {
            LearnGroupChildBean item = mAdapter.getItem(position);
            if (CommonUtil.isEmpty(item.groupMembers)) {
                ToastUtil.xToast("该学习小组内无学生");
                return;
            }
            // The subgroup is passed as JSON through the global temp store under
            // HOMEWORK_GROUP_USER, and the edited group comes back in onActivityResult.
            XLGlobalManager.getInstance().putTempVariable(HOMEWORK_GROUP_USER, JsonUtil.objectToJson(item));

            XLRouteHelper.want("im/groupHomeworkUser").requestCode(STUDENT_IN_GROUP).go(this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LearnGroupChildBean item = mAdapter.getItem(position);
        if (CommonUtil.isEmpty(item.groupMembers)) {
            ToastUtil.xToast("该学习小组内无学生");
            return;
        }
        // A select type of 3 is treated as fully selected. Tapping such a group deselects all its
        // members, while tapping any other group, partially selected ones included, selects them
        // all.
        boolean isSelected = item.getSelectType() == 3;

        AssignWorkHelper.setGroupMembersAllSelected(item, !isSelected);
        mAdapter.notifyActualItemChanged(position);
        // Selecting may complete the whole list, so it is rechecked; any deselection makes the
        // overall state false without a scan.
        if (!isSelected) {
            mAllSelected = AssignWorkHelper.isGroupAllSelected(mAdapter.getData());
        } else {
            mAllSelected = false;
        }

        resetRightTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == STUDENT_IN_GROUP) {
            // The member page hands back the edited group as JSON under this key; with no value,
            // nothing changes.
            Object target = XLGlobalManager.getInstance().takeTempVariable("PARAM_HOME_WORK_STUDENT_LIST");
            if (target == null) {
                return;
            }
            LearnGroupChildBean group = JsonUtil.jsonToObject((String) target, LearnGroupChildBean.class);
            for (int i = 0; i < mAdapter.getDataSize(); i++) {
                LearnGroupChildBean item = mAdapter.getItem(i);
                // Matches by groupChildId and replaces only that subgroup's members; with no match
                // nothing is replaced, but the overall state is still recomputed.
                if (CommonUtil.equals(item.groupChildId, group.groupChildId)) {
                    item.groupMembers = group.groupMembers;
                    mAdapter.notifyActualItemChanged(i);
                    break;
                }
            }

            mAllSelected = AssignWorkHelper.isGroupAllSelected(mAdapter.getData());
            resetRightTitle();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads only the current scheme's subgroups, and selection marks from
        // mSelectedStudents are applied again.
        fetchData();
    }
}
