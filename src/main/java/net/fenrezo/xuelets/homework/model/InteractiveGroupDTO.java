/*
 * Group record with an id, a name and an integer class count.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class InteractiveGroupDTO implements Serializable {

	public String groupId;
	public String groupName;
	public int classNum;
}
