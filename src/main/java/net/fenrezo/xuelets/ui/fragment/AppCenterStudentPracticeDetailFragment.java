/*
 * Shows one student's practice results for a lesson: a header with rank, practice count, average
 * time, total score and correct rate, and below it a paged list of practice records. onCreate
 * reads the lesson id and app type from the arguments, and initViews wires the header cells, the
 * list and its load-more listener. bindData resets the list and the page index, then requests the
 * first page. Each successful response refills the header, appends the page's records to
 * mPrcDetailList, which the adapter also holds, and advances mStartIndex. A page shorter than
 * PAGE_SIZE turns off further loading. Tapping the column header opens a popup that switches the
 * adapter's first-column type.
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

public class AppCenterStudentPracticeDetailFragment extends XLBaseFragment {

    /**
     * Argument keys that newInstance writes and onCreate reads.
     */
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    /**
     * Bound to R.id.tv_subject_totalScore and filled with the total score in onReqSuccess, so it
     * does not show an average time.
     */
    private TwoVerticalTextView mStudentAverageTime;
    /**
     * Bound to R.id.tv_subject_avgTime and filled with the formatted average practice time.
     */
    private TwoVerticalTextView mStudentTotalTime;
    private TwoVerticalTextView mStudentCorrectRate;
    private TwoVerticalTextView mStudentTotalTimes;
    private TextView mStudentRankTV;

    private XRecyclerView mRecyclerView;

    private AppCenterPrcDetailInfoAdapter mAdapter;
    private TextView mTableSelectTextView;

    private int mAppType;

    /**
     * Serves both as the requested page size and as the end-of-data test in onReqSuccess.
     */
    private static final int PAGE_SIZE = 40;   //每页固定40条
    /**
     * Page index sent with each request; bindData sets it to 1, and a value of 1 marks the initial
     * load rather than a load-more.
     */
    private int mStartIndex = 0;
    /**
     * The same list instance is given to the adapter, so it is only cleared or appended in place
     * and each change is followed by notifyDataSetChanged.
     */
    private List<M_AppCenterPrcDetailInfo> mPrcDetailList = new ArrayList<>();
    private String mUnitId;
    /**
     * Cleared when a page comes back short; afterwards load-more requests are answered without a
     * network call.
     */
    private boolean mCanLoadMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_center_student_practice_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no key is present the app type defaults to 2. With no arguments at all, mUnitId stays
        // null and mAppType stays 0.
        if (getArguments() != null) {
            mUnitId = getArguments().getString(PARAM_LESSON_ID);
            mAppType = getArguments().getInt(PARAM_APP_TYPE, 2);
        }
    }

    @Override
    protected void initViews() {
        mStudentRankTV = (TextView) bindView(R.id.student_ranking_result);
        mStudentAverageTime = (TwoVerticalTextView) bindView(R.id.tv_subject_totalScore);
        mStudentTotalTime = (TwoVerticalTextView) bindView(R.id.tv_subject_avgTime);
        mStudentTotalTimes = (TwoVerticalTextView) bindView(R.id.student_total_times);
        mStudentCorrectRate = (TwoVerticalTextView) bindView(R.id.student_correct_rate);
        mStudentAverageTime.setLineVisibility(View.GONE);
        mStudentCorrectRate.setLineVisibility(View.GONE);
        mTableSelectTextView = (TextView) bindViewWithClick(R.id.tv_col1);
        // Only app type 2 replaces the two header titles; other types keep the titles from the
        // layout.
        if (mAppType == 2) {
            TextView totalTimeTitle = (TextView) mStudentTotalTime.findViewById(R.id.tv_tittle);
            TextView totalScoreTitle = (TextView) mStudentAverageTime.findViewById(R.id.tv_tittle);
            totalTimeTitle.setText("平均挑战时间");
            totalScoreTitle.setText("总得分");
        }
        mRecyclerView = (XRecyclerView) bindView(R.id.student_practice_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AppCenterPrcDetailInfoAdapter(mPrcDetailList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When there is no more data, loadMoreComplete is still called so the list leaves
                // its loading state.
                if (mCanLoadMore) {
                    getStuPracticeDetailByPage();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        // Starts on type 1, which matches the first popup entry.
        mAdapter.setFirstSelectType(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_col1:
                showSelectPopup(v);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void bindData() {
        // Clears the rows and sets the page index back to 1 before the first request, so repeated
        // bindData calls start over rather than append.
        mPrcDetailList.clear();
        mAdapter.notifyDataSetChanged();
        mStartIndex = 1;
        LogManager.e("AppPrcDetail", "getRegisteredList ");
        getStuPracticeDetailByPage();
    }

    //分页获取练习详情
    private void getStuPracticeDetailByPage() {
        // Sends the lesson id, the current role's id, the page size and mStartIndex; both
        // callbacks run against this fragment's fields.
        Api.ready()
                .getSyncStuPracticeDetailByPage(mUnitId, LoginManager.getInstance().getIdByRole(), PAGE_SIZE, mStartIndex, new ReqCallBack<RE_getSyncStuPracticeDetailByPage>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The first page was not started by the load-more listener, so there is no
                        // load-more state to end.
                        if (mStartIndex != 1) {
                            mRecyclerView.loadMoreComplete();
                        }
                        // An empty error message falls back to the generic load-failure string.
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
                        // A null response changes nothing and leaves mStartIndex as it was, so the
                        // next load-more asks for the same page again.
                        if (re_getSyncStuPracticeDetailByPage != null) {
                            if (re_getSyncStuPracticeDetailByPage.getChartInfos() != null) {
                                M_ChartInfo chartInfo = re_getSyncStuPracticeDetailByPage.getChartInfos();
                                // setText skips an empty rank, so the earlier rank text stays on
                                // screen.
                                setText(mStudentRankTV, chartInfo.getClassRank());
                                mStudentTotalTimes.bindData(chartInfo.getPrcNum(), "0");
                                mStudentTotalTime.bindData(ConstantHelper.getPracticeTimeStr(chartInfo.getAveragePrcTime()), "0");
                                mStudentAverageTime.bindData(chartInfo.getTotalScore(), "0");//"总得分"
                                mStudentCorrectRate.bindData(chartInfo.getAverageRightRate(), "0");
                            }

                            if (re_getSyncStuPracticeDetailByPage.getListInfos() != null
                                    && re_getSyncStuPracticeDetailByPage.getListInfos().getPrcDetailInfos() != null) {
                                List<M_AppCenterPrcDetailInfo> detailList = re_getSyncStuPracticeDetailByPage.getListInfos().getPrcDetailInfos();
                                // For example, 40 records keep loading on and 25 records stop it.
                                // A final page of exactly 40 allows one more request, which stops
                                // loading if it returns fewer.
                                mCanLoadMore = (detailList.size() >= PAGE_SIZE);
                                // The index moves forward only when a list arrived, so a response
                                // without one is requested again.
                                mStartIndex++;
                                mPrcDetailList.addAll(detailList);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * The lessonId ends up in mUnitId and is used as the request's unit id; lessonType becomes
     * mAppType.
     */
    public static XLBaseFragment newInstance(String lessonId, int lessonType) {
        AppCenterStudentPracticeDetailFragment fragment = new AppCenterStudentPracticeDetailFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_LESSON_ID, lessonId);
        args.putInt(PARAM_APP_TYPE, lessonType);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Ignores a null view and null or empty content, leaving the current text unchanged.
     */
    private void setText(TextView textView, String content) {
        if (textView != null && !TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    /**
     * Builds a two-entry popup, 100dp wide, anchored below the tapped header.
     */
    private void showSelectPopup(View v) {
        final List<String> itemList = new ArrayList<>();
        itemList.add("挑战得分");
        itemList.add("挑战积分");
        PopWindowUtils.showDropDownWindowList(getActivity(), v, R.layout.pop_list_view, DisplayUtil.dip2px(100), new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(View container, final PopupWindow popupWindow) {
                ListView listView = (ListView) container.findViewById(R.id.popWindow_list);
                listView.setAdapter(new CommonAdapter<String>(getContext(), itemList, R.layout.pop_list_view_item) {
                    @Override
                    public void convert(ViewHolder holder, final String s) {
                        holder.setText(R.id.pop_listView_item_text, s);
                        holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses the popup first, then shows the chosen label in the
                                // header. The second label selects type 2 and any other value
                                // selects type 1.
                                popupWindow.dismiss();
                                mTableSelectTextView.setText(s);
                                if ("挑战积分".equals(s)) {
                                    mAdapter.setFirstSelectType(2);
                                } else {
                                    mAdapter.setFirstSelectType(1);
                                }
                            }
                        });
                    }
                });
            }
        });
    }


}
