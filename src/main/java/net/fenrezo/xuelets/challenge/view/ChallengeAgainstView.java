/*
 * Shows two players' avatars, names and optional achievement icons on either side of a line, with
 * a trophy image that slides along the line as the match goes. bindData stores the defending
 * side's answer list and resets the trophy. Each addAttackAnswer then appends the attacker's
 * newest result, and moveTrophy compares it with the defender's answer to the same question,
 * shifting the trophy one step toward whoever alone got it right. bindData must run before
 * addAttackAnswer, since the attack list is created there. moveLeft and moveRight are a separate
 * stepping path that counts moves in mOffset and animates only while canMove allows.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;

public class ChallengeAgainstView extends RelativeLayout {
    /**
     * Defender's per-question results, indexed by question; its size also sets the trophy step
     * size.
     */
    private List<Boolean> defendArray;
    /**
     * Attacker's results, appended one per answer; the last entry is the answer just given.
     */
    private List<Boolean> attackArray;

    public ChallengeAgainstView(Context context) {
        this(context, null);
    }

    public ChallengeAgainstView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeAgainstView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int mMoveStepWidth;
    private int mOffset;
    /**
     * Number of true entries in defendArray, counted in bindData; bounds mOffset through canMove.
     */
    private int mCount;
    RelativeLayout mRlLeft;
    ImageView mIvLeftHead;
    ImageView mIvLeftAchieve;
    TextView mTvLeftName;
    RelativeLayout mRlRight;
    ImageView mIvRightHead;
    ImageView mIvRightAchieve;
    TextView mTvRightName;
    View mLine;
    ImageView mIvTrophy;
    private float currentRate;


    /**
     * True while mOffset lies within plus or minus mCount; moveLeft and moveRight still change
     * mOffset when this is false, so stepping back toward zero re-enables movement.
     */
    private boolean canMove() {
        return Math.abs(mOffset) <= mCount;
    }

    private void init() {
        inflate(getContext(), R.layout.view_challenge_against, this);

        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left_against);
        mIvLeftHead = (ImageView) findViewById(R.id.iv_left_head_against);
        mIvLeftAchieve = (ImageView) findViewById(R.id.iv_left_achieve_against);
        mTvLeftName = (TextView) findViewById(R.id.tv_left_name_against);

        mRlRight = (RelativeLayout) findViewById(R.id.rl_right_against);
        mIvRightHead = (ImageView) findViewById(R.id.iv_right_head_against);
        mIvRightAchieve = (ImageView) findViewById(R.id.iv_right_achieve_against);
        mTvRightName = (TextView) findViewById(R.id.tv_right_name_against);

        mLine = findViewById(R.id.line_against);
        mIvTrophy = (ImageView) findViewById(R.id.iv_trophy_against);
    }

    private void moveTrophy() {
        // Index of the newest attack answer, used to pick the defender's answer to the same
        // question.
        int attackAnswerSize = attackArray.size() - 1;
        boolean attackResult = attackArray.get(attackAnswerSize);
        boolean defendResult = false;
        // A question the defender has no entry for counts as a defender miss.
        if (attackAnswerSize < defendArray.size()) {
            defendResult = defendArray.get(attackAnswerSize);
        }

        // Equal results (both right or both wrong) leave the trophy where it is.
        if (attackResult != defendResult) {
            if (attackResult) {
                totalX += -(float) mLine.getMeasuredWidth() / (defendArray.size() * 2);
            } else {
                totalX += (float) mLine.getMeasuredWidth() / (defendArray.size() * 2);
            }

            // totalX holds the sum of every step so far, so the animation target is the
            // accumulated position.
            AnimUtil.generateTranslationXAnim(mIvTrophy, totalX).start();
        }
    }

    /**
     * Running sum of all trophy steps since the last bindData, which resets it.
     */
    float totalX = 0;

    public void addAttackAnswer(boolean result) {
        attackArray.add(result);
        moveTrophy();
    }

    public void bindData(String leftHeadUrl, String leftName, String leftAchieveUrl,
                         String rightHeadUrl, String rightName, String rightAchieveUrl,
                         List<Boolean> defendArray) {
        this.defendArray = defendArray;
        // Clearing totalX and the current translation together makes the next step count from the
        // trophy's starting position.
        totalX = 0;
        mIvTrophy.setTranslationX(0);

        attackArray = new ArrayList<>();

        mLine.getMeasuredWidth();
        mIvTrophy.getMeasuredWidth();
        

        currentRate = 1;


        mCount = 0;
        for (int i = 0; i < defendArray.size(); i++) {
            if (this.defendArray.get(i)) {
                mCount++;
            }
        }

        ImageManager.bindImage(mIvLeftHead, leftHeadUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
        // An empty or null achievement URL hides the icon with INVISIBLE, which keeps its layout
        // space so the names stay in place.
        if (!TextUtils.isEmpty(leftAchieveUrl)) {
            mIvLeftAchieve.setVisibility(VISIBLE);
            ImageManager.bindImage(mIvLeftAchieve, leftAchieveUrl, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvLeftAchieve.setVisibility(INVISIBLE);
        }
        mTvLeftName.setText(leftName);

        ImageManager.bindImage(mIvRightHead, rightHeadUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
        if (!TextUtils.isEmpty(rightAchieveUrl)) {
            mIvRightAchieve.setVisibility(VISIBLE);
            ImageManager.bindImage(mIvRightAchieve, rightAchieveUrl, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvRightAchieve.setVisibility(INVISIBLE);
        }
        mTvRightName.setText(rightName);
    }

    public void moveLeft() {
        // The animation only runs while canMove holds, but mOffset is counted either way.
        if (canMove()) {
            AnimUtil.generateTranslationXAnim(mIvTrophy, -mMoveStepWidth).start();
        }
        mOffset--;
    }

    public void moveRight() {
        if (canMove()) {
            AnimUtil.generateTranslationXAnim(mIvTrophy, mMoveStepWidth).start();
        }
        mOffset++;
    }
}
