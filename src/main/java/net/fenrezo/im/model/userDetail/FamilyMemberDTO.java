/*
 * Plain record of a family member's real name, title and user ID.
 */
package net.fenrezo.im.model.userDetail;

public class FamilyMemberDTO {
    public String realName;
    public String title;
    public String userId;
}
