/*
 * Pairs a haveNewMessage flag, kept as a String rather than a boolean, with an M_Message. The two
 * are set independently, and the class does not tie either value to the other.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Message;

public class RE_GetNewNotifyMessage extends RE_Result {
	private String haveNewMessage;
	private M_Message newMessage;

	public String getHaveNewMessage() {
		return haveNewMessage;
	}

	public void setHaveNewMessage(String haveNewMessage) {
		this.haveNewMessage = haveNewMessage;
	}

	public M_Message getNewMessage() {
		return newMessage;
	}

	public void setNewMessage(M_Message newMessage) {
		this.newMessage = newMessage;
	}
}
