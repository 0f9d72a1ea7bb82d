package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

/**
 * One banner picture of an app in the store.
 */
public class M_TinyImage implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
