/*
 * Header view for a timed answering screen. It shows the score-band time labels, a row of lives, a
 * running total and the combo and error-streak text, and passes every answer animation to
 * AnswerTopAnimHelper. startCountDown must run first, because it stores the score rules that
 * calcTimePos, getThisScore and startAnimationTop index into. After that, each timer tick writes
 * mCurrentDuration and recolors the band labels. Each startAnimationTop call pauses the timer,
 * records the answer in mQuestionMaps, computes the new total from the progress bar's current
 * value and returns the animation length. Streak and total counts are read from mQuestionMaps in
 * ascending question-index order, and the timer is stopped when the registered lifecycle owner is
 * destroyed.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLCountTimer;
import net.fenrezo.android.common.widget.ArtTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;
import net.fenrezo.app.learnrecord.util.AnswerTopAnimHelper;

public class AnswerTopView extends RelativeLayout implements LifecycleObserver, View.OnClickListener {

    /**
     * Action name sent to the hosting XLBaseActivity when the close icon is tapped.
     */
    public static final String ACTION_QUIT = "ACTION_QUIT";

    private AnswerTopAnimHelper mAnswerTopAnimHelper;

    private ArtTextView mArtAnswerScore;
    private ArtTextView mArtComboCount;
    private ArtTextView mArtAnswerTotalScore;
    private ArtTextView mArtContinueErrorTip;
    private ImageView mIvAnswerFlag;
    private ProgressBar mPbAnswer;
    private LinearLayout mLlComboContainer;

    private TextView mTvBestTime;
    private TextView mTvBetterTime;
    private TextView mTvPassTime;
    /**
     * Score rules set by startCountDown; indices 0 to 2 hold the best, better and pass time
     * limits, and the POS_* constants index into this list, so index 4 (POS_WRONG) must exist
     * before a wrong answer is scored.
     */
    private List<RE_ImproveBasicPractise.ScoreRuleDTO> mScores;
    /**
     * Last value passed to the timer's onTick; a smaller value falls into a better band.
     */
    private long mCurrentDuration;

    private ViewGroup mVgLifeContainer;
    private ImageView mIvLifeAnim;

    private XLCountTimer mXLCountTimer;
    private LifecycleOwner mLifecycleOwner;

    //满分
    private TextView mTvAnswerMaxScore;

    /**
     * Maps question index to whether it was answered correctly; SparseBooleanArray keeps its keys
     * sorted, so the streak methods walk the answers in index order, and answering the same index
     * again overwrites its entry.
     */
    private final SparseBooleanArray mQuestionMaps = new SparseBooleanArray();

    /**
     * Total needed to pass; isPass compares mNewScore against it.
     */
    private int mPassScore = 100;
    /**
     * Total after the latest startAnimationTop call; 0 before the first call.
     */
    private int mNewScore;

    /**
     * Band last painted by refreshTimeUI, kept so the labels are not recolored while the band
     * stays the same.
     */
    private int mCurrentTimePos = 0;

    /**
     * Band positions returned by calcTimePos; they also serve as indices into mScores.
     */
    private static final int POS_BEST = 0;
    private static final int POS_BETTER = 1;
    private static final int POS_PASS = 2;
    private static final int POS_OVER_TIME = 3;
    private static final int POS_WRONG = 4;

    /**
     * ARGB colors: the current band's label is opaque green and the others are half-transparent
     * white.
     */
    private static final int COLOR_TEXT_GREEN = 0xFF5EFFAA;
    private static final int COLOR_TEXT_GRAY = 0x80FFFFFF;


    private TextView mTitleRightTextView;

    public AnswerTopView(Context context) {
        super(context);
        init(context);
    }


    public AnswerTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all constructors. The owner is taken from the context before AnswerTopAnimHelper
     * is built, because the helper gets whatever mLifecycleOwner holds at that moment, which is
     * null if the context is not an LifecycleOwner.
     */
    private void init(Context context) {
        if (context instanceof LifecycleOwner) {
            setLifecycleOwner((LifecycleOwner) context);
        }
        // Inflated after the owner is registered; every view looked up below comes from this
        // layout.
        inflate(getContext(), R.layout.lr_item_answer_top, this);

        mArtAnswerScore = findViewById(R.id.atv_answer_score);
        mArtComboCount = findViewById(R.id.atv_combo_count);
        mArtAnswerTotalScore = findViewById(R.id.atv_answer_current_total_score);
        mArtContinueErrorTip = findViewById(R.id.atv_continueError_tip);
        ImageView ivAnswerClose = findViewById(R.id.iv_improve_basic_answer_close);
        mIvAnswerFlag = findViewById(R.id.iv_improve_basic_answer_flag);
        mPbAnswer = findViewById(R.id.pb_improve_basic_answer_progress);
        mLlComboContainer = findViewById(R.id.ll_combo_container);
        mTvAnswerMaxScore = findViewById(R.id.tv_answer_maxScore);

        mTvBestTime = findViewById(R.id.tv_qjTop_bestTime);
        mTvBetterTime = findViewById(R.id.tv_qjTop_betterTime);
        mTvPassTime = findViewById(R.id.tv_qjTop_normalTime);

        mTitleRightTextView = findViewById(R.id.tv_answer_solution);

        // The bundled font is applied only to the four score texts: the total score is italic and
        // the others are bold.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BAHNSCHRIFT.TTF");
        // The ripple attributes are read into a TypedArray only to set the solution button's
        // background, and the array is recycled straight after.
        TypedArray typedArray = UIUtils.generateRippleTypedArray(context);
        UIUtils.setRippleBg(mTitleRightTextView, typedArray);
        typedArray.recycle();
        if (typeface != null) {
            mArtAnswerScore.setTypeface(typeface, Typeface.BOLD);
            mArtComboCount.setTypeface(typeface, Typeface.BOLD);
            mArtAnswerTotalScore.setTypeface(typeface, Typeface.ITALIC);
            mArtContinueErrorTip.setTypeface(typeface, Typeface.BOLD);
        }

        mAnswerTopAnimHelper = new AnswerTopAnimHelper(mLifecycleOwner);

        // Each tick stores the timer value and recolors the band labels; no other code writes
        // mCurrentDuration.
        mXLCountTimer = new XLCountTimer() {
            @Override
            public void onTick(long millisUntilFinished) {
                mCurrentDuration = millisUntilFinished;
                refreshTimeUI();
            }
        };

        mVgLifeContainer = findViewById(R.id.ll_qjQuestion_lifeContainer);
        mIvLifeAnim = findViewById(R.id.iv_improveBasic_lifeAnim);

        ivAnswerClose.setOnClickListener(this);
        // The container of the band time labels starts hidden, and nothing in this view shows it
        // again.
        findViewById(R.id.ll_qjTop_timeContainer).setVisibility(GONE);
    }

    /**
     * Sets the icon at index life in the life row to the blue image. life is first clamped to 0 to
     * 2, so -1 and 0 both reach the first icon and 5 reaches the third. An overlay image then
     * starts over that icon at the row's top margin, drops by 20dp and fades out over 600 ms, and
     * is hidden when it ends.
     */
    public void downLife(int life) {
        if (life < 0) {
            life = 0;
        }
        if (life > 2) {
            life = 2;
        }

        final ImageView childAt = (ImageView) mVgLifeContainer.getChildAt(life);
        childAt.setImageResource(R.mipmap.lr_life_blue);

        float startX = mVgLifeContainer.getX() + childAt.getX();
        // This cast needs the life container's layout params to be MarginLayoutParams.
        float startY = ((ViewGroup.MarginLayoutParams) mVgLifeContainer.getLayoutParams()).topMargin;

        mIvLifeAnim.setX(startX);
        mIvLifeAnim.setTranslationY(startY);
        mIvLifeAnim.setAlpha(1F);
        mIvLifeAnim.setVisibility(VISIBLE);
        mIvLifeAnim.animate()
                .translationY(DisplayUtil.dip2px(20))
                .alpha(0F)
                .setDuration(600)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mIvLifeAnim.setVisibility(GONE);
                    }
                })
                .start();

    }

    private void stopCountTimer() {
        if (mXLCountTimer != null) {
            mXLCountTimer.stop();
        }
    }

    /**
     * Stops the timer and unregisters from the owner's lifecycle; it only runs after
     * setLifecycleOwner has registered this view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onOwnerDestroy() {
        stopCountTimer();
        mLifecycleOwner.getLifecycle().removeObserver(this);
    }

    /**
     * Recolors the labels only when the band changes. POS_OVER_TIME matches no label, so target
     * stays null and all three labels turn gray.
     */
    private void refreshTimeUI() {
        int currentTimePos = calcTimePos(mCurrentDuration);
        if (currentTimePos == mCurrentTimePos) {
            return;
        }
        mCurrentTimePos = currentTimePos;

        TextView target = null;
        switch (currentTimePos) {
            case POS_BEST:
                target = mTvBestTime;
                break;
            case POS_BETTER:
                target = mTvBetterTime;
                break;
            case POS_PASS:
                target = mTvPassTime;
                break;
        }

        mTvBestTime.setTextColor(mTvBestTime == target ? COLOR_TEXT_GREEN : COLOR_TEXT_GRAY);
        mTvBetterTime.setTextColor(mTvBetterTime == target ? COLOR_TEXT_GREEN : COLOR_TEXT_GRAY);
        mTvPassTime.setTextColor(mTvPassTime == target ? COLOR_TEXT_GREEN : COLOR_TEXT_GRAY);
    }

    /**
     * Picks the first of the three limits the value does not exceed. For example, with limits
     * 3000, 6000 and 9000 and mCurrentDuration at 4000 the result is POS_BETTER, and at 9500 it is
     * POS_OVER_TIME. It needs mScores from startCountDown.
     */
    private int calcTimePos(long duration) {
        if (duration <= mScores.get(0).time) {
            return POS_BEST;
        }
        if (mCurrentDuration <= mScores.get(1).time) {
            return POS_BETTER;
        }
        if (mCurrentDuration <= mScores.get(2).time) {
            return POS_PASS;
        }
        return POS_OVER_TIME;
    }

    /**
     * An empty list returns without touching the labels or the timer. Otherwise the list must hold
     * at least three rules, because each label shows its limit divided by 1000 as seconds. The
     * timer is stopped before it is started again.
     */
    public void startCountDown(List<RE_ImproveBasicPractise.ScoreRuleDTO> scores) {
        if (CommonUtil.isEmpty(scores)) {
            return;
        }
        mScores = scores;

        mTvBestTime.setText(String.format("优秀：%s秒", scores.get(0).time / 1000));
        mTvBetterTime.setText(String.format("良好：%s秒", scores.get(1).time / 1000));
        mTvPassTime.setText(String.format("合格：%s秒", scores.get(2).time / 1000));

        stopCountTimer();
        mXLCountTimer.start();
    }

    public long getCurrentDuration() {
        return mCurrentDuration;
    }

    /**
     * A wrong answer gets the score of the POS_WRONG rule. A right answer gets the score of the
     * current band, which is index 3 when over time, so mScores needs five entries.
     */
    public int getThisScore(boolean isCorrect) {
        if (!isCorrect) {
            return mScores.get(4).score;
        }

        int pos = calcTimePos(mCurrentDuration);
        return mScores.get(pos).score;
    }

    /**
     * Labels the current band; over time falls through to the default text, the same one used for
     * a plain correct answer.
     */
    public String getThisStatusStr() {
        String statusStr = "";

        int pos = calcTimePos(mCurrentDuration);
        switch (pos) {
            case POS_BEST:
                statusStr = "优秀";
                break;
            case POS_BETTER:
                statusStr = "良好";
                break;
            case POS_PASS:
                statusStr = "合格";
                break;
            default:
                statusStr = "回答正确";
        }

        return statusStr;
    }

    /**
     * Registers this view as an observer so onOwnerDestroy runs; lifecycleOwner must not be null.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Also shows the value after a slash, so 80 gives "/80".
     */
    public void setPassScore(int passScore) {
        mPassScore = passScore;
        mTvAnswerMaxScore.setText(String.format("/%d", passScore));
    }

    /**
     * Reflects only the total from the last startAnimationTop call.
     */
    public boolean isPass() {
        return mNewScore >= mPassScore;
    }

    /**
     * Only the close icon is handled; the quit request goes to the hosting activity if it is an
     * XLBaseActivity, and otherwise the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_improve_basic_answer_close) {
            Activity activity = ContextUtil.getActivity(getContext());
            if (activity instanceof XLBaseActivity) {
                ((XLBaseActivity) activity).doAction(ACTION_QUIT, null);
            }
        }
    }

    /**
     * The answer is stored before the streaks are counted, so both counts include it. The previous
     * total is read back from the progress bar: progress 40 plus a correct answer in a band
     * scoring 10 gives mNewScore 50. The return value is the helper's animation length for these
     * inputs, and the timer stays paused after this call.
     */
    public int startAnimationTop(final int questinIndex, final boolean isCorrect) {

        if (mXLCountTimer != null) {
            mXLCountTimer.pause();
        }
        mQuestionMaps.put(questinIndex, isCorrect);

        final int oldValue = mPbAnswer.getProgress();
        // Shows the total from before this answer before the helper runs.
        mArtAnswerTotalScore.setText(String.valueOf(oldValue));

        int addValue = isCorrect ? mScores.get(calcTimePos(mCurrentDuration)).score : mScores.get(POS_WRONG).score;
        mNewScore = oldValue + addValue;

        int continueRightCount = getComboContinueRightCount();
        int continueErrorCount = getContinueErrorCount();

        mAnswerTopAnimHelper.submitAnswerResultAnim(mArtAnswerScore, mArtAnswerTotalScore, mArtContinueErrorTip, mArtComboCount, mIvAnswerFlag, mLlComboContainer, mPbAnswer, isCorrect, mNewScore, oldValue, mPassScore, continueRightCount, continueErrorCount, addValue);
        return mAnswerTopAnimHelper.getAnswerAnimDuration(addValue, continueRightCount, continueErrorCount);
    }

    /**
     * Counts the trailing run of correct answers by resetting at each wrong one: T, F, T, T gives
     * 2, and the count is 0 when the last answer was wrong.
     */
    private int getComboContinueRightCount() {
        int continueRight = 0;
        for (int i = 0, len = mQuestionMaps.size(); i < len; i++) {
            if (mQuestionMaps.valueAt(i)) {
                continueRight++;
            } else {
                continueRight = 0;
            }
        }
        return continueRight;
    }

    /**
     * Mirrors the combo count for wrong answers: the trailing run of misses, which is 0 after a
     * correct answer.
     */
    private int getContinueErrorCount() {
        int continueError = 0;
        for (int i = 0, len = mQuestionMaps.size(); i < len; i++) {
            if (!mQuestionMaps.valueAt(i)) {
                continueError++;
            } else {
                continueError = 0;
            }
        }
        return continueError;
    }

    /**
     * Counts every correct entry, in any order.
     */
    public int getTotalRightCount() {
        int totalRightCount = 0;
        for (int i = 0, len = mQuestionMaps.size(); i < len; i++) {
            if (mQuestionMaps.valueAt(i)) {
                totalRightCount++;
            }
        }
        return totalRightCount;
    }

    /**
     * Longest run of correct answers anywhere: T, T, F, T gives 2, while the combo count gives 1.
     */
    public int getMaxContinueRightCount() {
        int maxContinue = 0;
        int currentContinuceRightCount = 0;
        for (int i = 0, len = mQuestionMaps.size(); i < len; i++) {
            if (mQuestionMaps.valueAt(i)) {
                currentContinuceRightCount++;
                if (currentContinuceRightCount > maxContinue) {
                    maxContinue = currentContinuceRightCount;
                }
            } else {
                currentContinuceRightCount = 0;
            }
        }
        return maxContinue;
    }
}
