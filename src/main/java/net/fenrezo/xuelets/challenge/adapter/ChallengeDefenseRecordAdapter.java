/*
 * Binds defense-record rows, in which another student challenged the current user, and supplies
 * the day-label formatter that the attack adapter also uses. Each bind sets a day header, the
 * challenger's name, and a result label and action button text taken from result. It then picks
 * the reward line and score texts from revengeType and the adapter-wide mCanReceive flag. Last
 * come the button style, click registration and images. Rows read the flag only when they are
 * bound, so a change shows only after rows are rebound.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Date;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;

public class ChallengeDefenseRecordAdapter extends XLBaseAdapter<ChallengeStudentBean, XLBaseViewHolder> {
    /**
     * This adapter-wide flag applies to every row. When it is true, a won defense can still offer
     * its reward button; when it is false, rows without a received reward read 已达到奖励上限.
     */
    public boolean mCanReceive; //true 可以领取

    public ChallengeDefenseRecordAdapter() {
        super(R.layout.item_challenge_defense_record);
    }


    /**
     * These are the revengeType values that select the reward area. 0 shows the reward state and 1
     * offers a challenge with the score it could earn. 2, 3 and 4 show a finished challenge as
     * 挑战成功, 挑战失败 or 平局.
     */
    private static final int CHALLENGE_DEFENCE_SUCCESS = 0;
    private static final int CHALLENGE_DEFENCE_NOT_REVENGE = 1;
    private static final int CHALLENGE_DEFENCE_REVENGE_SUCCESS = 2;
    private static final int CHALLENGE_DEFENCE_REVENGE_FAIL = 3;
    private static final int CHALLENGE_DEFENCE_REVENGE_DRAW = 4;


    public void setCanReceive(boolean canReceive) {
        mCanReceive = canReceive;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ChallengeStudentBean item) {
        ImageView ivHead = holder.getView(R.id.iv_head_challenge_defense_record);
        ImageView ivAchieve = holder.getView(R.id.iv_achieve_icon_challenge_defense_record);
        LinearLayout llHistory = holder.getView(R.id.ll_historyList_container);

        // Same day-grouping rule as the attack adapter: a header on the first row and at each
        // change of day.
        if (holder.getLayoutPosition() - 1 >= 0) {
            ChallengeStudentBean preBean = getItem(holder.getLayoutPosition() - 1);
            boolean isDateSame = DateTimeUtil.isSameDay(item.challengeTime, preBean.challengeTime);
            llHistory.setVisibility(isDateSame ? View.GONE : View.VISIBLE);
        } else {
            llHistory.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_historyList_time, challengeTime(new Date(item.challengeTime)));

        holder.setText(R.id.tv_name_challenge_defense_record, item.userName);
        holder.setText(R.id.tv_desp_challenge_defense_record, item.description + " 挑战了你");
        //标记游戏是否胜利
        boolean isVictory = CommonUtil.isOne(item.result);
        //标记领取奖励是否成功
        boolean isReceiveSuccess = CommonUtil.isOne(item.flowerStatus);
        int resultInt = ConvertUtil.toInt(item.result);
        // 处理挑战结果
        switch (resultInt) {
            case 0:
                holder.setText(R.id.tv_result_challenge_defense_record, "防守失败");
                holder.setText(R.id.tv_action_challenge_defense_record, "挑战");
                break;
            case 1:
                holder.setText(R.id.tv_result_challenge_defense_record, "防守成功");
                holder.setText(R.id.tv_action_challenge_defense_record, "领取奖励");
                break;
            case 2:
                holder.setText(R.id.tv_result_challenge_defense_record, "平局");
                holder.setText(R.id.tv_action_challenge_defense_record, "挑战");
                break;
        }

        // 显示已领取奖励
        holder.setText(R.id.tv_flower_challenge_defense_record, isReceiveSuccess || mCanReceive ? "已领取奖励" : "已达到奖励上限");
        // Hidden by default, so only the revengeType 2 and 4 cases show the extra score line.
        holder.setVisibility(R.id.tv_flower_challenge_defense_score, View.GONE);

        switch (item.revengeType) {
            case CHALLENGE_DEFENCE_SUCCESS:
                holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xFF757575); //设置字体灰色
                // && binds before ||, so the line shows when the defense was won and its reward
                // received, or whenever mCanReceive is false.
                holder.setVisibility(R.id.tv_flower_challenge_defense_record, isVictory && isReceiveSuccess || !mCanReceive ? View.VISIBLE : View.GONE);
                holder.setVisibility(R.id.tv_score_challenge_defense_record, View.GONE);//积分不可见
                // Example: a won defense whose reward is not yet received, with mCanReceive true,
                // hides the reward line above and shows the 领取奖励 button. Once the reward is
                // received, the line shows and the button hides.
                holder.setVisibility(R.id.tv_action_challenge_defense_record, isVictory && isReceiveSuccess ? View.GONE : mCanReceive ? View.VISIBLE : View.GONE);
                break;
            case CHALLENGE_DEFENCE_NOT_REVENGE:
                holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xFFFF7e00);
                holder.setVisibility(R.id.tv_flower_challenge_defense_record, (isVictory && isReceiveSuccess) ? View.VISIBLE : View.GONE);
                holder.setVisibility(R.id.tv_score_challenge_defense_record, View.VISIBLE);
                holder.setText(R.id.tv_score_challenge_defense_record, String.format("战胜+%s积分", item.challengeScore));
                holder.setVisibility(R.id.tv_action_challenge_defense_record, View.VISIBLE);
                break;
            case CHALLENGE_DEFENCE_REVENGE_SUCCESS:
                holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xFF05CD00);
                holder.setVisibility(R.id.tv_flower_challenge_defense_record, View.VISIBLE);
                holder.setVisibility(R.id.tv_score_challenge_defense_record, View.GONE);
                holder.setVisibility(R.id.tv_flower_challenge_defense_score, View.VISIBLE);
                holder.setVisibility(R.id.tv_action_challenge_defense_record, View.GONE);
                holder.setText(R.id.tv_flower_challenge_defense_record, "挑战成功");
                holder.setText(R.id.tv_flower_challenge_defense_score, String.format("获得+%s积分", item.addScore));
                break;
            case CHALLENGE_DEFENCE_REVENGE_FAIL:
                holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xFFE35034);
                holder.setText(R.id.tv_flower_challenge_defense_record, "挑战失败");
                holder.setVisibility(R.id.tv_flower_challenge_defense_record, View.VISIBLE);
                holder.setVisibility(R.id.tv_score_challenge_defense_record, View.GONE);
                holder.setVisibility(R.id.tv_action_challenge_defense_record, View.GONE);
                break;
            case CHALLENGE_DEFENCE_REVENGE_DRAW:
                holder.setVisibility(R.id.tv_score_challenge_defense_record, View.GONE);
                holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xFFE35034);
                holder.setText(R.id.tv_flower_challenge_defense_record, "平局");
                holder.setVisibility(R.id.tv_flower_challenge_defense_record, View.VISIBLE);
                holder.setVisibility(R.id.tv_flower_challenge_defense_score, View.VISIBLE);
                holder.setText(R.id.tv_flower_challenge_defense_score, String.format("获得+%s积分", item.addScore));
                holder.setVisibility(R.id.tv_action_challenge_defense_record, View.GONE);
                break;
        }


        // The button is blue for a won defense, where it reads 领取奖励, and orange otherwise. The
        // action view is registered as a clickable child of the row.
        holder.setBackgroundRes(R.id.tv_action_challenge_defense_record, isVictory ? R.drawable.xl_round_square_blue_selector : R.drawable.xl_round_square_orange_selector);
        holder.addOnClickListener(R.id.tv_action_challenge_defense_record);
        //头像
        ImageManager.bindImage(ivHead, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        if (TextUtils.isEmpty(item.achieveIcon)) {
            ivAchieve.setVisibility(View.GONE);
        } else {
            ImageManager.bindImage(ivAchieve, item.achieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
            ivAchieve.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Labels a date 今天, 昨天 or 前天 when DateTimeUtil.daysDiff from now is 0, -1 or -2, passing that
     * word to dateToString as the pattern. Other dates use MM.dd, or yyyy-MM.dd when yearDiff is
     * positive. Example: a daysDiff of -3 with yearDiff 0 formats as MM.dd.
     */
    public static String challengeTime(Date date) {
        String pattern = "";
        Date today = new Date();
        switch (DateTimeUtil.daysDiff(today, date)) {
            case 0:
                pattern = "今天";
                break;
            case -1:
                pattern = "昨天";
                break;
            case -2:
                pattern = "前天";
                break;
            default:
                pattern = DateTimeUtil.yearDiff(today, date) > 0 ? "yyyy-MM.dd" : "MM.dd";
                break;
        }
        return DateTimeUtil.dateToString(date, pattern);
    }
}
