/*
 * Extends RE_Result with one list of M_Contact, stored by reference by the setter and returned as
 * is by the getter.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Contact;

public class RE_GetContactsGroup extends RE_Result {
	private List<M_Contact> contacts;

	public List<M_Contact> getContacts() {
		return contacts;
	}

	public void setContacts(List<M_Contact> contacts) {
		this.contacts = contacts;
	}
	
}
