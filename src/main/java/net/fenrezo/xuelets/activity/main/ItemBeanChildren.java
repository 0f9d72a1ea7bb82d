/*
 * Holds a child item's name and an integer image value. The constructor sets both, and the setters
 * can replace either one later; the class has no other logic.
 */
package net.fenrezo.xuelets.activity.main;

public class ItemBeanChildren {
    //子item 的课程名
    private String ChildrenName;
    //子item 的图标
    private int image;

    public ItemBeanChildren(String childrenName, int image) {
        ChildrenName = childrenName;
        this.image = image;
    }

    public String getChildrenName() {
        return ChildrenName;
    }

    public void setChildrenName(String childrenName) {
        ChildrenName = childrenName;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
