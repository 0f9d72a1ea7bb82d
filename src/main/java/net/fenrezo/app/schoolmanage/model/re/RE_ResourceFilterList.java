/*
 * Holds the option lists for a resource filter: subjects, grades, areas, schools, resource types
 * and sources. All are marked Serializable so the whole WrapperBean can be passed as one object.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.GradeDTO;

public class RE_ResourceFilterList extends RE_Result {

    public WrapperBean wrapper;

    /**
     * Java serialization of this object also needs M_Subject and GradeDTO to be Serializable,
     * since lists of them are fields.
     */
    public static class WrapperBean implements Serializable{
        public List<M_Subject> subjectList;
        public List<GradeDTO> gradeList;
        public List<AreaListBean> areaList;
        public List<SchoolListBean> schoolList;
        public List<ResourceTypeListBean> resourceTypeList;
        public List<SourceListBean> sourceList;
    }

    public static class AreaListBean implements Serializable{
        /**
         * areaCode : 530100
         * areaName : 昆明市
         */

        public String areaCode;
        public String areaName;
    }

    public static class SchoolListBean implements Serializable{

        public String schoolName;
        /**
         * Shares the areaCode field with AreaListBean, so a school can be matched to an area by
         * comparing the two strings.
         */
        public String areaCode;
        public String schoolId;

    }

    /**
     * Type ids are Strings, as in the sample "1", so compare them as text.
     */
    public static class ResourceTypeListBean implements Serializable{
        /**
         * resourceType : 1
         * resourceTypeName : 文件
         */

        public String resourceType;
        public String resourceTypeName;

    }

    public static class SourceListBean implements Serializable{
        /**
         * sourceId : 0
         * sourceName : 区域资源
         */

        public String sourceId;
        public String sourceName;

    }
}
