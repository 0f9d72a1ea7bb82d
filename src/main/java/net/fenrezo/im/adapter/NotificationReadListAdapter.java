/*
 * Lists the users shown in a notification's read list, using one of two registered layouts chosen
 * by the send type given at construction. Send type 5 uses the school layout, which shows only a
 * name; any other send type uses the student layout, which shows a circular avatar and a name.
 * Because getItemType ignores the item, every row in one adapter shares the same layout.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.ReadUserList;

public class NotificationReadListAdapter extends XLBaseAdapter<ReadUserList.UserListBean, XLBaseViewHolder> {
    private static final int TYPE_STUDENT = 0;
    private static final int TYPE_SCHOOL = 1;

    /**
     * Send type 5 switches every row to the school layout.
     */
    public boolean isNotifySchool() {
        return mSendType == 5;
    }

    private final int mSendType;

    public NotificationReadListAdapter(int sendType) {
        super();

        registerMultiItem(TYPE_STUDENT, R.layout.im_item_notification_read_list);
        registerMultiItem(TYPE_SCHOOL, R.layout.im_item_notification_read_list_school);
        mSendType = sendType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ReadUserList.UserListBean readBean) {
        int itemType = getItemType(readBean);
        if (itemType == TYPE_SCHOOL) {
            // A null or empty user name is replaced by an empty string before it is set.
            String userName = !TextUtils.isEmpty(readBean.getUserName()) ? readBean.getUserName() : "";
            helper.setText(R.id.tv_name, userName);
        } else {
            helper.bindImage(R.id.iv_avatar, readBean.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

            String userName = !TextUtils.isEmpty(readBean.getUserName()) ? readBean.getUserName() : "";
            helper.setText(R.id.tv_name, userName);
        }
    }

    /**
     * The type depends only on mSendType, never on the bean.
     */
    @Override
    protected int getItemType(ReadUserList.UserListBean bean) {
        return isNotifySchool() ? TYPE_SCHOOL : TYPE_STUDENT;
    }

}
