/*
 * Shows a monthly ranking reward as a closed chest that the user taps to claim, and then reveals
 * the rewards. The constructor binds six reward slots and the other views, shows only the chest
 * and blocks cancelling. setAwards keeps only ranking rewards, joins their ids for the request,
 * chooses which slots are visible, fills them in order and shows the dialog if any reward remains.
 * Tapping the chest sends the claim with those ids. On success the rows and the confirm button
 * appear and the dialog becomes cancelable; on failure the tip asks for another tap. The confirm
 * button dismisses.
 */
package net.fenrezo.xuelets.app.user.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.constant.Constant;
import net.fenrezo.xuelets.app.user.model.Award;
import net.fenrezo.xuelets.app.user.util.Api;

public class AchieveMonthRewardDialog extends Dialog implements View.OnClickListener {

    LinearLayout mLlHorizontalContainer1;
    LinearLayout mLlHorizontalContainer2;
    TextView mTvMonthAward;
    FrameLayout mFlChestContainer;
    TextView mTvReceiveRankAwardTip;
    Button mBtConfirm;
    View mLightView;


    /**
     * Six slots in layout order; index i holds the views whose ids end in i + 1.
     */
    private List<AchieveObtainRewardViewHolder> mViewHolders;
    /**
     * Comma-separated and built by setAwards; it is an empty string when no ranking reward
     * remains.
     */
    private String mAwardIds; //当前月份的多个奖励的id列表
    /**
     * Blocks a second claim while one is in flight. It is cleared on both success and failure, so
     * a later tap can retry.
     */
    private boolean isReceiving; //是否正在领取月度排行榜奖励


