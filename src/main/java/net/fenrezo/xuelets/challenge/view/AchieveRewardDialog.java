/*
 * Shows awards one at a time in a non-cancelable dialog: name, optional description and icon over
 * a rotating light. Callers queue awards with addAward, then call show. Each confirm click
 * replaces the current award with the next one in the queue. Once the queue is empty, the next
 * click cancels the light and dismisses the dialog.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.widget.AutoResizeTextView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;

public class AchieveRewardDialog extends XLDialog implements View.OnClickListener {


    ImageView mIvAwardIcon;
    AutoResizeTextView mTvAwardTip;
    FrameLayout mFlChestContainer;
    Button mBtConfirm;
    View mLightView;
    TextView mTvDesc;

    /**
     * Awards not yet displayed. addAward pushes at the front and updateAward takes from the back,
     * so awards appear in the order added: adding A then B gives [B, A], and A is shown first.
     */
    private LinkedList<ChallengeAward> mAwards;

    public AchieveRewardDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_achieve_reward);
        initView();

    }

    private void initView() {
        mIvAwardIcon = (ImageView) findViewById(R.id.iv_award_icon);
        mTvAwardTip = (AutoResizeTextView) findViewById(R.id.tv_award_tip);
        mFlChestContainer = (FrameLayout) findViewById(R.id.fl_chest_container);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);
        mLightView = findViewById(R.id.v_light);
        mTvDesc = (TextView) findViewById(R.id.tv_award_desc);

        mBtConfirm.setOnClickListener(this);
        mAwards = new LinkedList<>();
        // Not cancelable, so the dialog closes only after the user clicks through every award.
        setCancelable(false);
    }

    public void addAward(ChallengeAward award) {
        // Null awards are dropped, so updateAward never reads one.
        if (award == null) {
            return;
        }
        mAwards.addFirst(award);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mLightView != null && mLightView.getAnimation() != null) {
            mLightView.getAnimation().cancel();
        }
    }

    @Override
    public void onClick(View v) {
        updateAward();
    }


    @Override
    public void show() {
        if (mAwards.size() > 0) {
            super.show();
            RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_flash_light);
            mLightView.startAnimation(rotateAnimation);
            updateAward();
        }
    }

    /**
     * Each call consumes one award, and a call made when the queue is already empty closes the
     * dialog; three queued awards take the show call plus three clicks.
     */
    public void updateAward() {
        if (mAwards.size() > 0) {
            ChallengeAward award = mAwards.getLast();
            mAwards.removeLast();
            mTvAwardTip.setText(award.getAwardName());
            // Empty or null descriptions hide the view, so the previous award's text does not stay
            // on screen.
            if (TextUtils.isEmpty(award.getAwardDesc())) {
                mTvDesc.setVisibility(View.GONE);
            } else {
                mTvDesc.setVisibility(View.VISIBLE);
                mTvDesc.setText(award.getAwardDesc());
            }
            ImageManager.bindImage(getContext(), mIvAwardIcon, award.getAwardIcon(), ChallengeConstant.IMAGE_OPTION_ACHIEVE_BIG_ICON);
        } else {
            Animation animation = mLightView.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            dismiss();
        }
    }
}
