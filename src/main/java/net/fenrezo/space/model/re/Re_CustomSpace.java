/*
 * Response type extending RE_Result whose wrapper holds a list of ServerSpaceInfo entries, read
 * and written through its getter and setter.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ServerSpaceInfo;

public class Re_CustomSpace extends RE_Result {


    private List<ServerSpaceInfo> wrapper;

    public List<ServerSpaceInfo> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<ServerSpaceInfo> wrapper) {
        this.wrapper = wrapper;
    }
}
