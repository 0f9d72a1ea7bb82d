/*
 * Result carrying a list of M_Contact; getContacts returns null until setContacts stores a list,
 * then returns that same list.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Contact;

public class RE_SelectHeadPhoto extends RE_Result {
    private List<M_Contact> contacts;

    public List<M_Contact> getContacts() {
        return this.contacts;
    }

    public void setContacts(List<M_Contact> contacts) {
        this.contacts = contacts;
    }
}
