/*
 * Shows a weekly score and rank next to a quarter score and rank, using four text fields inside
 * two tappable rows. bindData(bean) turns each int into a string, or into null when it is zero or
 * negative, and passes them to the four-string bindData. That overload shows a dash placeholder
 * for any empty value. An empty score also disables its row and clears its click listener, so
 * callers must attach listeners again after a later bind that fills the score back in.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCompetScoreBean;

public class SmartCompetScoresView extends RelativeLayout {

    //value
    private TextView mTvWeeklyScores;
    private TextView mTvWeeklyRank;
    private TextView mTvQuarterScores;
    private TextView mTvQuarterRank;

    // link
    private View mLlWeeklyScore;
    private View mLlQuarterScore;

    /**
     * Placeholder text shown for any empty or non-positive value.
     */
    private final String mDefaultValueStr = "—";

    public SmartCompetScoresView(Context context) {
        this(context, null);
    }

    public SmartCompetScoresView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCompetScoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.lr_view_smart_compet_scores, this);

        mTvWeeklyScores = (TextView) findViewById(R.id.tv_weekly_scores);
        mTvWeeklyRank = (TextView) findViewById(R.id.tv_weekly_rank);
        mTvQuarterScores = (TextView) findViewById(R.id.tv_quarter_scores);
        mTvQuarterRank = (TextView) findViewById(R.id.tv_quarter_rank);

        mLlWeeklyScore = findViewById(R.id.ll_weekly_score);
        mLlQuarterScore = findViewById(R.id.ll_quarter_score);

        // Both rows get a ripple background once, at inflation; enabling or disabling them later
        // in bindData does not touch it.
        UIUtils.trySetRippleBg(mLlWeeklyScore);
        UIUtils.trySetRippleBg(mLlQuarterScore);
    }

    public void bindData(SmartCompetScoreBean compBean) {
        if (compBean == null) {
            // A null bean is treated as all values empty, so all four fields show the placeholder
            // and both rows become disabled.
            bindData(null, null, null, null);
        } else {
            bindData(covertCompetResult(compBean.weekScore), covertCompetResult(compBean.weekRank),
                    covertCompetResult(compBean.ladderScore), covertCompetResult(compBean.ladderRank));
        }

    }

    /**
     * Looks the label up by id on each call; the labels are not cached like the value fields.
     */
    public void setLabelQuarterScores(String text) {
        ((TextView) findViewById(R.id.tv_label_quarter_scores)).setText(text);
    }

    public void setLabelWeeklyScores(String text) {
        ((TextView) findViewById(R.id.tv_label_weekly_scores)).setText(text);
    }

    public void bindData(String weeklyScore, String weeklyRank, String quarterScore, String quarterRank) {
        // Only the score decides whether its row is clickable; the rank just falls back to the
        // placeholder. The else branch re-enables the row but does not restore the listener
        // removed here.
        if (TextUtils.isEmpty(weeklyScore)) {
            mLlWeeklyScore.setOnClickListener(null);
            mLlWeeklyScore.setClickable(false);
            mLlWeeklyScore.setEnabled(false);
            mTvWeeklyScores.setTextColor(0xFF757575);
            weeklyScore = mDefaultValueStr;
        } else {
            mLlWeeklyScore.setClickable(true);
            mLlWeeklyScore.setEnabled(true);
            mTvWeeklyScores.setTextColor(0xFF07B0FE);
        }
        mTvWeeklyScores.setText(weeklyScore);
        if (TextUtils.isEmpty(weeklyRank)) {
            weeklyRank = mDefaultValueStr;
        }
        mTvWeeklyRank.setText(weeklyRank);

        if (TextUtils.isEmpty(quarterScore)) {
            mLlQuarterScore.setOnClickListener(null);
            mLlQuarterScore.setClickable(false);
            mLlQuarterScore.setEnabled(false);
            mTvQuarterScores.setTextColor(0xFF757575);
            quarterScore = mDefaultValueStr;
        } else {
            mLlQuarterScore.setClickable(true);
            mLlQuarterScore.setEnabled(true);
            mTvQuarterScores.setTextColor(0xFF07B0FE);
        }
        mTvQuarterScores.setText(quarterScore);
        if (TextUtils.isEmpty(quarterRank)) {
            quarterRank = mDefaultValueStr;
        }
        mTvQuarterRank.setText(quarterRank);
    }

    /**
     * Example: 0 or -1 becomes null and so shows the placeholder, while 12 becomes "12".
     */
    private String covertCompetResult(int competResult) {
        return competResult <= 0 ? null : String.valueOf(competResult);
    }
}
