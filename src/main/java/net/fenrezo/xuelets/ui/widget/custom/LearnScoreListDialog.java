/*
 * Shows a bottom-heavy dialog, two thirds of the screen tall, that lists paged learning-score
 * entries for either a group or a single student, with a header summarising total score and class
 * rank. The constructor sizes the window, stores the query ids and calls initView, which picks the
 * header layout by type and starts the first fetch. Each fetch sends two independent requests: a
 * paged detail query, whose paging and refresh state is held by XLRecyclerViewHelper, and a
 * summary query whose result fills the header. Refresh, load-more and error-reload all route back
 * through fetchData.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.LearnScoreDialogAdapter;
import net.fenrezo.xuelets.ui.model.RE_GroupRankSummary;
import net.fenrezo.xuelets.ui.model.RE_LearnScoreDetail;
import net.fenrezo.xuelets.utils.Api;

/**
 * Acts as its own close-button click handler, error-reload listener and refresh/load-more
 * listener, so all user actions end in fetchData or dismiss.
 */
public class LearnScoreListDialog extends XLDialog implements ILoadingIndicatorImp.IListener, View.OnClickListener, OnRefreshLoadMoreListener {

    private XLRecyclerView mXLRecyclerView;
    private FrameLayout mFlHead;
    private TextView mTvScore;

    private LearnScoreDialogAdapter mScoreAdapter;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    /**
     * Type 3 selects the group queries and group header; any other value selects the student ones.
     */
    private int mType;
    /**
     * Holds the studentId constructor argument, which is sent as the group id when the type is 3
     * and as the student id otherwise.
     */
    private String mGroupOrStudentId;
    private String mChildGroupId;
    private String mSubjectId;
    private String mClassId;
    /**
     * Inflated header; bindStudentHead and bindGroupHead look up their fields in it, so it must be
     * set by initView before any summary result arrives.
     */
    private View view;


    /**
     * Page size, sent as a string with every detail query.
     */
    private final static String PER_PAGE = "20";

