/*
 * Presents rewards one at a time in a dialog and moves on with each confirm tap until none remain.
 * Callers queue rewards with addAward and then call show, which opens the dialog only when the
 * queue is not empty and displays the first reward. Each call to updateAward takes and displays
 * the next reward and dismisses the dialog once the queue is empty. The dialog is not cancelable,
 * so the user steps through every reward.
 */
package net.fenrezo.xuelets.app.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.constant.Constant;
import net.fenrezo.xuelets.app.user.model.Award;

public class AchieveRewardDialog extends Dialog implements View.OnClickListener {

    ImageView mIvAwardIcon;
    TextView mTvAwardTip;
    FrameLayout mFlChestContainer;
    Button mBtConfirm;
    View mLightView;


    /**
     * addFirst together with getLast makes this first-in first-out: adding A and then B gives [B,
     * A], and A is displayed first.
     */
    private LinkedList<Award> mAwards;

    public AchieveRewardDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_achieve_reward);
        initView();
    }


    private void initView() {
        mIvAwardIcon = (ImageView) findViewById(R.id.iv_award_icon);
        mTvAwardTip = (TextView) findViewById(R.id.tv_award_tip);
        mFlChestContainer = (FrameLayout) findViewById(R.id.fl_chest_container);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);
        mLightView = findViewById(R.id.v_light);
        mBtConfirm.setOnClickListener(this);
        mAwards = new LinkedList<>();
        setCancelable(false);
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_flash_light);
        mLightView.startAnimation(rotateAnimation);
    }


    public void addAward(Award award) {
        // A cloud award (type 2) with a count of zero is dropped.
        if (award.getAwardType() == 2 && award.getAwardCount() == 0) {
            //当云朵数量不为0的时候才添加到列表中用于显示
        } else {
            mAwards.addFirst(award);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button carries this listener. Each tap shows the next reward, and the
        // tap after the last one dismisses the dialog.
        updateAward();
    }


    @Override
    public void show() {
        if (mAwards.size() > 0) {
            super.show();
            updateAward();
        }
    }


    public void updateAward() {
        if (mAwards.size() > 0) {
            Award award = mAwards.getLast();
            mAwards.removeLast();
            // Type 2 uses the local cloud icon and its count; every other type loads the award's
            // own icon.
            if (award.getAwardType() == 2) {
                mIvAwardIcon.setImageResource(R.mipmap.icon_big_could);
                mTvAwardTip.setText(String.format("获得%d云朵", award.getAwardCount()));
            } else {
                ImageManager.bindImage(getContext(), mIvAwardIcon, award.getAwardIcon(), Constant.IMAGE_OPTION_ACHIEVE_BIG_ICON);
                mTvAwardTip.setText("获得成就");
            }
        } else {
            dismiss();
        }
    }
}
