/*
 * Shows a list of ChallengeStudentBean students in a header/footer-capable recycler adapter. Each
 * row shows a rank, an avatar, an optional achievement icon, a name, a description and a score. A
 * state-dependent action area is driven by challengeResult. Every tap on the action view goes to
 * the single onButtonClicked callback with the bound item, whatever the state, so the listener
 * must inspect challengeResult itself.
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

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeRankTextView;

public class ChallengeStudentAdapter extends HeadFootRecyclerAdapter<ChallengeStudentBean> {
    /**
     * Read at click time, so it can be set before or after rows are bound.
     */
    private OnItemButtonClickListener mOnItemButtonClickListener;

    public ChallengeStudentAdapter(List<ChallengeStudentBean> objects) {
        super(objects);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_challenge_student;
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
        // Returns zero for a null backing list instead of delegating.
        return getObjects() == null ? 0 : super.size();
    }

    public class ViewHolder extends EfficientViewHolder<ChallengeStudentBean> {
        @BindView(R.id.tv_rank_challenge_student)
        ChallengeRankTextView mTvRank;
        @BindView(R.id.iv_head_challenge_student)
        ImageView mIvHead;
        @BindView(R.id.iv_achieve_icon_challenge_student)
        ImageView mIvAchievement;
        @BindView(R.id.tv_name_challenge_student)
        TextView mTvName;
        @BindView(R.id.tv_action_challenge_student)
        TextView mTvAction;
        ImageView mIvActionChallengeResult;
        ImageView mTvSutdentResult;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void updateView(Context context, final ChallengeStudentBean item) {
            // The rank number is handed to the custom ChallengeRankTextView, which decides how to
            // draw it.
            mTvRank.setRank(item.rank);
            setText(R.id.tv_name_challenge_student, item.userName);
            setText(R.id.tv_desp_challenge_student, item.description);
            // For example, addScore 20 gives "战胜 +20".
            setText(R.id.tv_score_challenge_student,
                    String.format("%s %s", "战胜", "+" + item.addScore));

            ImageManager.bindImage(mIvHead, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            if (!TextUtils.isEmpty(item.achieveIcon)) {
                mIvAchievement.setVisibility(View.VISIBLE);
                ImageManager.bindImage(mIvAchievement, item.achieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
            } else {
                mIvAchievement.setVisibility(View.GONE);
            }
            TextView actionView = findViewByIdEfficient(R.id.tv_action_challenge_student);
            // Alpha is restored on every bind because state 3 dims the button to 0.5. Without this
            // line, a recycled holder would stay dimmed for other states.
            actionView.setAlpha(1);
            //-1未挑战，0输、1赢、2平、3挑战中
            switch (item.challengeResult) {
                case -1:
                    setVisible(R.id.iv_action_challenge_result_icon, false);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setVisible(R.id.tv_score_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "挑战");
                    break;
                case 0:
                    setVisible(R.id.iv_action_challenge_result_icon, true);
                    setImageResource(R.id.iv_action_challenge_result_icon, R.mipmap.icon_challenge_fail);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "再次挑战");
                    setVisible(R.id.tv_score_challenge_student, true);
                    break;
                // A win hides the button and the score line and shows the gained score instead.
                // For example, addScore 20 shows "+ 20".
                case 1:
                    setVisible(R.id.iv_action_challenge_result_icon, true);
                    setImageResource(R.id.iv_action_challenge_result_icon, R.mipmap.icon_challenge_success);
                    setVisible(R.id.tv_action_challenge_student_result, true);
                    setText(R.id.tv_action_challenge_student_result, "+ " + item.addScore);
                    setVisible(R.id.tv_action_challenge_student, false);
                    setVisible(R.id.tv_score_challenge_student, false);
                    break;
                // A draw differs from a loss only in its icon; both offer the button again.
                case 2:
                    setVisible(R.id.iv_action_challenge_result_icon, true);
                    setImageResource(R.id.iv_action_challenge_result_icon, R.mipmap.icon_challenge_draw);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "再次挑战");
                    setVisible(R.id.tv_score_challenge_student, true);
                    break;
                case 3:
                    // An ongoing challenge keeps the button visible but dimmed. Taps still reach
                    // the listener.
                    actionView.setAlpha(0.5f);
                    setVisible(R.id.iv_action_challenge_result_icon, false);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "挑战中");
                    setVisible(R.id.tv_score_challenge_student, true);
                    break;
                default:
                    setVisible(R.id.iv_action_challenge_result_icon, false);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setVisible(R.id.tv_score_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "挑战");
                    break;
            }


            mTvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemButtonClickListener != null) {
                        mOnItemButtonClickListener.onButtonClicked(item);
                    }
                }
            });
        }
    }

    /**
     * Callback for the row's action view, given the bean that was bound when the listener was
     * attached.
     */
    public interface OnItemButtonClickListener {
        void onButtonClicked(ChallengeStudentBean item);
    }

    public class itemHolder {
        public int type;
    }
}
