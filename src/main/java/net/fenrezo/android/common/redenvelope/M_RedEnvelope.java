/*
 * Serializable model of one red envelope (money, type, action, sender name and header, school,
 * creation time) with all fields kept as strings.
 */
package net.fenrezo.android.common.redenvelope;

import java.io.Serializable;

public class M_RedEnvelope implements Serializable {

    private static final long serialVersionUID = 796894921775450695L;
    public String actionType;
    public String createTime;
    public String money;
    public String redEnvelopeId;
    public String redType;
    public String schoolId;
    public String userHeader;
    public String userName;

}
