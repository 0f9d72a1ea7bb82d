/*
 * Response carrying a post count as a string, so numeric use needs parsing.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CircleCount extends RE_Result {
    private String postCount;

    public String getPostCount() {
        return postCount;
    }

    public void setPostCount(String postCount) {
        this.postCount = postCount;
    }
}
