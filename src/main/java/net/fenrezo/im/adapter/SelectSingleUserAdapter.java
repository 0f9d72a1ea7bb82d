/*
 * Lists the users of a class under letter headers for single selection. getItemType picks the
 * header layout for the first user of each firstLetter run, and convert fills the header text only
 * on those rows. Taps on a row's main area are forwarded as child clicks.
 */
package net.fenrezo.im.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.RE_GetStudentInClass;

public class SelectSingleUserAdapter extends XLBaseAdapter<RE_GetStudentInClass.UserBean, XLBaseViewHolder> {
    public static final int ITEM_NORMAL = 0;
    public static final int ITEM_HEAD = 1;
    /**
     * When false, every row uses the normal layout and no letter header appears.
     */
    private boolean isShowFirstChar = true;

    public SelectSingleUserAdapter() {
        registerMultiItem(ITEM_NORMAL, R.layout.im_item_select_single_user_normal);
        registerMultiItem(ITEM_HEAD, R.layout.im_item_select_single_user);
    }

    public void setShowFirstChar(boolean showFirstChar) {
        isShowFirstChar = showFirstChar;
    }


    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetStudentInClass.UserBean item) {
        holder.setText(R.id.tv_user_name, item.userName);
        holder.bindImage(R.id.iv_user_head, item.userHead, ImageManager.getCommonProvider().getCircleAvatarOption());
        if (getItemType(item) == ITEM_HEAD) {
            holder.setText(R.id.tv_first_char, item.firstLetter);
        }

        holder.addOnClickListener(R.id.ll_user_main_item);
    }

    @Override
    protected int getItemType(RE_GetStudentInClass.UserBean userBean) {
        if (!isShowFirstChar) {
            return ITEM_NORMAL;
        }
        // Headers rely on the list being ordered by firstLetter; for letters A, A, B the rows get
        // HEAD, NORMAL, HEAD. firstLetter must not be null on the current item.
        int position = getData().indexOf(userBean);
        if (position == 0) {
            return ITEM_HEAD;
        }
        String currentChar = userBean.firstLetter;
        String lastChar = getItem(position - 1).firstLetter;
        if (!currentChar.equals(lastChar)) {
            return ITEM_HEAD;
        }
        return ITEM_NORMAL;
    }
}
