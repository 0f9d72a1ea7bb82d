/*
 * Serializable description of an activity page and how it is shared. Most members are plain
 * accessors. getShareUrl falls back to the page URL when no share URL is set. toJson packs five of
 * the fields into an org.json object. img, isShared and activeId never reach that JSON.
 */
package net.fenrezo.xuelets.ui.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Active implements Serializable {

    private String pageUrl;
    private String title;
    private String img;
    private String shareImg;
    private String shareContent;
    private String shareUrl;
    private String isShared;
    private String activeId;


    public String getActiveId() {
        return activeId;
    }

    public String getImg() {
        return img;
    }

    public String getIsShared() {
        return isShared;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    /**
     * An empty or null shareUrl yields pageUrl, so with shareUrl "" and pageUrl "p" this returns
     * "p"; a non-empty shareUrl is returned unchanged.
     */
    public String getShareUrl() {
        return TextUtils.isEmpty(shareUrl) ? pageUrl : shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes the raw shareUrl field, not the getShareUrl fallback. With org.json, putting a null
     * value removes the key, so null fields are simply absent from the result.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pageUrl", pageUrl);
            jsonObject.put("title", title);
            jsonObject.put("shareImg", shareImg);
            jsonObject.put("shareContent", shareContent);
            jsonObject.put("shareUrl", shareUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
