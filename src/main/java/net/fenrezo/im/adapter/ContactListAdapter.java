/*
 * Binds contacts for an alphabetic list whose row content depends on the queryType given to the
 * constructor, and supplies the fast-scroller's bubble letter. Except for query type 3,
 * getItemType makes an item a group row when its firstLetter differs from the previous item's. The
 * data must therefore be sorted by letter for each letter to get a single header. convert fills
 * the name, remark and parent-count views per query type and registers clicks for the row and the
 * swipe menu's mark button.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.model.UserContactDTO;

import fenrezo.android.ui.EasySwipeMenuLayout;

public class ContactListAdapter extends XLBaseAdapter<UserContactDTO, XLBaseViewHolder>
        implements RecyclerViewFastScroller.ScrollBarTextGetter {

    /**
     * Group rows are the ones whose firstLetter view is filled in convert; normal rows leave it
     * untouched.
     */
    public static final int ITEM_TYPE_GROUP = 1;
    public static final int ITEM_TYPE_NORMAL = 2;
    private int mQueryType;

    public ContactListAdapter(int queryType) {
        mQueryType = queryType;
        registerMultiItem(ITEM_TYPE_GROUP, R.layout.im_view_contact_list_group);
        registerMultiItem(ITEM_TYPE_NORMAL, R.layout.im_view_contact_list_item);
    }

    @Override
    public String getTextToShowInText(int position) {
        // Positions past the end are clamped to the last item; for example, 25 with 20 items reads
        // item 19.
        if (position > getItemCount() - 1) {
            position = getItemCount() - 1;
        }
        return getItem(position).firstLetter;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, UserContactDTO item) {
        if (getItemType(item) == ITEM_TYPE_GROUP) {
            holder.setText(R.id.tv_contactList_firstLetter, item.firstLetter);
        }

        // Hidden first so a recycled view keeps no count from another row; only query type 2 can
        // show it again.
        holder.setVisibility(R.id.tv_contactList_parentCount, View.GONE);
        holder.bindImage(R.id.iv_contactList_avatar, item.getAvatar(),
                ImageManager.getCommonProvider().getCircleAvatarOption());

        // The swipe menu is set up on every bind, before the per-type text.
        initSwipeMenu(holder);

        switch (mQueryType) {
            case 1:
                // Type 1 shows the real name and a remark line only when a remark exists.
                holder.setText(R.id.tv_contactList_name, item.realName);
                holder.setVisibility(R.id.tv_contactList_markName,
                        TextUtils.isEmpty(item.remark) ? View.GONE : View.VISIBLE);
                holder.setText(R.id.tv_contactList_markName, item.remark);
                break;
            case 2:
                // 学生
                holder.setText(R.id.tv_contactList_name, item.realName);
                holder.setVisibility(R.id.tv_contactList_markName,
                        TextUtils.isEmpty(item.remark) ? View.GONE : View.VISIBLE);
                holder.setText(R.id.tv_contactList_markName, item.remark);
                // Student rows add a parent count, e.g. parentCount 2 shows "2家长"; zero hides it.
                if (CommonUtil.isZero(item.parentCount)) {
                    holder.setVisibility(R.id.tv_contactList_parentCount, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_contactList_parentCount, View.VISIBLE);
                    holder.setText(R.id.tv_contactList_parentCount, item.parentCount + "家长");
                }
                break;
            case 3:
                // 老师
                if (LoginManager.getInstance().isParent()) {
                    holder.setText(R.id.tv_contactList_name, item.realName);
                    holder.setText(R.id.tv_contactList_markName, item.remark);
                    holder.setVisibility(R.id.tv_contactList_markName,
                            TextUtils.isEmpty(item.remark) ? View.GONE : View.VISIBLE);
                } else {
                    holder.setText(R.id.tv_contactList_name, item.memberName);
                    holder.setText(R.id.tv_contactList_markName,
                            TextUtils.isEmpty(item.remark) ? item.realName : item.remark);
                }
                break;
            case 4:
                // 家长
                ((TextView) holder.getView(R.id.tv_contactList_name))
                        .setText(StringUtil.ellipsize(item.studentName, 8) + item.memberName);
                holder.setText(R.id.tv_contactList_markName,
                        TextUtils.isEmpty(item.remark) ? item.realName : item.remark);
                break;
        }
        // Row clicks go to the adapter's child-click listener through rl_content.
        holder.addOnClickListener(R.id.rl_content);
    }

    private void initSwipeMenu(XLBaseViewHolder holder) {
        EasySwipeMenuLayout swipeMenu = holder.getView(R.id.swipe_menu);
        // Left swipe is enabled on every row, and the mark button inside the menu reports through
        // the child-click listener.
        swipeMenu.setCanLeftSwipe(true);
        holder.addOnClickListener(R.id.tv_contactList_mark);
    }

    @Override
    protected int getItemType(UserContactDTO item) {
        if (mQueryType == 3) {
            // 不使用多类型
            return ITEM_TYPE_NORMAL;
        }

        // Index 0 always starts a section. Later items compare firstLetter with the previous
        // item's through CommonUtil.equals, e.g. letters A, A, B give GROUP, NORMAL, GROUP.
        int itemIndex = getData().indexOf(item);

        if (itemIndex == 0) {
            return ITEM_TYPE_GROUP;
        }
        return CommonUtil.equals(item.firstLetter, getItem(itemIndex - 1).firstLetter) ? ITEM_TYPE_NORMAL : ITEM_TYPE_GROUP;
    }

}
