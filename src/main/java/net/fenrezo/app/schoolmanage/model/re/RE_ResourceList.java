package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ResourceList extends RE_Result {

    /**
     * grade : 4  //年级
     * userName : //人名
     * smallUrl : //小缩略图
     * fileName : 图片.jpg //文件名
     * subjectName : 语文 //科目
     * unitName : 单元名称 //单元名称
     * resourceTypeName : 图片 //资源类型名称
     * resourceType : 6 //资源类型Id
     * fileUrl : //文件路径
     * fileType : 1 //文件类型：1-普通文件；2-涂鸦;3-PPT;4-跳转URL
     * fileKey :
     */

    public WrapperBean wrapper;

    /**
     * This wrapper does not extend PageBaseDTO, so it declares its own total and records.
     */
    public static class WrapperBean {

        public int total;
        public int records;

        public List<ResourceListBean> rows;


        public static class ResourceListBean {
            public String grade;
            public String userName;
            public String smallUrl;
            public String fileName;
            public String subjectName;
            public String unitName;
            public String resourceTypeName;
            /**
             * resourceType is an int here, but ResourceTypeListBean in RE_ResourceFilterList keeps
             * it as a String. Convert one of them when matching a row to a filter.
             */
            public int resourceType;
            public String fileUrl;
            /**
             * Only 1 to 4 are listed. An absent key reads as 0, which matches none of them.
             */
            public int fileType;
            public String fileKey;
        }
    }
}
