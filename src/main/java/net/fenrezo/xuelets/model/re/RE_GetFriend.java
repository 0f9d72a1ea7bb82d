/*
 * Same shape as the contacts-group result: RE_Result plus a single M_Contact list held by
 * reference.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Contact;

public class RE_GetFriend extends RE_Result{
	private List<M_Contact> contacts;

	public void setContacts(List<M_Contact> contacts) {
		this.contacts = contacts;
	}

	public List<M_Contact> getContacts() {
		return contacts;
	}
}
