/*
 * Response whose wrapper field holds a list of join-class records, each of which SpaceStudent's
 * record constructor can turn into an applicant entry.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ServerJoinClassRecord;

public class REGetJoinClassRecord extends RE_Result {

    private List<ServerJoinClassRecord> wrapper;


    public List<ServerJoinClassRecord> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<ServerJoinClassRecord> wrapper) {
        this.wrapper = wrapper;
    }
}
