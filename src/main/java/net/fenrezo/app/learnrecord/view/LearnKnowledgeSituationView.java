/*
 * Shows how many knowledge points have been practised. Unless the bound data has fromType 1, it
 * also shows a start button with a wave animation and optional coach text. The coach text is read
 * from a global temporary variable at construction and on attach, and replaced by
 * CoachStatusChangedEvent while the view is attached. Clicks open either the smart-question screen
 * or the knowledge detail screen, and they are ignored until data is bound or when fromType is 1.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.ui.widget.chart.StrokePieChartView;
import net.fenrezo.android.ui.widget.custom.WaveRoundRectView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.DetailKnowledgeActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.event.CoachStatusChangedEvent;
import net.fenrezo.app.learnrecord.model.local.LearnKnowLedge;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnKnowledgeSituationView extends RelativeLayout implements View.OnClickListener {

    StrokePieChartView mLlPracticeKnowledge;
    TextView mTvPractoveCount;
    WaveRoundRectView mWaveRoundRectView;
    /**
     * Coach text; null or empty hides the practice-times line.
     */
    private String mCoachVipContent;
    LearnKnowLedge mLearnKnowLedge;
    TextView mTvPracticeTimes;
    TextView mTvPracticeStart;

    public LearnKnowledgeSituationView(Context context) {
        super(context);
        init();
    }

    public LearnKnowledgeSituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LearnKnowledgeSituationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bindData(LearnKnowLedge learnKnowLedge) {
        mLearnKnowLedge = learnKnowLedge;
        // The wave is started on every bind, including binds where updateUI then hides it.
        mWaveRoundRectView.start();
        updateUI();
    }

    private void updateUI() {
        // Before bindData this is a no-op, which matters because onAttachedToWindow may call it
        // first.
        if (mLearnKnowLedge != null) {
            mTvPractoveCount.setText(String.valueOf(mLearnKnowLedge.getPracticedCount()));
            // fromType 1 hides the times text, the start button and the wave, leaving only the
            // count.
            if (mLearnKnowLedge.getFromType() == 1) {
                mTvPracticeTimes.setVisibility(View.GONE);
                mTvPracticeStart.setVisibility(View.GONE);
                mWaveRoundRectView.setVisibility(View.GONE);
            } else {
                mTvPracticeStart.setVisibility(View.VISIBLE);
                mWaveRoundRectView.setVisibility(View.VISIBLE);
                // TextUtils.isEmpty is true for both null and "", so either value hides the line.
                if (TextUtils.isEmpty(mCoachVipContent)) {
                    mTvPracticeTimes.setVisibility(View.GONE);
                } else {
                    mTvPracticeTimes.setVisibility(VISIBLE);
                    mTvPracticeTimes.setText(mCoachVipContent);
                }
            }
        }
    }

    private void init() {
        inflate(getContext(), R.layout.view_practice_info, this);
        mLlPracticeKnowledge = (StrokePieChartView) findViewById(R.id.ll_practice_knowledge);
        mTvPractoveCount = (TextView) findViewById(R.id.tv_practice_knowledge_count);
        mTvPracticeTimes = (TextView) findViewById(R.id.tv_practice_knowledge_practice_times);
        mTvPracticeStart = (TextView) findViewById(R.id.tv_practiceKnowledge_smartQuestion);

        mTvPractoveCount.setOnClickListener(this);
        mTvPracticeStart.setOnClickListener(this);

        mWaveRoundRectView = (WaveRoundRectView) findViewById(R.id.tv_practiceKnowledge_wave);
        initCoachVipContent();
    }

    private void initCoachVipContent() {
        // The stored value is cast to String, so a value of any other type under this key would
        // throw ClassCastException.
        mCoachVipContent = (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_KEY_COACH_STATUS_TMP");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks do nothing before data is bound or for fromType 1, matching the views hidden in
        // updateUI.
        if (mLearnKnowLedge == null) return;
        if (mLearnKnowLedge.getFromType() == 1) return;
        if (id == R.id.tv_practiceKnowledge_smartQuestion) {
            //点击智能出题
            BJDotServiceCluster.getInstance().writeDotCluster("3100001", 1);
            // Casts the context to Activity, so the view must be hosted directly by an Activity
            // context.
            ParentCreateSmartQuestionActivity.start((Activity) getContext(), true);
        } else if (id == R.id.tv_practice_knowledge_count) {
            String subjectId = mLearnKnowLedge.getSubjectId();
            // The start and end passed on are the string forms of getLeftText(0) and
            // getRightText(0), and the date type is passed as a string.
            String startTime = String.valueOf(mLearnKnowLedge.getLeftText(0));
            String endTime = String.valueOf(mLearnKnowLedge.getRightText(0));
            int type = mLearnKnowLedge.getDateType();
            DetailKnowledgeActivity.startByUnMaster(getContext(), subjectId, startTime, endTime, type + "");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reads the global value again on each attach, since events sent while detached are not
        // received.
        initCoachVipContent();
        updateUI();
        // Registered only while attached and unregistered in onDetachedFromWindow, so the bus does
        // not hold the view after it leaves the window.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusManager.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoachStatusChangeEvent(CoachStatusChangedEvent event) {
        mCoachVipContent = event.getCoachVipContent();
        updateUI();
    }

}
