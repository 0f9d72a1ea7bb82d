/*
 * Response type extending RE_Result with a public Wrapper holding the counters page, pageSize,
 * records and total plus a rows list of SpaceResourceDetail.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.SpaceResourceDetail;

public class ReSpaceResourceList extends RE_Result {

    public Wrapper wrapper;

    public class Wrapper {
        public int page;
        public int pageSize;
        public int records;
        public int total;
        public List<SpaceResourceDetail> rows;
    }
}
