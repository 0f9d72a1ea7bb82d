/*
 * Shows a per-question statistics table for one exam, switchable between two groupings by a corner
 * tab. newInstance packs the exam and school list into the arguments, and initParams reads them
 * back. initViews builds the table and its header row, then starts an ExamFilterHelper with this
 * fragment as callback; onFilter stores the chosen school and class and calls fetchData. A
 * successful fetch caches the response wrapper, and initContent turns the list for the current tab
 * into table rows. Tab clicks re-render from that cache without a new request, and the loading
 * view's retry calls fetchData again with the last filter.
 */
package net.fenrezo.xuelets.examV2.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerBean;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerView;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerViewHeaderAdapter;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerViewTabAdapter;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamQuestionTable;
import net.fenrezo.xuelets.examV2.model.RE_ExamSchoolClass;
import net.fenrezo.xuelets.examV2.util.ExamFilterHelper;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

public class ExamQuestionAnalyseFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, ExamFilterHelper.ExamFilterCallback {

    private static final String PARAM_EXAM = "PARAM_EXAM";
    private static final String PARAM_SCHOOL_LIST = "PARAM_SCHOOL_LIST";

    /**
     * Index 0 is the first tab and selects bigList; index 1 selects litList. The same strings are
     * used as the header's main title text.
     */
    public static final String[] CORNER_TITLE = {"大题", "小题"};

    /**
     * Column headers added to the header row by addTitle, in this order, beside each row's cells.
     */
    public static final String[] TABLE_TITLE_ARRAY = new String[]{"满分", "平均分", "平均得分率", "最高分", "最低分", "中位数", "标准差"};


    private ExamDTO mExam;
    private FreeRecyclerViewHeaderAdapter mFreeRecyclerViewHeaderAdapter;
    /**
     * Backing list shared with the tab adapter. initContent clears and refills this same instance,
     * so it must never be reassigned after the adapter is built.
     */
    private List<FreeRecyclerBean> mData;
    private CornerTabLayout mCornerTabLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Stays null until the first successful fetch, and tab clicks are ignored until then.
     */
    private RE_ExamQuestionTable.WrapperBean mWrapperBean;

