/*
 * Resource statistics response whose rows are users; each row maps userName, contributionCount and
 * sourceName onto IResourceStatisticModel.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.app.schoolmanage.model.IResourceStatisticModel;

public class RE_GetInsResourceContribution extends BaseResourceStatisticsModel {

    public WrapperBean wrapper;

    /**
     * Raw List of the rows; a null wrapper makes this throw NullPointerException.
     */
    @Override
    public List getDataList() {
        return wrapper.dataList;
    }

    /**
     * The total comes from contributionCount, since this payload has no resourceCount field.
     */
    @Override
    public int getResourceCount() {
        return wrapper.contributionCount;
    }

    public static class WrapperBean {

        public int contributionCount;
        public List<DataListBean> dataList;

        public static class DataListBean implements IResourceStatisticModel {
            public int contributionCount;
            public String sourceId;
            public String sourceName;
            public String userId;
            public String userName;

            @Override
            public String getName() {
                return userName;
            }

            @Override
            public int getResourceCount() {
                return contributionCount;
            }

            /**
             * Unlike the other resource rows, this one returns an actual sourceName instead of
             * null.
             */
            @Override
            public String getSourceName() {
                return sourceName;
            }
        }
    }
}
