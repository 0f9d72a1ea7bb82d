/*
 * A Serializable member summary whose fixed serialVersionUID keeps serialized instances readable
 * while the fields stay compatible.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class M_MemberParent implements Serializable {

    private static final long serialVersionUID = -292522136433964347L;
    public String memberRealName;

    public String memberUserId;

    public String memberName;

    public String memberIcon;

}
