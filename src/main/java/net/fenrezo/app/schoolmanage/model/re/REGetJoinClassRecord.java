/*
 * Response holding a list of ServerJoinClassRecord in a private wrapper reached through a getter
 * and setter, unlike the public wrapper fields elsewhere here.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.ServerJoinClassRecord;

public class REGetJoinClassRecord extends RE_Result {

    private List<ServerJoinClassRecord> wrapper;

    public List<ServerJoinClassRecord> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<ServerJoinClassRecord> wrapper) {
        this.wrapper = wrapper;
    }
}
