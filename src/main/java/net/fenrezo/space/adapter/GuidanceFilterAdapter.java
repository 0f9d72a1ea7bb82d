/*
 * Drives a filter panel whose rows come from IdNameModel.type. Check-button items, section
 * headers, optionally expandable, and a static tip row each map to a layout. Item checkboxes and
 * the expand control register child clicks, so the click handling lives with whoever owns the
 * adapter. Header collapse state is encoded in the type itself (ALL_UP or ALL_DOWN), so toggling
 * means changing the model's type and rebinding.
 */
package net.fenrezo.space.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.IdNameModel;

public class GuidanceFilterAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ITEM_LONG = 1;
    public static final int TYPE_HEAD_NORMAL = 2;
    public static final int TYPE_HEAD_ALL = 3;
    public static final int TYPE_HEAD_ALL_DOWN = 4;
    public static final int TYPE_HEAD_ALL_UP = 5;
    public static final int TYPE_UNIT_TIP = 6;

    public GuidanceFilterAdapter() {
        // Normal and long items share one layout; the four header types share another.
        registerMultiItem(TYPE_ITEM, R.layout.sp_item_filter_check_button);
        registerMultiItem(TYPE_ITEM_LONG, R.layout.sp_item_filter_check_button);
        registerMultiItem(TYPE_HEAD_NORMAL, R.layout.sp_item_filter_head);
        registerMultiItem(TYPE_HEAD_ALL, R.layout.sp_item_filter_head);
        registerMultiItem(TYPE_HEAD_ALL_DOWN, R.layout.sp_item_filter_head);
        registerMultiItem(TYPE_HEAD_ALL_UP, R.layout.sp_item_filter_head);
        registerMultiItem(TYPE_UNIT_TIP, R.layout.sp_item_filter_tip);

    }

    @Override
    protected int getItemType(IdNameModel model) {
        // The model's own type field is used directly, so it must be one of the registered
        // constants.
        return model.type;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, IdNameModel item) {
        switch (getItemType(item)) {
            case TYPE_ITEM:
            case TYPE_ITEM_LONG:
                helper.setText(R.id.cb_filter_item, item.name);
                helper.setChecked(R.id.cb_filter_item, item.isCheck);
                // Checked items get white text and unchecked ones get dark text. Both are set each
                // bind, so recycled rows don't keep the old colour.
                helper.setTextColor(R.id.cb_filter_item, ContextCompat.getColor(mContext, item.isCheck ? R.color.white : R.color.color212121));
                helper.addOnClickListener(R.id.cb_filter_item);
                break;
            case TYPE_HEAD_NORMAL:
                helper.setText(R.id.tv_filter_head_title, item.title);
                // Both the normal and the ALL header hide the expand control, since a recycled
                // header may have shown it before.
                helper.setVisibility(R.id.tv_filter_head_open_all, View.GONE);
                break;
            case TYPE_HEAD_ALL:
                helper.setText(R.id.tv_filter_head_title, item.title);
                TextView tv_expand = helper.getView(R.id.tv_filter_head_open_all);
                tv_expand.setVisibility(View.GONE);
                break;
            case TYPE_HEAD_ALL_UP:
                helper.setText(R.id.tv_filter_head_title, item.title);
                TextView tv1 = helper.getView(R.id.tv_filter_head_open_all);
                tv1.setVisibility(View.VISIBLE);
                // The up arrow marks the expanded state and the down arrow (TYPE_HEAD_ALL_DOWN)
                // the collapsed one. Each is drawn at its intrinsic size to the right of the text.
                tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sp_ic_arrow_up_dark, 0);
                helper.addOnClickListener(R.id.tv_filter_head_open_all);
                UIUtils.trySetRippleBg(tv1);
                break;
            case TYPE_HEAD_ALL_DOWN:
                helper.setText(R.id.tv_filter_head_title, item.title);
                TextView tv2 = helper.getView(R.id.tv_filter_head_open_all);
                tv2.setVisibility(View.VISIBLE);
                tv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sp_ic_arrow_down_dark, 0);
                helper.addOnClickListener(R.id.tv_filter_head_open_all);
                UIUtils.trySetRippleBg(tv2);
                break;
            // The tip row binds nothing, so its layout content is fixed.
            case TYPE_UNIT_TIP:
                break;
        }
    }

}
