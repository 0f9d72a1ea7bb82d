/*
 * Presents the group-chat section of the contact list as a ContactGroup whose rows are
 * ContactGroupChatUser wrappers. getChatGroup fetches chats on a background executor, rebuilds the
 * rows while holding this object's lock, and then hands a snapshot of them to the callback on the
 * UI thread. The section count comes from ContactManger rather than from the rows.
 */
package net.fenrezo.im.model.contact;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.im.util.MapSet;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class ContactSpecialGroup extends ContactGroup {

    public interface OnDataPrepared {
        void onDataPrepared(List<ContactUser> parents);
    }

    private MapSet<ContactUser> mParentGroupChats = new MapSet<>();

    public ContactSpecialGroup() {
        super(7);
    }

    @Override
    protected void initGroupName() {
        mGroupName = "群聊";
    }

    public void setCount(int count) {
        //数量由 ContactManger 提供
    }

    @Override
    public int getUserCount() {
        // Returns the manager's chat count rather than the number of rows, so the empty
        // parent-section row is not counted here.
        return ContactManger.getInstance().getGroupChatCount();
    }

    /**
     * On the worker thread it holds the object lock, fetches parent chats only for teacher or
     * parent logins, fetches the other chats, rebuilds the rows and posts the result. Holding the
     * lock keeps two overlapping calls from mixing their rows.
     */
    public void getChatGroup(final OnDataPrepared callback) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ContactSpecialGroup.this) {
                    List<ContactParentGroupChat> parentGroupChatsSync = null;
                    if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
                        parentGroupChatsSync = ContactManger.getInstance().getParentGroupChatsSync(false);
                    }
                    List<ContactGroupChat> groupChatsSync = ContactManger.getInstance().getGroupChatsSync();
                    tranGroupChatToLocal(groupChatsSync, parentGroupChatsSync);
                    callBack(callback);
                }
            }
        });
    }

    private void callBack(final OnDataPrepared callback) {
        // The snapshot is taken on the worker thread while the lock is still held, so later
        // rebuilds do not change what the callback receives.
        final List<ContactUser> users = mUsers.getArray();
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDataPrepared(users);
                }
            }
        });
    }

    /**
     * Rebuilds the rows with the parent chats first and the other chats after them. A teacher or
     * parent login with no parent chats gets one empty-section row instead. The first row of each
     * section shows its title. For example, 2 parent chats and 3 other chats give 5 rows, with
     * titles on rows 1 and 3.
     */
    private void tranGroupChatToLocal(List<ContactGroupChat> groupChats, List<ContactParentGroupChat> parentGroupChats) {
        mUsers.clear();
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
            if (!CommonUtil.isEmpty(parentGroupChats)) {
                for (ContactParentGroupChat contactParentGroupChat : parentGroupChats) {
                    ContactGroupChatUser user = new ContactGroupChatUser(contactParentGroupChat);
                    user.setType(7);
                    user.setShowTitle(parentGroupChats.indexOf(contactParentGroupChat) == 0);
                    mUsers.add(user);
                }
            } else {
                mUsers.add(new ContactGroupChatUser(true));
            }
        }
        if (!CommonUtil.isEmpty(groupChats)) {
            for (ContactGroupChat contactGroupChat : groupChats) {
                ContactGroupChatUser user = new ContactGroupChatUser(contactGroupChat);
                user.setShowTitle(groupChats.indexOf(contactGroupChat) == 0);
                user.setType(7);
                mUsers.add(user);
            }
        }
    }
}
