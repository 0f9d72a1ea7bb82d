/*
 * Binds challenge attack records, one ChallengeStudentBean per row in one layout. Each row shows a
 * name, a description, a result label, the points gained, a circular avatar and an optional
 * achievement icon. ButterKnife fills the image fields in the holder constructor, while text views
 * are set by id through setText on each bind.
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
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;

public class ChallengeAttackRecordAdapter extends EfficientRecyclerAdapter<ChallengeStudentBean> {


    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_challenge_attack_record;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ChallengeStudentBean>> getViewHolderClass(int viewType) {
        // Every view type uses the inner ViewHolder class declared below.
        return ViewHolder.class;
    }

    public ChallengeAttackRecordAdapter(List<ChallengeStudentBean> data) {
        super(data);
    }

    public class ViewHolder extends EfficientViewHolder<ChallengeStudentBean> {

        @BindView(R.id.iv_head_challenge_attack_record)
        ImageView mIvHead;
        @BindView(R.id.iv_achieve_icon_challenge_attack_record)
        ImageView mIvAchievement;
        @BindView(R.id.tv_name_challenge_attack_record)
        TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void updateView(Context context, ChallengeStudentBean challengeStudentBean) {
            setText(R.id.tv_name_challenge_attack_record, challengeStudentBean.userName);
            setText(R.id.tv_desp_challenge_attack_record, challengeStudentBean.description);
            // addScore goes through %s, so a value of 5 shows as "+5积分". The text is set even when
            // case 0 then hides it.
            setText(R.id.tv_score_challenge_attack_record, String.format("+%s积分", challengeStudentBean.addScore));
            // result is parsed with ConvertUtil.toInt: 0 labels a loss and hides the score, while
            // 1 (a win) and 2 (a draw) show it. Any other value sets neither, so the row keeps the
            // label and score visibility its recycled view last had.
            switch (ConvertUtil.toInt(challengeStudentBean.result)) {
                case 0:
                    setText(R.id.tv_result_challenge_attack_record, "失败");
                    setVisible(R.id.tv_score_challenge_attack_record, false);
                    break;
                case 1:
                    setText(R.id.tv_result_challenge_attack_record, "成功");
                    setVisible(R.id.tv_score_challenge_attack_record, true);
                    break;
                case 2:
                    setText(R.id.tv_result_challenge_attack_record, "战平");
                    setVisible(R.id.tv_score_challenge_attack_record, true);
                    break;
            }

            ImageManager.bindImage(mIvHead, challengeStudentBean.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            // The achievement icon is shown only for a non-empty achieveIcon. It is set to GONE
            // otherwise, so a recycled row does not keep a previous row's icon.
            if (!TextUtils.isEmpty(challengeStudentBean.achieveIcon)) {
                ImageManager.bindImage(mIvAchievement, challengeStudentBean.achieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
                mIvAchievement.setVisibility(View.VISIBLE);
            } else {
                mIvAchievement.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int size() {
        // Reports 0 instead of delegating when the backing list is null.
        return getObjects() == null ? 0 : super.size();
    }
}
