/*
 * Shows a learner's knowledge summary: an arc of mastered against practiced knowledge points,
 * counts of weak and mastered points, uncorrected and newly wrong questions, study time, and a
 * badge with the pending coach-task count. bindData stores the model and wrapper and then calls
 * updateUI, which reads only the stored model. Taps on the sections open detail screens through
 * onClick. The badge is driven separately by CoachTaskCountEvent, received only between attach and
 * detach, because the view registers with the event bus in onAttachedToWindow and unregisters in
 * onDetachedFromWindow.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.ui.widget.chart.ArcProgressBar;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.android.ui.widget.custom.WaveRoundRectView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.KnowledgeDetailActivity;
import net.fenrezo.app.learnrecord.activity.LearnTimeActivity;
import net.fenrezo.app.learnrecord.activity.WrongWorksDetailActivity;
import net.fenrezo.app.learnrecord.event.CoachTaskCountEvent;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.dto.KnowledgeDTO;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnKnowledgeView extends LinearLayout implements LearnRecordIndexViewImp, View.OnClickListener {

    private XLCall mXLCall;
    /**
     * Set by bindData. updateUI dereferences it without a check, so updateUI must not run before
     * the first bindData.
     */
    private KnowledgeDTO knowledgeDTOV3;
    WaveRoundRectView mWaveRoundRectView;
    ArcProgressBar mArcProgressbar;
    TextView mTvPracticeCount;
    TextView mTvPracticeKnowledgeSmartQuestion;
    VerticalTitleTextView mVtvLearnTime;
    TextView mTvWeaknessKnowledge;
    VerticalTitleTextView mTvExKnowledgeCount;
    VerticalTitleTextView mTvHoldKnowledgeCount;
    TextView mTvUnCorrectionQuestion;
    TextView mTvNewWrongQuestion;
    /**
     * Wrapper forwarded to the detail screens. It stays null until bindData; while it is null,
     * taps on the weak-knowledge container and the mastered count do nothing.
     */
    private RE_BigDataNewDate.WrapperBean mBigDataNewDate;

    public LearnKnowledgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating into this view itself makes the findViewById calls below resolve against the
        // inflated children.
        inflate(getContext(), R.layout.view_learn_knowledge, this);

        mArcProgressbar = (ArcProgressBar) findViewById(R.id.arc_progressbar);
        mTvWeaknessKnowledge = (TextView) findViewById(R.id.tv_weakness_knowledge);
        mTvExKnowledgeCount = (VerticalTitleTextView) findViewById(R.id.vtt_ex_knowledge_count);
        mTvHoldKnowledgeCount = (VerticalTitleTextView) findViewById(R.id.vtt_hold_knowledge);
        mVtvLearnTime = (VerticalTitleTextView) findViewById(R.id.vtt_learn_time);

        mTvPracticeKnowledgeSmartQuestion = (TextView) findViewById(R.id.tv_practiceKnowledge_smartQuestion);
        mTvUnCorrectionQuestion = (TextView) findViewById(R.id.tv_un_correction_question);
        mTvNewWrongQuestion = (TextView) findViewById(R.id.tv_new_wrong_question);
        mWaveRoundRectView = (WaveRoundRectView) findViewById(R.id.tv_practiceKnowledge_wave);
        mTvPracticeCount = (TextView) findViewById(R.id.tv_practiceKnowledge_practiceCount);

        // All click listeners point at this view, so every tap goes through onClick and is
        // dispatched by view id.
        mTvPracticeKnowledgeSmartQuestion.setOnClickListener(this);
        findViewById(R.id.rl_knowledgeWeak_container).setOnClickListener(this);
        mTvHoldKnowledgeCount.setOnClickListener(this);
        mVtvLearnTime.setOnClickListener(this);

        UIUtils.trySetRippleBg(new View[]{mTvHoldKnowledgeCount});
        UIUtils.trySetRippleBg(new View[]{mVtvLearnTime});

        findViewById(R.id.rl_wrongQuestion_container).setOnClickListener(this);
    }

    /**
     * 更新学习时间
     *
     * @param duration
     */
    private void updateLearnTime(int duration) {
        // duration is compared against seconds (3600 and 86400), so it is a count of seconds.
        // Example: 5400 fails the first test and passes the second, so the hour formatter and the
        // hour label are used; 90000 falls through to the day branch.
        if (duration < TimeUnit.MINUTES.toSeconds(60)) {
            mVtvLearnTime.setTitleText(LearnRecordHelper.getMinute(duration));
            mVtvLearnTime.setBottomText("学习时间(分)");
        } else if (duration < TimeUnit.HOURS.toSeconds(24)) {
            mVtvLearnTime.setTitleText(LearnRecordHelper.getHour(duration));
            mVtvLearnTime.setBottomText("学习时间(小时)");
        } else {
            mVtvLearnTime.setTitleText(LearnRecordHelper.getDay(duration));
            mVtvLearnTime.setBottomText("学习时间(天)");
        }
    }

    @Override
    public void bindData(LearnRecordBaseModel model, RE_BigDataNewDate.WrapperBean bigDataDate) {
        // The cast throws ClassCastException if the caller passes any model other than a
        // KnowledgeDTO.
        knowledgeDTOV3 = (KnowledgeDTO) model;
        mBigDataNewDate = bigDataDate;
        updateUI();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration happens on attach rather than in the constructor, so a view that is never
        // shown never receives coach-task events.
        EventBusManager.register(this);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        XLBaseActivity activity;
        // Nothing happens when no hosting activity is found. The cast throws if the host activity
        // is not an XLBaseActivity.
        if ((activity = (XLBaseActivity) UIUtils.getActivity(this)) == null) {
            return;
        }
        // Rapid repeated taps are dropped so that one tap does not start the same screen twice.
        if (ViewUtil.isDoubleClick(v)) {
            return;
        }
        if (viewId == R.id.rl_knowledgeWeak_container) {
            if (mBigDataNewDate == null) {
                return;
            }
            // The weak-knowledge entry and the mastered entry open the same screen and differ only
            // in the first string argument.
            KnowledgeDetailActivity.start(activity, "0", mBigDataNewDate);
        } else if (viewId == R.id.vtt_hold_knowledge) {
            if (mBigDataNewDate == null) {
                return;
            }
            KnowledgeDetailActivity.start(activity, "1", mBigDataNewDate);
        } else if (viewId == R.id.vtt_learn_time) {
            LearnTimeActivity.start(activity, mBigDataNewDate);
        } else if (viewId == R.id.tv_practiceKnowledge_smartQuestion) {
            LearnHelper.jumpSmartCoach(activity);
        } else if (viewId == R.id.rl_wrongQuestion_container) {
            WrongWorksDetailActivity.start(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoachTaskCountEvent(CoachTaskCountEvent coachTaskCountEvent) {
        // The badge is shown only for a positive count; a count of 0 hides it, although its text
        // is still updated.
        mTvPracticeCount.setVisibility(coachTaskCountEvent.taskCount > 0 ? VISIBLE : GONE);
        mTvPracticeCount.setText(String.valueOf(coachTaskCountEvent.taskCount));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super mirrors the attach order and stops events from reaching a
        // detached view.
        EventBusManager.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void updateUI() {
        // With nothing practiced the arc gets a separate total color, so an empty arc looks
        // different from one that has progress.
        if (knowledgeDTOV3.getPracticedCount() == 0) {
            mArcProgressbar.setTotalColor(0xffededed);
        } else {
            mArcProgressbar.setTotalColor(0xfffecb73);
        }

        // The arc's maximum is the practiced count and its progress is the mastered count.
        // Example: 20 practiced and 15 mastered fills 15/20 of the arc.
        mArcProgressbar.setMax(knowledgeDTOV3.getPracticedCount());
        mArcProgressbar.setProgress(knowledgeDTOV3.getMasteredCount());
        mTvExKnowledgeCount.setTitleText(String.valueOf(knowledgeDTOV3.getPracticedCount())); // 已练
        mTvHoldKnowledgeCount.setTitleText(String.valueOf(knowledgeDTOV3.getMasteredCount()));
        mTvWeaknessKnowledge.setText(String.valueOf(knowledgeDTOV3.getNotMasteredCount()));
        mTvUnCorrectionQuestion.setText(String.valueOf(knowledgeDTOV3.getUncorrectedCount()));
        mTvNewWrongQuestion.setText(FormatUtils.decorateNumberPrefix(knowledgeDTOV3.getNewlyWrongQuestionCount()));
        if (knowledgeDTOV3.getClassRank() != 0) {
            String.valueOf(knowledgeDTOV3.getClassRank());
        }
        updateLearnTime(knowledgeDTOV3.getStudyDuration());
    }
}
