/*
 * Shows a non-cancelable monthly-reward dialog with a rotating light and a tappable chest, then up
 * to six reward boxes and a confirm button once the server accepts the claim. Callers use
 * show(List, String). It keeps only awards whose getAwardFrom() is 3, stores their ids for the
 * request, decides which of the six boxes are visible and fills them in order. A tap on the chest
 * sends the stored ids through ChallengeApi. Success swaps the chest for the boxes and makes the
 * dialog cancelable, while failure leaves the chest tappable for a retry. The shared isReceiving
 * flag keeps a single claim request in flight.
 */
package net.fenrezo.xuelets.challenge.view;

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

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;

public class AchieveMonthRewardDialog extends XLDialog implements View.OnClickListener {
    LinearLayout mLlHorizontalContainer1;
    LinearLayout mLlHorizontalContainer2;
    FrameLayout mFlChestContainer;
    TextView mTvReceiveRankAwardTip;
    Button mBtConfirm;
    TextView mTvMonthAward;
    View mLightView;

    /**
     * Holders in fixed order, indices 0 to 5 matching the reward_1 to reward_6 views; show(...)
     * relies on this order when it hides indices 2 and 5.
     */
    private List<AchieveObtainRewardViewHolder> mViewHolders;
    /**
     * True while a claim request is pending; set on a chest tap and cleared in both callbacks.
     */
    private boolean isReceiving;
    /**
     * Comma-separated ids of the filtered awards, built in show(...) and sent on a chest tap; null
     * until show(...) has run.
     */
    private String mAwardIds;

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

        // Start state shows only the chest; onReqSuccess reverses exactly these four visibility
        // settings.
        mLlHorizontalContainer1.setVisibility(View.GONE);
        mLlHorizontalContainer2.setVisibility(View.GONE);
        mFlChestContainer.setVisibility(View.VISIBLE);
        mBtConfirm.setVisibility(View.GONE);

        mFlChestContainer.setOnClickListener(this);
        mBtConfirm.setOnClickListener(this);

        // The user cannot back out before claiming; only a successful claim turns cancel on again.
        setCancelable(false);

        // The light keeps rotating from construction until dismiss cancels it.
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_flash_light);
        mLightView.startAnimation(rotateAnimation);


    }

    @Override
    public void dismiss() {
        // The rotation started in initView is cancelled after closing so it ends with the dialog.
        super.dismiss();
        if (mLightView != null && mLightView.getAnimation() != null) {
            mLightView.getAnimation().cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_chest_container) {
            // Taps during a pending request are ignored, so repeated taps send one claim.
            if (isReceiving) {
                return;
            }
            isReceiving = true;
            mTvReceiveRankAwardTip.setText("正在获取奖励");
            ChallengeApi.ready.receiveRankAward(mAwardIds).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    // Clearing the flag lets the user tap the chest again to retry.
                    isReceiving = false;
                    ToastUtil.xToast(errorMsg);
                    mTvReceiveRankAwardTip.setText("获取奖励失败，请点击再重试");

                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    isReceiving = false;
                    mLlHorizontalContainer1.setVisibility(View.VISIBLE);
                    mLlHorizontalContainer2.setVisibility(View.VISIBLE);
                    mFlChestContainer.setVisibility(View.GONE);
                    mBtConfirm.setVisibility(View.VISIBLE);

                    // From here the dialog can be closed by the back key as well as by the now
                    // visible confirm button.
                    setCancelable(true);
                }
            });
        } else if (v.getId() == R.id.bt_confirm) {
            dismiss();
        }


    }

    /**
     * Builds the id string and box layout from the awards, then opens the dialog only if at least
     * one award passed the filter; with none, the fields are updated but the dialog stays hidden.
     */
    public void show(List<ChallengeAward> awards, String monthAward) {
        // Filtering works on a copy, so the caller's list is not changed.
        ArrayList<ChallengeAward> listTemp = new ArrayList<>(awards);
        StringBuilder sbAwardIds = new StringBuilder();
        for (Iterator<ChallengeAward> iterator = listTemp.iterator(); iterator.hasNext(); ) {
            ChallengeAward award = iterator.next();
            if (award.getAwardFrom() != 3) {
                iterator.remove();
            } else {
                sbAwardIds.append(award.getId());
                sbAwardIds.append(" ");
            }
        }
        // Ids are joined with spaces, trimmed, then the spaces become commas: ids 11 and 12 give
        // "11 12 ", then "11 12", then "11,12".
        mAwardIds = sbAwardIds.toString().trim().replace(" ", ",");

        // Every box is reset to shown first, since an earlier call may have hidden some.
        for (AchieveObtainRewardViewHolder viewHolder : mViewHolders) {
            viewHolder.setShow(true);
        }
        if (listTemp.size() == mViewHolders.size() - 2) {
            //如果,只有4个奖励,那么第3 6个控制框应该隐藏.
            mViewHolders.get(2).setShow(false);
            mViewHolders.get(5).setShow(false);
        } else {
            // Otherwise boxes from the award count onward are hidden: two awards leave boxes 0 and
            // 1, and six or more hide none.
            for (int i = listTemp.size(); i < mViewHolders.size(); i++) {
                mViewHolders.get(i).setShow(false);
            }
        }

        // One iterator is shared across all awards, so each award takes the next box marked shown
        // and hidden ones are skipped; four awards land in boxes 0, 1, 3 and 4. Past six awards
        // the iterator is exhausted, holder stays null and the extra awards are not drawn.
        Iterator<AchieveObtainRewardViewHolder> iterator = mViewHolders.iterator();
        for (ChallengeAward award : listTemp) {
            AchieveObtainRewardViewHolder holder = null;
            while (iterator.hasNext()) {
                holder = iterator.next();
                if (holder.isShow) {
                    break;
                }
            }
            if (holder != null) {
                holder.setAward(award);
            }
        }

        mTvMonthAward.setText(monthAward);

        if (listTemp.size() > 0) {
            show();
        }
    }

    /**
     * Binds one reward box; isShow records whether show(...) reserved the box, which can differ
     * from its real visibility because setAward may still hide it.
     */
    private class AchieveObtainRewardViewHolder {
        public boolean isShow;
        public TextView name;
        public ImageView icon;
        public LinearLayout mLinearLayout;

        public AchieveObtainRewardViewHolder(Dialog view, int resLlId, int resIvIconId, int resTvTextId) {
            this.name = (TextView) view.findViewById(resTvTextId);
            this.icon = (ImageView) view.findViewById(resIvIconId);
            this.mLinearLayout = (LinearLayout) view.findViewById(resLlId);
        }

        /**
         * Type 2 shows the count with the cloud icon; otherwise the name and a remote icon are
         * shown. An award that is not type 2 and has no name hides its box without changing
         * isShow.
         */
        void setAward(ChallengeAward award) {
            this.mLinearLayout.setVisibility(View.VISIBLE);
            if (award.getAwardType() == 2) {
                this.name.setText(award.getAwardCount() + "云朵");
                this.icon.setImageResource(R.mipmap.icon_small_cloud);
            } else if (!TextUtils.isEmpty(award.getAwardName())) {
                this.name.setText(award.getAwardName());
                ImageManager.bindImage(getContext(), this.icon, award.getAwardIcon(), ChallengeConstant.IMAGE_OPTION_ACHIEVE_MIDDLE_ICON);
            } else {
                mLinearLayout.setVisibility(View.GONE);
            }
        }

        public void setShow(boolean show) {
            isShow = show;
            mLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

}
