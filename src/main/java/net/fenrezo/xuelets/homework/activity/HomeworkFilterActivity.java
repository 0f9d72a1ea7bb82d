/*
 * Lets a user pick homework filters (subjects, work types, classes for teachers only, and one data
 * version) and returns the picks to the calling fragment. start packs the current selections into
 * the Intent, and initParams reads them back. fetchData loads the option lists from the server and
 * builds the adapter rows, pre-checking rows that match the incoming selections. Taps toggle check
 * state on the row models. Confirm copies that state into the selection lists and returns them as
 * the result, while back cancels.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.activity.XLBaseFilterActivity;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.WorkPageFilter;
import net.fenrezo.xuelets.homework.util.Api;

public class HomeworkFilterActivity extends XLBaseFilterActivity {

    /**
     * Extra keys shared by the launch Intent and the result Intent, so callers read results back
     * with the same constants they launched with.
     */
    public static final String PARAM_SUBJECT_LIST = "PARAM_SUBJECT";
    public static final String PARAM_WORK_TYPE_LIST = "PARAM_WORK_TYPE_LIST";
    public static final String PARAM_CLASS_LIST = "PARAM_CLASS_LIST";
    public static final String PARAM_DB_VERSION = "PARAM_DB_VERSION";

    private boolean mIsTeacher;
    /**
     * Option rows per group; the same objects are added to the adapter, so a row's check state
     * here is both what the list shows and what processCheckResult later reads.
     */
    private ArrayList<BaseFilterItemModel> mArrayListSubject;
    private ArrayList<BaseFilterItemModel> mArrayListType;
    private ArrayList<BaseFilterItemModel> mArrayListClass;
    private ArrayList<BaseFilterItemModel> mArrayListDbVersion;
    /**
     * Selections passed in by the caller; fetchData uses them to pre-check rows, and on confirm
     * they are refilled and returned.
     */
    private ArrayList<String> mSelectedSubjectList;
    private ArrayList<String> mSelectedWorkTypeList;
    private ArrayList<String> mSelectedClassList;
    private String mSelectedDbVersion = "";

    /**
     * Hands each group and its selection list to the base class helpers; the lists given here are
     * the same objects that onClick puts into the result Intent.
     */
    private void processCheckResult() {
        addSelectorString(mArrayListSubject, mSelectedSubjectList);
        addSelectorString(mArrayListType, mSelectedWorkTypeList);
        addSelectorString(mArrayListClass, mSelectedClassList);
        setSelectorDbVersion(mArrayListDbVersion);
    }

    /**
     * 处理db逻辑
     *
     * @param list
     */
    private void processDbList(ArrayList<BaseFilterItemModel> list, String dbSelect) {
        //为空就判断dbName是否为空，或者 相同 ，即便为null也认为是check
        for (BaseFilterItemModel model : list) {
            // && binds tighter than ||, so a row matches when both the wanted id and its id are
            // empty, or when the two ids are equal. Example: dbSelect "" with ids ["", "a"] checks
            // the first row, and dbSelect "a" checks the second. Only the first match is checked
            // and nothing is unchecked here.
            if (TextUtils.isEmpty(dbSelect) && TextUtils.isEmpty(model.getId())
                    || CommonUtil.equals(model.getId(), dbSelect)) {
                model.setCheck(true);
                //只可能一个，找到就行
                break;
            }
        }
    }

    /**
     * Unchecks every row in all four groups, then re-checks the data-version row with an empty id,
     * so a reset falls back to the default version instead of none. Nothing is returned until
     * confirm reads the rows.
     */
    private void resetCheck() {
        setUnCheck(mArrayListType);
        setUnCheck(mArrayListClass);
        setUnCheck(mArrayListSubject);
        setUnCheck(mArrayListDbVersion);

        mSelectedDbVersion = "";
        processDbList(mArrayListDbVersion, mSelectedDbVersion);
    }

    /**
     * 处理 选中结果
     *
     * @param list
     */
    private void setSelectorDbVersion(ArrayList<BaseFilterItemModel> list) {
        // The loop never breaks, so if several rows were checked the last one wins; if none is
        // checked, mSelectedDbVersion keeps its earlier value.
        for (BaseFilterItemModel itemModel : list) {
            if (itemModel.isCheck()) {
                mSelectedDbVersion = itemModel.getId();
            }
        }
    }

    /**
     * The four current selections are passed so the screen opens with them checked. The fragment
     * gets RESULT_OK with the same extras on confirm, or RESULT_CANCELED on back, under
     * requestCode.
     */
    public static void start(Fragment baseFragment, int requestCode,
                             ArrayList<String> selectedSubjectList,
                             ArrayList<String> selectedWorkTypeList,
                             ArrayList<String> selectedClassList,
                             String selectedDbVersion) {
        Intent intent = new Intent(baseFragment.getContext(), HomeworkFilterActivity.class);
        intent.putExtra(PARAM_SUBJECT_LIST, selectedSubjectList);
        intent.putExtra(PARAM_WORK_TYPE_LIST, selectedWorkTypeList);
        intent.putExtra(PARAM_CLASS_LIST, selectedClassList);
        intent.putExtra(PARAM_DB_VERSION, selectedDbVersion);
        baseFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void fetchData() {
        mRecyclerView.indicatorLoading();
        // A parent account queries on behalf of its child, sending the child's student and school
        // ids; any other role sends null for both.
        String studentId = LoginManager.getInstance().isParent() ?
                LoginManager.getInstance().getChildrenStudentId() : null;
        String childrenStudentSchoolId = LoginManager.getInstance().isParent() ?
                LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        Api.ready.workPageFilter(studentId, childrenStudentSchoolId).requestV2(this, new ReqCallBackV2<WorkPageFilter>() {
            @Override
            public void onReqSuccess(WorkPageFilter workPageFilter) {
                mRecyclerView.indicatorSuccess();
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_SUBJECT", workPageFilter.getSubjectList());
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_CLASS", workPageFilter.getClassList());
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_WORK_TYPE", workPageFilter.getWorkTypeList());
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_DB_VERSION", workPageFilter.getDbVersionList());

                mArrayListSubject.addAll(processList(workPageFilter.getSubjectList(), mSelectedSubjectList));
                // Rows built with type 1 act as section titles; onItemChildClick ignores taps on
                // them.
                mAdapter.add(new BaseFilterItemModel(1, "选择科目"));
                mAdapter.addAll(mArrayListSubject);

                mArrayListType.addAll(processList(workPageFilter.getWorkTypeList(), mSelectedWorkTypeList));
                mAdapter.add(new BaseFilterItemModel(1, "选择类别"));
                mAdapter.addAll(mArrayListType);

                if (mIsTeacher) {
                    mArrayListClass.addAll(processList(workPageFilter.getClassList(), mSelectedClassList));
                    mAdapter.add(new BaseFilterItemModel(1, "选择班级"));
                    mAdapter.addAll(mArrayListClass);
                }
                //db
                if (!CommonUtil.isEmpty(workPageFilter.getDbVersionList())) {
                    mAdapter.add(new BaseFilterItemModel(1, "作业查询"));
                    mArrayListDbVersion.addAll(workPageFilter.getDbVersionList());

                    //如果只有一个选配置，就不让选择
                    if (mArrayListDbVersion.size() > 1) {
                        // With two or more versions, the incoming selection is checked, or the
                        // empty-id row when no selection was given.
                        processDbList(mArrayListDbVersion, mSelectedDbVersion);
                    } else {
                        // A lone version is switched to type 2, which onItemChildClick forces to
                        // unchecked on tap, so a tap can never check it.
                        mArrayListDbVersion.get(0).setType(2);
                    }

                    mAdapter.addAll(mArrayListDbVersion);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected Integer getFooterResId() {
        return R.layout.hw_footer_homework_filter_reset;
    }

    @Override
    protected void initParams() {
        mIsTeacher = LoginManager.getInstance().isTeacher();

        if (getIntent() != null) {
            mSelectedSubjectList = getIntent().getStringArrayListExtra(PARAM_SUBJECT_LIST);
            mSelectedWorkTypeList = getIntent().getStringArrayListExtra(PARAM_WORK_TYPE_LIST);
            mSelectedClassList = getIntent().getStringArrayListExtra(PARAM_CLASS_LIST);
            mSelectedDbVersion = getIntent().getStringExtra(PARAM_DB_VERSION);
        } else {
            mSelectedSubjectList = new ArrayList<>();
            mSelectedClassList = new ArrayList<>();
            mSelectedWorkTypeList = new ArrayList<>();
            mSelectedDbVersion = "";
        }

        mArrayListSubject = new ArrayList<>();
        mArrayListType = new ArrayList<>();
        mArrayListClass = new ArrayList<>();
        mArrayListDbVersion = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLActionbarLayout.setBackgroundColor(-43230);
    }

    @Override
    public void onClick(View v) {
        // Back cancels and the title's right-hand text confirms. tv_filter_reset sits in the
        // footer layout from getFooterResId and only resets the checks.
        int id = v.getId();
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.title_right_text) {
            processCheckResult();
            Intent intent = new Intent();
            intent.putExtra(PARAM_SUBJECT_LIST, mSelectedSubjectList);
            intent.putExtra(PARAM_WORK_TYPE_LIST, mSelectedWorkTypeList);
            intent.putExtra(PARAM_CLASS_LIST, mSelectedClassList);
            intent.putExtra(PARAM_DB_VERSION, mSelectedDbVersion);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.tv_filter_reset) {
            resetCheck();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseFilterItemModel itemModel = mAdapter.getItem(position);
        int viewId = view.getId();
        if (itemModel != null && viewId == R.id.cb_filter_item) {
            if (itemModel.getType() != 1) {
                // Type 2 rows, such as a lone data version, can only be unchecked.
                if (itemModel.getType() == 2) {
                    itemModel.setCheck(false);
                } else { //根据集合反查一下，db版本只能单选
                    // Data-version rows are single-choice. Tapping an unchecked row clears the
                    // group and checks that row, while tapping the checked row leaves it checked.
                    // Example: A checked and B unchecked; tapping B gives A unchecked and B
                    // checked, and tapping B again changes nothing.
                    if (mArrayListDbVersion != null && mArrayListDbVersion.contains(itemModel)) {
                        if (!itemModel.isCheck()) {
                            setUnCheck(mArrayListDbVersion);
                            itemModel.setCheck(!itemModel.isCheck());
                        }
                    } else {
                        // Subject, work type and class rows toggle independently, allowing several
                        // picks per group.
                        itemModel.setCheck(!itemModel.isCheck());
                    }

                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
