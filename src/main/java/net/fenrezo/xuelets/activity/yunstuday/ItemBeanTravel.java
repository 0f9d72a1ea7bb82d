/*
 * Mutable holder for one item's title, score and content strings, which are set together by the
 * constructor and changed one at a time by setters.
 */
package net.fenrezo.xuelets.activity.yunstuday;

public class ItemBeanTravel {

    private String ItemTitle;
    private String ItemScore;
    private String ItemContont;

    /**
     * The arguments are ordered score, title, content, which differs from the order the fields are
     * declared in.
     */
    public ItemBeanTravel(String itemScore, String itemTitle, String itemContont) {
        ItemScore = itemScore;
        ItemTitle = itemTitle;
        ItemContont = itemContont;
    }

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
}
