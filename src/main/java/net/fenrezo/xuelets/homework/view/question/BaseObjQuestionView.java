/*
 * Shared view for answers to objective questions. It inflates a requirement area, an option block,
 * a correct-answer row, an explanation and a report button. Each subclass calls bindData here
 * first and then fills in its own answer display. bindData stores the question wrapper, decides
 * whether the report button shows, and binds guidance and solution only inside an XLBaseActivity.
 * A report click opens a feedback dialog. The dialog's user answers are rebuilt on request from
 * the wrapper and from the id given to setAnswerId, so setXLBaseContext and setAnswerId must be
 * called before the click.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.model.OptionDTO;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.view.RequireView;

public class BaseObjQuestionView extends BaseQuestionView implements View.OnClickListener {
    protected RequireView mRequireView;
    protected MagicImageTextView mTvOption;
    protected TextView mTvServerAns;
    protected TextView mTvReportQuestion;
    private TextView mTvExplain;
    private TextView mTvServerAnsTitle;

    /**
     * Set only by bindData with non-null data. Until then onClick ignores every click.
     */
    private RE_V3GetQuestionAnswerDetail.WrapperBean mWrapperBean;
    private XLBaseContext mXLBaseContext;

    private String mWorkId;
    private String mAnswerId;

    public BaseObjQuestionView(Context context) {
        this(context, null);
    }

    public BaseObjQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the BaseQuestionView constructor, before any subclass constructor body. It
     * therefore touches only the views it inflates itself.
     */
    @Override
    public void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.white));

        inflate(getContext(), R.layout.view_select_question, this);
        // Applies 15dp horizontal and 18dp vertical padding, converted to pixels.
        setPadding(DisplayUtil.dip2px(15.0F), DisplayUtil.dip2px(18.0F), DisplayUtil.dip2px(15.0F), DisplayUtil.dip2px(18.0F));
        mRequireView = findViewById(R.id.require_view_select);
        mTvOption = findViewById(R.id.mtv_wrongQuestion_selectContent);
        mTvServerAnsTitle = findViewById(R.id.tv_right_answerTitle);
        mTvServerAns = findViewById(R.id.tv_right_answer);
        mTvReportQuestion = findViewById(R.id.tv_reportQuestion);
        mTvExplain = findViewById(R.id.tv_questionExplain);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mTvReportQuestion, mTvExplain);
    }

    /**
     * Only the report button is handled. A parent account gets a toast and no dialog, a rapid
     * second tap is dropped, and the dialog needs both a base context and a bound wrapper.
     */
    @Override
    public void onClick(View v) {
        if (mWrapperBean == null) {
            return;
        }

        if (v.getId() == R.id.tv_reportQuestion) {
            if (LoginManager.getInstance().isParent()) {
                ToastUtil.xToast(R.string.parent_can_not_do);
                return;
            }
            if (ViewUtil.isDoubleClick(v)) {
                return;
            }

            if (mXLBaseContext != null && mWrapperBean != null) {
                // The dialog is told whether the question has audio and whether the explanation is
                // currently visible. It also receives a JSON form of the question built with the
                // current user id.
                QuestionFeedBack
                        .Builder
                        .by(mXLBaseContext, BaseObjQuestionView.this, mWrapperBean.itemType, "HOMEWORK", mWrapperBean.wrappedQID, mWrapperBean.unitId, false)
                        .setHasTape(!TextUtils.isEmpty(mWrapperBean.audioUrl))
                        .setHasSolution(mTvExplain.getVisibility() == VISIBLE)
                        .setQuestionDtoJsonStr(RE_V3GetQuestionAnswerDetail.createJsonForReport(mWrapperBean, LoginManager.getInstance().getUserId()))
                        .build(new QuestionFeedBack.CommonCallBack() {
                            @Override
                            protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean isRight) {
                                // User answers are built when the dialog asks for them, and the
                                // dialog's isRight flag is passed through.
                                return feedBackUserAnswer(isRight);
                            }
                        }).show();
            }
        }
    }

    /**
     * Finds the work detail whose answerId equals mAnswerId and turns its answer options into
     * feedback entries. It returns null when the wrapper, the answer id or the detail list is
     * missing, or when no detail matches. The isRight flag becomes ignoreCorrect, so a true value
     * drops the entries for correct choices.
     */
    private List<FeedBackDTO.UserAnswer> feedBackUserAnswer(boolean isRight) {
        String answerId = mAnswerId;

        RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean = mWrapperBean;
        if (wrapperBean == null || TextUtils.isEmpty(answerId) || CommonUtil.isEmpty(wrapperBean.stuWorkDetailDTOs)) {
            return null;
        }

        StuWorkDetailDTO selectedWorkDeatil = null;
        for (StuWorkDetailDTO worDetail : wrapperBean.stuWorkDetailDTOs) {
            if (CommonUtil.equals(answerId, worDetail.answerId)) {
                selectedWorkDeatil = worDetail;
                break;
            }
        }

        if (selectedWorkDeatil == null) {
            return null;
        }
        List<FeedBackDTO.UserAnswer> result = new ArrayList<>();

        if (!CommonUtil.isEmpty(selectedWorkDeatil.answerOptionList)) {
            // Item type 12 is split into one entry per character, checked against the correct sort
            // ids. Every other type gets one entry per answer option.
            if (wrapperBean.itemType != 12) {
                feedDefaultAnswer(result, selectedWorkDeatil.answerOptionList, answerId, isRight);
            } else {
                feedMultiSelect(result, selectedWorkDeatil.answerOptionList, wrapperBean, answerId, isRight);
            }
        } else {
            // With no answer options, a single entry carries the detail's own correctness and an
            // empty answer.
            FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
            result.add(userAnswer);
            userAnswer.setAnswerId(answerId);
            userAnswer.setCorrect(selectedWorkDeatil.isCorrect);
            userAnswer.setUserAnswer("");
        }
        return result;
    }

    /**
     * Adds one entry per option with its content and correctness, skipping right options when
     * ignoreCorrect is true. For example, options [A right, B wrong] with true yield only B.
     */
    private void feedDefaultAnswer(@NonNull List<FeedBackDTO.UserAnswer> result, @NonNull List<AnswerOptionDTO> answerOptionList, String answerId, boolean ignoreCorrect) {
        for (AnswerOptionDTO answerOption : answerOptionList) {
            if (ignoreCorrect && answerOption.isRight) {
                continue;
            }
            FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
            result.add(userAnswer);
            userAnswer.setAnswerId(answerId);
            userAnswer.setCorrect(answerOption.isRight);
            userAnswer.setUserAnswer(answerOption.content);
        }
    }

    private void feedMultiSelect(@NonNull List<FeedBackDTO.UserAnswer> result, @NonNull List<AnswerOptionDTO> answerOptionList, @NonNull RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean, String answerId, boolean ignoreCorrect) {
        // Gathers the sortId of each option whose isCorrect is one. When the question has no
        // options the list stays null, and every character is then marked wrong.
        List<String> correctAnsList = CommonUtil.isEmpty(wrapperBean.optionList) ? null : new ArrayList<>(wrapperBean.optionList.size());
        if (correctAnsList != null) {
            for (OptionDTO option : wrapperBean.optionList) {
                if (CommonUtil.isOne(option.isCorrect)) {
                    correctAnsList.add(option.sortId);
                }
            }
        }

        for (AnswerOptionDTO answerOption : answerOptionList) {
            String content = answerOption.content;

            // Empty content cannot be split into characters, so it becomes one entry carrying the
            // option's own flag.
            if (TextUtils.isEmpty(content)) {
                FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
                result.add(userAnswer);
                userAnswer.setAnswerId(answerId);
                userAnswer.setCorrect(answerOption.isRight);
                userAnswer.setUserAnswer(content);
                continue;
            }

            // Each character counts as one chosen letter. With correct ids [A, C] and content
            // "ABC", ignoreCorrect true leaves only B, marked wrong. With false it gives A right,
            // B wrong and C right.
            char[] chars = content.toCharArray();
            for (char ch : chars) {
                boolean isRight = correctAnsList != null && correctAnsList.contains("" + ch);
                if (ignoreCorrect && isRight) {
                    continue;
                }
                FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
                result.add(userAnswer);
                userAnswer.setAnswerId(answerId);
                userAnswer.setCorrect(isRight);
                userAnswer.setUserAnswer("" + ch);
            }
        }
    }

    /**
     * The option block is hidden first, so a subclass must turn it back on if it needs it. With
     * null data only workId is recorded, and any earlier wrapper is kept.
     */
    @Override
    public void bindData(String title, RE_V3GetQuestionAnswerDetail.WrapperBean data, String workId, String reportSource, Boolean showGuidance) {
        mTvOption.setVisibility(GONE);

        mWorkId = workId;
        if (data == null) {
            return;
        }
        mWrapperBean = data;

        // getItemContent lets a subclass replace the text shown in the requirement area. The audio
        // duration is passed as a string.
        mRequireView.bindDataRes(title, getItemContent(data.itemContent), data.audioUrl, data.audioDuration + "", "", data.itemFiles);
        if (LoginManager.getInstance().isParent()) {
            mTvReportQuestion.setVisibility(View.GONE);
        } else {
            // Non-parents get the click listener even when the button is hidden.
            mTvReportQuestion.setVisibility(isShowReport(data.itemClass + "", data.itemId) ? VISIBLE : GONE);
            mTvReportQuestion.setOnClickListener(this);
        }

        // Guidance and solution are bound only when the host is an XLBaseActivity. In any other
        // host they are skipped.
        Activity activity = UIUtils.getActivity(this);
        if (!(activity instanceof XLBaseActivity)) {
            return;
        }

        HomeWorkHelper.judgeShowGuidancePostTv(getContext(), mRequireView, mWorkId, data.wrappedQID, reportSource, data.itemType + "", showGuidance);
        HomeWorkHelper.bindHomeWorkSolution((XLBaseActivity) activity, mTvExplain, data.solutionId, data.solution, data.videoUrl, data.sort);
    }

    /**
     * Shows or hides the correct-answer title and text together.
     */
    protected void changeServerAnsRender(boolean showServerAnswer) {
        mTvServerAnsTitle.setVisibility(showServerAnswer ? View.VISIBLE : View.GONE);
        mTvServerAns.setVisibility(showServerAnswer ? View.VISIBLE : View.GONE);
    }

    /**
     * itemClass 不为 1 且为学乐题目时显示报题按钮
     */
    private boolean isShowReport(String itemClass, String itemId) {
        return !CommonUtil.equals(itemClass, "1") && isXLQuestion(itemId);
    }

    /**
     * 判断是否支持报题
     */
    private boolean isXLQuestion(String questionId) {
        // An id shorter than two characters cannot carry the prefix. For example, "xl12" passes,
        // while "x" and "ab12" do not.
        if (!TextUtils.isEmpty(questionId)) {
            if (questionId.length() < 2) {
                return false;
            }
            return questionId.startsWith("xl");
        }
        return false;
    }

    /**
     * Used only by the report feedback. Without an id, the dialog receives no user answers.
     */
    public void setAnswerId(String answerId) {
        mAnswerId = answerId;
    }

    /**
     * Hook for subclasses; the base returns the content unchanged. It is package-private, so only
     * subclasses in this package can override it.
     */
    String getItemContent(String content) {
        return content;
    }

    public void setXLBaseContext(XLBaseContext xlBaseContext) {
        mXLBaseContext = xlBaseContext;
    }
}
