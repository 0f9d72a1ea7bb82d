/*
 * Renders current task rows with date, unit and card count. The rows together look like one white
 * card, because each row's background corners and title visibility depend on its layout position.
 */
package net.fenrezo.xuelets.card.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.card.model.RE_CurrentTask;
import net.fenrezo.xuelets.magicwork.R;

public class CardCurrentTaskAdapter extends XLBaseAdapter<RE_CurrentTask.CurrentTask, XLBaseViewHolder> {

    public CardCurrentTaskAdapter() {
        super(R.layout.item_card_current_task);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, RE_CurrentTask.CurrentTask item) {

        helper.setText(R.id.tv_currentTask_date, DateTimeUtil.chineseYearMonthDay(item.createTime));
        helper.setText(R.id.tv_currentTask_unit, item.unitName);
        helper.setText(R.id.tv_currentTask_num, item.cardNum + "张");

        // A single item gets all four corners rounded and shows the title. Otherwise layout
        // position 1 counts as the first row and position getDataSize() as the last, which places
        // the data at positions 1 to n. With three items, position 1 gets rounded top corners and
        // the title, position 2 is square, and position 3 gets rounded bottom corners.
        if (CommonUtil.isOne(getDataSize())) {
            helper.getView(R.id.ll_currentTask_layout).setBackground(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(10).build());
            helper.setVisibility(R.id.tv_currentTask_title, View.VISIBLE);
        } else if (helper.getLayoutPosition() == 1) {
            helper.getView(R.id.ll_currentTask_layout).setBackground(XLRoundDrawable.backGroundColor(Color.WHITE).setLeftTopDp(10).setRightTopDp(10).build());
            helper.setVisibility(R.id.tv_currentTask_title, View.VISIBLE);
        } else if (helper.getLayoutPosition() == getDataSize()) {
            helper.getView(R.id.ll_currentTask_layout).setBackground(XLRoundDrawable.backGroundColor(Color.WHITE).setLeftBottomDp(10).setRightBottomDp(10).build());
            helper.setVisibility(R.id.tv_currentTask_title, View.GONE);
        } else {
            helper.getView(R.id.ll_currentTask_layout).setBackgroundColor(Color.WHITE);
            helper.setVisibility(R.id.tv_currentTask_title, View.GONE);
        }
    }

}
