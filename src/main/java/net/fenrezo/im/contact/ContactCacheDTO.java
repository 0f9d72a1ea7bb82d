/*
 * Snapshot of the two contact lists that ContactDataProvider writes to and reads from its JSON
 * cache.
 */
package net.fenrezo.im.contact;

import java.util.ArrayList;

import net.fenrezo.im.model.LocalUserContactEntity;

public class ContactCacheDTO {


    public ArrayList<LocalUserContactEntity> userArray;
    public ArrayList<String> studentParentIdArray;
}
