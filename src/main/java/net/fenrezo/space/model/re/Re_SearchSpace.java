/*
 * Response type extending RE_Result whose wrapper holds a list of ServerEducationSpace entries,
 * exposed through a getter and setter pair.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ServerEducationSpace;

public class Re_SearchSpace extends RE_Result {
    private List<ServerEducationSpace> wrapper;

    public List<ServerEducationSpace> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<ServerEducationSpace> wrapper) {
        this.wrapper = wrapper;
    }
}
