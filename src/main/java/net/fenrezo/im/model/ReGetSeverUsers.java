/*
 * Holds a list of ServerUser contacts in a private field, read and replaced through its getter and
 * setter.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetSeverUsers extends RE_Result {

    private List<ServerUser> contacts;

    public List<ServerUser> getContacts() {
        return contacts;
    }

    public void setContacts(List<ServerUser> contacts) {
        this.contacts = contacts;
    }
}
