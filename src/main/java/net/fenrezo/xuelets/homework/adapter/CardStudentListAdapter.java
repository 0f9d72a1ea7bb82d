/*
 * Adapts the parent question list for answer-card work by mapping the parent's types 0 and 3 to a
 * card row type. Types 1 and 2 stay header rows: the parent binds them first, then this class
 * swaps in card content and an attachment grid. Card rows show the question title, a score icon
 * and the student's answer. A tap on a card row opens the answer detail screen when the work is
 * finished or submitted, or the answer screen otherwise. The parent's mWorkDetail, mWorkId and
 * finishStatus must be set before binding.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.fastwork.activity.FastWorkAnswerActivity;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CardQuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.model.WorkBaseDTO;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class CardStudentListAdapter extends QuestionStudentListAdapter {
    private final int TYPE_CARD = 5;

    public CardStudentListAdapter() {
        registerMultiItem(TYPE_CARD, R.layout.item_card_student_list);
        registerMultiItem(1, R.layout.header_item_card_student_question);
        registerMultiItem(2, R.layout.header_finished_card_student_situation);
        registerMultiItem(3, R.layout.header_tittle_student_question);
        registerMultiItem(0, R.layout.item_student_answer_question);
    }

    @Override
    public void setQuestionTittles() {
        List<M_Question> data = getData();
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            M_Question questionBean = data.get(i);
            questionBean.setQueTittle(questionBean.getItemLabelOrSort() + "." + questionBean.getTypeString());
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Question item) {
        int itemType = getItemType(item);
        switch (itemType) {
            case TYPE_CARD:
                bindCardQuestion(helper, item);
                break;
            case 1:
            case 2:
                super.convert(helper, item);
                // Shows the card content and hides the parent's content and title views that the
                // parent binding just filled.
                helper.setVisibility(R.id.ll_card_studentQuestion_content, View.VISIBLE);
                helper.setVisibility(R.id.ll_studentQuestion_content, View.GONE);
                helper.setVisibility(R.id.ll_student_question_title, View.GONE);
                RecyclerView rv_multi_file = helper.getView(R.id.rv_multi_file);
                // Attachments are only offered while the work is open. Each bind builds a fresh
                // three-column grid adapter from the work's file list. The grid and its separator
                // show only when that list is non-empty.
                if (isFinishedOrSubmit()) {
                    rv_multi_file.setVisibility(View.GONE);
                    helper.setVisibility(R.id.multi_image_view_split, View.GONE);
                } else {
                    rv_multi_file.setLayoutManager(new GridLayoutManager(mContext, 3));
                    // The adapter's context is cast to Activity here, so it must be one.
                    ResourceNotifySelectAdapter resourceAdapter = new ResourceNotifySelectAdapter((Activity) mContext, new ArrayList<>(), false, false);
                    rv_multi_file.setAdapter(resourceAdapter);
                    ArrayList<FileReSourceDTO> fileList = mWorkDetail.wrapper.workBase.fileList;
                    resourceAdapter.addAll(HomeWorkHelper.toM_Resource(fileList));
                    rv_multi_file.setVisibility(CommonUtil.isEmpty(fileList) ? View.GONE : View.VISIBLE);
                    helper.setVisibility(R.id.multi_image_view_split, CommonUtil.isEmpty(fileList) ? View.GONE : View.VISIBLE);
                }
                // Header rows also get the card binding, since their layouts carry the card views.
                bindCardQuestion(helper, item);
                break;
            default:
                super.convert(helper, item);
                break;
        }
    }

    private boolean isFinishedOrSubmit() {
        // True when workBase.finishStatus converts to 1 or the overview's submitStatus is 1.
        return ConvertUtil.toInt(mWorkDetail.wrapper.workBase.finishStatus) == 1 || mWorkDetail.wrapper.overView.submitStatus == 1;
    }

    private void bindCardQuestion(XLBaseViewHolder helper, M_Question item) {
        helper.setText(R.id.tv_card_studentQuestion_type, item.getQueTittle());
        // The icon is chosen from the item together with this adapter's finishStatus field.
        helper.setImageResource(R.id.iv_card_studentQuestion_score, HomeWorkHelper.getScoreIcon(item, this.finishStatus));
        final MagicImageTextView ll_card_right_answer = helper.getView(R.id.magic_card_right_answer);
        helper.setVisibility(R.id.ll_card_right_answer, View.VISIBLE);
        helper.setText(R.id.tv_card_answer_label, "我的答案:");
        // The listener is set again on every bind and captures this row's item, so recycled views
        // open the right question.
        helper.getView(R.id.ll_card_studentQuestion_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = UIUtils.getActivity(helper.itemView);
                // The status is read at tap time, not at bind time.
                if (isFinishedOrSubmit()) {
                    // Empty entries are filtered out before the index is taken, so the index lines
                    // up with the simplified question list. The detail screen is started with
                    // request code 110.
                    List<M_Question> localData = HomeWorkHelper.filterEmpty(getData());
                    ArrayList<SimplifyQuestion> simplifyQuestions = HomeWorkHelper.simplifyQuestionWithScoreWithoutSort(localData);
                    int indexOf = localData.indexOf(item);
                    WorkBaseDTO workBase = mWorkDetail.wrapper.workBase;
                    CardQuestionAnswerDetailActivity.start((Activity) mContext, workBase.workId, simplifyQuestions, indexOf, 110);
                } else {
                    // The answer path uses the item's index in the unfiltered data.
                    FastWorkAnswerActivity.startAnswer(activity, mWorkId, getData().indexOf(item));
                }
            }
        });

        // The answer is read with finishStatus equal to 1 as the flag. An empty answer is shown as
        // a dash.
        String studentAnswer = HomeworkUtils.getStudentAnswer(item, finishStatus == 1);
        ll_card_right_answer.bindData(TextUtils.isEmpty(studentAnswer) ? "—" : studentAnswer);
    }

    @Override
    protected int getItemType(M_Question item) {
        int superType = super.getItemType(item);
        // Parent types 0 and 3 both become TYPE_CARD (5), e.g. a parent type 3 row is drawn as a
        // card; 1 and 2 pass through unchanged.
        return (superType == 0 || superType == 3) ? TYPE_CARD : superType;
    }
}
