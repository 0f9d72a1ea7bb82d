/*
 * Response carrying a list of M_FamilyTies through a private field with a getter and setter,
 * rather than a public wrapper field like the other responses here.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetFamilyTies extends RE_Result {

    private List<M_FamilyTies> familyTies ;


    public List<M_FamilyTies> getFamilyTies() {
        return familyTies;
    }

    public void setFamilyTies(List<M_FamilyTies> familyTies) {
        this.familyTies = familyTies;
    }

}
