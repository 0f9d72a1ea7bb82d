/*
 * Shows a knowledge summary card: an arc of mastered against practised knowledge points, counts of
 * practised, mastered, not mastered and uncorrected items, new wrong questions, class rank, and
 * study time scaled to minutes, hours or days. bindData stores the KnowledgeDTOV3 and calls
 * updateUI, which reads every value from it, so updateUI needs a prior bind. Clicks on the labels
 * and numbers open the matching detail screens, and the smart-question button opens a parent or
 * student screen depending on the logged-in role.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.ui.widget.chart.ArcProgressBar;
import net.fenrezo.android.ui.widget.custom.WaveRoundRectView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.KnowledgeDetailActivity;
import net.fenrezo.app.learnrecord.activity.LearnTimeActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.StudentSelfSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.WrongWorksDetailActivity;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.dto.KnowledgeDTOV3;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

public class LearnKnowledgeViewV3 extends LinearLayout implements View.OnClickListener, LearnRecordIndexViewImp {
    ArcProgressBar mArcProgressbar;
    TextView mTvWeaknessKnowledge;
    TextView mTvExKnowledgeCount;
    TextView mTvHoldKnowledgeCount;
    TextView mTvPracticeKnowledgeSmartQuestion;
    TextView mTvUnCorrectionQuestion;
    TextView mTvNewWrongQuestion;
    WaveRoundRectView mWaveRoundRectView;
    private KnowledgeDTOV3 knowledgeDTOV3;
    TextView mTvLearnTime;
    TextView mTvClassRank;

    TextView mTvLearnTimeLab;

    public LearnKnowledgeViewV3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_learn_knowledge_v3, this);
        mArcProgressbar = (ArcProgressBar) findViewById(R.id.arc_progressbar);
        mTvWeaknessKnowledge = (TextView) findViewById(R.id.tv_weakness_knowledge);
        mTvExKnowledgeCount = (TextView) findViewById(R.id.tv_ex_knowledge_count);
        mTvHoldKnowledgeCount = (TextView) findViewById(R.id.tv_hold_knowledge_count);
        // 智能出题
        mTvPracticeKnowledgeSmartQuestion = (TextView) findViewById(R.id.tv_practiceKnowledge_smartQuestion);
        mTvUnCorrectionQuestion = (TextView) findViewById(R.id.tv_un_correction_question);
        mTvNewWrongQuestion = (TextView) findViewById(R.id.tv_new_wrong_question);
        mWaveRoundRectView = (WaveRoundRectView) findViewById(R.id.tv_practiceKnowledge_wave);
        mTvLearnTime = (TextView) findViewById(R.id.tv_learn_time);
        mTvClassRank = (TextView) findViewById(R.id.tv_class_rank);
        mTvLearnTimeLab = (TextView) findViewById(R.id.tv_learn_time_lab);

        // Several labels share one listener with their numbers, so tapping either the label or the
        // value opens the same screen in onClick.
        mTvPracticeKnowledgeSmartQuestion.setOnClickListener(this);
        mTvLearnTimeLab.setOnClickListener(this);

        findViewById(R.id.rl_knowledgeWeak_container).setOnClickListener(this);
        findViewById(R.id.tv_hold_knowledge_lab).setOnClickListener(this);
        findViewById(R.id.tv_hold_knowledge_count).setOnClickListener(this);

        findViewById(R.id.tv_learn_time).setOnClickListener(this);
        findViewById(R.id.tv_un_correction_question_lab).setOnClickListener(this);
        findViewById(R.id.tv_un_correction_question).setOnClickListener(this);
    }

    @Override
    public void bindData(LearnRecordBaseModel model) {
        // The model must be a KnowledgeDTOV3, or the cast throws ClassCastException.
        knowledgeDTOV3 = (KnowledgeDTOV3) model;
        updateUI();

    }

    @Override
    public void updateUI() {
        // With nothing practised the arc track uses one colour, and otherwise another.
        if (0 == knowledgeDTOV3.getPracticedCount()) {
            mArcProgressbar.setTotalColor(0xffededed);
        } else {
            mArcProgressbar.setTotalColor(0xfffecb73);
        }
        // The arc compares mastered to practised, for example progress 5 on a max of 20; the max
        // can be 0 when nothing is practised.
        mArcProgressbar.setMax(knowledgeDTOV3.getPracticedCount());
        mArcProgressbar.setProgress(knowledgeDTOV3.getMasteredCount());

        mTvExKnowledgeCount.setText(String.valueOf(knowledgeDTOV3.getPracticedCount()));
        mTvHoldKnowledgeCount.setText(String.valueOf(knowledgeDTOV3.getMasteredCount()));
        mTvWeaknessKnowledge.setText(String.valueOf(knowledgeDTOV3.getNotMasteredCount()));
        mTvUnCorrectionQuestion.setText(String.valueOf(knowledgeDTOV3.getUncorrectedCount()));
        // The new wrong count is prefixed with a plus sign, so 3 shows as "+3".
        mTvNewWrongQuestion.setText(String.format(Locale.CHINESE, "+%d", knowledgeDTOV3.getNewlyWrongQuestionCount()));
        // A rank of 0 is shown as a dash instead of a number.
        String classRank = knowledgeDTOV3.getClassRank() == 0 ? "—" : String.valueOf(knowledgeDTOV3.getClassRank());
        mTvClassRank.setText(classRank);
        // 学习时间
        int studyDuration = knowledgeDTOV3.getStudyDuration();
        updateLearnTime(studyDuration);
    }

    /**
     * learnTime is in seconds: below 3600 it is shown in minutes, below 86400 in hours, and
     * otherwise in days. For example, 1800 takes the minutes branch and 5400 takes the hours
     * branch. The conversion itself is done by LearnRecordHelper.
     */
    private void updateLearnTime(int learnTime) {
        //如果小于一小时
        if (learnTime < TimeUnit.MINUTES.toSeconds(60)) {
            mTvLearnTimeLab.setText("学习时间(分)");
            mTvLearnTime.setText(String.valueOf(LearnRecordHelper.getMinute(learnTime)));
        } else if (learnTime < TimeUnit.HOURS.toSeconds(24)) {
            mTvLearnTimeLab.setText("学习时间(小时)");
            mTvLearnTime.setText(String.valueOf(LearnRecordHelper.getHour(learnTime)));
        } else {
            mTvLearnTimeLab.setText("学习时间(天)");
            mTvLearnTime.setText(String.valueOf(LearnRecordHelper.getDay(learnTime)));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_knowledgeWeak_container) {
            // The weak-knowledge area opens the detail screen with argument "0", and the mastered
            // label or count opens it with "1".
            KnowledgeDetailActivity.start(getContext(), "0");
        } else if (id == R.id.tv_hold_knowledge_lab || id == R.id.tv_hold_knowledge_count) {
            KnowledgeDetailActivity.start(getContext(), "1");
        } else if (id == R.id.tv_learn_time_lab || id == R.id.tv_learn_time) {
            LearnTimeActivity.start(getContext());
        } else if (id == R.id.tv_practiceKnowledge_smartQuestion) {
            //点击智能出题
            BJDotServiceCluster.getInstance().writeDotCluster("3100001", 1);
            // Parents get the parent screen, which needs the context cast to Activity; every other
            // role gets the student self-practice screen.
            if (LoginManager.getInstance().isParent()) {
                ParentCreateSmartQuestionActivity.start((Activity) getContext(), true);
            } else {
                StudentSelfSmartQuestionActivity.start(getContext());
            }
        } else if (id == R.id.tv_un_correction_question_lab || id == R.id.tv_un_correction_question) {
            // Both the uncorrected label and its count open the wrong-works detail screen.
            WrongWorksDetailActivity.start(getContext());
        }
    }
}
