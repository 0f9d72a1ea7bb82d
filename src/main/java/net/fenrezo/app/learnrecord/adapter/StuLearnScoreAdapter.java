/*
 * Binds one learning-score card per row: a time column, a subject badge and title, and a stack of
 * detail views that is reused across binds. convert compares each row with the row before it in
 * the data list, so consecutive rows on the same day share one date header. initChildView resizes
 * the detail stack to match the row's detail list instead of rebuilding it.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_MyScoreList;
import net.fenrezo.app.learnrecord.view.LearnScoreTimeView;
import net.fenrezo.app.learnrecord.view.MyLearnScoreContainerView;

public class StuLearnScoreAdapter extends XLBaseAdapter<RE_MyScoreList.WrapperBean.MyScoreRow,XLBaseViewHolder> {

    public StuLearnScoreAdapter() {
        super(R.layout.item_class_learn_score);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_MyScoreList.WrapperBean.MyScoreRow item) {
        helper.setBackgroundRes(R.id.ll_title_learn_score_container, R.drawable.round_top_square_01a37c);

        LinearLayout llContainerLearnScore = helper.getView(R.id.ll_container_learn_score);
        //左侧时间部分
        LearnScoreTimeView timeView = helper.getView(R.id.rl_time_learn_score);
        // The previous row is found by layout position, and the first row always starts a day.
        // Example: rows beginning at 09:00 and 14:00 on the same day give true and then false.
        int curPosition = helper.getLayoutPosition();
        RE_MyScoreList.WrapperBean.MyScoreRow curItem = getData().get(curPosition);

        boolean isDayStart;
        if (curPosition == 0) {
            isDayStart = true;
        } else {
            //是否显示日期
            RE_MyScoreList.WrapperBean.MyScoreRow preItem = getData().get(curPosition - 1);
            isDayStart = !DateTimeUtil.isSameDay(preItem.beginTime, curItem.beginTime);
        }
        timeView.bindData(item.beginTime, item.endTime, isDayStart);

        // The empty check guarantees that substring(0,1) has a character to take. Without a
        // subject, the badge is cleared and the title is the user name alone.
        if (!TextUtils.isEmpty(item.subjectName)){
            helper.setText(R.id.tv_subject_learn_score,item.subjectName.substring(0,1));
            helper.setText(R.id.tv_title_learn_score, String.format("%s | %s", item.subjectName, item.userName));
        }else {
            helper.setText(R.id.tv_subject_learn_score,"");
            helper.setText(R.id.tv_title_learn_score, item.userName);
        }
        initChildView(llContainerLearnScore, item.detailList);
    }

    /**
     * Only the missing child views are created, the first list.size() children are bound, and any
     * extras are removed. Children are cast to MyLearnScoreContainerView, so the container must
     * hold nothing else.
     */
    private void initChildView(LinearLayout parent, List<RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean> list) {
        // An empty detail list hides the container but keeps its children for a later bind.
        if (CommonUtil.isEmpty(list)) {
            parent.setVisibility(View.GONE);
            return;
        }
        parent.setVisibility(View.VISIBLE);

        int oldChildCount = parent.getChildCount();
        int needChildCount = list.size() - oldChildCount;
        // Example: 2 children and 3 details add one view, making oldChildCount 3. With 5 children
        // and 2 details, none are added and three are removed later.
        if (needChildCount > 0) {
            for (int i = 0; i < needChildCount; i++) {
                parent.addView(new MyLearnScoreContainerView(parent.getContext()));
                oldChildCount++;
            }
        }

        List<MyLearnScoreContainerView> redundantViewList = new ArrayList<>();
        for (int i = 0; i < oldChildCount; i++) {
            MyLearnScoreContainerView containerView = (MyLearnScoreContainerView) parent.getChildAt(i);
            if (i < list.size()) {
                containerView.setVisibility(View.VISIBLE);
                RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean detailListBean = list.get(i);
                // The second argument is false only for the last detail.
                containerView.bindData(detailListBean, i != list.size() - 1);
            } else {
                redundantViewList.add(containerView);
            }
        }

        // Removal waits until after the loop so that getChildAt indices do not shift during
        // iteration.
        for (MyLearnScoreContainerView view : redundantViewList) {
            parent.removeView(view);
        }

    }
}
