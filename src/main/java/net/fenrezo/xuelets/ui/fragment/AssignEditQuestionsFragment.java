/*
 * Lists the questions that the host AssignHomeworkActivity currently holds as selected, lets the
 * teacher delete them, and returns control to the host. The entrance argument picks the count
 * shown in the title: 3 uses the discussion-question count and any other value uses the general
 * count. Each row shows the question type and its content, rendered with choice answers, blank
 * answers or plain text. Every host call casts getActivity() to AssignHomeworkActivity, so the
 * fragment only works inside that activity.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.assignhomework.AssignHomeworkActivity;
import net.fenrezo.xuelets.ui.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;

public class AssignEditQuestionsFragment extends XLBaseFragment {


    public static final String TAG = AssignEditQuestionsFragment.class.getSimpleName();
    private static final String ARG = "ARG";
    private TextView mTitle;
    private ListView mListView;

    /**
     * Set from the arguments in bindDatas; before that it is 0, so getQuestionCount uses the
     * general count.
     */
    private int mEntrance;
    /**
     * Fallback pixel height; initViews replaces it with the magic_edit_text_line_height dimension
     * before any row is bound.
     */
    private int mInputDefaultHeight = 26;

    /**
     * Entrance 3 asks the host for the selected discussion-question count; every other value asks
     * for the general selected count.
     */
    private int getQuestionCount() {
        return mEntrance == 3 ? ((AssignHomeworkActivity) getActivity()).getSelectDiscussQuestionCount() : ((AssignHomeworkActivity) getActivity()).getSelectQuestionCount();
    }

    public static AssignEditQuestionsFragment newInstance(int entrance) {
        AssignEditQuestionsFragment fragment = new AssignEditQuestionsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG, entrance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_assign_edit_questions;
    }

    @Override
    protected void initViews() {
        mInputDefaultHeight = getContext().getResources().getDimensionPixelSize(R.dimen.magic_edit_text_line_height);
        bindViewWithClick(R.id.back);
        bindViewWithClick(R.id.finish);
        mTitle = (TextView) bindView(R.id.title);
        mListView = (ListView) bindView(R.id.question_list);
        // Shows the question_blank view when the adapter has no rows.
        mListView.setEmptyView((View) bindView(R.id.question_blank));
    }

    @Override
    public void bindDatas() {
        // Returns early when detached, because the code below casts getActivity() and reads from
        // the host.
        if (getActivity() == null) return;
        mEntrance = getArguments().getInt(ARG);
        mTitle.setText(String.format("添加 %d 题到作业", getQuestionCount()));
        // Rows come from the host's getSelectQuestions at bind time; deletions go through the
        // host's removeQuestion.
        mListView.setAdapter(new CommonAdapter<M_AssignHomeWorkQuestion>(getContext(), ((AssignHomeworkActivity) getActivity()).getSelectQuestions(), R.layout.item_questions_edit) {
            @Override
            public void convert(ViewHolder holder, final M_AssignHomeWorkQuestion question) {
                holder.setText(R.id.q_type, question.getQueTypeName(true));
                String queWithAnswers = question.getQueContentWithAnswers();
                MagicImageTextView content = (MagicImageTextView) holder.getView(R.id.content);

                // A non-null choice answer list takes priority even if it is empty. Blank answers
                // are used only when there are no choice answers and at least one blank answer
                // exists.
                if (question.getAnswers() != null) {
                    List<M_Question.AnswersEntity> answersEntities = new ArrayList<>();
                    // Copies the content, id and correctness of each answer into
                    // M_Question.AnswersEntity, the type MagicImageTextView.bindData takes here.
                    for (M_CreateHomeWorkQuestion.AnswersBean answersBean : question.getAnswers()) {
                        M_Question.AnswersEntity answersEntity = new M_Question.AnswersEntity();
                        answersEntity.setAnswerContent(answersBean.getAnswerContent());
                        answersEntity.setAnswerId(answersBean.getAnswerId());
                        answersEntity.setIsCorrect(answersBean.getIsCorrect());
                        answersEntities.add(answersEntity);

                    }
                    content.bindData(queWithAnswers, answersEntities, mInputDefaultHeight);
                } else if (question.getBlankAnswers() != null && question.getBlankAnswers().size() > 0) {
                    content.bindData(queWithAnswers, question.getBlankAnswers(), mInputDefaultHeight);
                } else {
                    content.bindData(queWithAnswers);
                }

                // Removes the question from the host by queId, then retitles and refreshes. After
                // a deletion the title uses the shorter count-only format.
                holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (question != null) {
                            ((AssignHomeworkActivity) getActivity()).removeQuestion(question.getQueId());
                        }
                        mTitle.setText(String.format("%d 题", getQuestionCount()));
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back pops this fragment and asks the host to refresh its selection; finish pops it
            // and has the host show the assign screen.
            case R.id.back:
                getActivity().getSupportFragmentManager().popBackStack();
                ((AssignHomeworkActivity) getActivity()).updateSelectQuestions();
                break;
            case R.id.finish:
                getActivity().getSupportFragmentManager().popBackStack();
                ((AssignHomeworkActivity) getActivity()).showAssign();
                break;
        }
        // The base handler runs after either case, and for other ids too.
        super.onClick(v);
    }

}
