package net.fenrezo.android.ui.widget.imageSwitch;

import java.io.Serializable;

/**
 * An image that links to a page: a banner or an activity entry.
 */
public class M_LinkImage implements Serializable {

    private String title;
    private String smallImgUrl;
    private String pageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
