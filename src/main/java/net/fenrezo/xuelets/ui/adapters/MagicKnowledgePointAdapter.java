/*
 * Renders knowledge-point questions in a recycler list, with every row built from one layout by
 * KnowledgePointViewHolder. updateView picks the rendering from the numeric question type. Judge
 * questions get correct/wrong rows, choice questions get lettered options with correct ones in
 * green, and fill-in questions get input boxes laid over their blanks. Those boxes are positioned
 * when the question text view reports each blank's place through onPosChange. An explanation link
 * opens a SolutionDialog when the question has a solution text or a video URL. Other helpers build
 * an error-report panel and read the choices made in it.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Question;
import net.fenrezo.xuelets.ui.model.Re_KnowledgePoint;
import net.fenrezo.xuelets.ui.widget.custom.AlertMagicQuestionReportView;
import net.fenrezo.xuelets.ui.widget.custom.MagicEditText;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.SolutionDialog;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;

/**
 * Every view type uses the same layout and the same holder class.
 */
public class MagicKnowledgePointAdapter extends EfficientRecyclerAdapter<Re_KnowledgePoint.QuestionListBean> {


    private String lessonId;


    public MagicKnowledgePointAdapter(List<Re_KnowledgePoint.QuestionListBean> dataList) {
        super(dataList);
    }


    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_magic_knowledge_point;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends Re_KnowledgePoint.QuestionListBean>> getViewHolderClass(int viewType) {
        return KnowledgePointViewHolder.class;
    }

    /**
     * Inner (non-static) class, so the adapter's reflective holder creation works with it through
     * the enclosing adapter.
     */
    public class KnowledgePointViewHolder extends EfficientViewHolder<Re_KnowledgePoint.QuestionListBean> implements MagicImageTextView.IViewPositionListener {

        /**
         * The answer-id tag marks the fill-in inputs this holder adds, so updateView can find and
         * remove them on rebind. The position tag caches each input's last reported blank
         * position.
         */
        private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
        private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

        private MagicImageTextView magicImageTextView;
        private LinearLayout llOptionsContainer;
        private FrameLayout frAnswerContain;
        private TextView explainTextView;

        private FrameLayout.LayoutParams layoutParams;

        /**
         * Maps an answer id to its fill-in input. generateFillText rebuilds it and onPosChange
         * reads it.
         */
        private HashMap<String, MagicEditText> mEditTextList;

        public KnowledgePointViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Acts only when isWrong is set and at least one report option is checked. It joins the
         * checked option tags in order, for example "2" then "9" gives "29", and takes the first
         * editable field's text if there is one. It builds the answer string and then shows a
         * short submitted toast.
         */
        private void confirmQuestion(Context mContext, View root, boolean isWrong, Re_KnowledgePoint.QuestionListBean topic, String magicAnswerId) {
            if (isWrong) {
                AlertMagicQuestionReportView reportView = (AlertMagicQuestionReportView) root.findViewById(R.id.magic_question_report_content);
                int count = reportView.getSelectedOption().size();

                if (count != 0) {
                    StringBuilder sb = new StringBuilder(count);
                    for (int i = 0; i < count; i++) {
                        String tag = reportView.getSelectedOption().get(i);
                        sb.append(tag);
                    }


                    String otherWrongReason = "";
                    // HashMap value order is not defined, so this is only a firm choice when the
                    // panel has a single editable field, such as the one with tag "9" from
                    // generateQuestion.
                    if (reportView.getEditStringList().size() > 0)
                        otherWrongReason = (String) reportView.getEditStringList().values().toArray()[0];


                    String answer = "";
                    int type = ConvertUtil.toInt(topic.getQType());
                    List<M_Question.AnswersEntity> answers = topic.getAnswers();
                    // Only type 2 (judge) adds characters. Each correct answer adds "1" when
                    // CommonUtil.isNotZero holds for its content and "0" otherwise, so two correct
                    // answers with contents "1" and "0" give "10".
                    if (type == 11 || type == 12 || type == 2) {
                        for (M_Question.AnswersEntity info : answers) {
                            if (CommonUtil.isNotZero(info.getIsCorrect()) && type == 2) {
                                String judgeValue = info.getAnswerContent();
                                boolean judgeTrue = CommonUtil.isNotZero(judgeValue);
                                answer += (judgeTrue ? "1" : "0");
                            }
                        }
                    }


                    ToastUtil.shortShow(mContext, "已提交");

                }
            }

        }


