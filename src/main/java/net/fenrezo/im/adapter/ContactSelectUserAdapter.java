/*
 * Binds contact rows for a selection list, where each row shows an avatar, a name, an optional
 * bracketed family or member name, an optional remark and a selection marker whose form depends on
 * the page type fixed at construction. Rows come in two view types: a group row that also shows a
 * first-letter header, and a plain row. getItemType decides the split by comparing each item's
 * first letter with the previous item in the data list, and getTextToShowInText feeds the same
 * letter to the fast scroller. When the helper reports headers hidden for this page type, or the
 * adapter was built for search, every row is plain and the scroller text is empty.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.SelectContactHelper;

public class ContactSelectUserAdapter extends XLBaseAdapter<SelectContactHelper.UserContactWrapper, XLBaseViewHolder> implements RecyclerViewFastScroller.ScrollBarTextGetter {
    /**
     * View type ids passed to registerMultiItem; the group id maps to the layout that carries the
     * letter header.
     */
    private static final int ITEM_TYPE_GROUP = 1;
    private static final int ITEM_TYPE_NORMAL = 2;
    private int mPageType;
    private boolean mIsSearch;

    /**
     * Character cap handed to StringUtil.ellipsize for the family name shown to non-student users.
     */
    private static final int MAX_LENGTH_FAMILY_NAME = 10;

    /**
     * True when headers are suppressed, either by the helper's rule for this page type or because
     * the list shows search results.
     */
    private boolean isHideLetterHeader() {
        return SelectContactHelper.isHideLetterHeader(mPageType)||mIsSearch;
    }

    @Override
    public String getTextToShowInText(int position) {
        if (isHideLetterHeader()) {
            return "";
        }
        return getItem(position).firstLetter;
    }

    public ContactSelectUserAdapter(int pageType) {
        this(pageType,false);
    }
    /**
     * Both layouts are registered here, so getItemType must only ever return these two ids.
     */
    public ContactSelectUserAdapter(int pageType,boolean isSearch) {
        mPageType = pageType;
        mIsSearch=isSearch;
        registerMultiItem(ITEM_TYPE_GROUP, R.layout.im_view_contact_select_user_group);
        registerMultiItem(ITEM_TYPE_NORMAL, R.layout.im_view_contact_select_user_item);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, SelectContactHelper.UserContactWrapper wrapper) {
        int itemType = getItemType(wrapper);
        if (itemType == ITEM_TYPE_GROUP) {
            holder.setText(R.id.tv_contactSelect_firstLetter, wrapper.firstLetter);
        }
        holder.bindImage(R.id.iv_contactSelect_avatar, wrapper.getAvatar(), ImageManager.getCommonProvider().getOrangeAvatarOption());

        holder.setText(R.id.tv_contactSelect_realName, wrapper.realName);
        TextView tvFamilyName = holder.getView(R.id.tv_contactSelect_familyName);
        // Students see the member name in parentheses, or empty text when it is absent. Other
        // users see the "who" value shortened to MAX_LENGTH_FAMILY_NAME, and the view is hidden
        // when that value is empty.
        if (LoginManager.getInstance().isStudent()) {
            tvFamilyName.setText(TextUtils.isEmpty(wrapper.memberName) ? "" : String.format("(%s)", wrapper.memberName));
        } else {
            if (TextUtils.isEmpty(wrapper.who)) {
                tvFamilyName.setVisibility(View.GONE);
            } else {
                tvFamilyName.setVisibility(View.VISIBLE);
                tvFamilyName.setText(String.format("(%s)", StringUtil.ellipsize(wrapper.who, MAX_LENGTH_FAMILY_NAME)));
            }
        }

        if (TextUtils.isEmpty(wrapper.remark)) {
            holder.setVisibility(R.id.tv_contactSelect_mark, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_contactSelect_mark, View.VISIBLE);
            holder.setText(R.id.tv_contactSelect_mark, wrapper.remark);
        }

        // Both markers are hidden first because holders are reused, and a marker left visible by
        // an earlier row would otherwise persist; the page type then reveals at most one of them.
        holder.setVisibility(R.id.iv_contactSelect_check, View.GONE);
        holder.setVisibility(R.id.iv_contactSelect_selected, View.GONE);

        // Page type 1 shows a tick only on selected rows. Page types 0, 3, 4 and 5 always show a
        // check box, which is blue when selected, white when not, and gray when the row is
        // disabled. Any other page type shows neither marker.
        switch (mPageType) {
            default:
                break;
            case 1:
                holder.setVisibility(R.id.iv_contactSelect_selected, wrapper.isSelected ? View.VISIBLE : View.GONE);
                break;
            case 0:
            case 3:
            case 4:
            case 5:
                holder.setVisibility(R.id.iv_contactSelect_check, View.VISIBLE);
                ImageView ivCheck = holder.getView(R.id.iv_contactSelect_check);
                if (wrapper.isEnable) {
                    ivCheck.setImageResource(wrapper.isSelected ? R.mipmap.check_blue_right : R.mipmap.check_white_square);
                } else {
                    ivCheck.setImageResource(R.mipmap.check_gray_unable);
                }
                break;
        }
    }

    @Override
    protected int getItemType(SelectContactHelper.UserContactWrapper wrapper) {
        if (isHideLetterHeader()) {
            return ITEM_TYPE_NORMAL;
        }

        // indexOf walks the data with equals, so an item equal to an earlier one gets that earlier
        // position.
        int indexOf = getData().indexOf(wrapper);
        if (indexOf == 0) {
            return ITEM_TYPE_GROUP;
        }

        //indexOf == 0 时已在上面返回，这里不会越界
        SelectContactHelper.UserContactWrapper lastItem = getItem(indexOf - 1);

        // A change of letter starts a group. For first letters A, A, B the rows come out as group,
        // normal, group.
        boolean equals = CommonUtil.equals(wrapper.firstLetter, lastItem.firstLetter);
        return equals ? ITEM_TYPE_NORMAL : ITEM_TYPE_GROUP;
    }

}
