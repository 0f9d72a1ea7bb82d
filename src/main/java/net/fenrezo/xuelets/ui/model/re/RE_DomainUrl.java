package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The address of a page of the platform, looked up by its key.
 */
public class RE_DomainUrl extends RE_Result {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
