/*
 * Models weighted evaluation items in three levels: sections contain subjects, subjects contain
 * items, and each item carries its weight as text. Every level has a title, a subtitle and an item
 * id, and sections also carry a viewSecondTop flag. The wrapper has a getter and setter but is
 * also public, so both routes reach the same object.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_QualitySummaryWeight extends RE_Result {

    /**
     * wrapper : {"sectionDTOList":[{"subjectList":[{"itemList":[{"weight":"10","subTitle":"技术1","itemId":"A3EA7C2C-5B5B-11E8-88B9-FA163ECDB991","title":"软件"}],"title":"技术","subTitle":"生产1","itemId":"0A2FF953-5723-11E8-88B9-FA163ECDB991"},{"itemList":[{"weight":"20","subTitle":"服务2","itemId":"E89CA4F9-5B58-11E8-88B9-FA163ECDB991","title":"呼叫中心"}],"title":"服务","subTitle":"生产2","itemId":"28D5AA31-5724-11E8-88B9-FA163ECDB991"},{"itemList":[{"weight":"30","subTitle":"交付3","itemId":"F08DDEF8-5B58-11E8-88B9-FA163ECDB991","title":"品质交付"}],"title":"交付","subTitle":"生产3","itemId":"328FA5D0-5724-11E8-88B9-FA163ECDB991"},{"itemList":[{"weight":"40","subTitle":"成本4","itemId":"F5298E2F-5B58-11E8-88B9-FA163ECDB991","title":"成本"}],"title":"成本","subTitle":"生产4","itemId":"3C969CAC-5724-11E8-88B9-FA163ECDB991"}],"title":"生产","subTitle":"系统","itemId":"0C96965B-595C-11E8-88B9-FA163ECDB991"},{"subjectList":[{"itemList":[{"weight":"15","subTitle":"积极1","itemId":"756AC6F8-5B5B-11E8-88B9-FA163ECDB991","title":"学习"},{"weight":"20","subTitle":"交流2","itemId":"C40DB201-5B58-11E8-88B9-FA163ECDB991","title":"沟通"}],"title":"自我","subTitle":"修养_六个维度","itemId":"61762345-5723-11E8-88B9-FA163ECDB991"},{"itemList":[{"weight":"15","subTitle":"操守3","itemId":"C40F94AD-5B58-11E8-88B9-FA163ECDB991","title":"职业道德"},{"weight":"20","subTitle":"赤诚4","itemId":"D111C1C7-5723-11E8-88B9-FA163ECDB991","title":"专业"}],"title":"品质","subTitle":"维度修养_八个维度","itemId":"61FFCF88-5723-11E8-88B9-FA163ECDB991"}],"title":"修养","subTitle":"素质","itemId":"42040BC8-595C-11E8-88B9-FA163ECDB991","viewSecondTop":false}]}
     * status : success
     */

    public WrapperBean wrapper;

    /**
     * Returns the stored wrapper itself, which is null until it has been set.
     */
    public WrapperBean getWrapper() {
        return wrapper;
    }

    /**
     * Replaces the wrapper reference; the nested lists are not copied.
     */
    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Holds only the section list, in the shape the sample above shows.
     */
    public static class WrapperBean {
        public List<SectionDTOListBean> sectionDTOList;

        public static class SectionDTOListBean {
            /**
             * subjectList : [{"itemList":[{"weight":"10","subTitle":"技术1","itemId":"A3EA7C2C-5B5B-11E8-88B9-FA163ECDB991","title":"软件"}],"title":"技术","subTitle":"生产1","itemId":"0A2FF953-5723-11E8-88B9-FA163ECDB991"},{"itemList":[{"weight":"20","subTitle":"服务2","itemId":"E89CA4F9-5B58-11E8-88B9-FA163ECDB991","title":"呼叫中心"}],"title":"服务","subTitle":"生产2","itemId":"28D5AA31-5724-11E8-88B9-FA163ECDB991"},{"itemList":[{"weight":"30","subTitle":"交付3","itemId":"F08DDEF8-5B58-11E8-88B9-FA163ECDB991","title":"品质交付"}],"title":"交付","subTitle":"生产3","itemId":"328FA5D0-5724-11E8-88B9-FA163ECDB991"},{"itemList":[{"weight":"40","subTitle":"成本4","itemId":"F5298E2F-5B58-11E8-88B9-FA163ECDB991","title":"成本"}],"title":"成本","subTitle":"生产4","itemId":"3C969CAC-5724-11E8-88B9-FA163ECDB991"}]
             * title : 生产
             * subTitle : 系统
             * itemId : 0C96965B-595C-11E8-88B9-FA163ECDB991
             * viewSecondTop : false
             */

            public String title;
            /**
             * subTitle and itemId accompany each section title, and itemId is held as a string.
             */
            public String subTitle;
            public String itemId;
            /**
             * As a Java boolean field, this starts false and stays false unless set.
             */
            public boolean viewSecondTop;
            public List<SubjectListBean> subjectList;

            /**
             * Groups weighted items beneath one section.
             */
            public static class SubjectListBean {
                /**
                 * itemList : [{"weight":"10","subTitle":"技术1","itemId":"A3EA7C2C-5B5B-11E8-88B9-FA163ECDB991","title":"软件"}]
                 * title : 技术
                 * subTitle : 生产1
                 * itemId : 0A2FF953-5723-11E8-88B9-FA163ECDB991
                 */

                public String title;
                /**
                 * subTitle and itemId mirror the section's own fields one level down.
                 */
                public String subTitle;
                public String itemId;
                /**
                 * May hold one or several items; in the sample, each subject has one or two.
                 */
                public List<ItemListBean> itemList;

                /**
                 * This leaf entry is the one QualitySumWeightEntity wraps for each normal row.
                 */
                public static class ItemListBean {
                    /**
                     * weight : 10
                     * subTitle : 技术1
                     * itemId : A3EA7C2C-5B5B-11E8-88B9-FA163ECDB991
                     * title : 软件
                     */

                    public String weight;
                    /**
                     * weight above is a String, so it must be parsed before any arithmetic, and a
                     * non-numeric value would make that parse fail.
                     */
                    public String subTitle;
                    public String itemId;
                    public String title;
                }
            }
        }
    }
}
