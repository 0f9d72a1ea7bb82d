/*
 * Shows one student's practice statistics for a lesson and a paged list of practice records, in
 * one of two modes chosen by the app type argument. Type 2 uses the sync-practice request and
 * AppCenterPrcDetailInfoAdapter. That adapter is built over mPrcDetailList, so records appended to
 * the list appear after notifyDataSetChanged. Any other type uses the magic request and
 * AppCenterMagicPrcDetailInfoAdapter, which keeps its own items. bindData loads page 1, the list's
 * load-more listener fetches later pages while mCanLoadMore holds, and each response fills the
 * summary views, appends records, advances mStartIndex and ends any pending load-more state.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.AppCenterMagicPrcDetailInfoAdapter;
import net.fenrezo.xuelets.ui.adapters.AppCenterPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.ui.model.M_ChartInfo;
import net.fenrezo.xuelets.ui.model.re.RE_GetMagicStuPrcDetail;
import net.fenrezo.xuelets.ui.model.re.RE_getSyncStuPracticeDetailByPage;
import net.fenrezo.xuelets.ui.widget.custom.TwoVerticalTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.android.common.login.LoginManager;

public class AppCenterMagicStudentPracticeDetailFragment extends XLBaseFragment {


    /**
     * Argument keys written by newInstance and read back in onCreate; the value stored under
     * PARAM_LESSON_ID is the one later sent as mUnitId.
     */
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    /**
     * Records requested per page; a page with at least this many records allows another load-more
     * request.
     */
    private static final int PAGE_SIZE = 40;

    private TextView mStudentRankTV;
    private TwoVerticalTextView mStudentTotalTimes;
    private TwoVerticalTextView mStudentTotalTime;
    private TwoVerticalTextView mStudentAverageTime;
    private TwoVerticalTextView mStudentCorrectRate;
    private TextView mTableSelectTextView;

    private XRecyclerView mRecyclerView;

    private AppCenterMagicPrcDetailInfoAdapter mMagicAdapter;
    private AppCenterPrcDetailInfoAdapter mAdapter;

    private String mUnitId;
    /**
     * Chooses between the two modes. onCreate defaults it to 2 when arguments exist but lack the
     * key; it stays 0, a non-2 mode, when there are no arguments at all.
     */
    private int mAppType;
    /**
     * Page number that starts at 1. It advances only after a response that carries a list, so a
     * response without one leaves it in place and the next load-more asks for the same page again.
     */
    private int mStartIndex = 1;
    /**
     * Set while a load-more request is pending, so that its response ends the load-more state.
     */
    private boolean mIsLoadingMore;
    /**
     * Backing list for mAdapter, used in mode 2 only; bindData clears it before reloading page 1.
     */
    private List<M_AppCenterPrcDetailInfo> mPrcDetailList = new ArrayList<>();
    /**
     * Cleared when a page returns fewer than PAGE_SIZE records; while false, load-more ends at
     * once without a request.
     */
    private boolean mCanLoadMore = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_center_student_practice_detail;
    }

    /**
     * mAppType must already be set here, because it decides the column header, the summary titles
     * and which adapter is created.
     */
    @Override
    protected void initViews() {
        mStudentRankTV = bindView(R.id.student_ranking_result);
        mStudentAverageTime = bindView(R.id.tv_subject_totalScore);
        mStudentTotalTime = bindView(R.id.tv_subject_avgTime);
        mStudentTotalTimes = bindView(R.id.student_total_times);
        mStudentCorrectRate = bindView(R.id.student_correct_rate);
        mTableSelectTextView = bindViewWithClick(R.id.tv_col1);
        mStudentAverageTime.setLineVisibility(View.GONE);
        mStudentCorrectRate.setLineVisibility(View.GONE);

        View liearLayout = bindView(R.id.tv_col_layout);

        // Outside mode 2 the first column is a fixed header with no drawable and a wider layout
        // weight, and onClick opens no selector for it.
        if (mAppType != 2) {
            mTableSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTableSelectTextView.setText("评价");
            LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) liearLayout.getLayoutParams();
            lparams.weight = 1.5f;
            liearLayout.setLayoutParams(lparams);
        }

        mRecyclerView = bindView(R.id.student_practice_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // In mode 2 two summary items get new titles: mStudentTotalTime is titled as the average
        // time and mStudentAverageTime as the total score, matching what
        // getSyncStuPracticeDetailByPage binds into them.
        if (mAppType == 2) {
            ((TextView) mStudentTotalTime.findViewById(R.id.tv_tittle)).setText("平均挑战时间");
            ((TextView) mStudentAverageTime.findViewById(R.id.tv_tittle)).setText("总得分");
            mAdapter = new AppCenterPrcDetailInfoAdapter(mPrcDetailList);
            mRecyclerView.setAdapter(mAdapter);
            // Type 1 matches the first popup entry, so the list starts in the same state as
            // choosing 挑战得分.
            mAdapter.setFirstSelectType(1);
        } else {
            // Created with a null list; items arrive through addAll in
            // getMagicStuPracticeDetailByPage.
            mMagicAdapter = new AppCenterMagicPrcDetailInfoAdapter((XLBaseActivity) getActivity(), null);
            mMagicAdapter.setmUnitId(mUnitId);
            mMagicAdapter.setAppType(String.valueOf(mAppType));
            mRecyclerView.setAdapter(mMagicAdapter);
        }

        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last page was short, load-more is closed immediately so the list does
                // not stay in its loading state.
                if (mCanLoadMore) {
                    mIsLoadingMore = true;
                    getStuPracticeDetailByPage();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_col1:
                if (mAppType == 2)
                    showSelectPopup(v);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Offers two column choices in a drop-down under the header. Picking one dismisses the popup,
     * shows the choice in the header and sets the adapter's first select type to 2 for 挑战积分 and 1
     * for anything else. Only reached in mode 2, where mAdapter exists.
     */
    private void showSelectPopup(View v) {
        final List<String> selectItems = new ArrayList<>();
        selectItems.add("挑战得分");
        selectItems.add("挑战积分");
        PopWindowUtils.showDropDownWindowList(getActivity(), v, R.layout.pop_list_view, DisplayUtil.dip2px(100), new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(View contentView, final PopupWindow popupWindow) {
                ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                listView.setAdapter(new CommonAdapter<String>(getContext(), selectItems, R.layout.pop_list_view_item) {
                    @Override
                    public void convert(ViewHolder holder, final String item) {
                        holder.setText(R.id.pop_listView_item_text, item);
                        holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                mTableSelectTextView.setText(item);
                                if ("挑战积分".equals(item)) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults: a null unit id and type 0.
        if (getArguments() != null) {
            mUnitId = getArguments().getString(PARAM_LESSON_ID);
            mAppType = getArguments().getInt(PARAM_APP_TYPE, 2);

        }
    }

    public static XLBaseFragment newInstance(String lessonId, int appType) {
        AppCenterMagicStudentPracticeDetailFragment fragment = new AppCenterMagicStudentPracticeDetailFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_LESSON_ID, lessonId);
        args.putInt(PARAM_APP_TYPE, appType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restarts from page 1 by clearing the mode-2 backing list and resetting the page number; the
     * magic adapter is instead cleared when the page 1 response arrives.
     */
    @Override
    public void bindData() {
        mPrcDetailList.clear();
        mStartIndex = 1;
        getStuPracticeDetailByPage();
    }

    /**
     * Dispatches on mAppType so the first load and every load-more go to the request that matches
     * the adapter created in initViews.
     */
    private void getStuPracticeDetailByPage() {
        if (mAppType == 2) {
            getSyncStuPracticeDetailByPage();
        } else {
            getMagicStuPracticeDetailByPage();
        }
    }

    private void getSyncStuPracticeDetailByPage() {
        // Sends the unit id, the current user's id from LoginManager, PAGE_SIZE and mStartIndex;
        // the callback appends to mPrcDetailList, which mAdapter reads.
        Api.ready().getSyncStuPracticeDetailByPage(mUnitId, LoginManager.getInstance().getIdByRole(), PAGE_SIZE, mStartIndex, new ReqCallBack<RE_getSyncStuPracticeDetailByPage>() {
            @Override
            public void onReqSuccess(RE_getSyncStuPracticeDetailByPage result) {
                // A response to bindData has no load-more state to end.
                if (mIsLoadingMore || mStartIndex != 1) {
                    mIsLoadingMore = false;
                    mRecyclerView.loadMoreComplete();
                }

                // A null result changes nothing else and skips notifyDataSetChanged.
                if (result != null) {
                    if (result.getChartInfos() != null) {
                        M_ChartInfo t = result.getChartInfos();
                        setText(mStudentRankTV, t.getClassRank());
                        mStudentTotalTimes.bindData(t.getPrcNum(), "0");
                        mStudentTotalTime.bindData(ConstantHelper.getPracticeTimeStr(t.getAveragePrcTime()), "0");
                        mStudentAverageTime.bindData(t.getTotalScore(), "0");
                        mStudentCorrectRate.bindData(t.getAverageRightRate(), "0");
                    }
                    if (result.getListInfos() != null && result.getListInfos().getPrcDetailInfos() != null) {
                        List<M_AppCenterPrcDetailInfo> list = result.getListInfos().getPrcDetailInfos();
                        // For example, a 40-record page keeps load-more open and moves to the next
                        // page, while a 39-record page closes it; either way the records are
                        // appended.
                        mCanLoadMore = list.size() >= PAGE_SIZE;
                        mStartIndex++;
                        mPrcDetailList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

                // Ends the load-more state the same way as on success; mStartIndex is not
                // advanced, so a later load-more retries the same page.
                if (mIsLoadingMore || mStartIndex != 1) {
                    mIsLoadingMore = false;
                    mRecyclerView.loadMoreComplete();
                }

                // Falls back to a generic load-failure message when the server sends none.
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast(R.string.alert_load_fail);
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    private void getMagicStuPracticeDetailByPage() {
        // Passes the app type stored in the global temp variables, not mAppType, together with
        // PAGE_SIZE and mStartIndex.
        Api.ready().getMagicStatisticsForTeacher(mUnitId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), PAGE_SIZE, mStartIndex, "", new ReqCallBack<RE_GetMagicStuPrcDetail>() {
            @Override
            public void onReqSuccess(RE_GetMagicStuPrcDetail result) {
                if (mIsLoadingMore || mStartIndex != 1) {
                    mIsLoadingMore = false;
                    mRecyclerView.loadMoreComplete();
                }

                // Summary and list both come from the student detail; without it the response
                // leaves the screen and the page number unchanged.
                if (result != null && result.getStuDetail() != null) {
                    RE_GetMagicStuPrcDetail.StuDetailBean bean = result.getStuDetail();
                    setText(mStudentRankTV, bean.getRank());
                    mStudentTotalTimes.bindData(bean.getTotalCTimes(), "0");
                    mStudentTotalTime.bindData(ConstantHelper.getPracticeTimeStr(bean.getTotalCTime()), "0");
                    mStudentAverageTime.bindData(ConstantHelper.getPracticeTimeStr(bean.getAvgCTime()), "0");
                    mStudentCorrectRate.bindData(bean.getRate(), "0");
                    if (result.getStuDetail().getUserRecordList() != null) {
                        List<RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean> list = result.getStuDetail().getUserRecordList();
                        mCanLoadMore = list.size() >= PAGE_SIZE;
                        // Page 1 replaces the adapter's items, so a reload after bindData does not
                        // duplicate earlier records.
                        if (mStartIndex == 1) {
                            mMagicAdapter.clear();
                        }
                        mMagicAdapter.addAll(list);
                        mStartIndex++;
                        mMagicAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (mIsLoadingMore || mStartIndex != 1) {
                    mIsLoadingMore = false;
                    mRecyclerView.loadMoreComplete();
                }

                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    /**
     * Keeps the previous text when the new value is null or empty, and ignores a null view.
     */
    private void setText(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text))
            textView.setText(text);
    }

    @Override
    public boolean doAction(String protocol, Object data) {
        return false;
    }
}
