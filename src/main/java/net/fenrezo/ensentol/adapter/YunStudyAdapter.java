/*
 * Shows each category's name in the list and shows a pass icon once its completion reaches 100.
 */
package net.fenrezo.ensentol.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Type;

public class YunStudyAdapter extends XLBaseAdapter<M_Type, XLBaseViewHolder> {
    public YunStudyAdapter() {
        super(R.layout.item_word);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Type item) {
        helper.setText(R.id.content,
                item.getEkName());
        int percent = ConvertUtil.toInt(item.getPercent());
        // A percent of "100" or more shows the icon, and "99" hides it.
        helper.setVisibility(R.id.iv_word_pass , percent>= 100? View.VISIBLE: View.GONE);
    }
}