    /**
     * Set only by onFilter; both ids are sent with every fetch, including retries.
     */
    private String mSelectSchoolId;
    private String mSelectClassId;
    private ArrayList<RE_ExamSchoolClass.SchoolBean> mSchoolBeanList;

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_exam_question_analyse;
    }

    @Override
    protected void initParams(@NonNull Bundle bundle) {
        super.initParams(bundle);
        mExam = (ExamDTO) bundle.getSerializable(PARAM_EXAM);
        mSchoolBeanList = (ArrayList<RE_ExamSchoolClass.SchoolBean>) bundle.getSerializable(PARAM_SCHOOL_LIST);
    }

    public static ExamQuestionAnalyseFragment newInstance(ExamDTO exam, ArrayList<RE_ExamSchoolClass.SchoolBean> schoolBeanList) {
        Bundle b = new Bundle();
        ExamQuestionAnalyseFragment fragment = new ExamQuestionAnalyseFragment();
        b.putSerializable(PARAM_EXAM, exam);
        b.putSerializable(PARAM_SCHOOL_LIST, schoolBeanList);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initViews() {
        FreeRecyclerView rvExamQuestionAnalyseTable = bindView(R.id.rv_exam_question_analyse_table);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // Registers this fragment as the retry listener (onErrorReLoadData) and gives the table as
        // the view that the loading, empty and error states toggle.
        mLoadingIndicatorView.readyForWork(this, rvExamQuestionAnalyseTable);
        mCornerTabLayout = bindView(R.id.tab_exam_question_analyse);
        mCornerTabLayout.bindData(Arrays.asList(CORNER_TITLE));
        mCornerTabLayout.setTabClickListener(new XLTabLayoutV2.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float x, float y) {
                if (mWrapperBean == null) {
                    return;
                }
                // Position 0 picks bigList and any other position picks litList. The rows are
                // rebuilt from the cached response, so no request is made.
                initContent(position == 0 ? mWrapperBean.bigList : mWrapperBean.litList);
                // Header 0 is the title view added in initViews; its main title follows the
                // selected tab.
                TextView tvAnalyseTitle = mFreeRecyclerViewHeaderAdapter.getHeaderView(0).findViewById(R.id.tv_analyse_main_title);
                tvAnalyseTitle.setText(CORNER_TITLE[position]);
            }
        });
        // Must exist before the tab adapter, which keeps this reference.
        mData = new ArrayList<>();
        //顶部表格内容
        FreeRecyclerViewTabAdapter freeRecyclerViewTabAdapter = new FreeRecyclerViewTabAdapter(mData, rvExamQuestionAnalyseTable);
        mFreeRecyclerViewHeaderAdapter = new FreeRecyclerViewHeaderAdapter<>(rvExamQuestionAnalyseTable, freeRecyclerViewTabAdapter);
        rvExamQuestionAnalyseTable.setAdapter(mFreeRecyclerViewHeaderAdapter);
        // The first header starts with the first tab's title and gets one cell per statistics
        // column.
        View titleView = getTitleView(CORNER_TITLE[0]);
        addTitle(titleView);
        mFreeRecyclerViewHeaderAdapter.addHeaderView(titleView);
        TextView tvSchoolFilter = bindView(R.id.tv_exam_overview_filter_school);
        // This fragment is the filter callback, so the first data load happens through onFilter
        // once a class is selected.
        ExamFilterHelper helper = new ExamFilterHelper(mExam, mSchoolBeanList, null, tvSchoolFilter, this);
        helper.performSelectClass();

    }

    /**
     * Inflates one cell per TABLE_TITLE_ARRAY entry and appends them to ll_analyse_tab_root in
     * array order, with a fully opaque ARGB text colour.
     */
    private void addTitle(View root) {
        LinearLayout linearLayout = root.findViewById(R.id.ll_analyse_tab_root);
        for (String str : TABLE_TITLE_ARRAY) {
            View view = View.inflate(getContext(), R.layout.free_recyclerview_wide_table, null);
            TextView wideContentTV = view.findViewById(R.id.wide_content);
            wideContentTV.setText(str);
            wideContentTV.setTextColor(0xff212121);
            linearLayout.addView(view);
        }
    }

    @Override
    public void bindDatas() {
    }

    /**
     * Shows the loading state and requests the table for this exam with the current class and
     * school ids. Success caches the wrapper and renders the current tab. Failure shows the error
     * state, whose retry comes back here.
     */
    private void fetchData() {
        mLoadingIndicatorView.loading();
        Api.ready.getExamV2QuestionAnalyseTable(mExam.eeId, mSelectClassId, mSelectSchoolId).requestV2(this, new ReqCallBackV2<RE_ExamQuestionTable>() {
            @Override
            public void onReqSuccess(RE_ExamQuestionTable result) {
                mLoadingIndicatorView.success();
                mWrapperBean = result.wrapper;
                // Position 1 maps to litList and anything else to bigList, which matches the click
                // handler's mapping for two tabs.
                initContent(mCornerTabLayout.getCurrentPosition() == 1 ? mWrapperBean.litList : mWrapperBean.bigList);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mLoadingIndicatorView.error(errorMessage, errorCode);
            }
        });
    }

    private View getTitleView(String tabTitle) {
        View mainTitle = View.inflate(getContext(), R.layout.free_recyclerview_wide_item, null);
        TextView analyseMainTitle = mainTitle.findViewById(R.id.tv_analyse_main_title);
        analyseMainTitle.setText(tabTitle);
        return mainTitle;
    }

    /**
     * Rebuilds every row from the given list. Each ListBean becomes one row whose name is its
     * order and whose cells come from convertAnalyseToStringList.
     */
    private void initContent(List<RE_ExamQuestionTable.WrapperBean.ListBean> itemBeans) {
        mData.clear();
        if (CommonUtil.isEmpty(itemBeans)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
        // The null check in the loop condition makes a null list produce zero rows, and the empty
        // state was already shown above.
        for (int i = 0; itemBeans != null && i < itemBeans.size(); i++) {
            RE_ExamQuestionTable.WrapperBean.ListBean itemBean = itemBeans.get(i);
            FreeRecyclerBean freeRecyclerBean = new FreeRecyclerBean();
            freeRecyclerBean.name = itemBean.order;
            List<String> contentList = ExamV2Helper.convertAnalyseToStringList(itemBean);
            freeRecyclerBean.array = contentList.toArray(new String[contentList.size()]);
            mData.add(freeRecyclerBean);
        }
        // Notifies the header adapter, which wraps the tab adapter holding mData.
        mFreeRecyclerViewHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorReLoadData() {
        // Reuses the school and class ids stored by the last onFilter.
        fetchData();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    /**
     * filterTxt is ignored. Only the ids are kept, and every filter change triggers a new request.
     */
    @Override
    public void onFilter(String filterTxt, String schoolId, String classId) {
        mSelectSchoolId = schoolId;
        mSelectClassId = classId;
        fetchData();
    }
}
