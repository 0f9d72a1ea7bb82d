/*
 * Binds a filter grid that mixes section headers with checkbox buttons, some selectable and some
 * shown as disabled. Each model's getType picks one of three registered layouts. Items and
 * disabled items share the checkbox layout and differ only in how convert sets them up. Checkbox
 * clicks are registered as child clicks, so whoever handles those clicks owns the check state, and
 * each bind only reflects item.isCheck().
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.IdNameModel;

public class ButtonGridViewAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_UNABLE = 2;

    /**
     * Converted from dp once, when the class loads; the first header gets the smaller gap.
     */
    private static final int FIRST_HEAD_MARGIN_TOP = DisplayUtil.dip2px(16);
    private static final int OTHER_HEAD_MARGIN_TOP = DisplayUtil.dip2px(40);

    public ButtonGridViewAdapter() {
        registerMultiItem(TYPE_HEAD, R.layout.item_homework_fliter_head);
        registerMultiItem(TYPE_ITEM, R.layout.subject_check_button);
        registerMultiItem(TYPE_UNABLE, R.layout.subject_check_button);
    }

    @Override
    protected int getItemType(IdNameModel idNameModel) {
        // Must return one of the three TYPE_ constants, because convert has no branch for any
        // other value.
        return idNameModel.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, IdNameModel item) {
        switch (helper.getItemViewType()) {
            case TYPE_HEAD:
                initHead(helper, item);
                break;
            case TYPE_ITEM:
                initItem(helper, item);
                break;
            case TYPE_UNABLE:
                initUnableItem(helper, item);
                break;
        }
    }

     /*------Initialize---*/

    private void initItem(XLBaseViewHolder helper, IdNameModel item) {
        CheckBox checkBox = helper.getView(R.id.cb_subject);
        checkBox.setText(item.getName());
        checkBox.setChecked(item.isCheck());
        refreshTextColor(checkBox, item.isCheck());
        helper.addOnClickListener(R.id.cb_subject);
    }

    private void initUnableItem(XLBaseViewHolder helper, IdNameModel item) {
        CheckBox checkBox = helper.getView(R.id.cb_subject);
        checkBox.setText(item.getName());
        // A disabled item is always shown unchecked and grey whatever its model says, yet it still
        // gets the click listener, so its clicks reach the adapter's child-click listener.
        checkBox.setChecked(false);
        checkBox.setTextColor(mContext.getResources().getColor(R.color.color_a8a8a8));
        helper.addOnClickListener(R.id.cb_subject);
    }

    private void initHead(XLBaseViewHolder helper, IdNameModel item) {

        View tvHead = helper.getView(R.id.tv_homework_screen_class);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvHead.getLayoutParams();
        // Set on every bind because header views are reused across positions: position 0 gets 16dp
        // and any later header gets 40dp.
        lp.topMargin = helper.getAdapterPosition() == 0 ? FIRST_HEAD_MARGIN_TOP : OTHER_HEAD_MARGIN_TOP;

        helper.setText(R.id.tv_homework_screen_class, item.getTitle());
    }

    private void refreshTextColor(CheckBox checkBox, boolean isCheck) {
        // Checked items get white text and unchecked ones get color212121.
        checkBox.setTextColor(mContext.getResources().getColor(isCheck ? R.color.white : R.color.color212121));
    }

}
