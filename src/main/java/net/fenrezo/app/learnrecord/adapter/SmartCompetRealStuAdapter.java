/*
 * Declares a small interface for a one-card adapter and implements it with an adapter that holds a
 * single SmartCompetScoreBean, which may be null. The instance initializer adds a null item, so
 * the card renders before setData supplies the wrapper. setData clears the list and adds the new
 * bean, and setCoachTaskCount stores a count and redraws. convert fills a scores view, an award
 * button, a circular progress, a tip text and an action button. The button wording depends on
 * whether the user is a parent and whether the student's count has reached its total.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetReal;
import net.fenrezo.app.learnrecord.model.SmartCompetScoreBean;
import net.fenrezo.app.learnrecord.view.SmartCompetScoresView;
import net.fenrezo.app.learnrecord.view.SmartCompetitionCircleProgress;

public interface SmartCompetRealStuAdapter {

    /**
     * Replaces the current item with wrapperBean.wrapper, which may itself be null. wrapperBean
     * itself is dereferenced, so it must not be null.
     */
    void setData(RE_SmartCompetReal wrapperBean);

    /**
     * Lets callers reach the adapter itself through the interface, for example to attach it to a
     * list view.
     */
    XLBaseAdapter getBaseAdapter();

    void setCoachTaskCount(int count);

    class SmartCompetRealStuAdapterImpl extends XLBaseAdapter<SmartCompetScoreBean, XLBaseViewHolder> implements SmartCompetRealStuAdapter {

        /**
         * Used only for non-parent users, as a badge shown when the count is above 0.
         */
        private int mCoachTaskCount = 0;

        {
            // Runs before the constructor body and places a null placeholder, so the card can bind
            // with empty content. Every step in convert therefore handles item == null.
            add(null);
        }

        public SmartCompetRealStuAdapterImpl() {
            super(R.layout.lr_item_smart_compet_real);
        }

        @Override
        public void setCoachTaskCount(int count) {
            mCoachTaskCount = count;
            // Triggers a full refresh so the single card is rebound and shows the new badge value.
            notifyDataSetChanged();
        }

        @Override
        public void setData(RE_SmartCompetReal wrapperBean) {
            clear();
            add(wrapperBean.wrapper);
        }

        @Override
        protected void convert(XLBaseViewHolder helper, SmartCompetScoreBean item) {
            SmartCompetScoresView scoresView = helper.getView(R.id.view_smart_compet_scores);
            helper.addOnClickListener(R.id.ll_weekly_score);
            helper.addOnClickListener(R.id.ll_quarter_score);
            // The scores view receives the item even when it is null.
            scoresView.bindData(item);

            // 领奖
            if (item == null) {
                helper.setVisibility(R.id.tv_get_prize, View.GONE);
            } else if (CommonUtil.isOne(item.isAward)) {
                helper.setVisibility(R.id.tv_get_prize, View.VISIBLE);
                helper.addOnClickListener(R.id.tv_get_prize);
            } else {
                helper.setVisibility(R.id.tv_get_prize, View.GONE);
            }

            // 学生
            SmartCompetScoreBean.StuInfo stuInfo = item == null ? null : item.stuInfo;

            SmartCompetitionCircleProgress circleProgress = helper.getView(R.id.circle_progress);

            circleProgress.bindData(stuInfo);

            // 文字
            TextView tipMsgTv = helper.getView(R.id.tv_smart_tipmsg);
            TextView btnTv = helper.getView(R.id.tv_smart_question);
            helper.addOnClickListener(R.id.tv_smart_question);

            if (LoginManager.getInstance().isParent()) {
                helper.setVisibility(R.id.tv_studentProcess_practiceCount, View.GONE);
                btnTv.setText("布置智能辅导");
                // Completion needs a positive total and a count at least equal to it. For example,
                // count 5 with total 5 counts as done, while total 0 never does and falls through
                // to the other branches.
                if (stuInfo != null && stuInfo.total > 0 && stuInfo.count >= stuInfo.total) {
                    tipMsgTv.setText(R.string.smart_compet_quality_yes_msg);
                } else if (stuInfo == null) {
                    tipMsgTv.setText("");
                } else {
                    tipMsgTv.setText(tipMsgTv.getContext().getString(R.string.smart_compet_quality_no_msg, String.valueOf(stuInfo.total)));
                }
            } else {
                // The badge is hidden at 0 or below; a count of 3 shows "3".
                if (mCoachTaskCount <= 0) {
                    helper.setVisibility(R.id.tv_studentProcess_practiceCount, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_studentProcess_practiceCount, View.VISIBLE);
                    helper.setText(R.id.tv_studentProcess_practiceCount, String.valueOf(mCoachTaskCount));
                }
                // The same completion test as the parent branch applies here, but for non-parents
                // it also switches the button wording.
                if (stuInfo != null && stuInfo.total > 0 && stuInfo.count >= stuInfo.total) {
                    btnTv.setText("获取学分");
                    tipMsgTv.setText(R.string.smart_compet_quality_yes_msg);
                } else {
                    btnTv.setText("智能辅导");
                    if (stuInfo == null) {
                        tipMsgTv.setText("");
                    } else {
                        tipMsgTv.setText(tipMsgTv.getContext().getString(R.string.smart_compet_quality_no_msg, String.valueOf(stuInfo.total)));
                    }
                }
            }
        }

        @Override
        protected XLBaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
            // The arc's start and length are set once per holder because they do not depend on the
            // item. The null check lets a layout without the progress view pass through.
            XLBaseViewHolder holder = super.createBaseViewHolder(parent, layoutResId);
            SmartCompetitionCircleProgress circleProgress = holder.getView(R.id.circle_progress);
            if (circleProgress != null) {
                circleProgress.setStartDegree(230);
                circleProgress.setLengthDegree(280);
            }
            return holder;
        }

        @Override
        public XLBaseAdapter getBaseAdapter() {
            return this;
        }
    }
}
