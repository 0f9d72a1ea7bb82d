/*
 * Shows a head-to-head bar between two players, with a trophy icon that slides along a line as
 * answers arrive. bindData sets both avatars, names and optional badges, stores the defender's
 * result for each question and resets the trophy. Each addAttackAnswer then compares the
 * attacker's result with the defender's for the same question and moves the trophy toward whoever
 * was right. moveLeft and moveRight slide it separately by a fixed step, limited by the count of
 * the defender's correct answers.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;

/**
 * 挑战赛对决视图
 */

public class ChallengeAgainstView extends RelativeLayout {

    /**
     * Net steps taken by moveLeft and moveRight: minus one for each left move, plus one for each
     * right move.
     */
    private int mOffset;
    private List<Boolean> defendArray;
    private List<Boolean> attackArray;
    /**
     * Running target translation of the trophy. bindData resets it to 0, and it changes only when
     * the two results for a question differ.
     */
    float totalX = 0;
    @BindView(R.id.rl_left_against)
    RelativeLayout mRlLeft;
    @BindView(R.id.iv_left_head_against)
    ImageView mIvLeftHead;
    @BindView(R.id.iv_left_achieve_against)
    ImageView mIvLeftAchieve;
    @BindView(R.id.tv_left_name_against)
    TextView mTvLeftName;
    @BindView(R.id.rl_right_against)
    RelativeLayout mRlRight;
    @BindView(R.id.iv_right_head_against)
    ImageView mIvRightHead;
    @BindView(R.id.iv_right_achieve_against)
    ImageView mIvRightAchieve;
    @BindView(R.id.tv_right_name_against)
    TextView mTvRightName;
    @BindView(R.id.line_against)
    View mLine;
    @BindView(R.id.iv_trophy_against)
    ImageView mIvTrophy;
    private int mCount;//防守方数组中为 true 的个数
    private int mMoveStepWidth;
    private float currentRate;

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

    /**
     * Checked before the offset is updated, so a move is animated while the offset's magnitude is
     * at most mCount. The offset still changes when no animation runs.
     */
    private boolean canMove() {
        return Math.abs(mOffset) <= mCount;
    }


    private void init() {
        inflate(getContext(), R.layout.view_challenge_against, this);
        ButterKnife.bind(this);
    }

    private void moveTrophy() {

        int size = attackArray.size();
        // The newest attacker answer is paired with the defender's answer at the same index. So
        // addAttackAnswer may be called at most as many times as defendArray has entries, and only
        // after bindData has created attackArray.
        boolean left = attackArray.get(attackArray.size() - 1);
        boolean right = defendArray.get(attackArray.size() - 1);
        if (left != right) {
            if (left) {
                // Each question with differing results moves the trophy by half a slot. With a 400
                // px line and 5 defender answers the step is 400 / 10 = 40 px: left when the
                // attacker was right, right when the defender was.
                totalX += (-(float) mLine.getMeasuredWidth() / (defendArray.size() * 2));
            } else {
                totalX += ((float) mLine.getMeasuredWidth() / (defendArray.size() * 2));
            }
            // Equal results, both right or both wrong, leave the trophy in place and start no
            // animation.
            AnimUtil.generateTranslationXAnim(mIvTrophy, totalX).start();
        }
    }

    public void addAttackAnswer(boolean result) {
        attackArray.add(result);
        moveTrophy();
    }

    public void bindData(String leftUrl, String leftName, String leftAchieveIcon,
                         String rightUrl, String rightName, String rightAchieveIcon,
                         List<Boolean> array) {
        defendArray = array;
        totalX = 0;
        // Resets the trophy and the attacker's answers so the view can be bound again for a new
        // match.
        mIvTrophy.setTranslationX(0);
        attackArray = new ArrayList<>();
        int lineWidth = mLine.getMeasuredWidth();
        int offsetWidth = mIvTrophy.getMeasuredWidth();
        currentRate = 1;
        mCount = 0;
        // Counts the defender's true results; canMove compares the step offset against this count.
        for (int i = 0; i < defendArray.size(); i++) {
            if (defendArray.get(i)) {
                mCount++;
            }
        }
        ImageManager.bindImage(mIvLeftHead, leftUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
        // An empty badge URL hides the badge with INVISIBLE, which keeps its space so the layout
        // does not shift.
        if (!TextUtils.isEmpty(leftAchieveIcon)) {
            mIvLeftAchieve.setVisibility(VISIBLE);
            ImageManager.bindImage(mIvLeftAchieve, leftAchieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvLeftAchieve.setVisibility(INVISIBLE);
        }
        mTvLeftName.setText(leftName);
        ImageManager.bindImage(mIvRightHead, rightUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
        if (!TextUtils.isEmpty(rightAchieveIcon)) {
            mIvRightAchieve.setVisibility(VISIBLE);
            ImageManager.bindImage(mIvRightAchieve, rightAchieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvRightAchieve.setVisibility(INVISIBLE);
        }
        mTvRightName.setText(rightName);

    }

    public void moveLeft() {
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
