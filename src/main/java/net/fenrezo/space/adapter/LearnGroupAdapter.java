/*
 * Lists learning groups. Each row shows the group name on a background tinted with the group's own
 * color and the number of child groups. It also has a more button whose taps are reported through
 * the adapter's child click listener.
 */
package net.fenrezo.space.adapter;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_LearnGroupList;

public class LearnGroupAdapter extends XLBaseAdapter<RE_LearnGroupList.WrapperBean.LearnGroupInfo, XLBaseViewHolder> {
    public LearnGroupAdapter() {
        super(R.layout.item_learn_group);
    }

    @ColorInt
    private int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            LogManager.e("ParseColor", e);
        }
        return Color.parseColor("#0fd7d5");
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        helper.setText(R.id.tv_name_learn_group, item.groupName);
        // The child-group count is formatted with %d into the label text.
        helper.setText(R.id.tv_count_learn_group, String.format("%d个小组", item.groupChildNum));
        helper.setBackgroundColor(R.id.tv_name_learn_group, parseColor(item.groupColor));
        helper.addOnClickListener(R.id.iv_more_learn_group);
    }
}
