/*
 * Wraps one M_MagicRecordInfo as recordInfo, exposed through a getter and setter that make no
 * checks.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_MagicRecordInfo;

public class RE_GenerateMagicRecord extends RE_Result {
	private M_MagicRecordInfo recordInfo;

	public M_MagicRecordInfo getRecordInfo() {
		return recordInfo;
	}

	public void setRecordInfo(M_MagicRecordInfo recordInfo) {
		this.recordInfo = recordInfo;
	}
}
