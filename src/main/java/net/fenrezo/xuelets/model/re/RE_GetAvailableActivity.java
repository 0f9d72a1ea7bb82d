/*
 * Extends RE_Result with a list of M_LinkImage plus two strings, tag and activeStatus. Neither
 * string is parsed or checked against allowed values here, so their meaning rests with the reader.
 * The list is returned by reference and may be null.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;

public class RE_GetAvailableActivity extends RE_Result {

    private List<M_LinkImage> actPage;
    private String tag;
    private String activeStatus;

    public List<M_LinkImage> getActPage() {
        return actPage;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public String getTag() {
        return tag;
    }

    public void setActPage(List<M_LinkImage> actPage) {
        this.actPage = actPage;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
