/*
 * Keeps a private isCheck string that is reachable only through its getter and setter.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckCode extends RE_Result {
	private String isCheck;
	
	public String getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
}
