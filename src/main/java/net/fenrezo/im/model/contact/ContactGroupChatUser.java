/*
 * Wraps a group chat as a ContactUser row, taking the row's id and name from the chat. A parent
 * chat sets the parent flag and copies its icon, class, join state and status, and the section
 * title follows the chat's kind. A second constructor builds an empty-section row for the
 * parent-chat section.
 */
package net.fenrezo.im.model.contact;

/**
 * 将群聊包装成联系人列表项, 家长群额外携带图标、班级和加入状态
 */
public class ContactGroupChatUser extends ContactUser {

    private ContactGroupChat contactGroupChat;

    private String title;
    private boolean isEmptyParent = false;
    private boolean isShowTitle;

    private String icon;
    private boolean isJoin;
    private int status;
    private String classId;
    private boolean isParent;

    /**
     * The parent chat's fields are copied once here, so later changes to that chat's icon, class
     * or status do not show in this row. The join state is the exception, because setJoin writes
     * it back to the chat.
     */
    public ContactGroupChatUser(ContactGroupChat contactGroupChat) {
        super(contactGroupChat.getGroupId(), contactGroupChat.getName());
        this.contactGroupChat = contactGroupChat;
        if (contactGroupChat instanceof ContactParentGroupChat) {
            ContactParentGroupChat contactParentGroupChat = (ContactParentGroupChat) contactGroupChat;
            icon = contactParentGroupChat.getIcon();
            classId = contactParentGroupChat.getClassId();
            isJoin = contactParentGroupChat.isJoin();
            status = contactParentGroupChat.getStatus();
            title = "家长群";
            this.isParent = true;
        } else {
            title = "其他群聊";
        }
    }


    /**
     * Builds an empty-section row with id "-1", an empty name and no wrapped chat, so
     * getContactGroupChat returns null. It always shows its section title.
     */
    public ContactGroupChatUser(boolean isEmptyParent) {
        super("-1", "");
        this.isEmptyParent = isEmptyParent;
        title = "家长群";
        isShowTitle = true;
    }

    public ContactGroupChat getContactGroupChat() {
        return contactGroupChat;
    }

    public void setContactGroupChat(ContactGroupChat contactGroupChat) {
        this.contactGroupChat = contactGroupChat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEmptyParent() {
        return isEmptyParent;
    }

    public void setEmptyParent(boolean emptyParent) {
        isEmptyParent = emptyParent;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
        // Keeps the wrapped parent chat's join state the same as this row's state. Other kinds of
        // chat are left alone.
        if (contactGroupChat instanceof ContactParentGroupChat) {
            ((ContactParentGroupChat) contactGroupChat).setJoin(isJoin);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }
}
