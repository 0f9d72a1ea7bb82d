/*
 * Shows a student's (or a parent's) view of one smart homework: a header card summarizing the
 * work, followed by a list of challenges. Pull-to-refresh, the first bind and each later resume
 * call loadData, and the inner Presenter then fires three parallel requests: work summary, work
 * detail and the nearest challenge list. The summary result sets mSubStatus and builds, or swaps,
 * the header holder, and the variant it picks depends on whether the work was submitted. Detail
 * and list results that arrive before any header exists are parked in the Presenter and replayed
 * after the summary. The shared flags mHeaderHolder, mSubStatus, mIsOverDate and mIsWorkDeleted
 * control what each fill step does, and the refresh completes only when all three calls have
 * returned.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.C2ClassVideoActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkRequireActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.adapter.SmartQueListTeacherAdapter;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.helper.SmartHomeworkHelper;
import net.fenrezo.xuelets.homework.model.RE_SmartTotal;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailStu;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.model.RE_StuWorkSummary;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HexagonBoardView;
import net.fenrezo.xuelets.homework.view.HomeworkTargetView;
import net.fenrezo.xuelets.homework.view.VerticalDoubleTextViewLayout;
import net.fenrezo.xuelets.homework.view.tools.ViewSwitchRecyclerScrollHelper;

/**
 * Registers itself as the recycler's pull-to-refresh listener and as its error-reload listener, so
 * both paths end up in loadData or a new list refresh.
 */
public class SmartStudentQuestionFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {
    /**
     * Values returned by the header holders' getType; initHeaderHolder compares them against the
     * submit state to decide whether to keep or rebuild the header.
     */
    public static final int WORK_UN_DO = 0;
    public static final int WORK_HAD_DO = 1;
    /**
     * Action name handled in doAction; it opens the communicate screen for this work.
     */
    public static final String ACTION_GO_COMMUNICATE = "ACTION_GO_COMMUNICATE";
    /**
     * Cast from getActivity in initParams. The fragment borrows the activity's title, right-hand
     * text and floating answer views, and calls back into it with refreshAdapter, setWorkDetail
     * and onToAnswerClick.
     */
    public SmartWorkStudentActivity mActivity;
    private XLRecyclerView mRcRectView;
    private String mWorkId;
    private SmartQueListTeacherAdapter mSmartQueListTeacherAdapter;

    /**
     * Stays null until the first summary response (success or failure) builds it, and goes back to
     * null when the work turns out deleted. While it is null, detail and list responses are parked
     * in the Presenter instead of being applied.
     */
    private HeaderHolder mHeaderHolder;

    private View mViewToAnswer;
    private ViewSwitchRecyclerScrollHelper mScrollHelper;
    private TextView mTvShare;
    private TextView mTvTitle;

    private Presenter mPresenter;

    /**
     * bindDatas already triggers the first refresh, so the first onResume must not load a second
     * time.
     */
    private boolean isFirst = true;

    /**
     * Set by pretreatWorkDeleted and cleared at the start of every Presenter.loadData; while it is
     * true, every fillData overload and finishRequest return at once.
     */
    private boolean mIsWorkDeleted = false;
    /**
     * True only when the last summary's subStatus passed CommonUtil.isOne; a failed summary leaves
     * it false.
     */
    private boolean mSubStatus = false;
    /**
     * Written as a side effect of updateAnswerView from the detail's realFinishStatus, then
     * forwarded to the activity's refreshAdapter.
     */
    private boolean mIsOverDate = false;

    /**
     * The work id is stored under the key that initParams reads back, so the fragment must be
     * created through this method.
     */
    public static SmartStudentQuestionFragment newInstance(String workId) {
        SmartStudentQuestionFragment fragment = new SmartStudentQuestionFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("PARAM_WORK_ID", workId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }


    /**
     * Called when the user retries from the error indicator; it restarts the list refresh the same
     * way bindDatas does.
     */
    @Override
    public void onErrorReLoadData() {
        mRcRectView.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_smart_question_stu;
    }

    /**
     * Expects a non-null bundle holding the work id and a host of type SmartWorkStudentActivity;
     * any other host fails on the cast. The Presenter is created here, so it exists before
     * initViews and bindDatas run.
     */
    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        mWorkId = bundle.getString("PARAM_WORK_ID");
        mActivity = (SmartWorkStudentActivity) getActivity();

        mPresenter = new Presenter(this);
    }

