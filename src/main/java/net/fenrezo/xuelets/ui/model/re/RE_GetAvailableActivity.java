/*
 * Groups a list of M_LinkImage pages with two strings, tag and activeStatus. Each is stored
 * exactly as given, with no parsing or checks, and each can be set separately through its own
 * setter.
 */
package net.fenrezo.xuelets.ui.model.re;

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

	public void setActPage(List<M_LinkImage> actPage) {
		this.actPage = actPage;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(String activeStatus) {
		this.activeStatus = activeStatus;
	}
}
