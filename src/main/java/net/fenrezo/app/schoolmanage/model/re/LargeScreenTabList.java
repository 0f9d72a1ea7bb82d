/*
 * The reply model for the large screen: a title plus a list of tabs, each with a name and a url.
 * It extends RE_Result, so it also carries that base reply's fields.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class LargeScreenTabList extends RE_Result {

    private String title;
    private List<TabListBean> tabList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TabListBean> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabListBean> tabList) {
        this.tabList = tabList;
    }

    /**
     * It is static, so it can be created and deserialized without an outer LargeScreenTabList
     * instance.
     */
    public static class TabListBean implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