        /**
         * Adds one MagicEditText to the container for each answer, keyed and tagged by answer id.
         * Each box is sized by getAnswerTextLength and prefilled with the answer content in the
         * Correct state. The boxes get no position here; onPosChange moves them once the text view
         * reports where each blank lies.
         */
        private void generateFillText(Context mContext, ViewGroup llFillContainer, Re_KnowledgePoint.QuestionListBean topic) {
            List<M_Question.AnswersEntity> fillList = topic.getAnswers();
            int size = fillList.size();
            // If two answers share an id, the later content wins here and in mEditTextList,
            // although both inputs are still added to the container.
            HashMap<String, String> answerMap = new HashMap<>(size);

            mEditTextList = new HashMap<>();
            for (int i = 0; i < size; i++) {
                M_Question.AnswersEntity info = fillList.get(i);
                String content = i < size ? fillList.get(i).getAnswerContent() : "";
                answerMap.put(info.getAnswerId(), content);
            }


            mEditTextList = new HashMap<>(fillList.size());

            int last = fillList.size() - 1;
            MagicEditText magicEditText;
            for (int i = 0; i <= last; i++) {
                String answerId = fillList.get(i).getAnswerId();
                magicEditText = new MagicEditText(mContext);
                magicEditText.setTextLength(getAnswerTextLength(fillList.get(i).getAnswerContent()));
                mEditTextList.put(answerId, magicEditText);
                String content = answerMap.containsKey(answerId) ? answerMap.get(answerId) : "";
                magicEditText.bindText(content, QuestionUtils.InputStateEnum.Correct);
                // This tag is the marker updateView checks when it clears old inputs on the next
                // bind.
                magicEditText.setTag(TEXT_TAG_ANSWER_ID, answerId);
                llFillContainer.addView(magicEditText);
            }
        }

        /**
         * Clears the container, then inflates one row per answer. An answer whose isCorrect fails
         * CommonUtil.isNotZero gets the wrong icon and the wrong label; the rest keep the layout's
         * default icon and get the correct label.
         */
        private void generateJudgeOptions(Context mContext, ViewGroup mLlOptionContainer, Re_KnowledgePoint.QuestionListBean topic) {

            mLlOptionContainer.removeAllViews();


            List<M_Question.AnswersEntity> answers = topic.getAnswers();
            for (M_Question.AnswersEntity info : answers) {

                // The row is inflated with no parent; it is attached by the addView call at the
                // end of the loop.
                View judgeView = View.inflate(mContext, R.layout.item_magicwork_judge_option, null);

                boolean isCorrect = CommonUtil.isNotZero(info.getIsCorrect());

                ImageView icon = (ImageView) judgeView.findViewById(R.id.item_judge_icon);
                if (!isCorrect) {
                    icon.setImageResource(R.mipmap.icon_wrong);
                }

                if (!isCorrect) {
                    ((MagicImageTextView) judgeView.findViewById(R.id.item_judge_text)).bindData("错误");
                } else {
                    ((MagicImageTextView) judgeView.findViewById(R.id.item_judge_text)).bindData("正确");
                }

                mLlOptionContainer.addView(judgeView);
            }


        }

        /**
         * Fills the report panel. Option "2" is always added, option "3" only for wrong topics,
         * and the editable option "9" is always added. These tags are the ones confirmQuestion
         * later joins.
         */
        private void generateQuestion(Re_KnowledgePoint.QuestionListBean info, boolean isWrongTopic, View root) {
            AlertMagicQuestionReportView reportView = (AlertMagicQuestionReportView) root.findViewById(R.id.magic_question_report_content);
            reportView.addCheckText("2", "“正确答案”有误");
            if (isWrongTopic) reportView.addCheckText("3", "解析有误");

            reportView.addCheckEditText("9", "有其他问题？请在此说明");
        }


        /**
         * Clears the container and adds one text view per answer in list order. Correct answers
         * are green and the rest are black.
         */
        private void generateSelectOptions(Context mContext, ViewGroup mLlOptionContainer, Re_KnowledgePoint.QuestionListBean topic) {
            mLlOptionContainer.removeAllViews();
            int index = 'A';
            List<M_Question.AnswersEntity> answers = topic.getAnswers();
            for (M_Question.AnswersEntity answer : answers) {
                MagicImageTextView optionView = new MagicImageTextView(mContext);
                optionView.setTextSize(14);
                if (CommonUtil.isNotZero(answer.getIsCorrect()))
                    optionView.setTextColor(mContext.getResources().getColor(R.color.green_23c865));
                else
                    optionView.setTextColor(mContext.getResources().getColor(R.color.black));

                optionView.bindData(String.format("%c　", (char) index++) + answer.getAnswerContent());
                mLlOptionContainer.addView(optionView);
            }
        }


        /**
         * Returns the length of the longest alternative in the answer. Examples: "ab||cde" gives
         * 3, "a|bcd" gives 4 and "hello" gives 5. A null answer throws.
         */
        private int getAnswerTextLength(String answerContent) {
            int length = 0;
            if (answerContent.contains("||") || answerContent.contains("|")) { //最长

                // "||" takes priority over "|" as the separator: "ab||c|de" splits into "ab" and
                // "c|de", which gives 4.
                String[] answerGroup = answerContent.split(answerContent.contains("||") ? "\\|{2}" : "\\|");

                for (String currentContent : answerGroup) {
                    if (currentContent.length() > length) length = currentContent.length();
                }
            } else {
                length = answerContent.length();
            }

            return length;
        }

