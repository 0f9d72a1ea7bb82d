/*
 * Shows one student's synchronized practice results for a unit: a header with rank, practice
 * count, average challenge time, total score and correct rate, plus a paged list of practice
 * records. A popup on the first column header switches the adapter between single and cumulative
 * score display without refetching. Initial binding, refresh and error reload request the first
 * page; load-more requests the next. Only refresh responses rebind the header, and the list goes
 * through the shared recycler helper.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.AppCenterPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ChartInfo;
import net.fenrezo.xuelets.magicwork.model.RE_getSyncStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

/**
 * 学生练习 Fragment
 */
public class AppCenterStudentPracticeDetailFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final int PAGE_SIZE = 40;

    /**
     * Unit id from the arguments, set in onCreate before initViews runs; null without arguments.
     */
    private String mUnitId;

    //列表信息
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private AppCenterPrcDetailInfoAdapter mAdapter;
    //统计信息
    private TextView mStudentRankTV;
    private TwoVerticalTextView mStudentAverageTime;
    private TwoVerticalTextView mStudentCorrectRate;//正确率
    private TwoVerticalTextView mStudentTotalTime;
    private TwoVerticalTextView mStudentTotalTimes;
    private TextView mTableSelectTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_center_student_practice_detail;
    }

    public static XLBaseFragment newInstance(String unitId) {
        AppCenterStudentPracticeDetailFragment fragment = new AppCenterStudentPracticeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LESSON_ID, unitId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUnitId = getArguments().getString(PARAM_LESSON_ID);
        }
    }


    @Override
    protected void initViews() {
        //统计信息
        mStudentRankTV = bindView(R.id.student_ranking_result);
        // The field names do not match what the cells show. mStudentAverageTime is relabelled
        // total score and receives getTotalScore. mStudentTotalTime is relabelled average
        // challenge time and receives getAveragePrcTime.
        mStudentAverageTime = bindView(R.id.tv_subject_totalScore);
        mStudentTotalTime = bindView(R.id.tv_subject_avgTime);
        mStudentTotalTimes = bindView(R.id.student_total_times);
        mStudentCorrectRate = bindView(R.id.student_correct_rate);
        mStudentAverageTime.setLineVisibility(View.GONE);
        mStudentCorrectRate.setLineVisibility(View.GONE);
        mTableSelectTextView = (TextView) bindViewWithClick(R.id.tv_col1);
        // Each TwoVerticalTextView has its own tv_tittle child, found inside that view so only its
        // label is replaced.
        TextView totalTimeName = mStudentTotalTime.findViewById(R.id.tv_tittle);
        totalTimeName.setText("平均挑战时间");
        TextView mDerCorrectRateName = mStudentAverageTime.findViewById(R.id.tv_tittle);
        mDerCorrectRateName.setText("总得分");
        //列表信息
        mRecyclerView = bindView(R.id.student_practice_recycler_view);

        mAdapter = new AppCenterPrcDetailInfoAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        // The adapter starts with select type 1, the single-score mode, before the first page
        // arrives.
        mAdapter.setFirstSelectType(1);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void onClick(View view) {
        // Only the first column header reacts; it opens the score-mode popup below it.
        if (view.getId() == R.id.tv_col1) {
            showSelectPopup(view);
        }
    }


    private void showSelectPopup(View view) {

        // The list order sets the popup rows: single score first, cumulative score second.
        final List<String> selectItems = new ArrayList<>();
        selectItems.add("单次得分");
        selectItems.add("累计得分");
        // The popup is 100dp wide, shifted 10dp left and 8dp up, and drops down from the clicked
        // header.
        new XLPopup.Builder(getActivity(), view)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(100))
                .setShiftX(DisplayUtil.dip2px(-10))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View ct, final PopupWindow popupWindow) {
                        ListView listView = (ListView) ct.findViewById(R.id.popWindow_list);
                        CommonAdapter<String> adapter = new CommonAdapter<String>(getContext(), selectItems, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder helper, final String item) {
                                helper.setText(R.id.pop_listView_item_text, item);
                                helper.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismisses first, then shows the chosen label in the
                                        // header and switches the adapter mode.
                                        popupWindow.dismiss();
                                        mTableSelectTextView.setText(item);
                                        // "累计得分" maps to 2 and any other item to 1, so "单次得分"
                                        // gives 1. Only the adapter is told; no new request is
                                        // made.
                                        int selectType = "累计得分".equals(item) ? 2 : 1;
                                        mAdapter.setFirstSelectType(selectType);
                                    }
                                });

                            }
                        };
                        listView.setAdapter(adapter);

                    }
                })
                .build()
                .showAsDropDown();
    }


    @Override
    public void bindDatas() {
        getData(true);
    }


    @Override
    public void onErrorReLoadData() {
        getData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData(true);
    }

    @Override
    public boolean doAction(String eventCode, Object data) {
        return false;
    }

    private void getData(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // Every role sends getIdByRole here, and no app type is sent, unlike the magic fragments.
        mRecyclerViewHelper.query(MagicApi.ready.getSyncStuPracticeDetailByPage(mUnitId,
                LoginManager.getInstance().getIdByRole(), PAGE_SIZE, mRecyclerViewHelper.getPageIndex()), new ReqCallBackV2<RE_getSyncStuPracticeDetailByPage>() {
            @Override
            public void onReqFailed(String code, String message) {
                mRecyclerViewHelper.handleDataFail(code, message);
            }

            @Override
            public void onReqSuccess(RE_getSyncStuPracticeDetailByPage result) {
                // On refresh the header is bound before the list is handed to the helper.
                if (isRefresh) {
                    bindChart(result);
                }

                // Stays null when the response has no list info, and that null is still passed on.
                List infos = null;
                if (result.getListInfos() != null) {
                    infos = result.getListInfos().getPrcDetailInfos();
                }
                mRecyclerViewHelper.handleDataSuccess(infos);
            }
        });

    }

    private void bindChart(RE_getSyncStuPracticeDetailByPage result) {
        M_ChartInfo chartInfo = result.getChartInfos();
        // With no chart info, the header resets. The total score cell gets "0" rather than a time,
        // because it shows a score.
        if (chartInfo == null) {
            setText(mStudentRankTV, "0");
            mStudentTotalTimes.bindData("0");
            mStudentTotalTime.bindData("00:00");
            mStudentAverageTime.bindData("0");
            mStudentCorrectRate.bindData("0%");
            return;
        }
        setText(mStudentRankTV, chartInfo.getClassRank());

        // The fallbacks match the null branch, so missing fields show the same placeholders.
        mStudentTotalTimes.bindData(chartInfo.getPrcNum(),"0");
        mStudentTotalTime.bindData(MagicHelper.getPracticeTimeStr(chartInfo.getAveragePrcTime()),"00:00");
        mStudentAverageTime.bindData(chartInfo.getTotalScore(),"0");
        mStudentCorrectRate.bindData(chartInfo.getAverageRightRate(),"0%");

    }
    /**
     * Skips a null view and null or empty text, so an empty class rank keeps the previous text.
     */
    private void setText(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }
}
