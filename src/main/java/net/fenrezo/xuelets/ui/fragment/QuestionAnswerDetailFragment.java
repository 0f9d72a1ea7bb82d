/*
 * Shows one question's content and its answer options for review. onCreate reads the content,
 * type, answer list and student answers from the arguments built by newInstance, and converts each
 * answer into an M_Question.AnswersEntity. bindDatas then fills the question area and adds an
 * option view. For fill-in questions (type 3), numbered placeholder views are laid over the text
 * and stored in mHolderViewMap by answer id. They stay hidden until the text view reports each
 * blank's position through onPosChange, which moves them there.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.widget.custom.InputPlaceHolderView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.SyncHomeWorkOptionContainerView;
import net.fenrezo.android.ui.magictext.XLPosition;

public class QuestionAnswerDetailFragment extends XLBaseFragment implements MagicImageTextView.IViewPositionListener {

    private static final String ARGS_QUE_TYPE = "question_type";
    private static final String ARGS_CONTENT = "que_content";
    private static final String ARGS_ANSWERS = "answers";
    private static final String ARGS_STUDENT_ANSWERS = "student_answers";
    /**
     * Width of each fill-in placeholder in text-size units: with a custom text size of 16 px a
     * placeholder is 4 * 16 = 64 px wide. The same value is also passed to the text view's
     * bindData with the answers.
     */
    private static final int INPUT_DEFAULT_LENGTH = 4;

    private FrameLayout mAdditionalControl, mQuestionContainer;
    private List<M_Question.AnswersEntity> mAnswers;
    private List<M_Question_work.ObjectiveAnswers> mStudentAnswers;
    private MagicImageTextView mQuestionContent;
    private int mQueType;
    private String mQueContent;
    /**
     * Maps answer id to placeholder view. It is created only in the type 3 branch of
     * bindQuestionContent, which is the same branch that registers this fragment as position
     * listener.
     */
    private HashMap<String, InputPlaceHolderView> mHolderViewMap;

    @Override
    protected void initViews() {
        mQuestionContent = (MagicImageTextView) bindView(R.id.syncQuestion_question);
        mQuestionContainer = (FrameLayout) bindView(R.id.syncQuestion_questionContainer);
        mAdditionalControl = (FrameLayout) bindView(R.id.syncQuestion_additionalContainer);
    }

    private void bindOption() {
        // Type 4, or no converted answers, adds no option view, so the additional container keeps
        // the visibility its layout gives it.
        if (mQueType == 4 || mAnswers == null || mAnswers.isEmpty()) {
            return;
        }
        SyncHomeWorkOptionContainerView syncHomeWorkOptionContainerView = new SyncHomeWorkOptionContainerView(getContext());
        if (mQueType == 2) {
            // For type 2 only the first student answer is read. A null or empty list or a null
            // first entry binds with no preset choice.
            if (mStudentAnswers == null || mStudentAnswers.isEmpty() || mStudentAnswers.get(0) == null) {
                syncHomeWorkOptionContainerView.bindSelectVertical();
            } else {
                syncHomeWorkOptionContainerView.bindSelectVertical(CommonUtil.isNotZero(mStudentAnswers.get(0).getStudentAnswer()));
            }
        } else if (mQueType == 11 || mQueType == 12) {
            // Types 11 and 12 pass both full lists to bindSelect, and type 3 binds them as fill-in
            // text. Any other type reaches addView below with a container bound by neither method.
            syncHomeWorkOptionContainerView.bindSelect(mAnswers, mStudentAnswers);
        } else if (mQueType == 3) {
            syncHomeWorkOptionContainerView.bindFillText(mAnswers, mStudentAnswers);
        }

        mAdditionalControl.addView(syncHomeWorkOptionContainerView);
        mAdditionalControl.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answer_detail_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQueContent = getArguments().getString(ARGS_CONTENT);
            // Answers arrive as M_Question_work.Answers and are copied field by field (id,
            // content, correctness) into M_Question.AnswersEntity, the type the views take. When
            // the argument is absent, mAnswers stays null and both bind steps take their plain
            // paths.
            List<M_Question_work.Answers> answers = (List<M_Question_work.Answers>) getArguments().getSerializable(ARGS_ANSWERS);
            mStudentAnswers = (List<M_Question_work.ObjectiveAnswers>) getArguments().getSerializable(ARGS_STUDENT_ANSWERS);
            // getInt yields 0 when the key is missing, and 0 matches none of the handled types.
            mQueType = getArguments().getInt(ARGS_QUE_TYPE);
            if (answers != null) {
                mAnswers = new ArrayList<>();
                for (M_Question_work.Answers oldEntity : answers) {
                    M_Question.AnswersEntity newEntity = new M_Question.AnswersEntity();
                    newEntity.setAnswerId(oldEntity.getAnswerId());
                    newEntity.setAnswerContent(oldEntity.getAnswerContent());
                    newEntity.setIsCorrect(oldEntity.getIsCorrect());
                    mAnswers.add(newEntity);
                }
            }
        }
    }

    @Override
    public void bindDatas() {
        // Content comes before options: bindQuestionContent shows the question container and, for
        // type 3, creates the placeholders before the option view is attached.
        bindQuestionContent();
        bindOption();
    }

    private void bindQuestionContent() {
        mQuestionContainer.setVisibility(View.VISIBLE);
        if (mQueType != 3 || mAnswers == null || mAnswers.isEmpty()) {
            mQuestionContent.bindData(mQueContent);
        } else {
            if (mAnswers != null && !mAnswers.isEmpty()) {
                // The listener is registered before bindData so that the text view can report
                // blank positions. Each report carries an answer id that matches the map keys
                // filled below.
                mQuestionContent.setViewPositionListener(this);
                mQuestionContent.bindData(mQueContent, mAnswers, INPUT_DEFAULT_LENGTH);
                mHolderViewMap = new HashMap<>(mAnswers.size());
                int tempWidth = (int) (INPUT_DEFAULT_LENGTH * mQuestionContent.getCustomTextSize());
                int tempHeight = mQuestionContent.getCustomLineHeight();
                for (int i = 0; i < mAnswers.size(); i++) {
                    InputPlaceHolderView tempView = new InputPlaceHolderView(getContext());
                    M_Question.AnswersEntity tempAnswer = mAnswers.get(i);

                    // Each placeholder gets FrameLayout params of width by line height.
                    // refreshEditTextPosition later casts back to those params and changes only
                    // the width and the top-left margins, so the height stays the line height.
                    mQuestionContainer.addView(tempView, new FrameLayout.LayoutParams(tempWidth, tempHeight));
                    // Labels start at 1, so the third answer is labelled "3".
                    tempView.bindData(String.valueOf(i + 1), tempWidth, tempHeight);
                    mHolderViewMap.put(tempAnswer.getAnswerId(), tempView);
                    // The view is kept GONE until onPosChange reports its position; before that it
                    // has no margins and would sit at the container's top-left.
                    tempView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean doAction(String type, Object extra) {
        return true;
    }

    public static Fragment newInstance(String content, List<M_Question_work.Answers> answers, List<M_Question_work.ObjectiveAnswers> studentAnswer, int queType) {
        QuestionAnswerDetailFragment fragment = new QuestionAnswerDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_CONTENT, content);
        // These casts need Serializable list types such as ArrayList; any other list throws
        // ClassCastException here.
        args.putSerializable(ARGS_ANSWERS, (Serializable) answers);
        args.putSerializable(ARGS_STUDENT_ANSWERS, (Serializable) studentAnswer);
        args.putInt(ARGS_QUE_TYPE, queType);
        fragment.setArguments(args);
        return fragment;
    }


    private void refreshEditTextPosition(View view, int x, int y, int width) {
        // x and y become the left and top margins, so the view is placed relative to the
        // container's origin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.setMargins(x, y, 0, 0);
        view.setLayoutParams(layoutParams);
    }


    @Override
    public void onPosChange(String answerId, int left, int top, int width, int height) {
        InputPlaceHolderView targetView = mHolderViewMap.get(answerId);
        if (targetView != null) {
            if (targetView.getVisibility() == View.GONE) {
                targetView.setVisibility(View.VISIBLE);
            }
            // The tag caches the last applied XLPosition, so a repeated report with the same left,
            // top, width and height skips a relayout. A changed report updates that cached object
            // in place.
            XLPosition position = (XLPosition) targetView.getTag();
            if (position == null) {
                targetView.setTag(new XLPosition(left, top, width, height));
                refreshEditTextPosition(targetView, left, top, width);
            } else if (!position.equals(left, top, width, height)) { //一起刷
                position.setX(left);
                position.setY(top);
                position.setWidth(width);
                position.setHeight(height);
                refreshEditTextPosition(targetView, left, top, width);
            }

        }
    }
}
