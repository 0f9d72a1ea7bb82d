/*
 * A screen where a teacher marks one student's answers to one exam question group, then moves on
 * through the students not yet marked. start packs the question group, the unmarked list, the
 * clicked student, the exam id and two flags into the Intent, and initParams reads them back.
 * initViews wires the views, the answer card, the panel animation and the question rendering, then
 * calls updateView. updateView refreshes the labels and calls fetchData, which loads the student's
 * result into the answer card. Saving posts the card's submit model, removes the student from the
 * unmarked list and either shows the next student or finishes; mCurMarkBean is the state all these
 * steps read.
 */
package net.fenrezo.xuelets.exam.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.xuelets.exam.model.CorrectionSubmitDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.RE_GetCorrectResult;
import net.fenrezo.xuelets.exam.model.RE_GetStudentAnswerList;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.exam.util.MachineAnswerCardHelper;
import net.fenrezo.xuelets.exam.view.MachineAnswerCardView;
import net.fenrezo.xuelets.exam.view.NoCorrectionDialog;
import net.fenrezo.xuelets.homework.R;

public class ExamCorrectionActivity extends XLBaseActivity implements NoCorrectionDialog.IStudentSelectCallBack {

    /**
     * Intent extra keys shared by start and initParams; the exam id uses the literal
     * "PARAM_EXAM_ID" in both places, so the two literals must stay equal.
     */
    private static final String PARAM_QUESTION_DATA = "PARAM_QUESTION_DATA";
    private static final String PARAM_CLICK_DATA = "PARAM_CLICK_DATA";
    private static final String PARAM_CORRECTION_TYPE = "PARAM_CORRECTION_TYPE";
    private static final String PARAM_ANSWER_UNCORRECTION_DATA = "PARAM_ANSWER_UNCORRECTION_DATA";
    private static final String PARAM_IS_CORRECT = "PARAM_IS_CORRECT";

    private RelativeLayout mRootView;
    private TextView mTvName;
    private LinearLayout mLlQuestionRoot, mLlBatchCorrection, mLlCorrectionContainer;
    private CustomScrollView mScrollView;
    private MachineAnswerCardView mCardView;
    private MachineAnswerCardHelper mCardViewHelper;

    private ImageView mIvAnimTrigger;
    private TextView mTvNum;
    private TextView mTvSave;

    private M_QuestionGroupListDTO mQuestionGroupListDTO;
    private List<RE_GetStudentAnswerList.WrapperBean.MarkListBean> mUnCorrectionList;

    /**
     * True means view-only mode: the save and batch buttons are hidden and the card is bound with
     * editing turned off.
     */
    private boolean mIsJustLook;
    /**
     * The student whose answers are on screen; a save or a pick from the dialog replaces it, and
     * fetchData callbacks compare against it to drop stale replies.
     */
    private RE_GetStudentAnswerList.WrapperBean.MarkListBean mCurMarkBean;
    private String mExamId;
    private LoadingIndicatorView mLoadingIndicatorView;
    private NoCorrectionDialog mNoCorrectionDialog;
    private ValueAnimator mAnswerChangeAnim;
    private boolean mIsCorrect;
    /**
     * Panel height computed once in initAnimation from the root's measured height;
     * resetScrollViewHeight also reads it.
     */
    private int mAnswerContainerHeight;
    /**
     * Toggled in processAnimateClick before the animator runs, so onAnimationStart sees the target
     * state; it starts true because the panel starts expanded.
     */
    private boolean mIsAnswerAnimStartUp = true;
    private XLActionbarLayout mActionbarLayout;

