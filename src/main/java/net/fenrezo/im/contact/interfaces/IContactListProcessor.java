/*
 * Host callback that receives a tapped contact row together with the list's query type.
 */
package net.fenrezo.im.contact.interfaces;

import net.fenrezo.im.model.UserContactDTO;

public interface IContactListProcessor {

    void onListItemClick(int queryType,UserContactDTO item);
}
