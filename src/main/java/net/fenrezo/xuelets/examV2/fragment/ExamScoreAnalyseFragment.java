/*
 * Shows a per-student score table for an exam, with a header of column titles and one row per
 * student holding the total score and then each question's score. A school and class filter
 * supplies the selection. Each change refetches the whole table, rebuilds the row arrays in mData
 * and replaces the header view. Tapping a row opens that student's result screen unless the row's
 * score is -1.
 */
package net.fenrezo.xuelets.examV2.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerBean;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerView;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerViewHeaderAdapter;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerViewTabAdapter;
import net.fenrezo.xuelets.examV2.activity.ExamResultStudentActivity;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamSchoolClass;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreTable;
import net.fenrezo.xuelets.examV2.util.ExamFilterHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

public class ExamScoreAnalyseFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, FreeRecyclerViewTabAdapter.OnItemClickListener, ExamFilterHelper.ExamFilterCallback {

    private static final String PARAM_EXAM = "PARAM_EXAM";
    private static final String PARAM_SCHOOL_LIST = "PARAM_SCHOOL_LIST";

    private ExamDTO mExam;
    private ArrayList<RE_ExamSchoolClass.SchoolBean> mSchoolBeanList;

    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Shared with the tab adapter, so it is cleared and refilled in place and never replaced.
     */
    private List<FreeRecyclerBean> mData;
    private FreeRecyclerViewTabAdapter mFreeRecyclerViewTabAdapter;
    private FreeRecyclerViewHeaderAdapter mFreeRecyclerViewHeaderAdapter;
    /**
     * Last response, kept so that onItemClick can map a row position back to its source row; null
     * before the first success.
     */
    private RE_ExamScoreTable.WrapperBean mScoreBean;
    /**
     * Null until onFilter runs; sent as is to the table request.
     */
    private String mSelectSchoolId;
    private String mSelectClassId;

