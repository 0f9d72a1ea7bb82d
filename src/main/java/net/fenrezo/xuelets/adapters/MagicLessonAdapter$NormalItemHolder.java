package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.magicWork.MagicStudentSummaryActivity;
import net.fenrezo.xuelets.activity.magicWork.MagicTeacherSummaryActivity;
import net.fenrezo.xuelets.activity.magicWork.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.adapters.base.EfficientViewHolder;
import net.fenrezo.xuelets.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_MagicWorkLessonInfo;
import net.fenrezo.xuelets.view.MagicWorkScoresLayout;

/**
 * Binds a lesson row with a score strip and two buttons whose labels and actions swap by role.
 */
public class MagicLessonAdapter$NormalItemHolder extends EfficientViewHolder<M_MagicWorkLessonInfo> {
    final MagicLessonAdapter adapter;

    public MagicLessonAdapter$NormalItemHolder(MagicLessonAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    protected void updateView(Context context, M_MagicWorkLessonInfo item) {
        TextView lessonNameView = (TextView) findViewByIdEfficient(R.id.magic_lesson_name);
        MagicWorkScoresLayout scoresLayout = (MagicWorkScoresLayout) findViewByIdEfficient(R.id.magic_lesson_scores_layout);
        TextView firstButton = (TextView) findViewByIdEfficient(R.id.magic_lesson_first_button);
        TextView secondButton = (TextView) findViewByIdEfficient(R.id.magic_lesson_second_button);

        // Students get statistics on the first button and the challenge on the second; other roles
        // get the reverse.
        firstButton.setText(adapter.mIsStudent ? "查看统计" : "挑战");

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson is looked up at click time by adapter position, so the listener
                // follows the row even after the holder is rebound to other data.
                String lessonId = adapter.mLessonList.get(getAdapterPosition()).getLessonId();
                if (adapter.mIsStudent) {
                    MagicStudentSummaryActivity.start(adapter.mContext, lessonId);
                } else {
                    MagicWorkQuestionActivity.startAnswer(adapter.mContext, lessonId, "");
                }
            }
        });

        secondButton.setText(adapter.mIsStudent ? "挑战" : "查看统计");

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lessonId = adapter.mLessonList.get(getAdapterPosition()).getLessonId();
                if (adapter.mIsStudent) {
                    MagicWorkQuestionActivity.startAnswer(adapter.mContext, lessonId, "");
                } else {
                    // Parents open the student summary, and every other non-student role opens the
                    // teacher summary.
                    if (XLLoginHelper.getInstance().isParent()) {
                        MagicStudentSummaryActivity.start(adapter.mContext, lessonId);
                    } else {
                        MagicTeacherSummaryActivity.start(adapter.mContext, lessonId);
                    }
                }
            }
        });

        scoresLayout.bindView(item.getRecords(), adapter.mScoreContainerWidth, adapter.mScoreContainerHeight);

        // For teachers, statistics can only be opened once the lesson has records. For other roles
        // the button's enabled state and color are left untouched.
        if (adapter.mIsTeacher) {
            boolean enable = item.getRecords() != null && !item.getRecords().isEmpty();
            secondButton.setEnabled(enable);
            secondButton.setTextColor(enable ? adapter.mColorBlue : adapter.mColorGray);
        }

        lessonNameView.setText(item.getLessonName());
    }
}
