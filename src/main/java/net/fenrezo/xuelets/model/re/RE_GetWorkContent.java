/*
 * Response holder pairing a text workContent with an M_TinyResource tapeFile; the two are set
 * separately, and either stays null if its setter is never called.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_TinyResource;

public class RE_GetWorkContent extends RE_Result {
	private String workContent;
	private M_TinyResource tapeFile;

	public M_TinyResource getTapeFile() {
		return tapeFile;
	}

	public String getWorkContent() {
		return workContent;
	}

	public void setTapeFile(M_TinyResource tapeFile) {
		this.tapeFile = tapeFile;
	}

	public void setWorkContent(String workContent) {
		this.workContent = workContent;
	}
}
