/*
 * Fills one group of a score list from a DetailListBean: its title, its total with a leading plus,
 * an optional divider and a list of single scores. bindData does all the work. The views it writes
 * (mTvTitle, mTvScore, mDivider, mListView) are inherited from BaseLearnScoreContainerView.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_MyScoreList;

/**
 * One group of the student's score list: title, total and the single scores.
 */
public class MyLearnScoreContainerView extends BaseLearnScoreContainerView {

    public MyLearnScoreContainerView(Context context) {
        super(context);
    }

    public MyLearnScoreContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLearnScoreContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean bean, boolean isShowDivider) {
        mTvTitle.setText(bean.title);
        // A total of 5 shows as "+5".
        mTvScore.setText(String.format("+%d", bean.totalScore));
        mDivider.setVisibility(isShowDivider ? VISIBLE : GONE);

        // When CommonUtil.isEmpty reports no scores, the list view is hidden and no adapter is
        // set.
        if (CommonUtil.isEmpty(bean.scoreList)) {
            mListView.setVisibility(GONE);
        } else {
            mListView.setVisibility(VISIBLE);

            // Each call sets a new adapter over bean.scoreList, so a reused view drops the
            // previous group's rows.
            mListView.setAdapter(new CommonAdapter<RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean.ScoreListBean>(getContext(), bean.scoreList, R.layout.view_my_score) {
                @Override
                public void convert(ViewHolder holder, RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean.ScoreListBean scoreListBean) {
                    holder.setText(R.id.tv_time_my_score, DateTimeUtil.formatTimeMinute(scoreListBean.scoreTime));
                    holder.setText(R.id.tv_name_my_score, scoreListBean.content);
                    // This uses the same plus format as the total, so a score of 2 shows as "+2".
                    holder.setText(R.id.tv_score_my_score, String.format("+%d", scoreListBean.score));
                }
            });
        }


    }
}
