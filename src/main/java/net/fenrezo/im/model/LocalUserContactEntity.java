/*
 * Serializable pairing of a contact type with its contact list. The no-arg constructor leaves type
 * at 0 and the list null.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.List;

public class LocalUserContactEntity implements Serializable {

    public int type;
    public List<UserContactDTO> contactList;

    public LocalUserContactEntity() {
    }

    public LocalUserContactEntity(int type, List<UserContactDTO> contactList) {
        this.type = type;
        this.contactList = contactList;
    }
}
