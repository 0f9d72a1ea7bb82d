/*
 * Holds an image that links to a page: its title, its large and small image URLs, and the page
 * URL. isListChanged checks whether a new list of these needs to be shown again.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * An image that links to a page: a banner or an activity entry.
 */
public class M_LinkImage implements Serializable {

    private String title;
    private String imgUrl;
    private String smallImgUrl;
    private String pageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    /** Whether the two lists differ in size or in any image's picture or link, position by position. */
    public static boolean isListChanged(List<M_LinkImage> oldList, List<M_LinkImage> newList) {
        // If either list is null, the result is true only when just one of them is null; two nulls
        // count as unchanged.
        if (oldList == null || newList == null) {
            return oldList != newList;
        }
        if (oldList.size() != newList.size()) {
            return true;
        }
        for (int i = 0; i < oldList.size(); i++) {
            M_LinkImage a = oldList.get(i);
            M_LinkImage b = newList.get(i);
            // Only the image URL and page URL are compared, and TextUtils.equals treats two null
            // strings as equal; title and small image changes are not detected.
            if (!TextUtils.equals(a.imgUrl, b.imgUrl) || !TextUtils.equals(a.pageUrl, b.pageUrl)) {
                return true;
            }
        }
        return false;
    }
}
