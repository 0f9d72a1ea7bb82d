/*
 * Holds a member list as an ArrayList of SelectContactHelper.UserContactWrapper entries in its
 * wrapper field.
 */
package net.fenrezo.im.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.im.contact.SelectContactHelper;

public class RE_QueryMemberList extends RE_Result {

    public ArrayList<SelectContactHelper.UserContactWrapper> wrapper;

}
