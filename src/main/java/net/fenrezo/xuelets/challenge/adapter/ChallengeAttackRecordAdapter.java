/*
 * Binds each attack-record row of a list from a ChallengeStudentBean: opponent name and
 * description, a day header, a result label, an earned-score line and the avatar or achievement
 * icons. Rows whose challengeType is 1 are challenges against a subject rather than a student.
 * Those rows show the first character of subjectName in place of the avatar and a correct rate in
 * place of a win or loss. Call setSubjectName before rows are bound, because convert reads the
 * field on every bind.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;

public class ChallengeAttackRecordAdapter extends XLBaseAdapter<ChallengeStudentBean, XLBaseViewHolder> {
    /**
     * This challengeType value marks a subject challenge; any other value is treated as a
     * challenge against a student.
     */
    private static final int TYPE_CHALLENGE_SUBJECT = 1;//挑战类型

    //课程名称,用于题目显示学科首字母
    public String subjectName;

    public ChallengeAttackRecordAdapter() {
        super(R.layout.item_challenge_attack_record);
    }


    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ChallengeStudentBean item) {
        ImageView ivHead = holder.getView(R.id.iv_head_challenge_attack_record);
        ImageView ivAchieve = holder.getView(R.id.iv_achieve_icon_challenge_attack_record);
        TextView tvSubject = holder.getView(R.id.tv_challengeRecord_subject);
        LinearLayout llHistory = holder.getView(R.id.ll_historyList_container);
        holder.setText(R.id.tv_name_challenge_attack_record, item.userName);
        holder.setText(R.id.tv_desp_challenge_attack_record, item.description);

        // The day header shows on the first row and wherever this row's challengeTime falls on a
        // different day from the row above. Grouping therefore only works when same-day records
        // sit next to each other in the list.
        if (holder.getLayoutPosition() - 1 >= 0) {
            ChallengeStudentBean preBean = getItem(holder.getLayoutPosition() - 1);
            boolean isDateSame = DateTimeUtil.isSameDay(item.challengeTime, preBean.challengeTime);
            llHistory.setVisibility(isDateSame ? View.GONE : View.VISIBLE);
        } else {
            llHistory.setVisibility(View.VISIBLE);
        }
        // The header text reuses the defense adapter's formatter, which gives 今天, 昨天, 前天 or a
        // month.day date.
        holder.setText(R.id.tv_historyList_time, ChallengeDefenseRecordAdapter.challengeTime(new Date(item.challengeTime)));

        // This default remains for student challenges whose result is not 0, 1 or 2.
        String resultStr = "挑战失败";
        if (TYPE_CHALLENGE_SUBJECT == item.challengeType) {
            ivHead.setVisibility(View.INVISIBLE);
            tvSubject.setVisibility(View.VISIBLE);
            // Only the first character of the subject name is shown; an empty or null name gives
            // an empty label.
            tvSubject.setText(TextUtils.isEmpty(subjectName) ? "" : subjectName.substring(0, 1));
            ivAchieve.setVisibility(View.GONE);
            resultStr = item.correctRate + "正确率";
        } else {
            ivHead.setVisibility(View.VISIBLE);
            tvSubject.setVisibility(View.GONE);
            //头像
            ImageManager.bindImage(ivHead, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            ivAchieve.setVisibility(View.VISIBLE);

            int resultInt = ConvertUtil.toInt(item.result);

            switch (resultInt) {
                case 0:
                    resultStr = "挑战失败";
                    break;
                case 1:
                    resultStr = "挑战成功";
                    break;
                case 2:
                    resultStr = "平局";
                    break;
            }
        }
        String scoreStr;
        int scoreColor;
        // Example: addScore "5" gives "+5积分" in orange, while "0" or a negative value gives 未获得积分
        // in grey.
        if (ConvertUtil.toInt(item.addScore) > 0) {
            scoreStr = String.format("+%s积分", item.addScore);
            scoreColor = R.color.color_ff7e00;
        } else {
            scoreColor = R.color.color757575;
            scoreStr = "未获得积分";
        }

        holder.setText(R.id.tv_result_challenge_attack_record, resultStr);
        holder.setText(R.id.tv_score_challenge_attack_record, scoreStr);
        holder.setTextColor(R.id.tv_score_challenge_attack_record, llHistory.getResources().getColor(scoreColor));

        //头像
        ImageManager.bindImage(ivHead, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // The achievement icon shows only when achieveIcon is non-empty, and this overrides the
        // visibility set in both branches above, the subject branch included.
        if (!TextUtils.isEmpty(item.achieveIcon)) {
            ImageManager.bindImage(ivAchieve, item.achieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
            ivAchieve.setVisibility(View.VISIBLE);
        } else {
            ivAchieve.setVisibility(View.GONE);
        }
    }

}
