/*
 * Shows one student's practice results for a unit: a summary panel with rank, practice count,
 * average time, total score and correct rate, above a paged list of practice records. The unit id
 * travels from newInstance through the fragment arguments into mUnitId in onCreate. initViews
 * creates the views and the adapter over mPrcDetailList, so bindData, which clears that list and
 * requests page 1, needs initViews to have run first. The list's load-more callback requests later
 * pages, and each successful page appends rows and advances mStartIndex. A header popup switches
 * the adapter's first-column type between 1 and 2.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.tools.common.LogManager;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.AppCenterPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.ui.model.M_ChartInfo;
import net.fenrezo.xuelets.ui.model.re.RE_getSyncStuPracticeDetailByPage;
import net.fenrezo.xuelets.ui.widget.custom.TwoVerticalTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.android.common.login.LoginManager;

/**
 * 学生-成绩-某课程详细信息
 */
public class MagicStudentPracticeDetailFragment extends XLBaseFragment {
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    /**
     * Number of rows asked for per request; a response with fewer rows than this is taken as the
     * last page.
     */
    private static final int PAGE_SIZE = 40;
    private String mUnitId;
    /**
     * Page number sent to the server. bindData sets it to 1, and each successful page that carries
     * a row list raises it by one, so after pages 1 and 2 load it holds 3.
     */
    private int mStartIndex = 0;
    /**
     * Holds the rows of all loaded pages; the adapter is built over this same list, so it is
     * cleared and appended in place rather than replaced.
     */
    private List<M_AppCenterPrcDetailInfo> mPrcDetailList = new ArrayList<>();
    private AppCenterPrcDetailInfoAdapter mAdapter;
    private XRecyclerView mRecyclerView;
    /**
     * Becomes false once a page returns fewer than PAGE_SIZE rows; the load-more listener then
     * stops requesting.
     */
    private boolean mCanLoadMore = true;
    private TextView mStudentRankTV;
    private TwoVerticalTextView mStudentAverageTime;
    private TwoVerticalTextView mStudentTotalTime;
    private TwoVerticalTextView mStudentTotalTimes;
    private TwoVerticalTextView mStudentCorrectRate;
    private TextView mTableSelectTextView;


