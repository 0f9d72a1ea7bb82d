/*
 * Serializable class member record with user id, name, icon and real name.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_CircleClassMemberParent implements Serializable {

    public String memberUserId;
    public String memberName;
    public String memberIcon;
    public String memberRealName;

    private static final long serialVersionUID = -292522136433964347L;


}
