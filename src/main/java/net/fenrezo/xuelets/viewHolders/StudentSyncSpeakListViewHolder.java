/*
 * Binds one spoken-English question row: its text rendered at a fixed width, the average answer
 * time and per-grade student counts. The content width is computed once per holder. Each bind
 * blanks all five count labels and then fills those whose score type maps to a label and whose
 * amount is nonzero.
 */
package net.fenrezo.xuelets.viewHolders;

import android.content.Context;
import android.view.View;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.custom.TextImageView;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_TeacherWorkEnglishSpokenInfos;

public class StudentSyncSpeakListViewHolder extends EfficientViewHolder<M_TeacherWorkEnglishSpokenInfos> {

    private TextImageView mTextView = findViewByIdEfficient(R.id.speak_text_grade_view);
    /**
     * The content width is the screen width minus 32dp, computed once when the holder is created
     * rather than on every bind.
     */
    private int mContentTextWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32);


    public StudentSyncSpeakListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, M_TeacherWorkEnglishSpokenInfos object) {
        mTextView.bindData(object.getQueContent(), mContentTextWidth);


        setText(R.id.commit_avg_time, String.format("平均用时： %s", DatetimeUtils.formatMillionSecondsForClock(ConvertUtil.toInt(object.getAnswerAvgTime()))));


        // All five labels are cleared because recycled holders would otherwise keep counts from a
        // previous question that this one lacks.
        for (int resetId : new int[]{R.id.grade_a_count, R.id.grade_b_count, R.id.grade_c_count, R.id.grade_d_count, R.id.un_done_count}) {
            setText(resetId, "");
        }
        // Score types 1 to 4 map to grades A to D and 8 maps to not done. For example, type 2 with
        // amount "5" shows "5" in grade_b_count.
        for (M_TeacherWorkEnglishSpokenInfos.ScoreInfosEntity each : object.getScoreInfos()) {
            int count = ConvertUtil.toInt(each.getAmount());
            if (count == 0) {
                //当人数为0 则不显示
                continue;
            }

            int scoreType = ConvertUtil.toInt(each.getScoreType());

            int viewId = 0;
            switch (scoreType) {
                case 1:
                    viewId = R.id.grade_a_count;
                    break;
                case 2:
                    viewId = R.id.grade_b_count;
                    break;
                case 3:
                    viewId = R.id.grade_c_count;
                    break;
                case 4:
                    viewId = R.id.grade_d_count;
                    break;
                case 8:
                    viewId = R.id.un_done_count;
                    break;
                default:
                    break;
            }

            // Types with no mapped label leave viewId at 0 and are ignored.
            if (viewId != 0) {
                setText(viewId, String.valueOf(count));
            }
        }
    }
}
