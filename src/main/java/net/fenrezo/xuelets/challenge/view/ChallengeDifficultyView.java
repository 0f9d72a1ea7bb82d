/*
 * Displays a challenge difficulty as five star icons followed by a score label. setDifficulty
 * fills the first count stars yellow and the rest gray, then writes the score with a unit suffix.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.challenge.R;

public class ChallengeDifficultyView extends LinearLayout {
    private TextView mTvScore;
    private ImageView mIvStars[];

    public ChallengeDifficultyView(Context context) {
        this(context, null);
    }

    public ChallengeDifficultyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeDifficultyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array is allocated before initView, which fills all five slots from the inflated
        // layout.
        mIvStars = new ImageView[5];
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_challenge_difficulty, this);
        setOrientation(HORIZONTAL);
        mTvScore = (TextView) findViewById(R.id.tv_score_difficulty);
        mIvStars[0] = (ImageView) findViewById(R.id.iv_1_difficulty);
        mIvStars[1] = (ImageView) findViewById(R.id.iv_2_difficulty);
        mIvStars[2] = (ImageView) findViewById(R.id.iv_3_difficulty);
        mIvStars[3] = (ImageView) findViewById(R.id.iv_4_difficulty);
        mIvStars[4] = (ImageView) findViewById(R.id.iv_5_difficulty);
    }

    /**
     * Star i is yellow when i < count: count 3 makes stars 0 to 2 yellow and 3 to 4 gray. A count
     * of 0 or less gives all gray, and 5 or more gives all yellow.
     */
    private void setStar(int count) {
        for (int i = 0; i < mIvStars.length; i++) {
            mIvStars[i].setImageResource(i < count ? R.mipmap.ic_star_yellow : R.mipmap.ic_star_gray);
        }
    }

    public void setDifficulty(int count, int challengeScore) {
        setStar(count);
        mTvScore.setText(String.format("%d分", challengeScore));
    }
}
