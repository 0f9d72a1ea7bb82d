/*
 * Binds one spoken-English question row: the question content laid out to a fixed width, the
 * average answer time, and a count for each score grade. Grades arrive as a list of score-type and
 * amount entries that are mapped onto five count views; a grade missing from the list or with a
 * zero amount shows blank.
 */
package net.fenrezo.xuelets.ui.widget.viewHolders;

import android.content.Context;
import android.view.View;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkEnglishSpokenInfos;

public class StudentSyncSpeakListViewHolder extends EfficientViewHolder<M_TeacherWorkEnglishSpokenInfos> {
    private MagicImageTextView mTextView;
    private int mContentTextWidth;

    public StudentSyncSpeakListViewHolder(View itemView) {
        super(itemView);
        mTextView = findViewByIdEfficient(R.id.itemHomeWorkEnglish_content);
        // Computed once per holder as the screen width less 32dp, and passed to the text view on
        // every bind.
        mContentTextWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32f);
    }

    @Override
    protected void updateView(Context context, M_TeacherWorkEnglishSpokenInfos object) {
        mTextView.bindData(object.getQueContent(), mContentTextWidth);

        setText(R.id.itemHomeWorkEnglish_avgTime, String.format("平均用时： %s", DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toIntForServer(object.getAnswerAvgTime()))));

        // Every count view is cleared, then score types present in this list are written.
        for (int id : new int[]{R.id.itemHomeWorkEnglish_A, R.id.itemHomeWorkEnglish_B, R.id.itemHomeWorkEnglish_C, R.id.itemHomeWorkEnglish_D, R.id.itemHomeWorkEnglish_notDo}) {
            // Clearing comes first because holders are recycled; without it, a count from a
            // previous row would remain where this row has none.
            setText(id, "");
        }
        // The score list is iterated directly, so it must be non-null.
        for (M_TeacherWorkEnglishSpokenInfos.ScoreInfosEntity scoreInfos : object.getScoreInfos()) {

            int amount = ConvertUtil.toIntForServer(scoreInfos.getAmount());
            // Zero counts are skipped, so their views stay empty.
            if (amount == 0) {
                continue;
            }

            // score types: 1-4 are grades A-D, 8 is not done
            int resId = 0;
            // Example: type 3 with amount 5 writes 5 into the C view, while an unlisted type such
            // as 5 leaves resId at 0 and is skipped.
            switch (ConvertUtil.toIntForServer(scoreInfos.getScoreType())) {
                case 1:
                    resId = R.id.itemHomeWorkEnglish_A;
                    break;
                case 2:
                    resId = R.id.itemHomeWorkEnglish_B;
                    break;
                case 3:
                    resId = R.id.itemHomeWorkEnglish_C;
                    break;
                case 4:
                    resId = R.id.itemHomeWorkEnglish_D;
                    break;
                case 8:
                    resId = R.id.itemHomeWorkEnglish_notDo;
                    break;
                default:
                    break;
            }
            // If two entries share a type, the later entry's amount overwrites the earlier one.
            if (resId != 0) {
                setText(resId, String.valueOf(amount));
            }
        }
    }
}