    public AchieveMonthRewardDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_achieve_obain_reward);
        initView();
    }

    private void initView() {
        mViewHolders = new ArrayList<>();
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_1, R.id.iv_reward_icon_1, R.id.tv_reward_text_1));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_2, R.id.iv_reward_icon_2, R.id.tv_reward_text_2));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_3, R.id.iv_reward_icon_3, R.id.tv_reward_text_3));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_4, R.id.iv_reward_icon_4, R.id.tv_reward_text_4));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_5, R.id.iv_reward_icon_5, R.id.tv_reward_text_5));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_6, R.id.iv_reward_icon_6, R.id.tv_reward_text_6));

        mLlHorizontalContainer1 = (LinearLayout) findViewById(R.id.ll_horizontal_container_1);
        mLlHorizontalContainer2 = (LinearLayout) findViewById(R.id.ll_horizontal_container_2);
        mFlChestContainer = (FrameLayout) findViewById(R.id.fl_chest_container);
        mTvReceiveRankAwardTip = (TextView) findViewById(R.id.tv_receive_rank_award_tip);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);
        mTvMonthAward = (TextView) findViewById(R.id.tv_month_award);
        mLightView = findViewById(R.id.v_light);

        // Initial state: only the chest is visible, and the reward rows and confirm button stay
        // hidden until the claim succeeds.
        mLlHorizontalContainer1.setVisibility(View.GONE);
        mLlHorizontalContainer2.setVisibility(View.GONE);
        mFlChestContainer.setVisibility(View.VISIBLE);
        mBtConfirm.setVisibility(View.GONE);
        mFlChestContainer.setOnClickListener(this);
        mBtConfirm.setOnClickListener(this);
        // The dialog cannot be cancelled before the rewards are revealed; the success callback
        // turns cancelling back on.
        setCancelable(false);

        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_flash_light);
        mLightView.startAnimation(rotateAnimation);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_chest_container) {
            // Taps on the chest while a request is pending are ignored.
            if (!isReceiving) {
                isReceiving = true;
                mTvReceiveRankAwardTip.setText("正在获取奖励");
                Api.ready().receiveRankAward(mAwardIds, new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        isReceiving = false;
                        mLlHorizontalContainer1.setVisibility(View.VISIBLE);
                        mLlHorizontalContainer2.setVisibility(View.VISIBLE);
                        mFlChestContainer.setVisibility(View.GONE);
                        mBtConfirm.setVisibility(View.VISIBLE);
                        setCancelable(true);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        isReceiving = false;
                        mTvReceiveRankAwardTip.setText("获取奖励失败，请点击再重试");
                    }
                });
            }
        } else if (v.getId() == R.id.bt_confirm) {
            dismiss();
        }
    }


    /**
     * Works on a copy so that removing non-ranking rewards leaves the caller's list unchanged.
     */
    public void setAwards(List<Award> awards, int month) {

        List<Award> awardList = new ArrayList<>(awards);
        StringBuilder ids = new StringBuilder();

        for (Iterator<Award> it = awardList.iterator(); it.hasNext(); ) {
            Award award = it.next();
            if (award.getAwardFrom() != 3) { //只需要月度排行榜奖励,所以将其他奖励去除
                it.remove();
            } else {
                ids.append(award.getId()).append(" ");
            }
        }

        // For example, ids 7, 9 and 12 build "7 9 12 ", which becomes "7,9,12".
        mAwardIds = ids.toString().trim().replace(" ", ",");


        // First marks every slot as shown, since an earlier call may have hidden some.
        for (AchieveObtainRewardViewHolder viewHolder : mViewHolders) {
            viewHolder.setShow(true);
        }

        int awardSize = awardList.size();
        // Four rewards hide slots 2 and 5, leaving 0, 1, 3 and 4. Any other count hides the slots
        // from that count onward, so 2 rewards leave slots 0 and 1, and 6 or more hide none.
        if (awardSize == 4) {
            mViewHolders.get(2).setShow(false);
            mViewHolders.get(5).setShow(false);
        } else {
            for (int i = awardSize; i < mViewHolders.size(); i++) {
                mViewHolders.get(i).setShow(false);
            }
        }

        // One iterator is shared across all rewards, so each reward takes the next slot still
        // marked shown. With four rewards, the third skips slot 2 and lands in slot 3. Rewards
        // past the last shown slot leave viewHolder null and are not displayed.
        Iterator<AchieveObtainRewardViewHolder> iterator = mViewHolders.iterator();
        for (Award award : awardList) {
            AchieveObtainRewardViewHolder viewHolder = null;
            while (iterator.hasNext()) {
                viewHolder = iterator.next();
                if (viewHolder.isShow) {
                    break;
                }
            }
            if (viewHolder != null) {
                viewHolder.setAward(award);
            }
        }
        mTvMonthAward.setText(String.format("获得%d月份排行榜奖励", month));
        // With no ranking rewards the dialog is never shown.
        if (awardList.size() > 0) {
            show();
        }
    }


    /**
     * An inner, non-static class, so getContext() in setAward is the enclosing dialog's context.
     */
    private class AchieveObtainRewardViewHolder {
        LinearLayout mLinearLayout;
        TextView mTextView;
        ImageView mImageView;
        /**
         * Written only by setShow; the fill loop in setAwards reads it to skip hidden slots.
         */
        public boolean isShow;

        public AchieveObtainRewardViewHolder(Dialog dialog, int linearLayoutId, int imageViewId, int textViewId) {
            this.mTextView = ((TextView) dialog.findViewById(textViewId));
            this.mImageView = ((ImageView) dialog.findViewById(imageViewId));
            this.mLinearLayout = (LinearLayout) dialog.findViewById(linearLayoutId);
        }

        //设置奖励的显示内容
        void setAward(Award award) {
            mLinearLayout.setVisibility(View.VISIBLE);
            // Award type 2 shows its count with the local cloud icon. Other types need a name; a
            // nameless award hides its slot, although isShow stays true.
            if (award.getAwardType() == 2) {
                mTextView.setText(award.getAwardCount() + "云朵");
                mImageView.setImageResource(R.mipmap.icon_small_cloud);
            } else {
                if (!TextUtils.isEmpty(award.getAwardName())) {
                    mTextView.setText(award.getAwardName());
                    ImageManager.bindImage(getContext(), mImageView, award.getAwardIcon(), Constant.IMAGE_OPTION_ACHIEVE_MIDDLE_ICON);
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Sets the flag and the visibility together so the two stay in step.
         */
        public void setShow(boolean show) {
            isShow = show;
            mLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
