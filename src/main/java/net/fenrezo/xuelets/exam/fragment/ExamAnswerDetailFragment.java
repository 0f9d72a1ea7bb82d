/*
 * Shows how students answered one question group of an exam: a question header on top and, in a
 * panel that slides open and shut, the list of student answers with marking progress. The host
 * activity supplies the group data, class, exam id and panel state through IAnswerDetailProcessor.
 * fetchData is the one path that loads the list; it runs on bind, pull-to-refresh, error reload,
 * host actions, deferred class switches and return from the correction screen. A checkbox switches
 * the list between all answers and only uncorrected ones without a new request. The panel animator
 * exists only after the root view is laid out, and every panel change goes through startAnimation.
 */
package net.fenrezo.xuelets.exam.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.xuelets.exam.activity.ExamCorrectionActivity;
import net.fenrezo.xuelets.exam.adapter.ExamAnswerDetailAdapter;
import net.fenrezo.xuelets.exam.model.IAnswerDetailProcessor;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.RE_GetStudentAnswerList;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.exam.view.ExamQuestionDetailHeader;
import net.fenrezo.xuelets.homework.R;

public class ExamAnswerDetailFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {
    /**
     * doAction key that snaps the answer panel to the host's current state with no visible
     * animation.
     */
    public static final String ACTION_SET_ANSWER_CARD_STATUS = "ACTION_START_ANIMATION"; //设置答案卡状态
    private static final String PARAM_INDEX = "PARAM_INDEX";
    private static final int REQUEST_CODE_CORRECTION = 1;
    private ExamQuestionDetailHeader mHeaderView;
    private XLRecyclerView mRecyclerView;
    private LinearLayout mLlQuesRoot; //题目头部
    private LinearLayout mLlObjective;
    private RelativeLayout mRlSubjective;
    private CheckBox mCbUncheck;
    private TextView mTvSectionName;
    private ImageView mIvAnimTrigger;
    private LinearLayout mLlAnswerContainer;
    private RelativeLayout mRootView;
    private CustomScrollView mScrollView;
    private ExamAnswerDetailAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private IAnswerDetailProcessor mAnswerParam;
    /**
     * Position of this question group in the host's data, read from the arguments set by
     * newInstance.
     */
    private int mIndex;
    /**
     * Full open height of the answer panel in pixels, known only after the root view is measured.
     */
    private int mAnswerContainerHeight;
    /**
     * Stays null until the posted layout task in initViews runs; startAnimation does nothing
     * before then.
     */
    private ValueAnimator mAnswerChangeAnim;
    /**
     * Mirrors the "uncheck" checkbox: true means only uncorrected answers are listed.
     */
    private boolean mIsChecked = false;
    /**
     * Set when the host switches class, so the next time this page becomes visible it reloads.
     */
    boolean mIsNeedRefresh = false;
    /**
     * Subset of mList whose isCorrect is zero, rebuilt on every successful load.
     */
    private List<RE_GetStudentAnswerList.WrapperBean.MarkListBean> mUnCorrectionList = new ArrayList<>();
    private List<RE_GetStudentAnswerList.WrapperBean.MarkListBean> mList = new ArrayList<>();

    public static ExamAnswerDetailFragment newInstance(int index) {
        ExamAnswerDetailFragment fragment = new ExamAnswerDetailFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_answer_detail;
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        Context context = getContext();
        // The host must provide the group data and panel state, so any other host fails fast here,
        // not later with a cast error.
        if (context instanceof IAnswerDetailProcessor) {
            mAnswerParam = (IAnswerDetailProcessor) context;
        } else {
            throw new IllegalArgumentException("ExamAnswerDetailFragment的载体必须实现IAnswerDetailProcessor");
        }
        mIndex = bundle.getInt(PARAM_INDEX);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_answer_detail);
        mIvAnimTrigger = bindViewWithClick(R.id.iv_answer_answerAnimTrigger);
        mLlQuesRoot = bindView(R.id.ll_answer_QuesRoot);
        mLlObjective = bindView(R.id.ll_answerSection_objective);
        mRlSubjective = bindView(R.id.rl_answerSection_subjective);
        mTvSectionName = bindView(R.id.tv_answerSection_name);
        mCbUncheck = bindView(R.id.cb_answerSection_unCheck);
        mRootView = bindView(R.id.rl_answer_rootView);
        mScrollView = bindView(R.id.csv_answer_scrollView);
        mLlAnswerContainer = bindView(R.id.ll_answer_answerContainer);
        initAdapter();

