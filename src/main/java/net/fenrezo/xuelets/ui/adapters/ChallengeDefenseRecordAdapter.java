/*
 * Shows a list of ChallengeStudentBean defense records, where each row shows an avatar, an
 * optional achievement icon, the challenger's name and description, a result label, and one action
 * button. The row's texts, visibilities and colours come from three fields: result, flowerStatus
 * and revengeType. A tap on the button goes to the registered OnItemButtonClickListener. The
 * flower callback also receives the row's ViewHolder, so the listener can call onGetFlowers to
 * switch that row to its flower text.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;

public class ChallengeDefenseRecordAdapter extends EfficientRecyclerAdapter<ChallengeStudentBean> {
    /**
     * Read when a button is tapped, not when the row is bound, so a listener set after binding
     * still receives taps.
     */
    private OnItemButtonClickListener mOnItemButtonClickListener;

    public ChallengeDefenseRecordAdapter(List<ChallengeStudentBean> objects) {
        super(objects);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_challenge_defense_record;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ChallengeStudentBean>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        mOnItemButtonClickListener = onItemButtonClickListener;
    }

    @Override
    public int size() {
        // Reports zero rows when the backing list is null, so the adapter can be built before data
        // arrives.
        return getObjects() == null ? 0 : super.size();
    }

    public class ViewHolder extends EfficientViewHolder<ChallengeStudentBean> {
        @BindView(R.id.iv_head_challenge_defense_record)
        ImageView mIvHead;
        @BindView(R.id.iv_achieve_icon_challenge_defense_record)
        ImageView mIvAchievement;
        @BindView(R.id.tv_name_challenge_defense_record)
        TextView mTvName;
        @BindView(R.id.tv_action_challenge_defense_record)
        TextView mTvAction;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        /**
         * Hides the action button and shows the flower text. It only changes this holder's views,
         * so the next bind of the row applies the bean's own fields again.
         */
        public void onGetFlowers() {
            setVisible(R.id.tv_action_challenge_defense_record, false);
            setVisible(R.id.tv_flower_challenge_defense_record, true);
        }

        @Override
        protected void updateView(Context context, final ChallengeStudentBean item) {
            setText(R.id.tv_name_challenge_defense_record, item.userName);
            setText(R.id.tv_desp_challenge_defense_record, item.description);
            // For example, addScore 10 gives "战胜+10积分", and addFlower 5 gives "+5云朵" below.
            setText(R.id.tv_score_challenge_defense_record,
                    String.format("%s%s", "战胜+", item.addScore + "积分"));
            setText(R.id.tv_flower_challenge_defense_record,
                    String.format("+%s云朵", item.addFlower));

            // isSuccess drives both the visibility rules below and which listener method a tap
            // calls.
            final boolean isSuccess = CommonUtil.isOne(item.result);
            final boolean isFlowerOne = CommonUtil.isOne(item.flowerStatus);
            int revengeType = item.revengeType;
            // Any result other than 0, 1 or 2 leaves both labels untouched, so a recycled holder
            // keeps the labels of its previous item.
            switch (ConvertUtil.toInt(item.result)) {
                case 0:
                    setText(R.id.tv_result_challenge_defense_record, "失败");
                    setText(R.id.tv_action_challenge_defense_record, "挑战");
                    break;
                case 1:
                    setText(R.id.tv_result_challenge_defense_record, "成功");
                    setText(R.id.tv_action_challenge_defense_record, "领取云朵");
                    break;
                case 2:
                    setText(R.id.tv_result_challenge_defense_record, "战平");
                    setText(R.id.tv_action_challenge_defense_record, "挑战");
                    break;
                default:
                    break;
            }
            // With revengeType 2, the flower text is replaced by a grey label and both score and
            // action are hidden. The other branch sets the orange colour again, because a recycled
            // holder may still carry the grey.
            if (revengeType == 2) {
                setVisible(R.id.tv_flower_challenge_defense_record, true);
                setVisible(R.id.tv_score_challenge_defense_record, false);
                setVisible(R.id.tv_action_challenge_defense_record, false);
                setText(R.id.tv_flower_challenge_defense_record, "已战胜");
                setTextColor(R.id.tv_flower_challenge_defense_record, 0xFF999999);
            } else {
                setTextColor(R.id.tv_flower_challenge_defense_record, 0xFFFF7E00);
                // For example, a success with flowerStatus one shows only the flower text. A
                // success without it shows the action button and hides the score. A non-success
                // shows both score and button.
                setVisible(R.id.tv_flower_challenge_defense_record, isSuccess && isFlowerOne);
                setVisible(R.id.tv_score_challenge_defense_record, !isSuccess);
                setVisible(R.id.tv_action_challenge_defense_record, !(isSuccess && isFlowerOne));
            }
            // The background follows isSuccess even when revengeType hides the button.
            setBackgroundResource(R.id.tv_action_challenge_defense_record, isSuccess ?
                    R.drawable.xl_round_square_blue_selector : R.drawable.xl_round_square_orange_selector);
            // The listener is replaced on every bind so that it captures this bind's item and
            // isSuccess rather than those of an earlier item.
            mTvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemButtonClickListener != null) {
                        if (isSuccess) {
                            mOnItemButtonClickListener.onButtonFlowerClicked(item, ChallengeDefenseRecordAdapter.ViewHolder.this);
                        } else {
                            mOnItemButtonClickListener.onButtonChallengeClicked(item);
                        }
                    }
                }
            });

            ImageManager.bindImage(mIvHead, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            // The icon is set to GONE when achieveIcon is empty, so a recycled row does not keep
            // the previous item's icon.
            if (!TextUtils.isEmpty(item.achieveIcon)) {
                ImageManager.bindImage(mIvAchievement, item.achieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
                mIvAchievement.setVisibility(View.VISIBLE);
            } else {
                mIvAchievement.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemButtonClickListener {
        void onButtonChallengeClicked(ChallengeStudentBean item);

        void onButtonFlowerClicked(ChallengeStudentBean item, ViewHolder mViewHolder);
    }

}
