/*
 * Plain data holder pairing an int itemIsPass with a String itemContont, both set by the
 * constructor and reachable as public fields or through getters and setters.
 */
package net.fenrezo.xuelets.activity.yunstuday;

public class ItemBean {
    public ItemBean(int itemIsPass, String itemContont) {
        this.itemIsPass = itemIsPass;
        this.itemContont = itemContont;
    }

    public int itemIsPass;
    public String itemContont;


    public int getItemIsPass() {
        return itemIsPass;
    }

    public void setItemIsPass(int itemIsPass) {
        this.itemIsPass = itemIsPass;
    }

    public String getItemContont() {
        return itemContont;
    }

    public void setItemContont(String itemContont) {
        this.itemContont = itemContont;
    }
}