        // The header is added above the answer list and is filled in by fetchData.
        mHeaderView = new ExamQuestionDetailHeader(getContext(), 2);
        mLlQuesRoot.addView(mHeaderView);
        M_QuestionGroupListDTO groupListDTO = mAnswerParam.getQuestionGroupData(mIndex);
        //题目是否为主观题/填空题
        boolean isFillOrSubjective = ExamQuestionHelper.isQuestionFillOrSubjective(groupListDTO.qType);
        if (isFillOrSubjective) {
            mRlSubjective.setVisibility(View.VISIBLE);
            mLlObjective.setVisibility(View.GONE);
        } else {
            mRlSubjective.setVisibility(View.GONE);
            mLlObjective.setVisibility(View.VISIBLE);
        }
        // Switching the filter only swaps which cached list is shown, so no request is sent.
        mCbUncheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsChecked = isChecked;
                notifyUpdateList();
            }
        });
        // Posted because measured heights are zero until the first layout pass has run.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                // The panel height is the root's measured height times the value from
                // MathUtils.div(2, 3, 1).
                mAnswerContainerHeight = (int) (mRootView.getMeasuredHeight() * MathUtils.div(2, 3, 1));
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) mLlAnswerContainer.getLayoutParams());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = mAnswerContainerHeight;
                mLlAnswerContainer.setLayoutParams(params);
                // The animator runs the panel height from the start-height dimension up to
                // mAnswerContainerHeight over 400 ms; reverse runs it back down.
                mAnswerChangeAnim = AnimUtil.generateHeightAnimator(mLlAnswerContainer,
                        getResources().getDimensionPixelSize(R.dimen.exam_answer_layout_start_height),
                        mAnswerContainerHeight, 400);
                mAnswerChangeAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // At each start, the arrow icon and the scroll view height are set from
                        // the host's state, whichever direction plays.
                        if (mAnswerParam.isAnswerAnimStartUp()) {
                            mIvAnimTrigger.setImageResource(R.mipmap.hw_square_arrow_down);
                            resetScrollViewHeight(true);
                        } else {
                            mIvAnimTrigger.setImageResource(R.mipmap.hw_square_arrow_up);
                            resetScrollViewHeight(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                //初始化动画
                mAnswerChangeAnim.setDuration(0);
                startAnimation();
            }
        });
    }

    /**
     * When open, the scroll view is shortened so the panel does not cover it; for example, root
     * 1200, panel 800 and start height 100 give 1200 − 800 + 100 = 500 pixels. When closed, it
     * fills the parent again.
     */
    private void resetScrollViewHeight(boolean isOpen) {
        // Posted so the root's measured height is read after layout, not while it may still
        // change.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                if (isOpen) {
                    params.height = mRootView.getMeasuredHeight() - mAnswerContainerHeight + getResources().getDimensionPixelOffset(R.dimen.exam_answer_layout_start_height);
                } else {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                mScrollView.setLayoutParams(params);
            }
        });

    }

    /**
     * The host is asked to handle ACTION_SET_ANSWER_ANIM_STATE before startAnimation reads
     * isAnswerAnimStartUp, so any state change the host makes decides the direction.
     */
    private void processAnimateClick() {
        XLBaseActivity xlBaseActivity = (XLBaseActivity) getActivity();
        if (xlBaseActivity != null) {
            xlBaseActivity.doAction("ACTION_SET_ANSWER_ANIM_STATE", null);
        }
        // The 400 ms duration is set back here because doAction and the first layout set it to
        // zero.
        mAnswerChangeAnim.setDuration(400);
        startAnimation();
    }

    /**
     * Opens by playing the animator forward and closes by reversing it, so the same animator
     * serves both directions.
     */
    private void startAnimation() {
        if (mAnswerChangeAnim == null) {
            return;
        }
        boolean isAnimStartUp = mAnswerParam.isAnswerAnimStartUp();
        if (isAnimStartUp) {
            mAnswerChangeAnim.start();
        } else {
            mAnswerChangeAnim.reverse();
        }
    }

    private void initAdapter() {
        M_QuestionGroupListDTO detailParam = mAnswerParam.getQuestionGroupData(mIndex);
        mAdapter = new ExamAnswerDetailAdapter(detailParam.qType);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The helper takes the load results and failures from fetchData and shows the list,
        // loading and error states.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    /**
     * Sends the request for the current class, exam and group, and rebinds the header each time.
     */
    private void fetchData() {
        M_QuestionGroupListDTO detailParam = mAnswerParam.getQuestionGroupData(mIndex);
        String curQuestionId = "";
        if (!CommonUtil.isEmpty(detailParam.questionDTOs)) {
            // Fill-in and subjective groups send an empty question id; other groups send the first
            // question's id. An empty question list also sends an empty id.
            curQuestionId = ExamQuestionHelper.isQuestionFillOrSubjective(detailParam.qType) ? "" : detailParam.questionDTOs.get(0).questionId;
        }
        mRecyclerViewHelper.query(ExamApi.ready.getStudentAnswerList(mAnswerParam.getCurClassDTO().classId, mAnswerParam.getExamId(), detailParam.qType,
                curQuestionId, detailParam.qIndex + 1), new ReqCallBackV2<RE_GetStudentAnswerList>() {
            @Override
            public void onReqSuccess(RE_GetStudentAnswerList re_getStudentAnswerList) {
                // Both lists are reset, so when wrapper is null the list stays empty and the
                // counter reads 0/0.
                mList.clear();
                mUnCorrectionList.clear();
                if (re_getStudentAnswerList.wrapper != null) {
                    mTvSectionName.setText(String.format("已批改 %d/%d", re_getStudentAnswerList.wrapper.correctCount, re_getStudentAnswerList.wrapper.stuCount));
                    mList = re_getStudentAnswerList.wrapper.markList;
                    mUnCorrectionList = getUnCorrectionList(mList);
                    // The submit time is kept in the adapter as the limit that onItemChildClick
                    // compares with the clock.
                    mAdapter.setLimitedTime(re_getStudentAnswerList.wrapper.submitTime);
                } else {
                    mTvSectionName.setText("已批改 0/0");
                }
                // The filter chosen before the load still applies to the new data.
                if (mIsChecked) {
                    mRecyclerViewHelper.handleDataSuccess(mUnCorrectionList);
                } else {
                    mRecyclerViewHelper.handleDataSuccess(mList);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
        mHeaderView.bindQuestionGroupData(detailParam);
    }

    private void notifyUpdateList() {
        if (mIsChecked) {
            mRecyclerViewHelper.handleDataSuccess(mUnCorrectionList);
        } else {
            mRecyclerViewHelper.handleDataSuccess(mList);
        }

    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_REFRESH_DATA":
                fetchData();
                break;
            case "ACTION_SWITCH_CLASS":
                // Only flags a reload; showToUserInViewPager performs it when this page is shown.
                mIsNeedRefresh = true;
                break;
            case ACTION_SET_ANSWER_CARD_STATUS:
                // mAnswerChangeAnim is used directly here, so this case expects the layout task in
                // initViews to have run.
                mAnswerChangeAnim.setDuration(0);
                startAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the answer text open the correction screen.
        if (view.getId() != R.id.tv_questionDetail_itemAnswer) {
            return;
        }
        if (view instanceof TextView) {
            boolean readOnly = true;
            // Text "查看" always opens read-only; any other text is read-only only if a limit exists
            // and has passed. For example, limit 0 gives false, and a limit earlier than now gives
            // true.
            if (!"查看".equals(((TextView) view).getText().toString())) {
                long limitedTime = mAdapter.getLimitedTime();
                readOnly = limitedTime > 0 && System.currentTimeMillis() > limitedTime;
            }
            RE_GetStudentAnswerList.WrapperBean.MarkListBean listBean = mAdapter.getItem(position);
            // The uncorrected list is passed whatever the filter shows, along with the tapped item
            // and its isCorrect flag.
            ExamCorrectionActivity.start(this, mAnswerParam.getQuestionGroupData(mIndex), mUnCorrectionList, listBean, mAnswerParam.getExamId(), readOnly, listBean.isCorrect, REQUEST_CODE_CORRECTION);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_answer_answerAnimTrigger:
                processAnimateClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // The flag is cleared after fetchData is called, so one class switch causes one reload.
        if (mIsNeedRefresh) {
            fetchData();
            mIsNeedRefresh = false;
        }
    }

    /**
     * Keeps list order; for example, isCorrect values 1, 0, 0 give the last two items.
     */
    private List<RE_GetStudentAnswerList.WrapperBean.MarkListBean> getUnCorrectionList(List<RE_GetStudentAnswerList.WrapperBean.MarkListBean> list) {
        List<RE_GetStudentAnswerList.WrapperBean.MarkListBean> unCorrectionList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (CommonUtil.isZero(list.get(i).isCorrect)) {
                unCorrectionList.add(list.get(i));
            }
        }
        return unCorrectionList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads after the correction screen closes, whatever its result code, so
        // marking progress is current.
        switch (requestCode) {
            case REQUEST_CODE_CORRECTION:
                fetchData();
                break;
            default:
                break;
        }
    }
}