    public static ExamScoreAnalyseFragment newInstance(ExamDTO exam, ArrayList<RE_ExamSchoolClass.SchoolBean> schoolBeanList) {

        Bundle args = new Bundle();
        ExamScoreAnalyseFragment fragment = new ExamScoreAnalyseFragment();
        args.putSerializable(PARAM_EXAM, exam);
        args.putSerializable(PARAM_SCHOOL_LIST, schoolBeanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_exam_score_analyse;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        mExam = (ExamDTO) params.getSerializable(PARAM_EXAM);
        mSchoolBeanList = (ArrayList<RE_ExamSchoolClass.SchoolBean>) params.getSerializable(PARAM_SCHOOL_LIST);
    }

    @Override
    protected void initViews() {
        FreeRecyclerView recyclerView = bindView(R.id.rv_exam_question_analyse_table);

        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mLoadingIndicatorView.readyForWork(this, recyclerView);

        mData = new ArrayList<>();
        // The tab adapter draws the rows, and the header adapter wraps it to add the title row
        // above them.
        mFreeRecyclerViewTabAdapter = new FreeRecyclerViewTabAdapter(mData, recyclerView);
        mFreeRecyclerViewHeaderAdapter = new FreeRecyclerViewHeaderAdapter(recyclerView, mFreeRecyclerViewTabAdapter);

        recyclerView.setAdapter(mFreeRecyclerViewHeaderAdapter);
        mFreeRecyclerViewTabAdapter.setItemClickListener(this);

        // No area view is given and performSelectClass is used, so this screen filters only by
        // school and class.
        TextView filterSchoolView = (TextView) bindView(R.id.tv_exam_overview_filter_school);
        new ExamFilterHelper(mExam, mSchoolBeanList, null, filterSchoolView, this).performSelectClass();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();
        // Requests page 1 with a size of 99999 in one call; no further pages are fetched.
        Api.ready.getExamV2ScoreAnalyseTable(mExam.eeId, mSelectClassId, mSelectSchoolId, 1, 99999).requestV2(this, new ReqCallBackV2<RE_ExamScoreTable>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Failure only switches the indicator to error, and the earlier table rows stay in
                // mData.
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ExamScoreTable result) {
                // Marked success first; initContent may then switch it to the empty state when
                // there are no rows.
                mLoadingIndicatorView.success();
                mScoreBean = result.wrapper;
                // initContent must run before addTitle: it sizes each row as titleList.size() + 1
                // from the untouched list, which matches the header after addTitle inserts its
                // extra leading title.
                initContent(result.wrapper);

                View view = getTitleView();
                addTitle(view, result.wrapper.titleList);

                // Removing first keeps exactly one title row across repeated loads.
                mFreeRecyclerViewHeaderAdapter.removeAllHeaderView();
                mFreeRecyclerViewHeaderAdapter.addHeaderView(view);
            }
        });
    }

    /**
     * 获取标题行视图
     */
    private View getTitleView() {
        View testView = View.inflate(getContext(), R.layout.free_recyclerview_wide_item, null);
        TextView titleNameView = testView.findViewById(R.id.tv_analyse_main_title);
        titleNameView.setText("学生姓名");
        return testView;
    }

    /**
     * Inserts the score title at index 0 of the given list, changing the response's own titleList,
     * then adds one table cell per title after the name cell.
     */
    private void addTitle(View view, List<String> titleList) {
        LinearLayout linearLayout = view.findViewById(R.id.ll_analyse_tab_root);
        titleList.add(0, "成绩");
        String[] s = titleList.toArray(new String[titleList.size()]);
        for (int i = 0; i < s.length; i++) {
            View itemV = View.inflate(getContext(), R.layout.free_recyclerview_wide_table, null);
            TextView top = itemV.findViewById(R.id.wide_content);
            top.setText(s[i]);
            top.setTextColor(0xFF212121);
            linearLayout.addView(itemV);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    /**
     * Each row array has one slot for the total score plus one per title. For example, 3 titles
     * give length 4.
     */
    private void initContent(RE_ExamScoreTable.WrapperBean dataBean) {
        mData.clear();
        // A null or empty row list shows the empty state, and the loop below then adds nothing.
        if (CommonUtil.isEmpty(dataBean.rows)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }

        for (int i = 0; dataBean.rows != null && i < dataBean.rows.size(); i++) {
            RE_ExamScoreTable.WrapperBean.RowsBean rowsBean = dataBean.rows.get(i);
            FreeRecyclerBean bean = new FreeRecyclerBean();
            bean.name = rowsBean.name;
            String[] array = new String[dataBean.titleList.size() + 1];

            // A score of -1 after trailing zeros are cleared marks an absent student; with 3
            // titles the row becomes "", "缺考", "", "".
            if (CommonUtil.equals(StringUtil.clearDotEndZero(rowsBean.score), "-1")) {
                for (int j = 0; j < array.length; j++) {
                    if (j == 1) {
                        array[j] = "缺考";
                    } else {
                        array[j] = "";
                    }
                }
                // Reached only when titleList is empty: the array has length 1 and index 1 never
                // exists, so the label goes in the score slot.
                if (array.length <= 1) {
                    array[0] = "缺考";
                }
            } else {
                array[0] = StringUtil.clearDotEndZero(rowsBean.score);

                // Question scores fill slots 1 onward in order; slots past the end of questList
                // are set to "", and an empty questList leaves them null.
                if (!CommonUtil.isEmpty(rowsBean.questList)) {
                    for (int x = 1; x < array.length; x++) {
                        if (x <= rowsBean.questList.size()) {
                            array[x] = StringUtil.clearDotEndZero(rowsBean.questList.get(x - 1));
                        } else {
                            array[x] = "";
                        }
                    }
                }
            }

            bean.array = array;

            mData.add(bean);
        }
        // Called once after the whole list is rebuilt, so the table redraws with the new rows.
        mFreeRecyclerViewTabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Positions match mScoreBean.rows because mData is built from those rows in the same
        // order, one bean per row.
        if(CommonUtil.equals(StringUtil.clearDotEndZero(mScoreBean.rows.get(position).score),
                "-1")){
            return;
        }
        ExamResultStudentActivity.start(getMyContext(),mExam ,mScoreBean.rows.get(position) );
    }

    @Override
    public void onFilter(String range, String schoolId, String classId) {
        // The range is ignored here because only school and class are sent to the table request.
        mSelectSchoolId = schoolId;
        mSelectClassId = classId;
        fetchData();
    }
}
