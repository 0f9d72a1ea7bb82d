/*
 * HTTP result holding the VIP status strings, the trial flag and an end time.
 */
package net.fenrezo.xuelets.app.user.vip.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_IsVip extends RE_Result implements Serializable {

	private static final long serialVersionUID = 9181124207567702218L;
	public long endTime;
	public String isVIP;
	public String isOnTry;
}
