/*
 * Extends RE_Result with a list of M_Contact, returned as the same instance the setter stored, or
 * null if never set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Contact;

public class RE_GetContacts extends RE_Result {

    private List<M_Contact> contacts;

    public List<M_Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<M_Contact> contacts) {
        this.contacts = contacts;
    }
}
