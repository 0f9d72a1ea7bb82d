/*
 * A statistics card that inflates one layout and then relabels and fills the same text views for
 * different kinds of teaching records: lessons, blackboard writing, lesson plans, classroom
 * overviews and reflections. Each bind method returns early on null data, sets its labels, hides
 * the rows it has no figure for, and writes counts plus two formatted summary lines. This class
 * never makes a hidden row visible again, so one instance should be bound with one kind of data
 * only. If it is rebound with a kind that needs a row an earlier call hid, that row stays hidden.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;

import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.RE_GetNewestStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatisticsOverview;
import net.fenrezo.app.schoolmanage.model.re.ReBlackBoardBookStatistics;
import net.fenrezo.app.schoolmanage.model.re.ReGetLogTopStat;

public class NewThingStatisticsView extends LinearLayout {

    /**
     * Row for the "new" count. bindData(ReBlackBoardBookStatistics), bindDataLessonPlan and
     * bindDataRethink hide it.
     */
    LinearLayout mLlNewCount;
    TextView mTvNewCountLab;
    TextView mTvNewCount;

    TextView mTvTotalCountLab;
    TextView mTvTotalCount;
    /**
     * Left and right summary lines under the totals. Each binder writes a full label and count
     * into them with String.format and Locale.CHINESE.
     */
    TextView mTvLeftCount;
    TextView mTvRightCount;
    TextView mTvCommentNewCountLab;
    TextView mTvCommentNewCount;

    public NewThingStatisticsView(Context context) {
        super(context);
        init();
    }

    /**
     * All three constructors call this. The layout must be inflated into this view first, because
     * findViewById only finds the children after inflation.
     */
    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.sm_view_new_teaching_statistics, this);
        setBackgroundResource(R.mipmap.bg_blue_new_thing);

        mLlNewCount = ((LinearLayout) findViewById(R.id.ll_thing_new_count));
        mTvTotalCountLab = ((TextView) findViewById(R.id.tv_thing_total_count_lab));
        mTvTotalCount = ((TextView) findViewById(R.id.tv_thing_total_count));

        mTvNewCountLab = ((TextView) findViewById(R.id.tv_thing_new_count_lab));
        mTvNewCount = ((TextView) findViewById(R.id.tv_thing_new_count));
        mTvCommentNewCountLab = ((TextView) findViewById(R.id.tv_comment_new_count_lab));
        mTvCommentNewCount = ((TextView) findViewById(R.id.tv_comment_new_count));

        mTvLeftCount = ((TextView) findViewById(R.id.tv_new_thing_avg_count));
        mTvRightCount = ((TextView) findViewById(R.id.tv_new_thing_write_count));
    }

    public NewThingStatisticsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewThingStatisticsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Lesson figures. This is the only binder that fills all three count rows. The average goes
     * through Math.round, so 2.5 shows as 3 and 2.4 as 2.
     */
    public void bindData(ReGetLogTopStat.WrapperBean data) {
        if (data == null) {
            return;
        }
        mTvTotalCountLab.setText("授课总数");
        mTvNewCountLab.setText("新增授课");
        mTvCommentNewCountLab.setText("点评授课人次");

        mTvTotalCount.setText(String.valueOf(data.getTotalAmt()));
        mTvNewCount.setText(String.valueOf(data.getNewAddAmt()));
        mTvCommentNewCount.setText(String.valueOf(data.getCommentAmt()));

        mTvLeftCount.setText(String.format(Locale.CHINESE, "授课人数  %d", data.getTeacherAmt()));
        mTvRightCount.setText(String.format(Locale.CHINESE, "平均授课次数  %d", (Math.round(data.getTeacherAvgAmt()))));
    }


    /**
     * Blackboard overview, showing school count and total. The average is Math.ceil then intValue,
     * so 2.1 shows as 3, where bindDataClassroom would show 2.
     */
    public void bindDataBlackboard(RE_GetSchoolStatisticsOverview.WrapperBean data) {
        if (data == null) {
            return;
        }
        mTvTotalCountLab.setText("学校总数");
        mTvNewCountLab.setText("板书总数");
        // The comment row's container is looked up by id on each call rather than held in a field.
        // Hiding it removes the comment count and its label together.
        findViewById(R.id.ll_commentCount_container).setVisibility(GONE);

        mTvTotalCount.setText(String.valueOf(data.schoolCount));
        mTvNewCount.setText(String.valueOf(data.total));

        mTvLeftCount.setText(String.format(Locale.CHINESE, "上传板书人数  %d", data.writeTeacherCount));
        mTvRightCount.setText(String.format(Locale.CHINESE, "平均上传板书次数  %d", (new Double(Math.ceil(data.teacherAvg)).intValue())));
    }

    /**
     * Hides both the new-count row and the comment container, leaving only the total and the two
     * summary lines. The average is rounded up with Math.ceil.
     */
    public void bindData(ReBlackBoardBookStatistics.WrapperBean data) {
        if (data == null) {
            return;
        }
        mLlNewCount.setVisibility(GONE);
        mTvTotalCountLab.setText("板书总数");
        findViewById(R.id.ll_commentCount_container).setVisibility(GONE);

        mTvTotalCount.setText(String.valueOf(data.getTotal()));

        mTvLeftCount.setText(String.format(Locale.CHINESE, "添加板书人数  %d", data.getWriteTeacherCount()));
        mTvRightCount.setText(String.format(Locale.CHINESE, "平均添加板书次数  %d", new Double(Math.ceil(data.getBlackBoardTeacherAvg())).intValue()));
    }

    /**
     * Lesson plans. Hides the new-count row but keeps the comment row, which it relabels and
     * fills. The average is rounded up, so 1.2 shows as 2.
     */
    public void bindDataLessonPlan(RE_GetNewestStatistic.WrapperBean data) {
        if (data == null) {
            return;
        }
        mLlNewCount.setVisibility(GONE);
        mTvTotalCountLab.setText("教案总数");
        mTvCommentNewCountLab.setText("点评教案人次");

        mTvTotalCount.setText(String.valueOf(data.lessonPlanCount));
        mTvCommentNewCount.setText(String.valueOf(data.lessonPlanCommentUserCount));

        mTvLeftCount.setText(String.format(Locale.CHINESE, "撰写教案人数  %d", data.createLessonPlanUserCount));
        mTvRightCount.setText(String.format(Locale.CHINESE, "平均撰写教案次数  %d", (new Double(Math.ceil(data.avgCreateLessonPlanCount)).intValue())));
    }

    /**
     * Reads the same fields as bindDataBlackboard but with lesson labels, and rounds the average
     * with Math.round instead of Math.ceil.
     */
    public void bindDataClassroom(RE_GetSchoolStatisticsOverview.WrapperBean data) {
        if (data == null) {
            return;
        }
        mTvTotalCountLab.setText("学校总数");
        mTvNewCountLab.setText("授课总数");
        findViewById(R.id.ll_commentCount_container).setVisibility(GONE);

        mTvTotalCount.setText(String.valueOf(data.schoolCount));
        mTvNewCount.setText(String.valueOf(data.total));

        mTvLeftCount.setText(String.format(Locale.CHINESE, "授课人数  %d", data.writeTeacherCount));
        mTvRightCount.setText(String.format(Locale.CHINESE, "平均授课次数  %d", Math.round(data.teacherAvg)));
    }


    /**
     * Reflections, laid out like bindDataLessonPlan: no new-count row, the comment row is filled,
     * and the average is rounded up.
     */
    public void bindDataRethink(RE_GetNewestStatistic.WrapperBean data) {
        if (data == null) {
            return;
        }
        mLlNewCount.setVisibility(GONE);
        mTvTotalCountLab.setText("反思总数");
        mTvCommentNewCountLab.setText("点评反思人次");

        mTvTotalCount.setText(String.valueOf(data.teachingReflectionCount));
        mTvCommentNewCount.setText(String.valueOf(data.teachingReflectionCommentUserCount));

        mTvLeftCount.setText(String.format(Locale.CHINESE, "撰写反思人数  %d", data.createTeachingReflectionUserCount));
        mTvRightCount.setText(String.format(Locale.CHINESE, "平均撰写反思次数  %d", (new Double(Math.ceil(data.avgCreateTeachingReflectionCount)).intValue())));
    }
}
