/*
 * Result object that adds one string field, isInContacts, to RE_Result.
 */
package net.fenrezo.im.model;

import net.fenrezo.commons.protocol.RE_Result;

public class IsInContacts extends RE_Result {
    private String isInContacts;

    public String getIsInContacts() {
        return isInContacts;
    }

    public void setIsInContacts(String isInContacts) {
        this.isInContacts = isInContacts;
    }
}
