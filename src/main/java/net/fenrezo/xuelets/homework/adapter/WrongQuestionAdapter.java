/*
 * Renders wrong questions, and the first item uses a header layout whose count label depends on
 * whether the logged-in user is a teacher. Each row shows the question through RequireView, the
 * right answer, a numbered title with the type name and wrong count, an optional solution button,
 * and lettered options for select-type questions. Both row type and numbering come from the item's
 * index in the data list.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionList;
import net.fenrezo.xuelets.homework.view.RequireView;

public class WrongQuestionAdapter extends XLBaseAdapter<RE_WrongQuestionList.WrongQuestionDTO, XLBaseViewHolder> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEAD = 1;

    private int mRequireWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(36) - DisplayUtil.dip2px(60);

    public WrongQuestionAdapter() {
        registerMultiItem(TYPE_HEAD, R.layout.hw_header_item_wrong_question);
        registerMultiItem(TYPE_NORMAL, R.layout.hw_item_wrong_question);
    }

    @Override
    protected int getItemType(RE_WrongQuestionList.WrongQuestionDTO wrongQuestionDTO) {
        // The type comes from indexOf, which matches by equals. So the item at index 0, or one
        // equal to it, gets the header layout. An item not in the list returns -1 and falls to
        // TYPE_NORMAL.
        return getData().indexOf(wrongQuestionDTO) == 0
                ? TYPE_HEAD
                : TYPE_NORMAL;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_WrongQuestionList.WrongQuestionDTO item) {
        if (getItemType(item) == TYPE_HEAD) {
            if (LoginManager.getInstance().isTeacher()){
                helper.setText(R.id.tv_wrongCount_title,"错题人次");
            }else {
                helper.setText(R.id.tv_wrongCount_title,"错题次数");
            }
        }
        RequireView requireView =  helper.getView(R.id.require_smartQuestion_content);
        MagicImageTextView mtvAnswerContent = (MagicImageTextView) helper.getView(R.id.tv_answerContent);
        // For type "52" an empty content string is passed, so only the audio and attachments
        // appear. Every other type passes the question content.
        if (CommonUtil.equals(item.getQType(),"52") ){
            requireView.bindDataRes("",  "", item.audioUrl, item.audioDuration, "作业附件", item.itemFiles);
        }else {
            //题目内容
            requireView.bindDataRes("", item.getContent(), item.audioUrl, item.audioDuration, "作业附件", item.itemFiles);
        }

        //正确答案
        mtvAnswerContent.bindData(item.getRightAnswers());
        // Numbering is one-based from the list index, so the item at index 2 gets "3." followed by
        // the type name looked up with category "2".
        helper.setText(R.id.tv_wrongQuestion_title, String.format("%d.%s", getData().indexOf(item) + 1, HomeWorkHelper.getQueNameByType("2", item.getQType()))).setText(R.id.tv_wrongCount,item.wrongTimes);
        //解析
        TextView tvSolution = helper.getView(R.id.tv_wrongQuestion_solution);
        // The solution button shows only when a video URL or solution text exists. When shown, it
        // gets a click listener so the host can handle taps on it.
        if (TextUtils.isEmpty(item.getVideoUrl()) && TextUtils.isEmpty(item.getSolution())) {
            tvSolution.setVisibility(View.GONE);
        } else {
            tvSolution.setVisibility(View.VISIBLE);
            tvSolution.setText(HomeWorkHelper.getSolutionText(item.getSort()));
            UIUtils.trySetRippleBg(tvSolution);
            helper.addOnClickListener(R.id.tv_wrongQuestion_solution);
        }
        //选项
        MagicImageTextView selectContent = (MagicImageTextView) helper.getView(R.id.mtv_wrongQuestion_selectContent);
        if (QuestionUtils.isSelectQuestion(item.getQType())) {
            List<M_Question.AnswersEntity> answers = item.getAnswers();
            if (CommonUtil.isEmpty(answers)) {
                selectContent.setVisibility(View.GONE);
            } else {
                StringBuilder builder = new StringBuilder();
                selectContent.setVisibility(View.VISIBLE);
                M_Question.AnswersEntity entity;
                for (int i = 0; i < answers.size(); i++) {
                    entity = answers.get(i);
                    // Options are lettered from 'A' by index, so index 0 is A and index 2 is C.
                    // Each letter is followed by two tabs and the option text, and newlines go
                    // between options but not after the last one.
                    builder.append((char) ('A' + i)).append("\t\t").append(entity.getAnswerContent());
                    if (i < answers.size() - 1) {
                        builder.append("\n");
                    }
                }
                selectContent.bindData(builder.toString());
            }
        } else {
            selectContent.setVisibility(View.GONE);
        }
    }

}