    /**
     * Puts the unit id in the arguments under PARAM_LESSON_ID, where onCreate reads it back,
     * including after the system recreates the fragment.
     */
    public static XLBaseFragment newInstance(String unitId) {
        MagicStudentPracticeDetailFragment fm = new MagicStudentPracticeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LESSON_ID, unitId);
        fm.setArguments(bundle);
        return fm;
    }

    /**
     * Requests one page for mUnitId and the logged-in user's role id, with mStartIndex as the page
     * and PAGE_SIZE as the count. Every successful response refreshes the summary and appends its
     * rows.
     */
    private void getStuPracticeDetailByPage() {
        Api.ready()
                .getSyncStuPracticeDetailByPage(mUnitId,
                        LoginManager.getInstance().getIdByRole(),
                        PAGE_SIZE,
                        mStartIndex,
                        new ReqCallBack<RE_getSyncStuPracticeDetailByPage>() {
                            @Override
                            public void onReqFailed(String errorMsg) {
                                // The first page comes from bindData rather than from load-more,
                                // so only later pages (mStartIndex not 1) have a loading footer to
                                // close; the success path repeats the same check.
                                if (mStartIndex != 1) {
                                    mRecyclerView.loadMoreComplete();
                                }
                                // Falls back to the generic load-failure string when the server
                                // gives no message.
                                if (TextUtils.isEmpty(errorMsg)) {
                                    showToast(R.string.alert_load_fail);
                                } else {
                                    showToast(errorMsg);
                                }
                            }

                            @Override
                            public void onReqSuccess(RE_getSyncStuPracticeDetailByPage re_getSyncStuPracticeDetailByPage) {
                                if (mStartIndex != 1) {
                                    mRecyclerView.loadMoreComplete();
                                }
                                if (re_getSyncStuPracticeDetailByPage != null) {

                                    // The summary is only touched when the chart block exists, so
                                    // a response without it leaves the previous values shown.
                                    if (re_getSyncStuPracticeDetailByPage.getChartInfos() != null) {
                                        M_ChartInfo chartInfo = re_getSyncStuPracticeDetailByPage.getChartInfos();
                                        setText(mStudentRankTV, chartInfo.getClassRank());
                                        // The titles set in initViews decide what each cell means
                                        // here: mStudentTotalTime shows the average practice time
                                        // formatted by ConstantHelper, and mStudentAverageTime
                                        // shows the total score.
                                        mStudentTotalTimes.bindData(chartInfo.getPrcNum(),"0");
                                        mStudentTotalTime.bindData(ConstantHelper.getPracticeTimeStr(chartInfo.getAveragePrcTime()),"0");
                                        mStudentAverageTime.bindData(chartInfo.getTotalScore(),"0");
                                        mStudentCorrectRate.bindData(chartInfo.getAverageRightRate(),"0");
                                    }

                                    if (re_getSyncStuPracticeDetailByPage.getListInfos() != null && re_getSyncStuPracticeDetailByPage.getListInfos().getPrcDetailInfos() != null) {
                                        List<M_AppCenterPrcDetailInfo> prcDetailInfos = re_getSyncStuPracticeDetailByPage.getListInfos().getPrcDetailInfos();
                                        // A full page means more may follow: 40 rows keeps loading
                                        // enabled, 25 rows disables it. A missing list changes
                                        // neither this flag nor the page number.
                                        mCanLoadMore = prcDetailInfos.size() < PAGE_SIZE ? false : true;
                                        mStartIndex++;
                                        mPrcDetailList.addAll(prcDetailInfos);
                                    }
                                    // Runs for any non-null response, even one that carried no
                                    // rows.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_center_student_practice_detail;
    }

    @Override
    protected void initViews() {
        mStudentRankTV = (TextView) bindView(R.id.student_ranking_result);
        mStudentAverageTime = (TwoVerticalTextView) bindView(R.id.tv_subject_totalScore);
        mStudentTotalTime = (TwoVerticalTextView) bindView(R.id.tv_subject_avgTime);
        mStudentTotalTimes = (TwoVerticalTextView) bindView(R.id.student_total_times);
        mStudentCorrectRate = (TwoVerticalTextView) bindView(R.id.student_correct_rate);
        // Registers the header cell for clicks, which onClick routes to the score-type popup.
        mTableSelectTextView = (TextView) bindViewWithClick(R.id.tv_col1);
        ((TextView) mStudentTotalTime.findViewById(R.id.tv_tittle)).setText("平均挑战时间");
        ((TextView) mStudentAverageTime.findViewById(R.id.tv_tittle)).setText("总得分");

        mRecyclerView = (XRecyclerView) bindView(R.id.student_practice_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AppCenterPrcDetailInfoAdapter(mPrcDetailList);
        mRecyclerView.setAdapter(mAdapter);

        // 上拉加载
        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no more pages, the footer is closed at once and no request is made.
                if (mCanLoadMore) {
                    getStuPracticeDetailByPage();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });

        // Type 1 matches the first popup item, 挑战得分, so the list starts in that mode until the
        // popup selects otherwise.
        mAdapter.setFirstSelectType(1);

    }


    /**
     * Keeps the view's current text when the view is null or the value is empty, so a blank rank
     * does not clear it.
     */
    private void setText(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Offers two score types in a drop-down anchored at the clicked view, with its sizes given in
     * dp and converted to pixels.
     */
    private void showSelectPopup(View view) {
        final List<String> itemList = new ArrayList<>();
        itemList.add("挑战得分");
        itemList.add("挑战积分");

        PopWindowUtils.showDropDownWindowAdapt(getActivity(), view,
                R.layout.pop_list_view, DisplayUtil.dip2px(100.0F),
                DisplayUtil.dip2px(90.0F),
                0, 0, new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View popupWindowView, final PopupWindow popupWindow) {
                        ListView listView = ((ListView) popupWindowView.findViewById(R.id.popWindow_list));
                        CommonAdapter popAdapter = new CommonAdapter<String>(getContext(), itemList,
                                R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final String itemdata) {
                                holder.setText(R.id.pop_listView_item_text, itemdata);
                                holder.setOnClickListener(R.id.pop_listView_item_container,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Dismisses first, then shows the choice in the
                                                // header and maps 挑战积分 to type 2 and any other item
                                                // to type 1.
                                                popupWindow.dismiss();
                                                mTableSelectTextView.setText(itemdata);
                                                if ("挑战积分".equals(itemdata)) {
                                                    mAdapter.setFirstSelectType(2);
                                                } else {
                                                    mAdapter.setFirstSelectType(1);
                                                }
                                            }
                                        });
                            }
                        };
                        listView.setAdapter(popAdapter);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mUnitId stays null and is passed as null to the request.
        if (getArguments() != null) {
            mUnitId = getArguments().getString(PARAM_LESSON_ID);
        }
    }

    @Override
    public void bindData() {
        // Clears the rows and resets to page 1, so a rebind reloads from the start instead of
        // appending to old rows.
        mPrcDetailList.clear();
        mAdapter.notifyDataSetChanged();
        mStartIndex = 1;
        LogManager.e("AppPrcDetail", "getRegisteredList ");
        getStuPracticeDetailByPage();

    }

    @Override
    public boolean doAction(String action, Object data) {
        // Handles no actions and reports every one as unhandled.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_col1:
                showSelectPopup(v);
                break;
            // Clicks on any other id go to the base class's handling.
            default:
                super.onClick(v);
        }
    }
}
