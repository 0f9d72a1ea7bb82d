/*
 * Lets a user choose one period, one class and one subject for learning-score results, and returns
 * both the chosen ids and their display names. fetchData sends three requests together through
 * XLCallMerger. When all three finish, the adapter is cleared and the period, class and subject
 * sections are rebuilt in that order from the responses that succeeded, pre-checking rows that
 * match the ids passed in. Each group is kept single-choice by judgeSingleCheck before a tap
 * toggles a row. Pull-to-refresh re-runs fetchData.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.extension.activity.XLBaseFilterActivity;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_GetLearnScoreClassFilterList;
import net.fenrezo.xuelets.homework.model.RE_GetLearnScoreSubjectFilterList;
import net.fenrezo.xuelets.homework.model.RE_PeriodType;
import net.fenrezo.xuelets.homework.util.Api;

public class LearnScoreFilterActivity extends XLBaseFilterActivity implements OnRefreshListener {

    public static final String PARAM_SUBJECT_LIST = "PARAM_SUBJECT";
    public static final String PARAM_CLASS_LIST = "PARAM_CLASS";
    public static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    public static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    public static final String PARAM_PERIOD_LIST = "PARAM_PERIOD";
    public static final String PARAM_PERIOD_NAME = "PARAM_PERIOD_NAME";

    /**
     * True only from startFromIndex; it decides whether the class group gets an all-classes row
     * with an empty id.
     */
    public static final String BOOLEAN_FROM_INDEX = "BOOLEAN_FROM_INDEX";

    /**
     * Both launch methods use this code, so callers match it in onActivityResult.
     */
    public static final int REQUEST_CODE = 1001;

    /**
     * Option rows per group, shared with the adapter; each fetch clears and refills them, so a
     * refresh does not duplicate rows.
     */
    private ArrayList<BaseFilterItemModel> mArrayListSubject;
    private ArrayList<BaseFilterItemModel> mArrayListPeriod;
    private ArrayList<BaseFilterItemModel> mArrayListClass;
    /**
     * Selected ids are read from the launch Intent and used to pre-check rows, then overwritten
     * from the rows on confirm. Null or empty selects the group's empty-id row where one exists.
     */
    private String mSelectedSubject;
    private String mSelectPeriod;
    private String mSelectedClass;
    private String mSelectedSubjectName;
    private String mSelectPeriodName;
    private String mSelectedClassName;

    private boolean mIsFromIndex;

    /**
     * A response that CallBackUtil does not accept returns quietly, leaving the period section out
     * while the other sections still render.
     */
    private void fetchPeriodFilterList(RE_Result result) {
        if (!CallBackUtil.isCallBackSuccess(result, RE_PeriodType.class)) {
            return;
        }
        RE_PeriodType re_subjectList = (RE_PeriodType) result;
        if (re_subjectList.wrapper != null) {
            mAdapter.add(new BaseFilterItemModel(1, "时间"));
            ArrayList<BaseFilterItemModel> periodList = re_subjectList.toNameList();
            mArrayListPeriod.clear();
            mArrayListPeriod.addAll(processList(periodList, mSelectPeriod));
            //全部时间需要单独加一项
            BaseFilterItemModel itemAllSubject = new BaseFilterItemModel("", "全部");
            itemAllSubject.setCheck(TextUtils.isEmpty(mSelectPeriod));
            mArrayListPeriod.add(itemAllSubject);
            mAdapter.addAll(mArrayListPeriod);
        }
    }

    /**
     *     同一组内单选，先取消该组的选中
     */
    private void judgeSingleCheck(BaseFilterItemModel itemModel) {
        // Unchecks every row of the group that holds the tapped item, before the caller toggles
        // it. The tapped row is unchecked too, so the toggle always leaves it checked: tapping a
        // checked grouped row keeps it checked, and taps cannot leave a group empty.
        if (mArrayListSubject.contains(itemModel)) {
            setUnCheck(mArrayListSubject);
        }

        if (mArrayListClass.contains(itemModel)) {
            setUnCheck(mArrayListClass);
        }

        if (mArrayListPeriod.contains(itemModel)) {
            setUnCheck(mArrayListPeriod);
        }
    }

    private void processCheckResult() {
        // Reads the id and name of the checked row in each group through the base class helpers;
        // these six values make up the result Intent.
        mSelectedSubject = getSelectorString(mArrayListSubject);
        mSelectedClass = getSelectorString(mArrayListClass);
        mSelectedClassName = getSelectorName(mArrayListClass);
        mSelectedSubjectName = getSelectorName(mArrayListSubject);
        mSelectPeriod = getSelectorString(mArrayListPeriod);
        mSelectPeriodName = getSelectorName(mArrayListPeriod);
    }

    /**
     * Launched from a fragment with the index flag set, so the class group gets an all-classes
     * row; selections are plain id strings.
     */
    public static void startFromIndex(XLBaseFragment baseFragment, String selectedSubjectList, String selectedClassList, String period) {
        Intent intent = new Intent(baseFragment.getActivity(), LearnScoreFilterActivity.class);
        intent.putExtra(BOOLEAN_FROM_INDEX, true);
        intent.putExtra(PARAM_SUBJECT_LIST, selectedSubjectList);
        intent.putExtra(PARAM_CLASS_LIST, selectedClassList);
        intent.putExtra(PARAM_PERIOD_LIST, period);
        baseFragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Same as startFromIndex, but launched from an activity and without the all-classes row.
     */
    public static void startFromOther(XLBaseActivity activity, String selectedSubjectList, String selectedClassList, String period) {
        Intent intent = new Intent(activity, LearnScoreFilterActivity.class);
        intent.putExtra(BOOLEAN_FROM_INDEX, false);
        intent.putExtra(PARAM_SUBJECT_LIST, selectedSubjectList);
        intent.putExtra(PARAM_CLASS_LIST, selectedClassList);
        intent.putExtra(PARAM_PERIOD_LIST, period);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void bindDatas() {
        // The loading indicator is shown only on this first load; pull-to-refresh calls fetchData
        // directly.
        mRecyclerView.indicatorLoading();
        fetchData();
    }

    public void fetchClassFilterList(RE_Result result) {
        if (!CallBackUtil.isCallBackSuccess(result, RE_GetLearnScoreClassFilterList.class)) {
            return;
        }
        RE_GetLearnScoreClassFilterList re_classList = (RE_GetLearnScoreClassFilterList) result;
        if (re_classList.wrapper != null) {
            mAdapter.add(new BaseFilterItemModel(1, "年级"));
            ArrayList<BaseFilterItemModel> classList = re_classList.toNameList();
            mArrayListClass.clear();
            // Here the all-classes row goes first, unlike the period row, and is checked when no
            // class id was passed in.
            if (mIsFromIndex) {
                BaseFilterItemModel itemAllSubject = new BaseFilterItemModel("", "全部班级");
                itemAllSubject.setCheck(TextUtils.isEmpty(mSelectedClass));
                mArrayListClass.add(itemAllSubject);
            }
            mArrayListClass.addAll(processList(classList, mSelectedClass));
            mAdapter.addAll(mArrayListClass);
        }
    }

    @Override
    public void fetchData() {
        XLCall subjectCall = Api.ready.getPeriodList();
        XLCall classFilterCall = Api.ready.getLearnScoreClassFilterList();
        XLCall learnScoreCall = Api.ready.getLearnScoreSubjectFilterList();

        XLCallMerger merger = new XLCallMerger();
        merger.add(subjectCall);
        merger.add(classFilterCall);
        merger.add(learnScoreCall);
        merger.request(this, new ReqMergedCallBackAdapter() {

            @Override
            public void onComplete(@NonNull Map<XLCall, RE_Result> resultMap) {
                // Clearing first lets a refresh rebuild every section, title rows included, from
                // scratch.
                mAdapter.clear();
                mRecyclerView.indicatorSuccess();
                mRecyclerView.refreshComplete();

                // Results are looked up by call object, so section order follows these three
                // lines, not the order in which responses arrived. Each helper skips its section
                // if its response failed.
                fetchPeriodFilterList(resultMap.get(subjectCall));
                fetchClassFilterList(resultMap.get(classFilterCall));
                fetchSubjectFilterList(resultMap.get(learnScoreCall));

            }
        });
    }

    public void fetchSubjectFilterList(RE_Result result) {
        if (!CallBackUtil.isCallBackSuccess(result, RE_GetLearnScoreSubjectFilterList.class)) {
            return;
        }
        RE_GetLearnScoreSubjectFilterList re_subjectList = (RE_GetLearnScoreSubjectFilterList) result;
        if (re_subjectList.wrapper != null) {
            mAdapter.add(new BaseFilterItemModel(1, "学科"));
            ArrayList<BaseFilterItemModel> subjectList = re_subjectList.toNameList();
            mArrayListSubject.clear();
            //全部科目需要单独加个列表
            BaseFilterItemModel itemAllSubject = new BaseFilterItemModel("", "全部科目");
            itemAllSubject.setCheck(TextUtils.isEmpty(mSelectedSubject));
            mArrayListSubject.add(itemAllSubject);
            mArrayListSubject.addAll(processList(subjectList, mSelectedSubject));
            mAdapter.addAll(mArrayListSubject);
        }
    }

    @Override
    protected Integer getFooterResId() {
        // Supplies no footer layout id.
        return null;
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mSelectedSubject = getIntent().getStringExtra(PARAM_SUBJECT_LIST);
            mSelectedClass = getIntent().getStringExtra(PARAM_CLASS_LIST);
            mSelectPeriod = getIntent().getStringExtra(PARAM_PERIOD_LIST);
            // Absent extras read as null, which the fetch helpers treat as nothing chosen, so the
            // empty-id all rows start checked.
            mIsFromIndex = getIntent().getBooleanExtra(BOOLEAN_FROM_INDEX, false);
        }

        mArrayListSubject = new ArrayList<>();
        mArrayListClass = new ArrayList<>();
        mArrayListPeriod = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView.setOnRefreshListener(this);
        mXLActionbarLayout.setBackgroundColor(-43230);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back cancels; the right-hand title text confirms and returns ids and names under the
        // PARAM_ keys.
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.title_right_text) {
            processCheckResult();
            Intent intent = new Intent();
            intent.putExtra(PARAM_SUBJECT_LIST, mSelectedSubject);
            intent.putExtra(PARAM_CLASS_LIST, mSelectedClass);
            intent.putExtra(PARAM_SUBJECT_NAME, mSelectedSubjectName);
            intent.putExtra(PARAM_CLASS_NAME, mSelectedClassName);
            intent.putExtra(PARAM_PERIOD_LIST, mSelectPeriod);
            intent.putExtra(PARAM_PERIOD_NAME, mSelectPeriodName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseFilterItemModel itemModel = (BaseFilterItemModel) adapter.getItem(position);
        int viewId = view.getId();
        // Only taps on the row checkbox change selection. The list is redrawn after any child
        // click, so every row of the group shows the new state.
        if (viewId == R.id.cb_filter_item) {
            judgeSingleCheck(itemModel);
            itemModel.setCheck(!itemModel.isCheck());
        }
        //及时刷新列表的选中状态
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }
}