        /**
         * The input must already sit in a FrameLayout (frAnswerContain), because its layout params
         * are cast to FrameLayout.LayoutParams. The height follows the text view's line height,
         * not the height that was reported.
         */
        private void refreshEditTextPosition(MagicEditText editText, int x, int y, int width) {
            layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = magicImageTextView.getCustomLineHeight();
            layoutParams.setMargins(x, y, 0, 0);
            editText.setLayoutParams(layoutParams);
        }

        /**
         * Callback from the question text view for each blank. Unknown ids are ignored. The first
         * report stores an XLPosition and places the input; later reports relayout only when x, y,
         * width or height differ, so repeated identical reports cause no layout pass.
         */
        @Override
        public void onPosChange(String texId, int x, int y, int width, int height) {
            MagicEditText magicEditText = mEditTextList.get(texId);
            if (magicEditText == null) return;
            XLPosition position = (XLPosition) magicEditText.getTag(TEXT_TAG_POSITION);
            if (position == null) {
                magicEditText.setTag(TEXT_TAG_POSITION, new XLPosition(x, y, width, height));
                refreshEditTextPosition(magicEditText, x, y, width);
                return;
            }

            if (!position.equals(x, y, width, height)) { //PostionChanged
                position.setX(x);
                position.setY(y);
                position.setWidth(width);
                position.setHeight(height);
                refreshEditTextPosition(magicEditText, x, y, width);
            }
        }

        @Override
        protected void updateView(final Context context, final Re_KnowledgePoint.QuestionListBean object) {

            // The views are looked up again on every bind, because the holder is reused for other
            // questions.
            magicImageTextView = findViewByIdEfficient(R.id.mit_question_content);
            llOptionsContainer = findViewByIdEfficient(R.id.ll_answer_option);
            frAnswerContain = findViewByIdEfficient(R.id.knowledge_question_Container);
            // The loop runs backwards so that removing by index does not skip the next child. Only
            // the inputs tagged by generateFillText are removed; the container's own layout
            // children stay.
            for (int i = frAnswerContain.getChildCount() - 1; i >= 0; i--) {
                if (frAnswerContain.getChildAt(i).getTag(TEXT_TAG_ANSWER_ID) != null)
                    frAnswerContain.removeViewAt(i);
            }

            // A question with no answers drops its old options and takes the switch's default
            // case, which shows its content without options.
            boolean noAnswers = CommonUtil.isEmpty(object.getAnswers());
            if (noAnswers) {
                llOptionsContainer.removeAllViews();
            }

            // Throws NumberFormatException for a non-numeric type; unknown numeric types show
            // their content without options.
            switch (noAnswers ? -1 : Integer.parseInt(object.getQType())) {
                // Judge question: the text is shown without blanks and correct/wrong rows are
                // added below it.
                case 2: //判断题
                    if (!TextUtils.isEmpty(object.getContent()))
                        magicImageTextView.bindData(object.getContent());
                    else
                        magicImageTextView.bindData("");

                    llOptionsContainer.setVisibility(View.VISIBLE);
                    generateJudgeOptions(context, llOptionsContainer, object);

                    break;
                // Fill-in question: the answers go to the text view so it can lay out the blanks,
                // and this holder listens for their positions. The inputs are placed in
                // frAnswerContain while the option list is hidden.
                case 3: //填空题
                    if (!TextUtils.isEmpty(object.getContent()))
                        magicImageTextView.bindData(object.getContent(), object.getAnswers());
                    else
                        magicImageTextView.bindData("");

                    magicImageTextView.setViewPositionListener(this);
                    llOptionsContainer.setVisibility(View.GONE);
                    generateFillText(context, frAnswerContain, object);

                    break;
                // Types 11 and 12 share the lettered choice rendering.
                case 11:
                case 12: //选择题
                    if (!TextUtils.isEmpty(object.getContent()))
                        magicImageTextView.bindData(object.getContent());
                    else
                        magicImageTextView.bindData("");

                    llOptionsContainer.setVisibility(View.VISIBLE);
                    generateSelectOptions(context, llOptionsContainer, object);

                    break;
                default:
                    magicImageTextView.bindData(TextUtils.isEmpty(object.getContent()) ? "" : object.getContent());
                    llOptionsContainer.setVisibility(View.GONE);
                    break;
            }


            explainTextView = findViewByIdEfficient(R.id.tv_topic_explain);
            // Example: an empty solution with a video URL still shows the link; it is hidden only
            // when both are empty.
            boolean showExplain = (!TextUtils.isEmpty(object.getSolution()) || !TextUtils.isEmpty(object.getVideoUrl()));
            explainTextView.setVisibility(showExplain ? View.VISIBLE : View.GONE);
            // The listener is set on every bind and captures the current question, so a recycled
            // row opens the dialog for the question it now shows.
            explainTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SolutionDialog dialog = new SolutionDialog(object.getSolutionId(), object.getVideoUrl(), object.getSolution(), context);
                    dialog.show();
                }
            });
        }
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
}
