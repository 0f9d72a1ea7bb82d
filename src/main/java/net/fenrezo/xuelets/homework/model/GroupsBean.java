/*
 * Group record holding only an id and a name.
 */
package net.fenrezo.xuelets.homework.model;

public class GroupsBean {

	public String groupId;
	public String groupName;
}
