/*
 * Shows one student's practice details for a unit: a summary header and a paged list of practice
 * records. The unit id is read from the arguments in onCreate, before initViews hands it to the
 * adapter and builds the recycler helper. Initial binding, pull-to-refresh and error reload all
 * request the first page; load-more requests the next one. Every request goes through the shared
 * XLRecyclerViewHelper, which supplies the page index and receives the list. The summary header is
 * rebound only on refresh responses.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.AppCenterMagicPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicStuPrcDetail;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

public class AppCenterMagicStudentPracticeDetailFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    /**
     * Number of records asked for in each page request.
     */
    private static final int PAGE_SIZE = 40;

    /**
     * Passed both to the adapter and to each request; stays null if the fragment was created
     * without arguments.
     */
    private String mUnitId;

    //列表信息
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private AppCenterMagicPrcDetailInfoAdapter mMagicAdapter;
    //统计信息
    private TextView mStudentRankTV;
    private TwoVerticalTextView mStudentAverageTime;//平均时间
    private TwoVerticalTextView mStudentCorrectRate;//正确率
    private TwoVerticalTextView mStudentTotalTime;//总时长
    private TwoVerticalTextView mStudentTotalTimes;//攻关次数
    private TextView mTableSelectTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_center_student_magic_detail;
    }

    /**
     * The unit id travels in the arguments bundle rather than a field, so onCreate can read it
     * back when the framework recreates the fragment.
     */
    public static XLBaseFragment newInstance(String unitId) {
        AppCenterMagicStudentPracticeDetailFragment fragment = new AppCenterMagicStudentPracticeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LESSON_ID, unitId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read here because initViews, which runs later, passes mUnitId straight to the
            // adapter.
            mUnitId = getArguments().getString(PARAM_LESSON_ID);
        }
    }


    @Override
    protected void initViews() {
        //统计信息
        mStudentRankTV = bindView(R.id.student_ranking_result);
        mStudentAverageTime = bindView(R.id.tv_subject_totalScore);
        mStudentTotalTime = bindView(R.id.tv_subject_avgTime);
        mStudentTotalTimes = bindView(R.id.student_total_times);
        mStudentCorrectRate = bindView(R.id.student_correct_rate);
        mTableSelectTextView = (TextView) bindViewWithClick(R.id.tv_col1);
        mStudentAverageTime.setLineVisibility(View.GONE);
        mStudentCorrectRate.setLineVisibility(View.GONE);

        View colTwoLayout = bindView(R.id.tv_col_layout);
        // Removes every compound drawable from the first column header and gives it a fixed label.
        mTableSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTableSelectTextView.setText("评价");

        // The cast assumes the column's parent is a LinearLayout, otherwise it throws
        // ClassCastException. A weight of 1.5 makes this column wider than siblings of weight 1.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) colTwoLayout.getLayoutParams();
        layoutParams.weight = 1.5f;
        colTwoLayout.setLayoutParams(layoutParams);
        //列表信息
        mRecyclerView = bindView(R.id.student_practice_recycler_view);

        // The host activity must be an XLBaseActivity, or this cast fails.
        mMagicAdapter = new AppCenterMagicPrcDetailInfoAdapter((XLBaseActivity) getActivity());
        mMagicAdapter.setmUnitId(mUnitId);
        mRecyclerView.setAdapter(mMagicAdapter);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);

        // Built last, once the adapter and listeners are in place. getData dereferences this
        // helper, so a data load before initViews would throw a NullPointerException.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mMagicAdapter, this);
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

    private void getData(boolean isRefresh) {
        getMagicStudentData(isRefresh);
    }

    /**
     * 秘籍本学生练习详情
     */
    private void getMagicStudentData(final boolean isRefresh) {
        // The refresh flag is handed to the helper before its page index is read for the request
        // below.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // Only parent accounts send their role id; for any other role the user argument is null.
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // The app type is read from a global temp variable and cast to String, so a value stored
        // under another type would throw ClassCastException.
        String apptype = (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE");
        mRecyclerViewHelper.query(MagicApi.ready.getMagicStatisticsForStudent(mUnitId, apptype, PAGE_SIZE, mRecyclerViewHelper.getPageIndex(),"", userId), new ReqCallBackV2<RE_GetMagicStuPrcDetail>() {
            @Override
            public void onReqFailed(String code, String message) {
                AppCenterMagicStudentPracticeDetailFragment.this.mRecyclerViewHelper.handleDataFail(code, message);
            }

            @Override
            public void onReqSuccess(RE_GetMagicStuPrcDetail result) {
                // Stays null when the response has no student detail, and that null is still
                // passed to handleDataSuccess.
                List userPageList = null;
                if (result.getStuDetail() != null) {
                    userPageList = result.getStuDetail().getUserRecordList();
                }

                // Only the first page rebinds the header, so load-more pages leave the summary as
                // it is.
                if (isRefresh) {
                    bindMagicSummary(result);
                }

                mRecyclerViewHelper.handleDataSuccess(userPageList);
            }
        });

    }


    /**
     * 秘籍本学生信息汇总
     */
    private void bindMagicSummary(RE_GetMagicStuPrcDetail result) {
        RE_GetMagicStuPrcDetail.StuDetailBean chartInfo = result.getStuDetail();
        // With no student detail, all five header values fall back to zero placeholders.
        if (chartInfo == null) {
            setText(mStudentRankTV, "0");
            mStudentTotalTimes.bindData("0");
            mStudentTotalTime.bindData("00:00");
            mStudentAverageTime.bindData("00:00");
            mStudentCorrectRate.bindData("0%");
            return;
        }
        setText(mStudentRankTV, chartInfo.getRank());

        // Each two-argument call passes the same placeholder that the null branch above shows for
        // that cell.
        mStudentTotalTimes.bindData(chartInfo.getTotalCTimes(), "0");
        mStudentTotalTime.bindData(MagicHelper.getPracticeTimeStr(chartInfo.getTotalCTime()), "00:00");
        mStudentAverageTime.bindData(MagicHelper.getPracticeTimeStr(chartInfo.getAvgCTime()), "00:00");
        mStudentCorrectRate.bindData(chartInfo.getRate(), "0%");

    }

    /**
     * Skips a null view and null or empty text, so an empty rank leaves the previous text on
     * screen.
     */
    private void setText(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

}
