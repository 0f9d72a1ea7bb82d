/*
 * Models one row of a peer-evaluation list that can be an item, a title row or an index row,
 * chosen by type. The constructor fills the four Have/Sum count pairs, the name and the item id;
 * userId, userIcon, sectionName and courseName stay null until setters such as setUserInfo fill
 * them, and type stays TYPE_ITEM unless setType changes it.
 */
package net.fenrezo.xuelets.qualitywork.model;

public class EvalEachOtherInfoEntity {
    public final static int TYPE_ITEM = 1;
    public final static int TYPE_TITLE_ITEM = 2;
    public final static int TYPE_INDEX = 3;
    /**
     * Public count fields read and written directly; the constructor's parameters come in the
     * order other, parent, self, teacher, not the order declared here, so swapped arguments
     * compile without error.
     */
    public String parentHave;
    public String parentSum;
    public String selfHave;
    public String selfSum;
    public String teacherHave;
    public String teacherSum;
    public String otherHave;
    public String otherSum;

    private int type = TYPE_ITEM;
    private String itemId;
    private String userId;
    private String sectionName;
    private String userIcon;
    private String courseName;
    private boolean isShowAvatar = true;
    /**
     * The empty default is replaced by the constructor's userName argument, so a null passed there
     * leaves the field null.
     */
    private String userName = "";

    public EvalEachOtherInfoEntity(boolean isShowAvatar, String otherHave, String otherSum, String parentHave,
                                   String parentSum, String selfHave, String selfSum, String teacherHave,
                                   String teacherSum, String userName,String itemId) {
        this.isShowAvatar = isShowAvatar;
        this.otherHave = otherHave;
        this.otherSum = otherSum;
        this.parentHave = parentHave;
        this.parentSum = parentSum;
        this.selfHave = selfHave;
        this.selfSum = selfSum;
        this.teacherHave = teacherHave;
        this.teacherSum = teacherSum;
        this.userName = userName;
        this.itemId = itemId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getType() {
        return type;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isShowAvatar() {
        return isShowAvatar;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setShowAvatar(boolean showAvatar) {
        isShowAvatar = showAvatar;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Sets id and icon in one call; each is overwritten even when the new value is null.
     */
    public void setUserInfo(String userId, String userIcon) {
        this.userId = userId;
        this.userIcon = userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
