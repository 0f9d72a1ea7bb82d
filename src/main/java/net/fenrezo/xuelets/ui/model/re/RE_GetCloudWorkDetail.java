/*
 * Bundles three separate parts of one response: pubInfo as an M_Homework, plus an M_FinishInfo and
 * an M_CorrectInfo. Each part can be null independently, since the setters are the only writers
 * and none of them checks its argument.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_CorrectInfo;
import net.fenrezo.xuelets.ui.model.M_FinishInfo;
import net.fenrezo.xuelets.ui.model.M_Homework;

public class RE_GetCloudWorkDetail extends RE_Result {

	private M_Homework pubInfo;
	private M_FinishInfo finishInfo;
	private M_CorrectInfo correctInfo;

	public M_Homework getPubInfo() {
		return pubInfo;
	}

	public void setPubInfo(M_Homework pubInfo) {
		this.pubInfo = pubInfo;
	}

	public M_FinishInfo getFinishInfo() {
		return finishInfo;
	}

	public void setFinishInfo(M_FinishInfo finishInfo) {
		this.finishInfo = finishInfo;
	}

	public M_CorrectInfo getCorrectInfo() {
		return correctInfo;
	}

	public void setCorrectInfo(M_CorrectInfo correctInfo) {
		this.correctInfo = correctInfo;
	}
}
