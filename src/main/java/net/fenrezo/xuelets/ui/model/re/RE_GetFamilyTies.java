/*
 * Response result that adds a list of M_FamilyTies entries, stored in a private field and exposed
 * through a plain getter and setter.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

public class RE_GetFamilyTies extends RE_Result {

    private List<M_FamilyTies> familyTies;

    public List<M_FamilyTies> getFamilyTies() {
        return familyTies;
    }

    public void setFamilyTies(List<M_FamilyTies> familyTies) {
        this.familyTies = familyTies;
    }
}
