/*
 * Builds the gray header shown above a filtered list: a title, a grade-and-subject line and a
 * time-range line read from a ThingFilterHelper, plus an optional notice about deleted records, an
 * optional list title row and an optional question icon. The caller passes a click listener for
 * the filter text at construction, then calls bindData whenever the filter changes. The
 * count-notice and list-title setters can be called in any order afterwards, since each one
 * touches only its own views.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ArrowTipsPopup;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;

public class ThingFilterHeadView extends LinearLayout {

    private Context mContext;

    private TextView mTvFilter;
    private ImageView mIvQuestion;
    private TextView mTvTitle, mTvGradeSubject, mTvTime, mTvCountDiff;

    private RelativeLayout mRlListTitle;
    private TextView mTvListTitle, mTvListCount;

    public ThingFilterHeadView(Context context, View.OnClickListener filterListener) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        // Opaque light gray background, set in code rather than in the inflated layout.
        setBackgroundColor(0xffededed);
        inflate(mContext, R.layout.sm_view_new_thing_head_filter, this);

        mIvQuestion = (ImageView) findViewById(R.id.iv_new_thing_header_question);

        mTvTitle = (TextView) findViewById(R.id.tv_new_thing_head_title);
        mTvGradeSubject = (TextView) findViewById(R.id.tv_new_thing_head_grade_subject);
        mTvTime = (TextView) findViewById(R.id.tv_new_thing_head_time);
        mTvFilter = (TextView) findViewById(R.id.tv_new_thing_head_filter);
        mTvFilter.setOnClickListener(filterListener);

        // Tapping the question icon pops up an arrow tip next to it, explaining that the lesson
        // plan count covers plans the teacher created plus collaborative ones.
        mIvQuestion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new ArrowTipsPopup.Builder(getContext(), view, "教案数包括教师自己创建的教案数，以及协作教案数").includePadding(true).style(1).build().show();
            }
        });
        UIUtils.trySetRippleBg(mTvFilter, mIvQuestion);

        mRlListTitle = (RelativeLayout) findViewById(R.id.rl_new_thing_head_list_title);
        mTvCountDiff = (TextView) findViewById(R.id.tv_new_thing_head_count_diff);
        mTvListTitle = (TextView) findViewById(R.id.rl_new_thing_head_list_name);
        mTvListCount = (TextView) findViewById(R.id.tv_new_thing_head_list_count);
    }

    public void bindData(String subjectName, ThingFilterHelper helper) {
        // The subjectName argument fills the title, not the grade-and-subject line.
        mTvTitle.setText(subjectName);

        String gradeSubject;

        // Starts with the grade name and subject name joined with no separator; the branches below
        // replace this when one or both ids are empty. With both ids set, a grade "Grade 7" and a
        // subject "Math" give "Grade 7Math". With only the subject id set, just the subject name
        // is shown, and with neither set, the fixed text meaning "all" is shown.
        gradeSubject = helper.getGradeName() + helper.getSubjectName();
        if (TextUtils.isEmpty(helper.getGradeId()) && TextUtils.isEmpty(helper.getSubjectId())) {
            gradeSubject = "全部";
        } else if (TextUtils.isEmpty(helper.getGradeId()) && !TextUtils.isEmpty(helper.getSubjectId())) {
            gradeSubject = helper.getSubjectName();
        } else if (!TextUtils.isEmpty(helper.getGradeId()) && TextUtils.isEmpty(helper.getSubjectId())) {
            gradeSubject = helper.getGradeName();
        }

        String time = helper.getFormatDuringTimeByPeriod();
        mTvGradeSubject.setText("年级学科：" + gradeSubject);
        mTvTime.setText("时间范围：" + time);

    }

    public void setCountDiff(int diff, String lessonPlan) {
        // A diff of zero or below hides the notice. A positive diff shows it, e.g. diff 3 puts 3
        // and the given document word into the deleted-count sentence.
        if (diff > 0) {
            mTvCountDiff.setVisibility(VISIBLE);
            mTvCountDiff.setText(String.format("统计时间范围内，有%d份%s已被删除", diff, lessonPlan));
        } else {
            mTvCountDiff.setVisibility(GONE);
        }
    }

    public void setCountDiffTeachPlan(int diff) {
        if (diff > 0) {
            mTvCountDiff.setVisibility(VISIBLE);
            // Same rule as setCountDiff, but the wording is fixed and also counts plans whose
            // collaborative editing was left; %s prints the int in decimal.
            mTvCountDiff.setText(String.format("统计时间范围内，有%s份教案已被删除或退出了协同编辑", diff));
        } else {
            mTvCountDiff.setVisibility(GONE);
        }
    }

    /**
     * Only toggles visibility: the earlier notice text stays and shows again when made visible.
     */
    public void setShowCountDiff(boolean showCountDiff) {
        int visibility = showCountDiff ? VISIBLE : GONE;
        mTvCountDiff.setVisibility(visibility);
    }

    /**
     * Makes the list title row visible; nothing in this class hides it again.
     */
    public void showListTitle(String title, String count) {
        mRlListTitle.setVisibility(VISIBLE);
        mTvListTitle.setText(title);
        mTvListCount.setText(count);
    }

    public void showQuestionTip() {
        mIvQuestion.setVisibility(VISIBLE);
    }
}