    public LearnScoreListDialog(Context context, int type, String studentId, String groupChildId, String subjectId, String clazzId) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_learn_score);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Integer math multiplies before dividing, e.g. a 1920 px screen gives 3840 / 3 = 1280 px.
        lp.height = DisplayUtil.getScreenHeight() * 2 / 3;
        dialogWindow.setAttributes(lp);

        mType = type;
        mChildGroupId = groupChildId;
        mGroupOrStudentId = studentId;
        mClassId = clazzId;
        mSubjectId = subjectId;
        initView(context);
    }

    private void initView(Context context) {

        mTvScore = (TextView) findViewById(R.id.tv_learnScore_score);
        mXLRecyclerView = (XLRecyclerView) findViewById(R.id.rv_learn_score);
        mFlHead = (FrameLayout) findViewById(R.id.fl_learnScore_head);

        mScoreAdapter = new LearnScoreDialogAdapter();
        mXLRecyclerView.setAdapter(mScoreAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mScoreAdapter);


        // The two header layouts carry different field ids, so the bind method later chosen must
        // match the layout inflated here.
        if (mType == 3) {
            view = View.inflate(context, R.layout.head_learn_score_group, null);

        } else {
            view = View.inflate(context, R.layout.head_learn_score_student, null);

        }
        View closeBtn = view.findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFlHead.addView(view);

        // Runs as the last step of construction, so the first page is requested as soon as the
        // dialog is built.
        fetchData(true);
    }

    private void fetchData(boolean isRefresh) {

        // Set before the query so the helper knows whether the coming rows start a fresh list or
        // follow the rows already shown.
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);

        ReqCallBackV2<RE_LearnScoreDetail> detailCallback = new ReqCallBackV2<RE_LearnScoreDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_LearnScoreDetail result) {

                // A response without a wrapper is routed to the failure path with empty code and
                // message, so the helper shows its error state instead of an empty success.
                RE_LearnScoreDetail.WrapperBean wrapperBean = result.wrapper;
                if (wrapperBean == null) {
                    onReqFailed("", "");
                    return;
                }
                mXLRecyclerViewHelper.handleDataSuccess(wrapperBean.rows);
            }
        };

        ReqCallBackV2<RE_GroupRankSummary> summaryCallBack = new ReqCallBackV2<RE_GroupRankSummary>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }

            @Override
            public void onReqSuccess(RE_GroupRankSummary result) {
                // Calls this callback's own empty onReqFailed, so a missing wrapper likewise
                // leaves the header unchanged.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                if (mType == 3) {
                    bindGroupHead(result);
                } else {
                    bindStudentHead(result);
                }
            }
        };

        // The summary is requested again on every fetch, including load-more, so the header is
        // re-bound with each page.
        if (mType == 3) {
            mXLRecyclerViewHelper.query(Api.ready.groupScoreDetail(mGroupOrStudentId, mChildGroupId, mXLRecyclerViewHelper.getPageIndex(), PER_PAGE), detailCallback);
            Api.ready.groupScoreSummary(mGroupOrStudentId, mChildGroupId).requestV2(summaryCallBack);
        } else {
            mXLRecyclerViewHelper.query(Api.ready.
                    studentScoreDetail(mClassId, mGroupOrStudentId, mSubjectId, mXLRecyclerViewHelper.getPageIndex(), PER_PAGE), detailCallback);
            Api.ready.studentScoreSummary(mClassId, mGroupOrStudentId, mSubjectId).requestV2(summaryCallBack);

        }


    }

    /**
     * Fills the student header: avatar, name, the three component scores, the shared total-score
     * line and the rank.
     */
    private void bindStudentHead(RE_GroupRankSummary result) {
        RE_GroupRankSummary.WrapperBean wrapperBean = result.wrapper;
        if (wrapperBean == null) {
            return;
        }
        TextView mTvName = (TextView) view.findViewById(R.id.tv_learnScore_name);
        TextView mTvRank = (TextView) view.findViewById(R.id.tv_learnScore_rank);
        VerticalTitleTextView feedBackView = (VerticalTitleTextView) view.findViewById(R.id.ll_feed_back);
        VerticalTitleTextView orderView = (VerticalTitleTextView) view.findViewById(R.id.ll_order_name);
        VerticalTitleTextView scoreView = (VerticalTitleTextView) view.findViewById(R.id.ll_learn_score);
        ImageView studentHeadIcon = (ImageView) view.findViewById(R.id.iv_learnScore_head);
        ImageManager.bindImage(studentHeadIcon, wrapperBean.userIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        mTvName.setText(wrapperBean.studentName);
        mTvScore.setText("总得分: " + wrapperBean.totalScore);
        feedBackView.setBottomText(wrapperBean.feedbackScore + "");
        orderView.setBottomText(wrapperBean.rollCallScore + "");
        scoreView.setBottomText(wrapperBean.evaluateScore + "");
        setRankText(wrapperBean.rank, mTvRank);
    }

    /**
     * Fills the group header with the group name, total score and rank; the total goes to
     * mTvScore, which lives in the dialog layout rather than in the header.
     */
    private void bindGroupHead(RE_GroupRankSummary result) {
        RE_GroupRankSummary.WrapperBean wrapperBean = result.wrapper;
        if (wrapperBean == null) {
            return;
        }
        mTvScore.setText("总得分: " + wrapperBean.totalScore);

        TextView mTvName = (TextView) view.findViewById(R.id.tv_learnScore_groupName);
        TextView mTvRank = (TextView) view.findViewById(R.id.tv_learnScore_rank);

        mTvName.setText(wrapperBean.groupChildName);
        setRankText(wrapperBean.rank, mTvRank);
    }


    private void setRankText(int rank, TextView mTvRank) {
        // Clears any left, top, right or bottom drawable on the rank view before the class-rank
        // text is set.
        mTvRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTvRank.setText("班级排名：" + rank);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false); //加载更多
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
