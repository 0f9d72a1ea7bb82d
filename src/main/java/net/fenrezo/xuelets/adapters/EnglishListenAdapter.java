/*
 * Binds M_Question_work items to rows of a CommonAdapter, each row showing a numbered topic label
 * and a status icon. The icon is chosen first by finishStatus, then by subStatus, then by the
 * item's answerStatus, and both status strings are set from outside. getItem also writes a
 * numbered placeholder into any question whose content is empty.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.ScoreType;

public class EnglishListenAdapter extends CommonAdapter<M_Question_work> {

    private Context mContext;
    private String finishStatus;
    private String subStatus;

    public EnglishListenAdapter(Context context, List<M_Question_work> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    /**
     * Returns a score icon for the parsed ScoreType; any value not matched by a case keeps
     * score_exercise.
     */
    private int getImageId(String scoreValue) {
        int drawableId = R.mipmap.score_exercise;
        switch (ScoreType.parseFromString(scoreValue)) {
            case SCORE_RIGHT:
                drawableId = R.mipmap.score_right;
                break;
            case SCORE_WRONG:
                drawableId = R.mipmap.score_wrong;
                break;
            case SCORE_UNDO:
                drawableId = R.mipmap.score_undo;
                break;
            case SCORE_A:
                drawableId = R.mipmap.score_a;
                break;
            case SCORE_B:
                drawableId = R.mipmap.score_b;
                break;
            case SCORE_C:
                drawableId = R.mipmap.score_c;
                break;
            case SCORE_D:
                drawableId = R.mipmap.score_d;
                break;
        }
        return drawableId;
    }

    @Override
    public void convert(ViewHolder holder, M_Question_work m_question) {
        // The label number is the 1-based row position, so the row at position 0 formats
        // evaluation_practice_topic with "1".
        holder.setText(R.id.item_english_evaluation_tv,
                mContext.getString(R.string.evaluation_practice_topic, String.valueOf(holder.getPosition() + 1)));

        String score = m_question.getScore();
        // A finishStatus of "1" shows the item's score icon. Otherwise a subStatus of "1" maps
        // answerStatus "1" to code "7" and anything else to code "8" through getImageId.
        if ("1".equals(finishStatus)) {
            holder.setImageResource(R.id.item_evaluation_iv, getImageId(score));
        } else if ("1".equals(subStatus)) {
            if ("1".equals(m_question.getAnswerStatus())) {
                holder.setImageResource(R.id.item_evaluation_iv, getImageId("7"));
            } else {
                holder.setImageResource(R.id.item_evaluation_iv, getImageId("8"));
            }
        } else {
            //0未完成，1已完成
            if ("1".equals(m_question.getAnswerStatus())) {
                // Rows that are not submitted use the done and select_none_un_cul resources
                // directly rather than a score code.
                holder.setImageResource(R.id.item_evaluation_iv, R.mipmap.done);
            } else {
                holder.setImageResource(R.id.item_evaluation_iv, R.mipmap.select_none_un_cul);
            }
        }
    }

    @Override
    public M_Question_work getItem(int position) {
        M_Question_work item = mDataList.get(position);
        // The placeholder is written into the model object itself, so it persists for every later
        // reader. For example, an empty item at position 2 becomes "Test\t3", with a tab between
        // the word and the number.
        if (TextUtils.isEmpty(item.getQueContent())) {
            item.setQueContent(String.format("Test\t%d", position + 1));
        }

        return item;
    }

    public void setDatas(List<M_Question_work> mDataList) {
        // Swaps the list reference without notifying, so the caller has to refresh the view.
        this.mDataList = mDataList;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setSubStatus(String status) {
        subStatus = status;
    }
}
