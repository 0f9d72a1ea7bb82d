/*
 * Serializable member record with identity, name, icon and firstLetter fields, plus itemType and a
 * mutable isSelected flag.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public class CheckOnMemberDTO implements Serializable {

    public String userId;
    public String userName;
    public String identityName;
    public String firstLetter;
    public String userIcon;
    public String userIconUrl;
    public String identityId;
    public int itemType;
    public boolean isSelected;
}