    /**
     * Relies on mActivity from initParams. The title, share and floating answer views belong to
     * the activity, not to this fragment's layout.
     */
    @Override
    protected void initViews() {
        mTvTitle = mActivity.mTvTitle;
        mRcRectView = bindView(R.id.rc_rect_list);

        mViewToAnswer = mActivity.mViewToAnswer;
        mTvShare = mActivity.mTvRight;

        // The helper watches the list's scrolling; updateAnswerView later tells it which views to
        // switch and at what scroll offset, and onDestroy stops it.
        mScrollHelper = new ViewSwitchRecyclerScrollHelper(mRcRectView.getRecyclerView());
        mScrollHelper.setHasAnima(false);
        mScrollHelper.startListen();

        mSmartQueListTeacherAdapter = new SmartQueListTeacherAdapter();
        // Keeps the header visible even when the challenge list is empty, so the summary card
        // still shows for work with no challenges.
        mSmartQueListTeacherAdapter.setHeaderAndEmpty(true);
        mRcRectView.setAdapter(mSmartQueListTeacherAdapter);
        mRcRectView.setEnableOverScrollDragAct(false);
        mRcRectView.setOnRefreshListener(this);
        mRcRectView.setErrorReloadListener(this);
        mRcRectView.setPrimaryColors(Color.WHITE);
        mRcRectView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.global_bg));

        // Opens the per-challenge answer list using the clicked item's challengeId.
        mSmartQueListTeacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StudentDoWorkListActivity.startByQuestion(mActivity, mSmartQueListTeacherAdapter.getItem(position).challengeId);
            }
        });
    }

    @Override
    public void bindDatas() {
        mRcRectView.refresh();
    }

    /**
     * Always returns false. When the communicate action carries no data, or data whose text form
     * is empty, it falls back to the unit id from the last successful detail response, which is
     * still null if no detail has arrived yet.
     */
    @Override
    public boolean doAction(String actionName, Object data) {
        if (CommonUtil.equals(actionName, "ACTION_RESET_TITLE")) {
            mScrollHelper.reset();
        } else if (CommonUtil.equals(actionName, ACTION_GO_COMMUNICATE)) {
            String unitId = data == null ? null : String.valueOf(data);
            if (TextUtils.isEmpty(unitId)) {
                unitId = mPresenter.mUnitId;
            }
            HomeWorkCommunicateActivity.start(getActivity(), mWorkId, unitId);
        }
        return false;
    }

    /**
     * Destroys the Presenter first so its pending calls are cancelled, then stops the scroll
     * listener.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mScrollHelper != null) {
            mScrollHelper.stopListen();
        }
        super.onDestroy();
    }

    /**
     * Reloads whenever the user returns to this screen, for example after answering, but skips the
     * first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            loadData();
        }

        isFirst = false;
    }

    /**
     * Picks the header variant from the submit state. Only the submitted variant also requests the
     * interaction totals. The new root is appended to the adapter's headers, so a caller replacing
     * an existing header must remove the old root itself, as initHeaderHolder does.
     */
    private void createHeaderHolder(boolean isSubmitWork) {
        if (isSubmitWork) {
            mTvTitle.setText("AI堂堂清");
        } else {
            mTvTitle.setText("请按时写作业");
        }
        if (isSubmitWork) {
            mHeaderHolder = new ReDoWorkHeaderHolder();
            requestTotal(mWorkId);
        } else {
            mHeaderHolder = new UnDoWorkHeaderHolder();
        }
        View root = mHeaderHolder.inflate(mActivity);
        mSmartQueListTeacherAdapter.addHeaderView(root);
    }


    /**
     * The totals are applied only if the current header is still the submitted variant when the
     * response arrives. If the header was swapped or cleared in the meantime, the result is
     * dropped, and failures are ignored silently.
     */
    private void requestTotal(String workId) {
        Api.ready.getIntelligentWorkOverview(workId, LoginManager.getInstance().getClassId()).requestV2(new ReqCallBackV2<RE_SmartTotal>() {
            @Override
            public void onReqSuccess(RE_SmartTotal result) {

                if (mHeaderHolder instanceof ReDoWorkHeaderHolder) {
                    ((ReDoWorkHeaderHolder) mHeaderHolder).fillTotalData(result.wrapper);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Needs a header; with none it does nothing, which is why the Presenter parks early detail
     * results. updateAnswerView runs before refreshAdapter because it recomputes mIsOverDate,
     * which refreshAdapter then receives. A null response is passed through as a null bean.
     */
    private void fillData(RE_SmartWorkDetailStu smartWorkDetailStu) {
        if (mIsWorkDeleted) {
            return;
        }

        if (mHeaderHolder != null) {
            RE_SmartWorkDetailStu.WrapperBean workDetailBean = null;
            if (smartWorkDetailStu != null) {
                workDetailBean = smartWorkDetailStu.wrapper;
            }

            updateAnswerView(workDetailBean, mSubStatus);

            mHeaderHolder.fillData(workDetailBean);

            mActivity.refreshAdapter(mSubStatus, mIsOverDate);
            mActivity.setWorkDetail(workDetailBean);
        }
    }

    /**
     * The order matters here. The previous header's work detail is read before initHeaderHolder
     * may replace that header. mSubStatus is set before the header is chosen. refreshAdapter
     * receives the mIsOverDate left by the previous updateAnswerView, and the answer view is then
     * recomputed with the cached detail. A null summary counts as not submitted and yields the
     * unsubmitted header.
     */
    private void fillData(@Nullable RE_StuWorkSummary summary) {
        if (mIsWorkDeleted) {
            return;
        }

        RE_SmartWorkDetailStu.WrapperBean smartWorkDetailStu = null;
        if (mHeaderHolder != null) {
            //从headerHolder中给workDetail赋值一次
            smartWorkDetailStu = mHeaderHolder.mWorkDetail;
        }

        mSubStatus = summary != null && CommonUtil.isOne(summary.subStatus);

        // Creates the header on the first response, or swaps it when the submit state has changed
        // since the last load.
        initHeaderHolder(mSubStatus);


        mActivity.refreshAdapter(mSubStatus, mIsOverDate);

        updateAnswerView(smartWorkDetailStu, mSubStatus);

        // The use time is only shown by the submitted header, and only when the summary carries
        // student statistics.
        if (mHeaderHolder != null) {
            mHeaderHolder.fillData(summary);
            if (mHeaderHolder instanceof ReDoWorkHeaderHolder && summary != null) {
                RE_StuWorkSummary.StuStatisticsBean stuStatistics = summary.stuStatistics;
                if (stuStatistics != null) {
                    ((ReDoWorkHeaderHolder) mHeaderHolder).fillUseTime(stuStatistics.myUseTimes);
                }
            }
        }
    }

    /**
     * If the existing header already matches the state, it is kept, but submitted work still
     * re-requests the totals. Example: the header was built as WORK_UN_DO (0) and the student has
     * since submitted, so isSubStatus is true; neither condition matches, so the header is rebuilt
     * as the submitted variant.
     */
    private void initHeaderHolder(boolean isSubStatus) {
        if (mHeaderHolder == null) {
            createHeaderHolder(isSubStatus);
        } else {
            //刷新
            if (isSubStatus) {
                requestTotal(mWorkId);
            }
            if (mHeaderHolder.getType() == WORK_HAD_DO && isSubStatus
                    || mHeaderHolder.getType() == WORK_UN_DO && !isSubStatus) {
                return;
            }
            // mHeaderHolder is cleared before createHeaderHolder assigns the new one. The old root
            // is removed only after the new one is added, and the old detail is copied over so the
            // new card is not blank until the next detail response.
            HeaderHolder newTempHeaderHolder = mHeaderHolder;
            mHeaderHolder = null;
            createHeaderHolder(isSubStatus);
            mSmartQueListTeacherAdapter.removeHeaderView(newTempHeaderHolder.mRoot);
            mHeaderHolder.fillData(newTempHeaderHolder.mWorkDetail);
        }
    }

    /**
     * Shows the in-header answer button only for a non-parent user, when the detail's answerStatus
     * passes isOne and the work is not submitted. In every other case both answer views are hidden
     * and the scroll helper is reset and given no views to switch.
     */
    private void updateAnswerView(RE_SmartWorkDetailStu.WrapperBean workDetailBean, boolean isSubmit) {
        if (mHeaderHolder == null) {
            mViewToAnswer.setVisibility(View.GONE);
            return;
        }
        boolean isTimeValid = false;
        if (workDetailBean != null) {
            isTimeValid = CommonUtil.isOne(workDetailBean.answerStatus);
        }
        mIsOverDate = workDetailBean != null && CommonUtil.isOne(workDetailBean.realFinishStatus);
        if (LoginManager.getInstance().isParent() || !isTimeValid || isSubmit) {
            mHeaderHolder.mTvToAnswer.setVisibility(View.GONE);
            mViewToAnswer.setVisibility(View.GONE);
            mScrollHelper.reset();
            mScrollHelper.prepare(null, null);
        } else {
            mHeaderHolder.mTvToAnswer.setVisibility(View.VISIBLE);

            // The location callback can run after the header was cleared by a deletion, hence the
            // null check. The trigger is the button's bottom edge inside the header. Example: y =
            // 300 and a measured height of 120 give a trigger of 420 px.
            UIUtils.getViewCoord(mHeaderHolder.mTvToAnswer, mHeaderHolder.mRoot, new UIUtils.IViewLocationListener() {
                @Override
                public void location(int x, int y) {
                    if (mHeaderHolder == null) {
                        return;
                    }
                    mScrollHelper.prepare(isSubmit ? mTvShare : null, mViewToAnswer);
                    mScrollHelper.setVerticalTriggerPx(y + mHeaderHolder.mTvToAnswer.getMeasuredHeight());
                }
            });
        }
    }

    /**
     * Replaces the whole list. An empty challenge list leaves the adapter empty and does not
     * reveal the work-situation container, which is shown only when there are items and a header
     * exists. Expects a non-null response.
     */
    private void fillData(RE_StudentWorkList workList) {
        if (mIsWorkDeleted) {
            return;
        }
        mSmartQueListTeacherAdapter.clear();
        if (!CommonUtil.isEmpty(workList.challengeList)) {
            mSmartQueListTeacherAdapter.addAll(workList.challengeList);
            if (mHeaderHolder != null) {
                mHeaderHolder.mLLWorkSituationContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each request callback calls this, but it acts only once none of the three calls is in
     * flight. It then shows the error indicator if no header was ever built, or success otherwise,
     * and ends the pull-to-refresh either way.
     */
    private void finishRequest() {
        if (mIsWorkDeleted) {
            return;
        }
        if (!mPresenter.isRequestFinish()) {
            return;
        }
        if (mHeaderHolder == null) {
            mRcRectView.indicatorError(ContextCompat.getDrawable(mActivity, R.mipmap.ic_en_sent_no_data), "出错啦");
        } else {
            mRcRectView.indicatorSuccess();
        }
        mRcRectView.refreshComplete();
    }

    /**
     * Clears any error or empty indicator left from a previous load before the requests start.
     */
    private void loadData() {
        mRcRectView.indicatorSuccess();
        mPresenter.loadData();
    }

    /**
     * Treats a detail whose wrapper workStatus fails isOne as deleted: it clears the title, hides
     * the share and answer views, removes the header and items, disables refresh, shows the empty
     * indicator and posts a delete event. It returns true so the caller skips filling. A null
     * result or null wrapper is never treated as deleted.
     */
    private boolean pretreatWorkDeleted(RE_SmartWorkDetailStu result) {
        if (result != null && result.wrapper != null && !CommonUtil.isOne(result.wrapper.workStatus)) {
            mIsWorkDeleted = true;
            mTvTitle.setText("");
            mTvShare.setVisibility(View.GONE);
            mViewToAnswer.setVisibility(View.GONE);

            mSmartQueListTeacherAdapter.removeAllHeaderView();
            mSmartQueListTeacherAdapter.clear();
            mHeaderHolder = null;

            mRcRectView.refreshComplete();
            mRcRectView.setEnableRefresh(false);
            mRcRectView.indicatorEmpty();

            RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.DELETE, mWorkId));

            return true;
        }
        return false;
    }

    /**
     * Shifts a score by the base level set on the target view. Example: a score of 7 becomes board
     * index 2.
     */
    private static int score2Index(int score) {
        return score - 5;
    }

    /**
     * Base for both header variants. It inflates the shared summary layout and handles all of its
     * clicks. mWorkDetail holds the last detail passed to fillData; it feeds the click handlers
     * and is carried over when initHeaderHolder swaps variants.
     */
    private abstract class HeaderHolder implements View.OnClickListener {
        HomeworkTargetView mHomeworkTargetView;

        ViewGroup mRoot;
        View mLLWorkSituationContainer;
        View mTvToAnswer;
        View mTvWorkSituation;
        FrameLayout mLlFinishStatus;
        LinearLayout mLlLabelSummary;
        View llWorkRequireContainer;
        TextView mTvWorkSummayTitle;
        TextView mTvWorkSummayContent;
        TextView mTvWorkRequireContent;
        View mViewWorkRequireEnter;

        RE_SmartWorkDetailStu.WrapperBean mWorkDetail;

        abstract int getType();

        /**
         * The bean is stored even when it is null, which clears the cached detail before the early
         * return. The video entry is shown only when chapterReview is 0. The summary line joins
         * the two names, so "A" and "B" give "A | B".
         */
        protected void fillData(RE_SmartWorkDetailStu.WrapperBean wrapperBean) {
            mWorkDetail = wrapperBean;
            if (wrapperBean == null) {
                return;
            }
            mRoot.findViewById(R.id.fl_lesson_c2Class).setVisibility(wrapperBean.chapterReview == 0 ? View.VISIBLE : View.GONE);
            mTvWorkRequireContent.setText(wrapperBean.workClaim);
            mTvWorkSummayContent.setText(String.format("%s | %s", wrapperBean.punitName, wrapperBean.unitName));

            mHomeworkTargetView.setVisibility(View.VISIBLE);
            mHomeworkTargetView.bindData(wrapperBean);

            llWorkRequireContainer.setVisibility(View.VISIBLE);
            mTvWorkSituation.setVisibility(View.VISIBLE);

        }


        /**
         * A no-op in the base; the unsubmitted variant does not override it, so summary data is
         * ignored there.
         */
        protected void fillData(RE_StuWorkSummary summary) {

        }

        /**
         * Inflated with no parent because the adapter attaches the root as a header. This method
         * binds every shared view that fillData and onClick use, so it must run first.
         */
        View inflate(Context context) {
            mRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hw_view_smartwork_stu_summary, null);

            mLLWorkSituationContainer = mRoot.findViewById(R.id.ll_work_situationContainer);

            mTvToAnswer = mRoot.findViewById(R.id.tv_begin_answer);
            mTvToAnswer.setOnClickListener(this);
            mTvWorkSituation = mRoot.findViewById(R.id.tv_work_situation);
            mTvWorkSituation.setOnClickListener(this);
            mViewWorkRequireEnter = mRoot.findViewById(R.id.tv_go_work_requireEnter);
            mViewWorkRequireEnter.setOnClickListener(this);
            mRoot.findViewById(R.id.ll_work_summary).setOnClickListener(this);
            mRoot.findViewById(R.id.fl_lesson_c2Class).setOnClickListener(this);


            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, mTvWorkSituation, mViewWorkRequireEnter);

            mTvWorkSummayTitle = mRoot.findViewById(R.id.tv_work_summary_title);
            mTvWorkSummayContent = mRoot.findViewById(R.id.tv_work_summary_content);

            mHomeworkTargetView = mRoot.findViewById(R.id.htv_work_summary_progress);
            mLlFinishStatus = mRoot.findViewById(R.id.ll_work_finish_status);
            mLlLabelSummary = mRoot.findViewById(R.id.ll_label_work_summary);

            mHomeworkTargetView.setBaseLevel(5);

            llWorkRequireContainer = mRoot.findViewById(R.id.ll_work_requireContainer);
            mTvWorkRequireContent = mRoot.findViewById(R.id.tv_work_requireContent);

            return mRoot;
        }

        /**
         * Both the main answer button and the submitted variant's sub button delegate to the
         * activity. The situation screen gets an empty unit id when no detail is known yet, and
         * the requirement screen opens only once a detail exists.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_work_situation) {
                String unitId = mWorkDetail == null ? "" : mWorkDetail.unitId;
                QuestionAnswerDetailActivity.startBySmart(SmartStudentQuestionFragment.this, mWorkId, null, unitId, 0);
            } else if (id == R.id.tv_begin_answer || id == R.id.tv_begin_answer_sub) {
                mActivity.onToAnswerClick();
            } else if (id == R.id.tv_go_work_requireEnter) {
                if (mWorkDetail == null) {
                    return;
                }
                HomeWorkRequireActivity.show(mActivity, mWorkDetail.workClaim, null, null, null);
            } else if (id == R.id.fl_lesson_c2Class) {
                C2ClassVideoActivity.start(mActivity, mWorkDetail.unitId);
            }
        }
    }

    /**
     * Header for submitted work. It compares the student's statistics with the class's and shows
     * totals from requestTotal and the use time from the summary.
     */
    private class ReDoWorkHeaderHolder extends HeaderHolder {
        HexagonBoardView mHexagonBoardView;
        TextView mTvMaxAnswerTimeCountMy;
        TextView mTvMaxAnswerTimeCountClass;
        RepeatImageProgressBar mRePbMaxAnswerTimeCountMy;
        RepeatImageProgressBar mRePbMaxAnswerTimeCountClass;

        TextView mTvMaxAnswerAmountMy;
        TextView mTvMaxAnswerAmountClass;
        RepeatImageProgressBar mRePbMaxAnswerAmountMy;
        RepeatImageProgressBar mRePbMaxAnswerAmountClass;

        ProgressBar mPbMyCorrectRate;
        TextView mTvMyCorrectRate;

        ProgressBar mPbClassCorrectRate;
        TextView mTvClassCorrectRate;

        TextView mTvFinishStatus;
        TextView mTvToAnswerSub;

        private VerticalDoubleTextViewLayout mAvgAnswerTimeTextView;
        private VerticalDoubleTextViewLayout mCommunicateCountTextView;
        private VerticalDoubleTextViewLayout mCommentCountTextView;
        private VerticalDoubleTextViewLayout mLikeCountTextView;

        private RE_SmartWorkDetailTea.WrapperBean mSmartWorkDetail;

        @Override
        int getType() {
            return WORK_HAD_DO;
        }

        /**
         * Must run after the stub is inflated, since these views come from the submitted layout.
         * For parents the sub answer button is hidden and never gets the click listener.
         */
        private void findView(View root) {
            mHexagonBoardView = root.findViewById(R.id.ll_hexagon_board);
            mTvMaxAnswerTimeCountMy = root.findViewById(R.id.tv_block_left_max);
            mTvMaxAnswerTimeCountClass = root.findViewById(R.id.tv_block_left_ave);
            mRePbMaxAnswerTimeCountMy = root.findViewById(R.id.ripb_block_left_max);
            mRePbMaxAnswerTimeCountClass = root.findViewById(R.id.ripb_block_left_ave);

            mTvMaxAnswerAmountMy = root.findViewById(R.id.tv_block_right_max);
            mTvMaxAnswerAmountClass = root.findViewById(R.id.tv_block_right_ave);
            mRePbMaxAnswerAmountMy = root.findViewById(R.id.ripb_block_right_max);
            mRePbMaxAnswerAmountClass = root.findViewById(R.id.ripb_block_right_ave);

            mPbMyCorrectRate = root.findViewById(R.id.pb_my_correct_rate);
            mTvMyCorrectRate = root.findViewById(R.id.tv_my_correct_rate);

            mPbClassCorrectRate = root.findViewById(R.id.pb_class_correct_rate);
            mTvClassCorrectRate = root.findViewById(R.id.tv_class_correct_rate);

            mTvFinishStatus = root.findViewById(R.id.tv_work_finish_status);


            mTvToAnswerSub = root.findViewById(R.id.tv_begin_answer_sub);


            mAvgAnswerTimeTextView = root.findViewById((R.id.view_stuSmart_avgAnswerTime));
            mCommunicateCountTextView = root.findViewById((R.id.view_stuSmart_communicateCount));
            mCommentCountTextView = root.findViewById((R.id.view_stuSmart_commentCount));
            mLikeCountTextView = root.findViewById((R.id.view_stuSmart_LikeCount));

            if (LoginManager.getInstance().isParent()) {
                mTvToAnswerSub.setVisibility(View.GONE);
            } else {
                mTvToAnswerSub.setVisibility(View.VISIBLE);
                mTvToAnswerSub.setOnClickListener(this);
            }

        }

        /**
         * The larger value fills its bar and the smaller one gets the ratio. Example: mine 4 and
         * class 8 give the class bar 1 and mine 0.5. Equal non-zero values fill both bars. Both
         * zero are set to 0 without animation, which also avoids dividing by zero.
         */
        private void setRepeatProgress(float valueMine, RepeatImageProgressBar pbMine, float valueClass, RepeatImageProgressBar pbClass) {
            if (valueMine > valueClass) {
                pbMine.bindData(1);
                pbClass.bindData(valueClass / valueMine);
            } else if (valueClass > valueMine) {
                pbClass.bindData(1);
                pbMine.bindData(valueMine / valueClass);
            } else {
                if (valueMine == 0) {
                    pbMine.bindDataWithOutAnim(0);
                    pbClass.bindDataWithOutAnim(0);
                } else {
                    pbMine.bindData(1);
                    pbClass.bindData(1);
                }
            }
        }

        /**
         * A missing statistics block leaves its maxima at 0, so the comparison bars treat that
         * side as empty. Correct rates are clamped to 0..100, so 130 shows as 100 and -5 as 0. The
         * animated setProgress overload exists only from API 24 (N), hence the version check.
         */
        @Override
        protected void fillData(RE_StuWorkSummary summary) {
            int myMax = 0;
            int classMax = 0;
            int myMax2 = 0;
            int classMax2 = 0;
            RE_StuWorkSummary.StuStatisticsBean stuStatistics = summary.stuStatistics;
            if (stuStatistics != null) {
                mHexagonBoardView.setBottomTarget(score2Index(ConvertUtil.toIntForServer(stuStatistics.bestScore)), "我的最高等级");

                myMax = ConvertUtil.toIntForServer(stuStatistics.maxTimes);
                SmartHomeworkHelper.setSummaryCountView(mTvMaxAnswerTimeCountMy, "我的", myMax);

                myMax2 = ConvertUtil.toIntForServer(stuStatistics.maxQueNum);
                SmartHomeworkHelper.setSummaryCountView(mTvMaxAnswerAmountMy, "我的", myMax2);

                int targetPer2 = Math.max(Math.min(ConvertUtil.toIntForServer(stuStatistics.bestRate), 100), 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mPbMyCorrectRate.setProgress(targetPer2, true);
                } else {
                    mPbMyCorrectRate.setProgress(targetPer2);
                }

                mTvMyCorrectRate.setText(String.format("我的：%s%%", targetPer2));

            }
            RE_StuWorkSummary.ClassStatisticsBean classStatistics = summary.classStatistics;
            if (classStatistics != null) {
                mHexagonBoardView.setTopTarget(score2Index(ConvertUtil.toIntForServer(classStatistics.bestScore)), "班级最高等级");
                classMax = ConvertUtil.toIntForServer(classStatistics.maxTimes);
                SmartHomeworkHelper.setSummaryCountView(mTvMaxAnswerTimeCountClass, "班级", classMax);

                classMax2 = ConvertUtil.toIntForServer(classStatistics.maxQueNum);
                SmartHomeworkHelper.setSummaryCountView(mTvMaxAnswerAmountClass, "班级", classMax2);

                int classTargetPer2 = Math.max(Math.min(ConvertUtil.toIntForServer(classStatistics.bestRate), 100), 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mPbClassCorrectRate.setProgress(classTargetPer2, true);
                } else {
                    mPbClassCorrectRate.setProgress(classTargetPer2);
                }

                mTvClassCorrectRate.setText(String.format("班级：%s%%", classTargetPer2));
            }


            // Runs after both blocks so each bar pair compares the student's and the class's
            // values, with a missing side counted as 0.
            setRepeatProgress(myMax, mRePbMaxAnswerTimeCountMy, classMax, mRePbMaxAnswerTimeCountClass);

            setRepeatProgress(myMax2, mRePbMaxAnswerAmountMy, classMax2, mRePbMaxAnswerAmountClass);
        }

        /**
         * Counts are shown as plain decimal text.
         */
        public void fillTotalData(RE_SmartTotal.SmartOverViewDTO smartOverViewDTO) {
            mCommunicateCountTextView.setContentText(smartOverViewDTO.communicateNum + "");
            mCommentCountTextView.setContentText(smartOverViewDTO.commentsNum + "");
            mLikeCountTextView.setContentText(smartOverViewDTO.praiseNum + "");
        }

        /**
         * The value is the student's use time from the summary statistics, formatted through
         * DurationUtil.
         */
        public void fillUseTime(int allTime) {
            mAvgAnswerTimeTextView.setContentText(DurationUtil.formatMillionSecondsWithMinutesAndSeconds(allTime));
        }

        /**
         * The stub must be given this variant's layout and made visible before findView, or the
         * statistics views would not exist yet.
         */
        @Override
        View inflate(Context context) {
            View root = super.inflate(context);
            ViewStub vs = root.findViewById(R.id.vs_statistics_info);
            vs.setLayoutResource(R.layout.hw_view_smartwork_stu_redo);
            vs.setVisibility(View.VISIBLE);
            findView(root);
            return root;
        }

        /**
         * A score of 0 never counts as reaching the target. Otherwise it is met when the aim is at
         * most the score: aim 80 and score 90 give true, while aim 80 and score 70 give false.
         */
        public boolean isDoTarget(RE_SmartWorkDetailStu.WrapperBean wrapperBean) {
            int aimScore = ConvertUtil.toInt(wrapperBean.aimScore);
            int myScore = ConvertUtil.toInt(wrapperBean.studentScore);
            if (myScore == 0) {
                return false;
            }
            return aimScore <= myScore;
        }

        /**
         * Marks the bean with hadDoWork before the base stores it. The finish text then chooses
         * between two messages and colors based on isDoTarget.
         */
        @Override
        protected void fillData(RE_SmartWorkDetailStu.WrapperBean wrapperBean) {
            if (wrapperBean != null) {
                wrapperBean.hadDoWork = true;
            }
            super.fillData(wrapperBean);

            if (wrapperBean != null) {
                if (isDoTarget(wrapperBean)) {
                    mTvFinishStatus.setText("已完成作业");
                    mTvFinishStatus.setTextColor(0x85757575);
                } else {
                    mTvFinishStatus.setText("未达成作业目标");
                    mTvFinishStatus.setTextColor(0xFFFF6161);
                }
            }

            // When finishStatus is zero, the finish-status block is shown and the summary label is
            // re-anchored below it. The inline requirement text is then hidden in favour of the
            // requirement entry button.
            if (wrapperBean != null && CommonUtil.isZero(wrapperBean.finishStatus)) {
                mLlFinishStatus.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = RelativeLayout.LayoutParams.class.cast(mLlLabelSummary.getLayoutParams());
                layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_work_finish_status);
                llWorkRequireContainer.setVisibility(View.GONE);
                mViewWorkRequireEnter.setVisibility(View.VISIBLE);
            }



        }
    }

    /**
     * Header for unsubmitted work; it binds its stub views but fills none of them from summary
     * data.
     */
    private class UnDoWorkHeaderHolder extends HeaderHolder {
        TextView mTvMyAnswerTimeCount;//我的答题用时
        TextView mTvMyAnswerAmount;//我的答题数量
        TextView mTvTopLevel;//最高等级
        TextView mTvTopCorrectPercent;//最高正确率

        @Override
        int getType() {
            return WORK_UN_DO;
        }

        @Override
        View inflate(Context context) {
            View root = super.inflate(context);
            ViewStub vs = root.findViewById(R.id.vs_statistics_info);
            vs.setLayoutResource(R.layout.hw_view_smartwork_stu_undo);
            vs.setVisibility(View.VISIBLE);
            mTvMyAnswerTimeCount = root.findViewById(R.id.tv_my_answer_time_count);
            mTvMyAnswerAmount = root.findViewById(R.id.tv_my_answer_amount);
            mTvTopLevel = root.findViewById(R.id.tv_top_level);
            mTvTopCorrectPercent = root.findViewById(R.id.tv_top_correct_percent);

            return root;
        }


    }

    /**
     * Owns the three calls. A non-null call field means that request is in flight, and a second
     * request of the same kind is dropped until it returns. The temp fields park detail and list
     * results that arrive before any header exists.
     */
    private static class Presenter {
        private SmartStudentQuestionFragment mStudentQuestionFragment;
        private XLCall mXLCallWorkSummary;
        private XLCall mXLCallWorkNearest;
        private XLCall mXLCallWorkDetail;
        private String mUnitId;

        private RE_StudentWorkList mWorkNearestTmp;
        private RE_SmartWorkDetailStu mWorkDetailTmp;

        Presenter(SmartStudentQuestionFragment studentQuestionFragment) {
            mStudentQuestionFragment = studentQuestionFragment;
        }

        /**
         * The summary is the request that builds the header, so after filling it, any parked
         * detail and list results are replayed. Each callback clears its call field first, so that
         * finishRequest can see all calls done.
         */
        private void requestWorkSummary(String workId) {
            if (mXLCallWorkSummary != null) {
                return;
            }

            mXLCallWorkSummary = Api.ready.stuWorkSummary(workId, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                    .request(new ReqCallBack<RE_StuWorkSummary>() {
                        @Override
                        public void onReqSuccess(RE_StuWorkSummary result) {
                            mXLCallWorkSummary = null;
                            if (!isAlive()) {
                                return;
                            }
                            mStudentQuestionFragment.fillData(result);
                            if (mWorkDetailTmp != null) {
                                mStudentQuestionFragment.fillData(mWorkDetailTmp);
                            }
                            if (mWorkNearestTmp != null) {
                                mStudentQuestionFragment.fillData(mWorkNearestTmp);
                            }
                            mStudentQuestionFragment.finishRequest();
                        }

                        // Still fills with null so that an unsubmitted header exists and
                        // finishRequest shows content rather than the error view.
                        @Override
                        public void onReqFailed(String errorMessage) {
                            mXLCallWorkSummary = null;
                            if (!isAlive()) {
                                return;
                            }
                            mStudentQuestionFragment.fillData((RE_StuWorkSummary) null);
                            mStudentQuestionFragment.finishRequest();
                            ToastUtil.toastBottom(mStudentQuestionFragment.mActivity, TextUtils.isEmpty(errorMessage) ? "获取概览数据失败" : errorMessage);
                        }
                    });
        }

        /**
         * Clears the parked detail so a stale one from an earlier load is never replayed. On
         * success it records the unit id for doAction and checks for deletion before filling or
         * parking.
         */
        private void requestWorkDetail(String workId) {
            if (mXLCallWorkDetail != null) {
                return;
            }
            mWorkDetailTmp = null;
            mXLCallWorkDetail = Api.ready.getSmartWorkDetailStu(workId, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                    .request(new ReqCallBack<RE_SmartWorkDetailStu>() {
                        @Override
                        public void onReqSuccess(RE_SmartWorkDetailStu result) {
                            mXLCallWorkDetail = null;
                            if (!isAlive()) {
                                return;
                            }
                            if (result.wrapper != null) {
                                mUnitId = result.wrapper.unitId;
                            }
                            if (mStudentQuestionFragment.pretreatWorkDeleted(result)) {
                                return;
                            }
                            if (mStudentQuestionFragment.mHeaderHolder != null) {
                                mStudentQuestionFragment.fillData(result);
                            } else {
                                mWorkDetailTmp = result;
                            }
                            mStudentQuestionFragment.finishRequest();
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            mXLCallWorkDetail = null;
                            if (!isAlive()) {
                                return;
                            }
                            mStudentQuestionFragment.finishRequest();
                            ToastUtil.toastBottom(mStudentQuestionFragment.mActivity, TextUtils.isEmpty(errorMessage) ? "获取作业数据失败" : errorMessage);
                        }
                    });
        }

        /**
         * Queries by the child student id, unlike the other two requests, which use the id that
         * falls back to the user id.
         */
        private void requestWorkNearest(String workId) {
            if (mXLCallWorkNearest != null) {
                return;
            }
            mWorkNearestTmp = null;
            mXLCallWorkNearest = Api.ready.getSmartWorkTeaNearest(workId, null, LoginManager.getInstance().getChildrenStudentId())
                    .request(new ReqCallBack<RE_StudentWorkList>() {
                        @Override
                        public void onReqSuccess(RE_StudentWorkList result) {
                            mXLCallWorkNearest = null;
                            if (!isAlive()) {
                                return;
                            }
                            if (mStudentQuestionFragment.mHeaderHolder != null) {
                                mStudentQuestionFragment.fillData(result);
                            } else {
                                mWorkNearestTmp = result;
                            }
                            mStudentQuestionFragment.finishRequest();
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            mXLCallWorkNearest = null;
                            if (!isAlive()) {
                                return;
                            }
                            mStudentQuestionFragment.finishRequest();
                            ToastUtil.toastBottom(mStudentQuestionFragment.mActivity, TextUtils.isEmpty(errorMessage) ? "获取最近完成数据失败" : errorMessage);
                        }
                    });
        }

        boolean isAlive() {
            return ContextUtil.isAlive(mStudentQuestionFragment);
        }

        /**
         * All three call fields are null only after every request has either succeeded or failed.
         */
        boolean isRequestFinish() {
            return mXLCallWorkSummary == null && mXLCallWorkDetail == null && mXLCallWorkNearest == null;
        }

        /**
         * Clears the deleted flag so a restored work can be shown again. A request already in
         * flight is not restarted, and its eventual result still counts toward this load.
         */
        void loadData() {
            if (!isAlive()) {
                return;
            }
            String workId = mStudentQuestionFragment.mWorkId;
            mStudentQuestionFragment.mIsWorkDeleted = false;
            requestWorkSummary(workId);
            requestWorkDetail(workId);
            requestWorkNearest(workId);
        }

        /**
         * The fragment reference is dropped first and every in-flight call is cancelled, so no
         * call field is left pending.
         */
        void destroy() {
            mStudentQuestionFragment = null;
            if (mXLCallWorkSummary != null) {
                mXLCallWorkSummary.cancel();
                mXLCallWorkSummary = null;
            }
            if (mXLCallWorkDetail != null) {
                mXLCallWorkDetail.cancel();
                mXLCallWorkDetail = null;
            }
            if (mXLCallWorkNearest != null) {
                mXLCallWorkNearest.cancel();
                mXLCallWorkNearest = null;
            }
        }
    }
}
