/*
 * Shows one learner's knowledge-point statistics for a subject as a header chart above a paged
 * list of knowledge points grouped by unit. When mCurrentPeriod is 4 the header is a summary
 * chart; for other periods it is a scrollable bar chart of dated entries. loadData calls
 * getKnowledgeStatic, which binds the header and then calls getKnowledgeDetailList for the date
 * held by mLearnPickTimeHelper. mArrayList, the picker date, mHeadCall and mNotInTermKnowledge are
 * shared across these callbacks. mMasterType "1" selects the mastered view, and any other value
 * selects the weak-point view.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.widget.chart.ChartValueFormatter;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.adapter.KnowledgeDetailAdapter;
import net.fenrezo.app.learnrecord.model.Knowledge;
import net.fenrezo.app.learnrecord.model.KnowledgeList;
import net.fenrezo.app.learnrecord.model.KnowledgeQuestionDTO;
import net.fenrezo.app.learnrecord.model.KnowledgeSubjectListBean;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeDetail;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeStatic;
import net.fenrezo.app.learnrecord.model.SubLevel;
import net.fenrezo.app.learnrecord.util.KnowledgePointChartColorHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

public class KnowledgeDetailFragment extends BaseKnowledgeDetailFragment implements OnLoadMoreListener {
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    /**
     * Running total of knowledgePointNotInUnit over the list pages loaded since the last refresh.
     * The footer shows this total.
     */
    private int mNotInTermKnowledge = 0;

    /**
     * The caller passes its own arguments in swapped order: onRightLoading's date arrives here as
     * nextDate and onLeftLoading's as preDate. As a result, right loads prepend to mArrayList and
     * left loads append, so index 0 stays the entry that onRightLoading extends from.
     */
    private void bindBarChartHeadView(boolean isRefresh, String nextDate, String preDate, RE_KnowledgeStatic.KnowledgeStatisticsHistoryListDTO dto) {
        List<KnowledgeSubjectListBean> tempList = dto != null ? dto.dataList : null;
        if (CommonUtil.isEmpty(tempList)) {
            mXLRecyclerView.indicatorError();
            return;
        }
        // Reverses dto.dataList in place. mArrayList and the chart models are both built from this
        // reversed order.
        Collections.reverse(tempList);
        List<ArrayChartDataModel> arrayChartDataModels = new ArrayList<>();
        for (KnowledgeSubjectListBean model : tempList) {
            // Each bar has two segments: the mastered or weak count, and the knowledgeCount in
            // blue. Each value is capped at maxPracticedKpCount, which is also passed as the chart
            // maximum, so no bar overflows. For example, masteredCount 30 with a maximum of 25
            // draws 25.
            ArrayChartDataModel dataModel = new ArrayChartDataModel(LearnRecordHelper.dateToShowString(model.dateTime, mCurrentPeriod), new ArrayList<ArrayChartDataModel.ChartModel>());
            if (CommonUtil.equals(mMasterType, "1")) {
                dataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_GREEN_SELECTED, KnowledgePointChartColorHelper.COLOR_GREEN_START, KnowledgePointChartColorHelper.COLOR_GREEN_END, Math.min(model.masteredCount, dto.maxPracticedKpCount)));
                dataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_BLUE, Math.min(model.knowledgeCount, dto.maxPracticedKpCount)));
            } else {
                dataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_YELLOW_SELECTED, KnowledgePointChartColorHelper.COLOR_YELLOW_START, KnowledgePointChartColorHelper.COLOR_YELLOW_END, Math.min(model.notMasteredCount, dto.maxPracticedKpCount)));
                dataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_BLUE, Math.min(model.knowledgeCount, dto.maxPracticedKpCount)));
            }
            arrayChartDataModels.add(dataModel);
        }
        // A refresh replaces all entries, selects item 0, moves the picker to that entry's date
        // and reloads the list for it. A non-refresh load only extends the chart and leaves the
        // list untouched.
        if (isRefresh) {
            mArrayList.clear();
            mArrayList.addAll(tempList);
            mScrollableBarChartView.bindData(arrayChartDataModels, dto.maxPracticedKpCount);
            mScrollableBarChartView.setCurrentItem(0);
            mLearnPickTimeHelper.setDate(new Date(mArrayList.get(0).dateTime));
            getKnowledgeDetailList(false);
        } else {
            if (!TextUtils.isEmpty(nextDate)) {
                mArrayList.addAll(0, tempList);
                mScrollableBarChartView.addAllRight(arrayChartDataModels);
                mScrollableBarChartView.loadingComplete();
            } else if (!TextUtils.isEmpty(preDate)) {
                mArrayList.addAll(tempList);
                mScrollableBarChartView.addAllLeft(arrayChartDataModels);
                mScrollableBarChartView.loadingComplete();
            }
        }
    }

    /**
     * Fills the summary header used for period 4, showing the personal count against the class
     * average. practicedCount is the chart total.
     */
    private void bindChartHeadView(KnowledgeQuestionDTO dto) {
        if (dto == null) {
            return;
        }
        List<BaseChartDataModel> data = new ArrayList<>();
        if (CommonUtil.equals(mMasterType, "1")) {
            data.add(new BaseChartDataModel("个人掌握", Color.parseColor("#19fc92"), dto.masteredCount));
            data.add(new BaseChartDataModel("班级平均掌握", Color.parseColor("#01b2f4"), dto.masteredCountAvgClass));
        } else {
            data.add(new BaseChartDataModel("个人薄弱", Color.parseColor("#fee16c"), dto.notMasteredCount));
            data.add(new BaseChartDataModel("班级平均薄弱", Color.parseColor("#01b2f4"), dto.notMasteredCountAvgClass));
        }

        TextView myCount = (TextView) bindView(R.id.tv_knowledge_myCount);
        final TextView classCount = (TextView) bindView(R.id.tv_knowledge_classCount);
        // The two text labels are only written for period 4. The chart is bound on every call.
        if (mCurrentPeriod == 4) {
            if (CommonUtil.equals(mMasterType, "1")) {
                myCount.setText(Html.fromHtml(String.format("个人掌握 %s", HtmlUtil.wrapColor(dto.masteredCount + "", "#ffffff"))));
                classCount.setText(Html.fromHtml(String.format("班级平均掌握 %s", HtmlUtil.wrapColor(dto.masteredCountAvgClass + "", "#ffffff"))));
            } else {
                myCount.setText(Html.fromHtml(String.format("个人薄弱 %s", HtmlUtil.wrapColor(dto.notMasteredCount + "", "#ffffff"))));
                classCount.setText(Html.fromHtml(String.format("班级平均薄弱 %s", HtmlUtil.wrapColor(dto.notMasteredCountAvgClass + "", "#ffffff"))));
            }
        }
        chartView.bindData(data, dto.practicedCount, new ChartValueFormatter.MillionFormatter());
    }

    /**
     * A null dto shows zero counts rather than skipping the text.
     */
    private void bindPracticeCount(KnowledgeQuestionDTO dto) {
        int practicedCount = dto == null ? 0 : dto.practicedCount;
        int masterCount = dto == null ? 0 : dto.masteredCount;
        int notMasterCount = dto == null ? 0 : dto.notMasteredCount;
        if (mCurrentPeriod == 4) {
            if (CommonUtil.equals(mMasterType, "1")) {
                mTvKnowledgeDesc.setText(String.format("学期，练习%s个知识点，掌握%s个知识点", practicedCount, masterCount));
            } else {
                mTvKnowledgeDesc.setText(String.format("学期，练习%s个知识点，产生%s个薄弱知识点", practicedCount, notMasterCount));
            }
        } else {
            // The label depends on the period. Period 1 is a day, 2 is a week range, and 3 is a
            // month. Any other period value leaves the label empty.
            String time = "";
            if (mCurrentPeriod == 1) {
                time = DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "MM月dd日");
            } else if (mCurrentPeriod == 2) {
                // The week label is computed against a reference time one day earlier than now.
                time = DateTimeUtil.getWeekString(mLearnPickTimeHelper.getTime(), System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd");
            } else if (mCurrentPeriod == 3) {
                time = DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "MM月");
            }
            if (CommonUtil.equals(mMasterType, "1")) {
                mTvKnowledgeDesc.setText(String.format("%s，练习%s个知识点，掌握%s个知识点", time, practicedCount, masterCount));
            } else {
                mTvKnowledgeDesc.setText(String.format("%s，练习%s个知识点，产生%s个薄弱知识点", time, practicedCount, notMasterCount));
            }
        }
    }

    // Flattens unit groups and units into header rows followed by their knowledge points
    private ArrayList<Knowledge> dealData(ArrayList<KnowledgeList> list) {
        if (CommonUtil.isEmpty(list)) {
            return null;
        }
        ArrayList<Knowledge> tempList = new ArrayList<>();
        for (KnowledgeList knowledgeList : list) {
            // An empty group is skipped, so later groups are still added. The inner loop does the
            // same for an empty unit.
            if (CommonUtil.isEmpty(knowledgeList.subLevel)) {
                continue;
            }
            // Type 1 marks a unit-group header and type 2 a unit header. Only rows of type 0 open
            // the detail screen in onItemClick.
            tempList.add(new Knowledge(1, knowledgeList.unitGroupName));
            for (SubLevel subLevel : knowledgeList.subLevel) {
                if (CommonUtil.isEmpty(subLevel.listKnowledge)) {
                    continue;
                }
                tempList.add(new Knowledge(2, knowledgeList.unitGroupName, subLevel.unitName));
                tempList.addAll(subLevel.listKnowledge);
            }
        }
        return tempList;
    }

    /**
     * Builds the footer that reports how many practiced knowledge points are not in this textbook.
     */
    private TextView getFootView(final int count) {
        final TextView footView = new TextView(getContext());
        footView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footView.setGravity(Gravity.CENTER);
        footView.setTextSize(12);
        int padding = DisplayUtil.dip2px(15);
        footView.setPadding(0, padding, 0, padding);
        footView.setTextColor(Color.parseColor("#757575"));
        footView.setText(String.format("*有%s个练习的知识点未在本教材中", count));
        return footView;
    }

    /**
     * Despite its name, first == true means load the next page (onLoadMore). Every other caller
     * passes false, which starts a refresh from the helper's first page.
     */
    private void getKnowledgeDetailList(final boolean first) {
        mTvKnowledgeDesc.setText("加载中...");
        mXLRecyclerViewHelper.setIsRefresh(!first);
        if (mXLRecyclerViewHelper.isRefreshing()) {
            // The footer total restarts on refresh so that it counts only the pages shown.
            mNotInTermKnowledge = 0;
        }
        // Requests 20 unit groups per page for the picker's current date, class, student, period
        // and subject.
        XLCall<RE_KnowledgeDetail> reKnowledgeDetailXLCall = LearnRecordApi.ready.getKnowledgeDetail(mMasterType, LoginManager.getInstance().getClassId(), DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"), "", mXLRecyclerViewHelper.getPageIndex(), 20, mCurrentPeriod, "", LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId);
        mXLRecyclerViewHelper.query(reKnowledgeDetailXLCall, new ReqCallBackV2<RE_KnowledgeDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_KnowledgeDetail response) {
                ArrayList<KnowledgeList> data = response.knowledgeList;
                bindPracticeCount(response.knowledgeQuestionSubjectHistoryDTO);
                // The footer follows the running total: it is removed at zero or below and
                // replaced otherwise.
                mNotInTermKnowledge += response.knowledgePointNotInUnit;
                if (mNotInTermKnowledge <= 0) {
                    mAdapter.removeAllFooterView();
                } else {
                    mAdapter.setFooterView(getFootView(mNotInTermKnowledge));
                }
                // count is the number of unit groups returned, not the number of flattened rows.
                int count = CommonUtil.isEmpty(data) ? 0 : data.size();

                if (mXLRecyclerViewHelper.isRefreshing()) {
                    // The list is treated as finished only when a page returns no unit groups and
                    // no points outside the units. For example, 0 groups with 3 points outside the
                    // units still allows another page.
                    mXLRecyclerViewHelper.handleRefreshSuccess(dealData(data), count + response.knowledgePointNotInUnit <= 0);
                } else {
                    mXLRecyclerViewHelper.handleLoadMoreSuccess(dealData(data), count + response.knowledgePointNotInUnit <= 0);
                }
            }
        });
    }

    /**
     * Cancels any header request still in flight, so only the latest request can bind the header.
     * mHeadCall is cleared on both success and failure.
     */
    private void getKnowledgeStatic(final boolean isRefresh, final String preDate, final String nextDate) {
        if (mHeadCall != null) {
            mHeadCall.cancel();
        }
        mHeadCall = LearnRecordApi.ready.getKnowledgeStatic(LoginManager.getInstance().getClassId(), "", nextDate, preDate, mCurrentPeriod, LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId).requestV2(this, new ReqCallBackV2<RE_KnowledgeStatic>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The scrollable chart's loading indicator is only used outside period 4, so it is
                // only stopped there.
                if (mCurrentPeriod != 4) {
                    mScrollableBarChartView.loadingComplete();
                }
                if (isRefresh) {
                    mXLRecyclerView.indicatorError();
                }
                mHeadCall = null;
            }

            @Override
            public void onReqSuccess(RE_KnowledgeStatic response) {
                mHeadCall = null;
                // Period 4 has no dated entries, so the list is loaded immediately. For other
                // periods, the list is loaded by bindBarChartHeadView on refresh.
                if (mCurrentPeriod == 4) {
                    bindChartHeadView(response.knowledgeQuestionSubjectHistoryDTO);
                    getKnowledgeDetailList(false);
                } else {
                    if (!isRefresh) {
                        mScrollableBarChartView.loadingComplete();
                    }
                    bindBarChartHeadView(isRefresh, preDate, nextDate, response.knowledgeStatisticsHistoryListDTO);
                }
            }
        });
    }

    /**
     * Stores the master type, subject id and date wrapper in the arguments under fixed keys.
     */
    public static KnowledgeDetailFragment newInstance(String masterType, String subjectId, RE_BigDataNewDate.WrapperBean time) {
        Bundle bundle = new Bundle();
        KnowledgeDetailFragment fragment = new KnowledgeDetailFragment();
        bundle.putString("PARAM_SUBJECT_ID", subjectId);
        bundle.putString("TYPE_MASTER", masterType);
        bundle.putSerializable("PARAM_DATA_NEW_DATE", time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void getDetailList() {
        getKnowledgeDetailList(false);
    }

    @Override
    public void initAdapter() {
        mAdapter = new KnowledgeDetailAdapter();
    }

    /**
     * The helper is built after super.initViews() and uses mXLRecyclerView and mAdapter, so both
     * must already be set at this point.
     */
    @Override
    protected void initViews() {
        super.initViews();
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                mStickyNavLayout.refreshComplete();
                mXLRecyclerView.switchLoadMore(true);
            }
        });
        mXLRecyclerView.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only type 0 rows open the detail activity. The unit headers built by dealData
                // are ignored.
                Object data = mAdapter.getItem(position);
                if (data instanceof Knowledge) {
                    Knowledge knowledge = (Knowledge) data;
                    if (knowledge.type == 0) {
                        KnowledgePointDetailActivity.start(getActivity(), mSubjectId, knowledge.knowledgeId + "");
                    }
                }
            }
        });
    }

    /**
     * The first load is a header refresh. The picker's date goes in the nextDate slot and the
     * preDate slot is left empty.
     */
    @Override
    public void loadData() {
        mXLRecyclerView.indicatorLoading();
        setHeadView();
        getKnowledgeStatic(true, "", DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"));
    }

    /**
     * position indexes mArrayList directly, so mArrayList must keep the same order as the chart
     * items. The list is then cleared and reloaded for that entry's date.
     */
    @Override
    public void onItemSelected(ArrayChartDataModel data, int position) {
        mLearnPickTimeHelper.setDate(new Date(mArrayList.get(position).dateTime));
        mAdapter.clear();
        mXLRecyclerView.indicatorLoading();
        getKnowledgeDetailList(false);
    }

    /**
     * Asks for data ending one day (86,400,000 ms) before the entry at the end of mArrayList.
     * bindBarChartHeadView appends the result and adds it on the chart's left.
     */
    @Override
    public void onLeftLoading() {
        String preDate = DateTimeUtil.dateToString(new Date(mArrayList.get(mArrayList.size() - 1).dateTime - 24 * 60 * 60 * 1000), "yyyy-MM-dd");
        getKnowledgeStatic(false, "", preDate);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getKnowledgeDetailList(true);
    }

    /**
     * Reloads only the list for the current date. The header is not requested again.
     */
    @Override
    public boolean onRefresh(StickyRefreshListenerHelper refreshListenerHelper) {
        mAdapter.clear();
        mXLRecyclerView.indicatorLoading();
        getKnowledgeDetailList(false);
        return super.onRefresh(refreshListenerHelper);
    }

    /**
     * Asks for data starting one day after mArrayList's first entry. bindBarChartHeadView prepends
     * the result and adds it on the chart's right.
     */
    @Override
    public void onRightLoading() {
        String nextDate = DateTimeUtil.dateToString(new Date(mArrayList.get(0).dateTime + 24 * 60 * 60 * 1000), "yyyy-MM-dd");
        getKnowledgeStatic(false, nextDate, "");
    }
}
