/*
 * Resource statistics response whose rows are schools, read from wrapper through the
 * BaseResourceStatisticsModel getters.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.app.schoolmanage.model.IResourceStatisticModel;

public class RE_GetSchoolResource extends BaseResourceStatisticsModel {

    public WrapperBean wrapper;

    /**
     * Raw List of DataListBean rows; a null wrapper makes this throw NullPointerException.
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
            public int resourceCount;
            public String schoolId;
            public String schoolName;

            @Override
            public String getName() {
                return schoolName;
            }

            @Override
            public int getResourceCount() {
                return resourceCount;
            }

            /**
             * School rows carry no source, so this always returns null.
             */
            @Override
            public String getSourceName() {
                return null;
            }
        }
    }
}
