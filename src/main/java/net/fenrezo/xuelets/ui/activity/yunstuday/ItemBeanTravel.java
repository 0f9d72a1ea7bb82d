/*
 * Plain data holder that keeps three strings (score, title and content) for one item, set together
 * by the constructor and readable or replaceable one by one through the getters and setters.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

public class ItemBeanTravel {
    private String ItemScore;
    private String ItemTitle;
    private String ItemContont;
    public String getItemContont() {
        return ItemContont;
    }

    public String getItemScore() {
        return ItemScore;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemContont(String itemContont) {
        ItemContont = itemContont;
    }

    public void setItemScore(String itemScore) {
        ItemScore = itemScore;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    /**
     * Takes the values in the same order as the field declarations: score, then title, then
     * content.
     */
    public ItemBeanTravel(String itemScore, String itemTitle,String itemContont) {
        ItemScore = itemScore;
        this.ItemTitle = itemTitle;
        this.ItemContont=itemContont;
    }

}
