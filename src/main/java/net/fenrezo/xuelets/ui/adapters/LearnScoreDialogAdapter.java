/*
 * Binds the score entries shown in a learn-score detail dialog, one layout per entry. Each row
 * shows the entry's time of day in grey, followed by a label chosen from its fromType, then the
 * score and a month-day date. The date is shown on the first row and wherever an entry falls on a
 * different day from the row above it, so entries in time order appear grouped by day.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.text.Html;
import android.view.View;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.RE_LearnScoreDetail;

public class LearnScoreDialogAdapter extends XLBaseAdapter<RE_LearnScoreDetail.WrapperBean.DetailsBean, XLBaseViewHolder> {

    private static final int TYPE_LEARN_SCORE = 1;
    private static final int TYPE_FEED_BACK = 2;
    private static final int TYPE_ORDER_NAME = 3;
    private static final int TYPE_GROUP_SCORE = 10;

    public LearnScoreDialogAdapter() {
        super(R.layout.item_learn_score_list_dialog);
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, RE_LearnScoreDetail.WrapperBean.DetailsBean item) {
        viewHolder.setText(R.id.tv_learnScore_desc, Html.fromHtml(HtmlUtil.wrapColor(DateTimeUtil.dateToString(
                new Date(item.scoreTime),
                "HH:mm"
        ), "#757575") + "    " + getTypeName(item.fromType)))
                .setText(R.id.tv_learnScore_score, FormatUtils.decorateNumberPrefix(item.score))
                .setText(R.id.tv_learnScore_time, DateTimeUtil.dateToString(new Date(item.scoreTime), "MM-dd"));

        // Example: entries at 09:10 and 15:00 on one day and at 08:00 on the next show the date on
        // the first and third rows only.
        if (viewHolder.getLayoutPosition() < 1) {
            viewHolder.setVisibility(R.id.tv_learnScore_time, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.tv_learnScore_time, DateTimeUtil.isSameDay(item.scoreTime, getItem(viewHolder.getLayoutPosition() - 1).scoreTime) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Any fromType outside the four constants falls back to the same label as TYPE_GROUP_SCORE.
     */
    private String getTypeName(int type) {
        switch (type) {
            case TYPE_GROUP_SCORE:
                return "小组得分";

            case TYPE_LEARN_SCORE:
                return "学习评价";

            case TYPE_FEED_BACK:
                return "随堂反馈";

            case TYPE_ORDER_NAME:
                return "点名回答";
        }
        return "小组得分";
    }
}
