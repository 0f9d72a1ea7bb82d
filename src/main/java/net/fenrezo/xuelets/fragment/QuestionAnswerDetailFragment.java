/*
 * Displays one question's content together with an answer panel, both built from fragment
 * arguments. newInstance packs the content, the answers, the student's answers and a numeric
 * question type into a Bundle. onCreate unpacks them and converts each M_Question_work.Answers
 * into an M_Question.AnswersEntity. bindData renders the content through MagicImageTextView and
 * adds a SyncHomeWorkOptionContainerView configured according to the type. For type 3 with
 * answers, one numbered InputPlaceHolderView per answer is added to mQuestionContainer; each stays
 * hidden until onPosChange reports where its answer sits and moves it there with margins.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Question;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.ui.InputPlaceHolderView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.utils.XLPosition;
import net.fenrezo.xuelets.view.SyncHomeWorkOptionContainerView;

public class QuestionAnswerDetailFragment extends XLBaseFragment implements MagicImageTextView.IViewPositionListener {

    private static final String ARGS_CONTENT = "que_content";
    private static final String ARGS_ANSWERS = "answers";
    private static final String ARGS_STUDENT_ANSWERS = "student_answers";
    private static final String ARGS_QUE_TYPE = "question_type";

    private String mQueContent;
    private List<M_Question_work.ObjectiveAnswers> mStudentAnswers;
    private List<M_Question.AnswersEntity> mAnswers;
    private int mQueType;

    private MagicImageTextView mQuestionContent;
    private FrameLayout mQuestionContainer;
    private FrameLayout mAdditionalControl;

    /**
     * This width is counted in text-size units; bindQuestionContent multiplies it by the content
     * view's text size to get pixels.
     */
    private static final int INPUT_DEFAULT_LENGTH = 4;
    /**
     * The map is keyed by answer id, the same flag that onPosChange receives. With duplicate ids,
     * only the last holder remains reachable, although every holder is still added to the
     * container.
     */
    private HashMap<String, InputPlaceHolderView> mHolderViewMap;

    public static Fragment newInstance(String content, List<M_Question_work.Answers> answers,
                                       List<M_Question_work.ObjectiveAnswers> studentAnswers, int questionType) {
        QuestionAnswerDetailFragment fragment = new QuestionAnswerDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_CONTENT, content);
        // The casts assume the caller passes Serializable list implementations such as ArrayList;
        // any other list throws ClassCastException here.
        args.putSerializable(ARGS_ANSWERS, (Serializable) answers);
        args.putSerializable(ARGS_STUDENT_ANSWERS, (Serializable) studentAnswers);
        args.putInt(ARGS_QUE_TYPE, questionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQueContent = getArguments().getString(ARGS_CONTENT);
            List<M_Question_work.Answers> answers = (List<M_Question_work.Answers>) getArguments().getSerializable(ARGS_ANSWERS);
            mStudentAnswers = (List<M_Question_work.ObjectiveAnswers>) getArguments().getSerializable(ARGS_STUDENT_ANSWERS);
            mQueType = getArguments().getInt(ARGS_QUE_TYPE);
            // Only the id, content and correctness fields are copied. A null answers argument
            // leaves mAnswers null, which both bind methods treat the same way as an empty list.
            if (answers != null) {
                mAnswers = new ArrayList<>();
                for (M_Question_work.Answers workAnswer : answers) {
                    M_Question.AnswersEntity entity = new M_Question.AnswersEntity();
                    entity.setAnswerId(workAnswer.getAnswerId());
                    entity.setAnswerContent(workAnswer.getAnswerContent());
                    entity.setIsCorrect(workAnswer.getIsCorrect());
                    mAnswers.add(entity);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_answer_detail;
    }

    @Override
    protected void initViews() {
        mQuestionContent = (MagicImageTextView) bindView(R.id.view_question_content);
        mQuestionContainer = (FrameLayout) bindView(R.id.layout_question_container);
        mAdditionalControl = (FrameLayout) bindView(R.id.layout_additional_control);
    }

    @Override
    public void bindData() {
        bindQuestionContent();    //绑定题目内容
        bindOption();           //绑定填空圈点等的操作，只对填空、判断和选择操作
    }

    @Override
    public boolean doAction(String actionId, Object args) {
        return true;
    }

    private void bindQuestionContent() {
        mQuestionContainer.setVisibility(View.VISIBLE);
        // Placeholders are created only for type 3 with at least one answer; every other case
        // binds the plain content. Once reached, the else-if condition always holds.
        if (mQueType != 3 || mAnswers == null || mAnswers.isEmpty()) {
            mQuestionContent.bindData(mQueContent);
        } else if (mAnswers != null && !mAnswers.isEmpty()) {
            mQuestionContent.setViewPositionListener(this);
            mQuestionContent.bindData(mQueContent, mAnswers, INPUT_DEFAULT_LENGTH);

            mHolderViewMap = new HashMap<>(mAnswers.size());
            // For example, a text size of 16 gives 4 × 16 = 64 px of width; the int cast
            // truncates, so 15.5 gives 62. The height equals one text line.
            int maxLength = (int) (INPUT_DEFAULT_LENGTH * mQuestionContent.getCustomTextSize());
            int lineHeight = mQuestionContent.getCustomLineHeight();
            for (int i = 0; i < mAnswers.size(); i++) {
                InputPlaceHolderView holderView = new InputPlaceHolderView(getContext());

                M_Question.AnswersEntity option = mAnswers.get(i);

                mQuestionContainer.addView(holderView, new FrameLayout.LayoutParams(maxLength, lineHeight));
                // Labels are 1-based, so the first answer shows "1" and the third shows "3".
                String numContent = String.valueOf(i + 1);
                holderView.bindData(numContent, maxLength, lineHeight);

                mHolderViewMap.put(option.getAnswerId(), holderView);
                // Stays GONE until onPosChange supplies a position; otherwise unplaced holders
                // would pile up at the FrameLayout's top-left corner, where children without
                // margins sit.
                holderView.setVisibility(View.GONE);    //先隐藏
            }
        }
    }


    private void bindOption() {
        // Type 4, or an absent or empty answer list, gets no panel. Types other than 2, 3, 11 and
        // 12 still add an unbound container and make mAdditionalControl visible.
        if (mQueType != 4 && mAnswers != null && !mAnswers.isEmpty()) {
            SyncHomeWorkOptionContainerView optionContainerView = new SyncHomeWorkOptionContainerView(getContext());
            if (mQueType == 2) {
                // Only the first student answer is read; isNotZero on its value decides what is
                // passed to bindSelectVertical. The no-argument overload is used when there is no
                // student answer.
                if (mStudentAnswers != null && !mStudentAnswers.isEmpty() && mStudentAnswers.get(0) != null) {
                    M_Question_work.ObjectiveAnswers objectiveAnswers = mStudentAnswers.get(0);
                    optionContainerView.bindSelectVertical(CommonUtil.isNotZero(objectiveAnswers.getStudentAnswer()));
                } else {
                    optionContainerView.bindSelectVertical();
                }

            } else if (mQueType == 11
                    || mQueType == 12) {
                optionContainerView.bindSelect(mAnswers, mStudentAnswers);
            } else if (mQueType == 3) {
                optionContainerView.bindFillText(mAnswers, mStudentAnswers);
            }

            mAdditionalControl.addView(optionContainerView);
            mAdditionalControl.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The position is stored in the tag so onPosChange can compare later reports against it. The
     * margins alone place the holder, because its FrameLayout params have no gravity set.
     */
    private void refreshEditTextPosition(View view, XLPosition position) {
        view.setTag(position);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.setMargins((int) position.getX(), (int) position.getY(), 0, 0);
        view.setLayoutParams(params);
    }

    @Override
    public void onPosChange(String flag, XLPosition position) {
        // The flag is looked up among answer ids; flags that match no holder are ignored.
        View view = mHolderViewMap.get(flag);
        if (view != null) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
            XLPosition oldPosition = (XLPosition) view.getTag();
            // A null tag means the holder has never been placed. A report of the same position as
            // before requests no new layout.
            if (view.getTag() == null || !oldPosition.equals(position)) {
                refreshEditTextPosition(view, position);
            }
        }
    }
}
