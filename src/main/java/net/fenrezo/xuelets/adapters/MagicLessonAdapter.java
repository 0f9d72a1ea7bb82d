/*
 * Lists magic-work lessons in a RecyclerView, grouped by unit. A row opens a new unit when its
 * unit name differs from the previous row's, and such rows use a layout and holder that also show
 * the unit name. Each row shows the lesson name, its score records and two buttons whose labels
 * and targets swap by role: students get statistics first and challenge second, everyone else gets
 * challenge first and statistics second. The student and teacher roles are read once, in the
 * constructor, and teachers see the statistics button disabled until the lesson has records.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.model.M_MagicWorkLessonInfo;
import android.view.View;
import android.widget.TextView;
import net.fenrezo.xuelets.activity.magicWork.MagicStudentSummaryActivity;
import net.fenrezo.xuelets.activity.magicWork.MagicTeacherSummaryActivity;
import net.fenrezo.xuelets.activity.magicWork.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.view.MagicWorkScoresLayout;

public class MagicLessonAdapter extends EfficientRecyclerAdapter<M_MagicWorkLessonInfo> {

    Context mContext;
    List<M_MagicWorkLessonInfo> mLessonList;

    int mScoreContainerWidth;
    int mScoreContainerHeight;
    boolean mIsStudent;
    boolean mIsTeacher;
    int mColorGray;
    int mColorBlue;

    public MagicLessonAdapter(Context context, List<M_MagicWorkLessonInfo> list, int totalWidth, int scoreLayoutHeight) {
        super(list);
        this.mContext = context;
        this.mLessonList = list;
        // The score container is the total width minus 27dp converted to pixels. For example, if
        // dip2px(27) returns 81, a width of 1080 gives 999.
        this.mScoreContainerWidth = totalWidth - DisplayUtil.dip2px(27);
        this.mScoreContainerHeight = scoreLayoutHeight;
        // Both flags are read once here; a user who is neither a student nor a teacher gets the
        // non-student labels.
        this.mIsStudent = LoginManager.getInstance().isStudent();
        this.mIsTeacher = LoginManager.getInstance().isTeacher();
        mColorGray = context.getResources().getColor(R.color.ms_very_light_grey);
        mColorBlue = context.getResources().getColor(R.color.ms_blue);
    }

    // 1 starts a new unit (shows the unit name), 2 continues the previous unit
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        String previousUnitName = mLessonList.get(position - 1).getUnitName();
        String unitName = mLessonList.get(position).getUnitName();
        // A null unit name on either side keeps the row in the current unit. Example: names [A,
        // null, B] give types 1, 2, 2, since B follows a null.
        if (previousUnitName == null || unitName == null) {
            return 2;
        }
        return unitName.equals(previousUnitName) ? 2 : 1;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == 1 ? R.layout.magic_lesson_other_unit_item : R.layout.magic_lesson_same_unit_item;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_MagicWorkLessonInfo>> getViewHolderClass(int viewType) {
        // View type 1 gets the group holder; any other value gets the normal holder.
        return
                viewType == 1 ? MagicLessonAdapter.GroupItemHolder.class : MagicLessonAdapter.NormalItemHolder.class;
    }

    public static class NormalItemHolder extends EfficientViewHolder<M_MagicWorkLessonInfo> {
        final MagicLessonAdapter adapter;

        public NormalItemHolder(MagicLessonAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void updateView(Context context, M_MagicWorkLessonInfo item) {
            TextView lessonNameView = (TextView) findViewByIdEfficient(R.id.magic_lesson_name);
            MagicWorkScoresLayout scoresLayout = (MagicWorkScoresLayout) findViewByIdEfficient(R.id.magic_lesson_scores_layout);
            TextView firstButton = (TextView) findViewByIdEfficient(R.id.magic_lesson_first_button);
            TextView secondButton = (TextView) findViewByIdEfficient(R.id.magic_lesson_second_button);

            firstButton.setText(adapter.mIsStudent ? "查看统计" : "挑战");

            // Listeners are created again on every bind. Each click looks up the lesson by
            // getAdapterPosition at click time, so it follows the row's current position rather
            // than the item it was bound with.
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                        // For non-students, the parent check happens at click time: parents go to
                        // the student summary and everyone else goes to the teacher summary.
                        if (LoginManager.getInstance().isParent()) {
                            MagicStudentSummaryActivity.start(adapter.mContext, lessonId);
                        } else {
                            MagicTeacherSummaryActivity.start(adapter.mContext, lessonId);
                        }
                    }
                }
            });

            scoresLayout.bindView(item.getRecords(), adapter.mScoreContainerWidth, adapter.mScoreContainerHeight);

            // Only teachers get this enabled state and color; for other roles neither is set here.
            if (adapter.mIsTeacher) {
                // Null or empty records disable the statistics button. Example: a lesson with no
                // records shows it in gray.
                boolean enable = item.getRecords() != null && !item.getRecords().isEmpty();
                secondButton.setEnabled(enable);
                secondButton.setTextColor(enable ? adapter.mColorBlue : adapter.mColorGray);
            }

            lessonNameView.setText(item.getLessonName());
        }
    }

    /**
     * Unit header row: runs all of the normal binding and then fills in the unit name.
     */
    public static class GroupItemHolder extends MagicLessonAdapter.NormalItemHolder {

        public GroupItemHolder(MagicLessonAdapter adapter, View itemView) {
            super(adapter, itemView);
        }

        @Override
        protected void updateView(Context context, M_MagicWorkLessonInfo item) {
            super.updateView(context, item);
            TextView unitNameView = (TextView) findViewByIdEfficient(R.id.magic_lesson_unit_name);
            unitNameView.setText(item.getUnitName());
        }
    }
}