    /**
     * The list is cast to Serializable, so the caller must pass a List implementation that is
     * Serializable or this throws ClassCastException. isCorrect is passed as an int and turned
     * into a boolean in initParams.
     */
    public static void start(Fragment from, M_QuestionGroupListDTO dto, List<RE_GetStudentAnswerList.WrapperBean.MarkListBean> list, RE_GetStudentAnswerList.WrapperBean.MarkListBean bean,
                             String examId, boolean isJustLook, int isCorrect, int requestCode) {
        Intent intent = new Intent(from.getContext(), ExamCorrectionActivity.class);
        intent.putExtra(PARAM_QUESTION_DATA, dto);
        intent.putExtra(PARAM_ANSWER_UNCORRECTION_DATA, (Serializable) list);
        intent.putExtra(PARAM_CORRECTION_TYPE, isJustLook);
        intent.putExtra(PARAM_CLICK_DATA, bean);
        intent.putExtra("PARAM_EXAM_ID", examId);
        intent.putExtra(PARAM_IS_CORRECT, isCorrect);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_correction);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color1567f0), false);
    }

    @Override
    protected void initParams() {
        mQuestionGroupListDTO = (M_QuestionGroupListDTO) getIntent().getSerializableExtra(PARAM_QUESTION_DATA);
        mUnCorrectionList = (List<RE_GetStudentAnswerList.WrapperBean.MarkListBean>) getIntent().getSerializableExtra(PARAM_ANSWER_UNCORRECTION_DATA);
        mIsJustLook = getIntent().getBooleanExtra(PARAM_CORRECTION_TYPE, false);
        mCurMarkBean = (RE_GetStudentAnswerList.WrapperBean.MarkListBean) getIntent().getSerializableExtra(PARAM_CLICK_DATA);
        mExamId = getIntent().getStringExtra("PARAM_EXAM_ID");
        // A missing extra reads as 0 and is passed to CommonUtil.isOne.
        mIsCorrect = CommonUtil.isOne(getIntent().getIntExtra(PARAM_IS_CORRECT, 0));
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.actionBar_correction);
        // mCurMarkBean is dereferenced without a check, so the clicked student extra must be
        // present.
        mActionbarLayout.setTitle(mCurMarkBean.studentName);

        mTvName = bindView(R.id.tv_correction_name);
        mLlQuestionRoot = bindView(R.id.ll_correction_QuesRoot);
        mLlBatchCorrection = bindView(R.id.ll_correction_batchCorrection);
        mRootView = bindView(R.id.rl_correction_rootView);
        mScrollView = bindView(R.id.csv_correction_scrollView);
        mCardView = bindView(R.id.cv_correction_cardView);
        mLlCorrectionContainer = bindView(R.id.ll_correction_correctionContainer);

        mIvAnimTrigger = bindViewWithClick(R.id.iv_correction_answerAnimTrigger);
        mTvNum = bindViewWithClick(R.id.tv_correction_num);
        mTvSave = bindViewWithClick(R.id.tv_correction_save);

        mLoadingIndicatorView = bindView(R.id.loading_correction_cardView);
        // The retry action reloads data for whichever student is current at the time.
        mLoadingIndicatorView.readyForWork(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        }, mCardView);

        // The right/wrong batch buttons get click handling here only and are not kept in fields.
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_correction_right)
                , bindViewWithClick(R.id.tv_correction_wrong)
                , mIvAnimTrigger
                , mTvNum
                , mTvSave);

        // The order matters: the card helper must exist before updateView, which calls fetchData
        // and then bindCardViewData through it.
        initCardView();

        initAnimation();

        bindQuesData();

        updateView();
    }

    /**
     * 机读卡
     */
    private void initCardView() {
        // Save is enabled only while the card reports that correction is finished.
        mCardView.setCorrectionListener(new MachineAnswerCardView.onCorrectionListener() {
            @Override
            public void onCorrectFinish(boolean isFinish) {
                mTvSave.setEnabled(isFinish);
            }
        });

        mCardViewHelper = new MachineAnswerCardHelper(mCardView);
    }

    private void initAnimation() {
        // Posted so the root has been measured before its height is read.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                //获取整个屏幕初期的高度
                int rootMeasureHeight = mRootView.getMeasuredHeight();
                // Container height is the root height scaled by the value MathUtils.div(2, 3, 1)
                // returns, truncated to int.
                mAnswerContainerHeight = (int) ( rootMeasureHeight * MathUtils.div(2, 3, 1));

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlCorrectionContainer.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = mAnswerContainerHeight;
                mLlCorrectionContainer.setLayoutParams(layoutParams);

                //修改scrollView的高度
                resetScrollViewHeight(true);

                // The animator moves the container height from the start-height dimension up to
                // mAnswerContainerHeight; start() expands the panel and reverse() collapses it.
                mAnswerChangeAnim = AnimUtil.generateHeightAnimator(mLlCorrectionContainer
                        , getResources().getDimensionPixelSize(R.dimen.exam_answer_layout_start_height)
                        , mAnswerContainerHeight
                        , 400);

                mAnswerChangeAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The flag already holds the new state here, so the arrow icon and scroll
                        // view height match where the panel is heading as the animation begins.
                        if (mIsAnswerAnimStartUp) {
                            mIvAnimTrigger.setImageResource(R.mipmap.hw_square_arrow_down);
                            //修改scrollView的高度
                            resetScrollViewHeight(true);
                        } else {
                            mIvAnimTrigger.setImageResource(R.mipmap.hw_square_arrow_up);
                            //修改scrollView的高度
                            resetScrollViewHeight(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    /**
     * Posted so it uses the root's measured height after layout. When open, the height is root
     * minus container plus start height, e.g. root 1200, container 800, start 100 gives 500; when
     * closed, the scroll view fills its parent.
     */
    private void resetScrollViewHeight(final boolean isOpen) {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                //修改scrollView的高度
                RelativeLayout.LayoutParams scrollViewLayoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                if (isOpen) {
                    scrollViewLayoutParams.height = mRootView.getMeasuredHeight() - mAnswerContainerHeight + getResources().getDimensionPixelOffset(R.dimen.exam_answer_layout_start_height);
                } else {
                    scrollViewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
                mScrollView.setLayoutParams(scrollViewLayoutParams);
            }
        });
    }

    /**
     * Called once from initViews; switching students does not re-render the question, only the
     * card data.
     */
    private void bindQuesData() {
        ExamQuestionHelper.renderExamQuestionList(this, mLlQuestionRoot, mQuestionGroupListDTO, 2, false);
    }

    /**
     * Runs at start-up, after a successful save that leaves students, and after a dialog pick;
     * each run refetches the card for mCurMarkBean.
     */
    private void updateView() {

        mActionbarLayout.setTitle(mCurMarkBean.studentName);
        // A null or empty list counts as zero and switches the counter to the plain text colour.
        int unCorrectionNum = CommonUtil.isEmpty(mUnCorrectionList) ? 0 : mUnCorrectionList.size();
        if (unCorrectionNum > 0) {
            mTvNum.setTextColor(getResources().getColor(R.color.color_4285f4));
        } else {
            mTvNum.setTextColor(getResources().getColor(R.color.color212121));
        }
        mTvNum.setText(String.format("未批改 %d 人", unCorrectionNum));
        mTvName.setText(mCurMarkBean.studentName + "的作答");
        if (mIsJustLook) {
            mTvSave.setVisibility(View.GONE);
        } else {
            mTvSave.setVisibility(View.VISIBLE);
        }
        if (mQuestionGroupListDTO != null) {
            // qType 3: 客观题
            if (mQuestionGroupListDTO.qType == 3) {
                if (mIsJustLook) {
                    mLlBatchCorrection.setVisibility(View.GONE);
                } else {
                    mLlBatchCorrection.setVisibility(View.VISIBLE);
                }
            } else {
                mLlBatchCorrection.setVisibility(View.GONE);
            }
        }
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Each click goes through up to three separate if chains, and an id matches at most one
        // branch across them.
        if (i == R.id.tv_correction_num) {
            //没有未批改的学生时直接返回
            if (CommonUtil.isEmpty(mUnCorrectionList)) {
                return;
            }
            // The dialog is created once and reused, and it is shown with the current list each
            // time.
            if (mNoCorrectionDialog == null) {
                mNoCorrectionDialog = new NoCorrectionDialog(this, this);
            }
            mNoCorrectionDialog.show(mUnCorrectionList);
        } else if (i == R.id.tv_correction_save) {
            // qType 4: 主观题
            if (mQuestionGroupListDTO.qType == 4 && !mCardViewHelper.isSubjectiveScoreValid()) {
                ToastUtil.xToast("批改分值超过该提目满分，请修改分值");
                return;
            }

            // Both the success and failure callbacks dismiss this loading dialog.
            displayLoadingDlg();

            CorrectionSubmitDTO dto = new CorrectionSubmitDTO();
            dto.eeId = mExamId;
            dto.classId = mCurMarkBean.classId;
            dto.itemType = mQuestionGroupListDTO.qType;
            dto.studentId = mCurMarkBean.studentId;
            // qIndex is zero-based; adding 1 matches the one-based index fetchData sends.
            dto.typeSort = mQuestionGroupListDTO.qIndex + 1;
            dto.resultList = mCardViewHelper.getSaveSubmitModel();

            ExamApi.ready.saveCorrectResult(dto).requestV2(this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    // The success handling runs on the UI thread after a delay of 1000 passed to
                    // XLExecutor.
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDlg();
                            ToastUtil.xToastGreen("保存成功");
                            // If there is no list, the screen closes. Otherwise the saved student
                            // is removed and the first one left becomes current, e.g. [A, B] after
                            // saving A gives [B] and shows B; if none are left, the screen closes.
                            if (CommonUtil.isEmpty(mUnCorrectionList)) {
                                finish();
                            } else {
                                removeCorFinishedStu();
                                if (!CommonUtil.isEmpty(mUnCorrectionList)) {
                                    mCurMarkBean = mUnCorrectionList.get(0);
                                    updateView();
                                } else {
                                    finish();
                                }
                            }
                        }
                    }, 1000, ExamCorrectionActivity.this);

                }

                @Override
                public void onReqFailed(String errorMsg, String requestUrl) {
                    dismissLoadingDlg();
                    ToastUtil.xToast(errorMsg, "保存失败");
                }
            });
        }

        if (i == R.id.tv_correction_right) {
            mCardViewHelper.batchCorrectObjective(true);
        } else if (i == R.id.tv_correction_wrong) {
            mCardViewHelper.batchCorrectObjective(false);
        }

        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.iv_correction_answerAnimTrigger) {
            processAnimateClick();
        }
    }

    /**
     * Removes every entry with the current studentId, duplicates included, and does nothing for an
     * empty list or a null current student.
     */
    private void removeCorFinishedStu() {
        if (CommonUtil.isEmpty(mUnCorrectionList) || mCurMarkBean == null) {
            return;
        }

        Iterator<RE_GetStudentAnswerList.WrapperBean.MarkListBean> iterator = mUnCorrectionList.iterator();
        while (iterator.hasNext()) {
            if (CommonUtil.equals(iterator.next().studentId, mCurMarkBean.studentId)) {
                iterator.remove();
            }
        }
    }

    private void processAnimateClick() {
        // Flipped first so the animator listener reads the new state.
        mIsAnswerAnimStartUp = !mIsAnswerAnimStartUp;
        if (mIsAnswerAnimStartUp) {
            mAnswerChangeAnim.start();
        } else {
            mAnswerChangeAnim.reverse();
        }
    }

    private void fetchData() {

        mLoadingIndicatorView.loading();
        // Captured so a reply for an earlier student is ignored: if the user switches from A to B
        // before A's reply arrives, both callbacks return early for A.
        final RE_GetStudentAnswerList.WrapperBean.MarkListBean markBean = mCurMarkBean;
        ExamApi.ready.getCorrectResult(mExamId
                , mQuestionGroupListDTO.qType
                , mCurMarkBean.studentId
                , mQuestionGroupListDTO.qIndex + 1).requestV2(this, new ReqCallBackV2<RE_GetCorrectResult>() {
            @Override
            public void onReqSuccess(RE_GetCorrectResult result) {
                if (markBean != mCurMarkBean) {
                    return;
                }
                // A result with no wrapper or image info keeps save disabled and is shown as a
                // load error.
                if (result.wrapper == null || result.wrapper.imageInfo == null) {
                    mTvSave.setEnabled(false);
                    mLoadingIndicatorView.error("加载失败", null);
                    return;
                }
                bindCardViewData(result);
                mLoadingIndicatorView.success();
            }

            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                if (markBean != mCurMarkBean) {
                    return;
                }
                mLoadingIndicatorView.error(errorMsg, requestUrl);
            }
        });
    }

    private void bindCardViewData(RE_GetCorrectResult result) {
        // If the wrapper or the image info is missing, nothing is bound; the caller reports
        // such a result as a loading error.
        if (result.wrapper == null || result.wrapper.imageInfo == null) {
            return;
        }
        // qType 4 is treated as subjective, and the card is editable unless in view-only mode.
        boolean isSubjective = mQuestionGroupListDTO.qType == 4;
        mCardViewHelper.bindData(result.wrapper.imageInfo.fileKey
                , mQuestionGroupListDTO.questionDTOs
                , result.wrapper.resultList
                , isSubjective
                , !mIsJustLook
                , mIsCorrect);
    }

    /**
     * 点击未批改列表中的人名后的回调
     */
    @Override
    public void onSelect(RE_GetStudentAnswerList.WrapperBean.MarkListBean studentMark) {
        // Switching students discards any unsaved marks for the previous one; updateView then
        // refetches for the new student.
        mCurMarkBean = studentMark;
        mNoCorrectionDialog.dismiss();
        updateView();
    }
}
