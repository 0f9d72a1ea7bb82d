/*
 * Binds a group-chat list in which section headers are not separate items. The first group of each
 * run with the same type shows its own title, and an item with neither id nor name shows an
 * empty-state block. getItemType decides this by comparing each item with the one before it in the
 * data list, and convert shows or hides the title, empty block and group row to match. Two
 * circular image options give parent groups (type 1) and other groups different placeholder icons.
 */
package net.fenrezo.im.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.model.GroupChatDTO;

public class ContactGroupAdapter extends XLBaseAdapter<GroupChatDTO, XLBaseViewHolder> {

    /**
     * TYPE_HEAD_EMPTY shares the title layout and hides the normal row inside it.
     */
    private int TYPE_HEAD_TITLE = 0;
    private int TYPE_HEAD_EMPTY = 1;
    private int TYPE_NORMAL = 2;

    private ImageOption mPhotoOption = new ImageOption();
    private ImageOption mParentPhotoOption = new ImageOption();

    public ContactGroupAdapter() {
        registerMultiItem(TYPE_HEAD_TITLE, R.layout.item_chat_group_list_title);
        registerMultiItem(TYPE_HEAD_EMPTY, R.layout.item_chat_group_list_title);
        registerMultiItem(TYPE_NORMAL, R.layout.item_chat_group_list_normal);
        mPhotoOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mPhotoOption.setLoadingDrawableId(R.mipmap.icon_other_group_chat);
        mPhotoOption.setBorderColor(Color.WHITE);
        // The border width is 0dp, so the white border colour draws nothing.
        mPhotoOption.setBorderPX(DisplayUtil.dip2px(0));

        mParentPhotoOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mParentPhotoOption.setLoadingDrawableId(R.mipmap.icon_parent_group_chat_default);
        mParentPhotoOption.setBorderColor(Color.WHITE);
        mParentPhotoOption.setBorderPX(DisplayUtil.dip2px(0));

    }

    @Override
    protected void convert(XLBaseViewHolder holder, GroupChatDTO item) {
        // The type is recomputed at bind time from the current data, so it reflects the item's
        // present neighbour.
        int itemType = getItemType(item);

        // Empty-state row: title plus a role-specific message. Teachers also get an operation
        // button, whose clicks go to the adapter's child-click listener.
        if (itemType == TYPE_HEAD_EMPTY) {
            holder.setVisibility(R.id.tv_chat_group_item_title, View.VISIBLE);
            holder.setVisibility(R.id.ll_no_parent_group_empty, View.VISIBLE);
            holder.setVisibility(R.id.rl_chat_group_list_normal_main, View.GONE);
            titleShow(holder, item);
            if (LoginManager.getInstance().isTeacher()) {
                holder.setVisibility(R.id.tv_no_group_chat_parent_operation, View.VISIBLE);
                holder.setText(R.id.tv_no_contact_parent_tip, "尚未设置授课班级，无法查看家长群");
            } else {
                holder.setVisibility(R.id.tv_no_group_chat_parent_operation, View.GONE);
                holder.setText(R.id.tv_no_contact_parent_tip, "孩子尚未加入班级,暂无家长群");
            }
            holder.addOnClickListener(R.id.tv_no_group_chat_parent_operation);
        } else if (itemType == TYPE_HEAD_TITLE) {
            holder.setVisibility(R.id.tv_chat_group_item_title, View.VISIBLE);
            holder.setVisibility(R.id.ll_no_parent_group_empty, View.GONE);
            holder.setVisibility(R.id.rl_chat_group_list_normal_main, View.VISIBLE);
            titleShow(holder, item);
            bindNormalItemContent(holder, item);
        } else {
            // Later groups of a section only fill the group row; title visibility is not touched
            // here.
            bindNormalItemContent(holder, item);
        }

    }

    private void bindNormalItemContent(XLBaseViewHolder holder, GroupChatDTO item) {
        // Type 1 groups use the parent-group placeholder icon.
        if (item.type == 1) {
            holder.bindImage(R.id.iv_chat_group_photo, item.icon, mParentPhotoOption);
        } else {
            holder.bindImage(R.id.iv_chat_group_photo, item.icon, mPhotoOption);
        }

        holder.setText(R.id.tv_group_name, item.name);
        // The join button and mask show when status is zero or couldJoin is set. For example,
        // status 0 shows them even when couldJoin is false.
        boolean couldJoin = CommonUtil.isZero(item.status) || item.couldJoin;
        holder.setVisibility(R.id.tv_chat_group_add, couldJoin ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.view_chatGroup_mask, couldJoin ? View.VISIBLE : View.GONE);

        holder.addOnClickListener(R.id.rl_chat_group_list_normal_main);
        holder.addOnClickListener(R.id.tv_chat_group_add);

    }

    private void titleShow(XLBaseViewHolder holder, GroupChatDTO item) {
        TextView textView = holder.getView(R.id.tv_chat_group_item_title);
        // Types 1 and 0 have their own labels; every other type value gets the third label.
        if (item.type == 1) {
            textView.setText("家长群");
        } else if (item.type == 0) {
            textView.setText("其他讨论组");
        } else {
            textView.setText("同事群");
        }

    }

    @Override
    protected int getItemType(GroupChatDTO item) {


        // Placeholder rows are detected by an empty id and name before any neighbour comparison.
        if (TextUtils.isEmpty(item.id) && TextUtils.isEmpty(item.name)) {
            return TYPE_HEAD_EMPTY;
        }

        int currentGroupType = item.type;
        // indexOf returns the first equal element, so the position comes from the data list rather
        // than from the holder.
        int currentIndex = getData().indexOf(item);

        boolean same = false;


        // Index 0 keeps same false, so it always starts a section; later items compare their type
        // with the previous item's through ContactUtils.isGroupTypeSame.
        if (currentIndex != 0) {
            same = ContactUtils.isGroupTypeSame(currentGroupType, getItem(currentIndex - 1).type);
        }

        // A header shows when the type differs from the previous item's. For example, types
        // [1,1,0] give HEAD_TITLE, NORMAL, HEAD_TITLE.
        same = !same;
        return same ? TYPE_HEAD_TITLE : TYPE_NORMAL;
    }
}
