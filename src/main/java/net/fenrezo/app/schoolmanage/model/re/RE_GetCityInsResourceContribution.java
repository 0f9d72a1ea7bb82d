/*
 * Resource statistics response whose rows are institutions. Both getters read wrapper, and each
 * row reports its institution name and count through IResourceStatisticModel.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.app.schoolmanage.model.IResourceStatisticModel;

public class RE_GetCityInsResourceContribution extends BaseResourceStatisticsModel {

    public WrapperBean wrapper;

    /**
     * Returns the row list as a raw List; wrapper must be set first, because a null wrapper makes
     * this throw NullPointerException.
     */
    @Override
    public List getDataList() {
        return wrapper.dataList;
    }

    @Override
    public int getResourceCount() {
        return wrapper.resourceCount;
    }

    public static class WrapperBean {

        public int resourceCount;
        public List<DataListBean> dataList;

        public static class DataListBean implements IResourceStatisticModel {

            public String institutionId;
            public String institutionName;
            public int resourceCount;

            @Override
            public String getName() {
                return institutionName;
            }

            @Override
            public int getResourceCount() {
                return resourceCount;
            }

            /**
             * Institution rows have no source, so this always returns null and callers must allow
             * for that.
             */
            @Override
            public String getSourceName() {
                return null;
            }
        }
    }
}
