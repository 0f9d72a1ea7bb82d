/*
 * Serializable record of one parent member in four public String fields, listed in
 * RE_CircleClassMemberParent's parentList.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.io.Serializable;

/**
 * 圈圈-班级成员家长
 */
public class M_CircleClassMemberParent implements Serializable {

    private static final long serialVersionUID = -292522136433964347L;

    public String memberIcon;
    public String memberName;
    public String memberRealName;
    public String memberUserId;
}
