/*
 * Binds M_Question_work items to rows of a spoken-practice CommonAdapter, with the question
 * content as the text and a status icon. The icon follows finishStatus first, then subStatus, then
 * the item's answerStatus. Callers set both status strings, and the list, through setters that do
 * not refresh the view.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.ScoreType;

public class EnglishSpokenAdapter extends CommonAdapter<M_Question_work> {

    private String finishStatus;
    private String subStatus;
    private Context mContext;

    public EnglishSpokenAdapter(Context context, List<M_Question_work> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Maps a score string to an icon through ScoreType, falling back to score_exercise for any
     * value without a case.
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
        holder.setText(R.id.item_english_spoken_tv, m_question.getQueContent());

        String score = m_question.getScore();
        // Marked work shows the score icon; submitted but unmarked work maps answerStatus "1" to
        // code "7" and anything else to code "8".
        if ("1".equals(finishStatus)) {
            holder.setImageResource(R.id.item_english_spoken_iv, getImageId(score));
        } else if ("1".equals(subStatus)) {
            if ("1".equals(m_question.getAnswerStatus())) {
                holder.setImageResource(R.id.item_english_spoken_iv, getImageId("7"));
            } else {
                holder.setImageResource(R.id.item_english_spoken_iv, getImageId("8"));
            }
        } else {
            //0未完成，1已完成
            if ("1".equals(m_question.getAnswerStatus())) {
                // Unsubmitted rows show done only for answerStatus "1", and select_none_un_cul for
                // anything else, including null.
                holder.setImageResource(R.id.item_english_spoken_iv, R.mipmap.done);
            } else {
                holder.setImageResource(R.id.item_english_spoken_iv, R.mipmap.select_none_un_cul);
            }
        }
    }

    public void setDatas(List<M_Question_work> mDataList) {
        // Replaces the list reference only; the view updates after the caller notifies the
        // adapter.
        this.mDataList = mDataList;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setSubStatus(String status) {
        subStatus = status;
    }

}
