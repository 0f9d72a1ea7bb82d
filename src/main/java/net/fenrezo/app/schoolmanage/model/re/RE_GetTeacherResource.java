/*
 * Resource statistics response whose rows are teachers; the getters read wrapper, and each row
 * maps teacherName and resourceCount onto IResourceStatisticModel.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.app.schoolmanage.model.IResourceStatisticModel;

public class RE_GetTeacherResource extends BaseResourceStatisticsModel {

    public WrapperBean wrapper;

    @Override
    public List getDataList() {
        return wrapper.dataList;
    }

    @Override
    public int getResourceCount() {
        return wrapper.resourceCount;
    }

    public static class WrapperBean {

        /**
         * shareResourceCount sits beside the total, but getResourceCount reports only
         * resourceCount.
         */
        public int resourceCount;
        public int shareResourceCount;
        public List<DataListBean> dataList;

        public static class DataListBean implements IResourceStatisticModel {

            public int resourceCount;
            public String schoolId;
            public String schoolName;
            public int shareResourceCount;
            public String teacherId;
            public String teacherName;

            @Override
            public String getName() {
                return teacherName;
            }

            @Override
            public int getResourceCount() {
                return resourceCount;
            }

            /**
             * Teacher rows return null as their source name.
             */
            @Override
            public String getSourceName() {
                return null;
            }
        }
    }
}
