/*
 * Shows the questions of a knowledge point. Each row binds the question content, then builds
 * options by question type. A judge question gets right/wrong icons. A choice question gets
 * lettered options, with the correct ones in green. A fill-in question gets a list of its answers.
 * Rows with a solution or video show an explanation link. It opens SolutionDialog, and a useful or
 * not-useful tap is sent back through MagicApi. Holders are recycled, so every bind clears the
 * option container and re-sets every visibility it uses.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_KnowledgePoint;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class MagicKnowledgePointAdapter extends XLBaseAdapter<Re_KnowledgePoint.QuestionListBean, XLBaseViewHolder> {
    public MagicKnowledgePointAdapter() {
        super(R.layout.item_magic_knowledge_point);
    }


    @Override
    protected void convert(XLBaseViewHolder helper, Re_KnowledgePoint.QuestionListBean item) {

        ((KnowledgePointViewHolder) helper).updateView(mContext, item, helper);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View itemView = getItemView(R.layout.item_magic_knowledge_point, parent);
        return new KnowledgePointViewHolder(itemView);
    }

    public class KnowledgePointViewHolder extends XLBaseViewHolder {
        /**
         * These fields are re-fetched from the helper on every updateView call and hold nothing
         * between binds.
         */
        private TextView mTvFillAnswer;
        private MagicImageTextView magicImageTextView;
        private TextView explainTextView;
        private LinearLayout llOptionsContainer;

        public KnowledgePointViewHolder(View itemView) {
            super(itemView);
        }

        protected void updateView(final Context context, final Re_KnowledgePoint.QuestionListBean item, XLBaseViewHolder helper) {
            mTvFillAnswer = (TextView) helper.getView(R.id.tv_question_fillAnswer);//填空答案集合

            magicImageTextView = (MagicImageTextView) helper.getView(R.id.mit_question_content);
            llOptionsContainer = (LinearLayout) helper.getView(R.id.ll_answer_option);

            // Reset on every bind so a recycled row does not keep a previous question's fill
            // answers.
            mTvFillAnswer.setVisibility(View.GONE);//填空答案集合，默认隐藏

            // A question with no answers drops its old options and takes the switch's default
            // case, which shows its content without options.
            boolean noAnswers = CommonUtil.isEmpty(item.getAnswers());
            if (noAnswers) {
                llOptionsContainer.removeAllViews();
            }


            // qType must be a numeric string, or parseInt throws. Type 2 is judge, 11 and 12 are
            // choice and 3 is fill-in. Any other type shows its content without options.
            switch (noAnswers ? -1 : Integer.parseInt(item.getQType())) {
                case 2: {
                    //判断
                    magicImageTextView.bindData(item.getContent());
                    llOptionsContainer.setVisibility(View.VISIBLE);
                    // Judge and choice options are rebuilt into the same container. Each generator
                    // clears the container first.
                    generateJudgeOptions(context, llOptionsContainer, item);
                    break;
                }
                case 11:
                case 12: {
                    magicImageTextView.bindData(item.getContent());
                    llOptionsContainer.setVisibility(View.VISIBLE);
                    generateSelectOptions(context, llOptionsContainer, item);
                    //选择
                    break;
                }
                case 3: {
                    // Fill-in questions use no option views. Their answers go to mTvFillAnswer
                    // instead.
                    llOptionsContainer.setVisibility(View.GONE);
                    magicImageTextView.bindData(item.getContent());
                    //填空

                    if (CommonUtil.isEmpty(item.getAnswers())) {
                        mTvFillAnswer.setVisibility(View.GONE);
                    } else {
                        mTvFillAnswer.setVisibility(View.VISIBLE);

                        // Answer contents keep the server's order when passed to
                        // bindFillTextServerAnswer.
                        List<String> fillAnswers = new ArrayList<>();
                        for (M_Question.AnswersEntity answersEntity : item.getAnswers()) {
                            fillAnswers.add(answersEntity.getAnswerContent());
                        }

                        QuestionUtils.bindFillTextServerAnswer(mTvFillAnswer, fillAnswers);
                    }
                    break;
                }
                default:
                    magicImageTextView.bindData(item.getContent());
                    llOptionsContainer.setVisibility(View.GONE);
                    break;


            }


            explainTextView = (TextView) helper.getView(R.id.tv_topic_explain);
            // The link shows when either a solution text or a video URL is non-empty.
            boolean hasExplain = !TextUtils.isEmpty(item.getSolution()) || !TextUtils.isEmpty(item.getVideoUrl());
            explainTextView.setVisibility(hasExplain ? View.VISIBLE : View.GONE);
            // The listener is set even when the link is hidden, and captures this row's item.
            explainTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SolutionDialog solutionDialog = new SolutionDialog(item.getVideoUrl(), item.getSolution(), context);
                    solutionDialog.setFeedbackClickListener(new SolutionDialog.FeedbackListener() {
                        @Override
                        public void onFeedbackBtnClicked(boolean isUseful) {
                            // Sends "1" for useful and "2" for not useful. The null callback means
                            // the result is ignored.
                            MagicApi.ready.solutionFeedback(item.getSolutionId(), isUseful ? "1" : "2").request(null);
                        }
                    });
                    solutionDialog.show();
                }
            });
        }

        private void generateSelectOptions(Context context, LinearLayout llOptionsContainer, Re_KnowledgePoint.QuestionListBean item) {
            llOptionsContainer.removeAllViews();
            // Letters run from 'A' in answer order. For example, the third answer is prefixed "C"
            // plus a full-width space.
            int index = 'A';

            for (M_Question.AnswersEntity answersEntity : item.getAnswers()) {
                char optionState = (char) index++;
                MagicImageTextView magicImageTextView = new MagicImageTextView(context);
                magicImageTextView.setTextSize(14);
                // Options that CommonUtil.isNotZero marks correct are drawn green, and the rest
                // black.
                if (CommonUtil.isNotZero(answersEntity.getIsCorrect())) {
                    magicImageTextView.setTextColor(context.getResources().getColor(R.color.green_23c865));
                } else {
                    magicImageTextView.setTextColor(context.getResources().getColor(R.color.black));
                }
                magicImageTextView.bindData(String.format("%c　", optionState) + answersEntity.getAnswerContent());
                llOptionsContainer.addView(magicImageTextView);
            }
        }

        private void generateJudgeOptions(Context context, LinearLayout llOptionsContainer, Re_KnowledgePoint.QuestionListBean item) {
            llOptionsContainer.removeAllViews();
            for (M_Question.AnswersEntity answersEntity : item.getAnswers()) {
                View optionItem = View.inflate(context, R.layout.item_magicwork_judge_option, null);
                boolean isCorrect = CommonUtil.isNotZero(answersEntity.getIsCorrect());
                // The icon follows isCorrect, while the label follows answerContent: non-zero
                // shows "正确", otherwise "错误". For example, content "0" with isCorrect "1" shows
                // the right icon next to "错误".
                boolean isCurrentRight = CommonUtil.isNotZero(answersEntity.getAnswerContent());

                if (!isCorrect) {
                    ((ImageView) optionItem.findViewById(R.id.item_judge_icon)).setImageResource(R.mipmap.icon_wrong);
                } else {
                    ((ImageView) optionItem.findViewById(R.id.item_judge_icon)).setImageResource(R.mipmap.icon_right);
                }
                if (!isCurrentRight) {
                    ((MagicImageTextView) optionItem.findViewById(R.id.item_judge_text)).bindData("错误");
                } else {
                    ((MagicImageTextView) optionItem.findViewById(R.id.item_judge_text)).bindData("正确");
                }

                llOptionsContainer.addView(optionItem);

            }
        }
    }
}
