/*
 * Response type extending RE_Result with a single string wrapper, returned by createResearchSpace
 * in ActivateEducationHelper.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReTeacherSpace extends RE_Result {
    private String wrapper;

    public String getWrapper() {
        return wrapper;
    }

    public void setWrapper(String wrapper) {
        this.wrapper = wrapper;
    }
}
