/*
 * Shows a list of contact users in a RecyclerView, drawing group-chat entries with their own
 * layout and holder, and gives the fast scroller the letter for any row. getItemViewType picks a
 * type per item, getLayoutResId and getViewHolderClass map that type to a layout and holder class,
 * and each holder's updateView reads the adapter's display flags when it binds. The flags are read
 * only at bind time, so a setter change shows after the next rebind. isCountCheck adds up the
 * checked counts over mCheckCountUsers, which can be a wider list than the rows shown, and
 * compares the sum with maxCheck.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroupChatUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.view.contact.ContactParentGroupChatView;
import net.fenrezo.im.view.contact.ContactUserView;

public class ContactUserAdapter extends HeadFootRecyclerAdapter<ContactUser> implements RecyclerViewFastScroller.ScrollBarTextGetter {
    private boolean isShowParent = false;
    private boolean isShowCheck = true;
    private boolean isShowRole = true;
    private boolean isShowFirstChar = true;
    private boolean isShowParentFlag = true;
    private boolean isGroupChat = false;
    /**
     * 联系人可选最多人数
     */
    private int maxCheck;

    private boolean mHideUserIcon;
    /**
     * The two-argument constructor uses the displayed list here, so selections are counted only
     * among the rows shown; the three-argument one lets them be counted over another list.
     */
    private List<ContactUser> mCheckCountUsers; // 本质一样 统计人数使用


    public ContactUserAdapter(List<ContactUser> objects, List<ContactUser> checkCountUsers, int contactUserCheckMax) {
        super(objects);
        maxCheck = contactUserCheckMax;
        mCheckCountUsers = checkCountUsers;
    }

    public ContactUserAdapter(List<ContactUser> objects, int contactUserCheckMax) {
        this(objects, objects, contactUserCheckMax);
    }

    public void setShowParent(boolean showParent) {
        isShowParent = showParent;
    }

    public void setShowParentFlag(boolean showParentFlag) {
        isShowParentFlag = showParentFlag;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public void setShowFirstChar(boolean showFirstChar) {
        isShowFirstChar = showFirstChar;
    }

    public void setShowRole(boolean showRole) {
        isShowRole = showRole;
    }

    @Override
    public String getTextToShowInText(int position) {
        // Clamps any position past the last real item to that item, so a fast-scroller position
        // beyond the data still gets the last letter.
        if (position > getRealCount() - 1) {
            position = getRealCount() - 1;
        }
        String firstChar = get(position).getSpecialFirstChar();
        // Both an empty marker and "0" give an empty bubble text.
        if (TextUtils.isEmpty(firstChar)) {
            return "";
        } else if (firstChar.equals("0")) {
            return "";
        }
        return firstChar;
    }

    public void setCheckCountUsers(List<ContactUser> checkCountUsers) {
        mCheckCountUsers = checkCountUsers;
    }

    /**
     * Returns whether another contact may still be checked. The running sum stops at the first
     * user where it reaches maxCheck. With maxCheck 3 and counts 1 then 2, the sum hits 3, 3 - 3
     * is not above 0, so it returns false. With counts 1 and 1 it ends at 2 and returns true. An
     * empty list returns true.
     */
    public boolean isCountCheck() {
        if (maxCheck != -1) {
            int count = 0;
            for (ContactUser contactUser : mCheckCountUsers) {
                count += contactUser.getCheckedCount();
                if (maxCheck - count > 0) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    public static final int TYPE_USER = 1;
    public static final int TYPE_PARENT_GROUP = 2;

    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        // only plain items (type 0) are resolved here; header/footer types pass through
        if (itemViewType != 0) {
            return itemViewType;
        }
        // Converts the adapter position to an index in the item list before reading the item.
        int realPosition = getRealPosition(position);
        ContactUser contactUser = get(realPosition);
        if (contactUser instanceof ContactGroupChatUser) {
            return TYPE_PARENT_GROUP;
        }
        return TYPE_USER;
    }

    @Override
    public int getLayoutResId(int viewType) {
        switch (viewType) {
            case TYPE_PARENT_GROUP:
                return R.layout.item_contact_parent_group_chat;
            case TYPE_USER:
                return R.layout.item_contact_user;
            // Any other type falls back to the plain user row.
            default:
                return R.layout.item_contact_user;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ContactUser>> getViewHolderClass(int viewType) {
        if (viewType == TYPE_PARENT_GROUP) {
            return ParentChatHolder.class;
        }
        return ViewHolder.class;
    }

    public class ViewHolder extends EfficientViewHolder<ContactUser> {
        private ContactUserView mContactUserView;
        private TextView mTvFirstChar;
        private View mLine, mLineTop;

        public ViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void updateView(Context context, ContactUser contactUser) {
            mContactUserView = findViewByIdEfficient(R.id.contact_user);
            mTvFirstChar = findViewByIdEfficient(R.id.tv_first_char);
            mLine = findViewByIdEfficient(R.id.v_item_line);
            mLineTop = findViewByIdEfficient(R.id.v_item_line_top);

            mContactUserView.setHideUserIcon(mHideUserIcon);
            // The letter header and its lines show only on the first user of a letter group, and
            // only when letters are on and isGroupChat is false.
            if (contactUser.isFirstChar() && isShowFirstChar && !isGroupChat) {
                mLine.setVisibility(View.VISIBLE);
                // The top line stays visible on the very first list item or when user icons are
                // hidden. Otherwise it is gone, because the row above already draws a line.
                // indexOf scans the list on each bind.
                mLineTop.setVisibility(getObjects().indexOf(contactUser) != 0 && !mHideUserIcon ? View.GONE : View.VISIBLE);
                mTvFirstChar.setVisibility(View.VISIBLE);
                // Only the first character of the marker string is shown.
                mTvFirstChar.setText(String.valueOf(contactUser.getSpecialFirstChar().charAt(0)));
            } else {
                mLine.setVisibility(View.GONE);
                mLineTop.setVisibility(View.GONE);
                mTvFirstChar.setVisibility(View.GONE);
            }

            // Both branches set the divider margins because holders are reused, so an earlier
            // bind's margin would otherwise remain.
            if (isShowCheck) {
                ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).leftMargin = DisplayUtil.dip2px(43);
                ((ViewGroup.MarginLayoutParams) mLineTop.getLayoutParams()).leftMargin = DisplayUtil.dip2px(43);
            } else {
                ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) mLineTop.getLayoutParams()).leftMargin = 0;
            }
            mContactUserView.setShowCheck(isShowCheck);
            mContactUserView.setShowParent(isShowParent);
            mContactUserView.setShowRole(isShowRole);
            // The view is given the adapter itself along with the contact.
            mContactUserView.bindData(contactUser, ContactUserAdapter.this);
        }
    }

    public class ParentChatHolder extends EfficientViewHolder<ContactUser> {
        public ParentChatHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, ContactUser object) {
            // The cast holds because getViewHolderClass picks this holder only for
            // TYPE_PARENT_GROUP, which getItemViewType returns only for ContactGroupChatUser
            // items.
            ContactGroupChatUser groupChat = (ContactGroupChatUser) object;
            TextView title = findViewByIdEfficient(R.id.view_contact_parent_group_title);
            ContactParentGroupChatView groupChatView = findViewByIdEfficient(R.id.view_contact_parent_group);

            title.setText(groupChat.getTitle());
            // The title is shown only when the item asks for it and the logged-in user is neither
            // education staff nor a student. Every branch sets visibility so a reused row cannot
            // keep an old state.
            if (groupChat.isShowTitle()) {
                if (LoginManager.getInstance().isEducationStaff() || LoginManager.getInstance().isStudent()) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                }
            }else{
                title.setVisibility(View.GONE);
            }
            groupChatView.bindData(groupChat);
        }
    }

    /**
     * Applies from the next bind, so the list must be redrawn to see it.
     */
    public void setHideUserIcon(boolean hideUserIcon) {
        mHideUserIcon = hideUserIcon;
    }
}
