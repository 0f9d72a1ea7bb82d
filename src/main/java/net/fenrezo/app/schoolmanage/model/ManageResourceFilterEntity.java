/*
 * Holds the resource filter choices and the filter options returned by the server. The constructor
 * calls reset, so every id starts at ALL_VALUE and time starts at the current month.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;
import java.util.Date;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceFilterList;
import net.fenrezo.app.schoolmanage.util.ManageResourceHelper;

public class ManageResourceFilterEntity implements Serializable {

    public static final String ALL_VALUE = "";

    /**
     * 学科ID
     */
    public String subjectId;

    /**
     * 年级ID
     */
    public String gradeId;

    /**
     * 区县ID
     */
    public String areaId;

    /**
     * 学校ID
     */
    public String schoolId;

    /**
     * 来源ID
     * 1:自主上传 2:平台采编
     */
    public String sourceId;

    /**
     * 资源类别
     */
    public String resourceType;

    /**
     * 筛选时间
     * 格式为：2018-10
     */
    public String time;

    /**
     * 后台返回的筛选项集合
     */
    public RE_ResourceFilterList.WrapperBean filterData;

    public ManageResourceFilterEntity() {
        reset();
    }

    public void reset() {
        subjectId = ALL_VALUE;
        gradeId = ALL_VALUE;
        areaId = ALL_VALUE;
        schoolId = ALL_VALUE;
        sourceId = ALL_VALUE;
        resourceType = ALL_VALUE;
        // Uses the device clock, so each reset moves time to the month in which the reset runs.
        time = DateTimeUtil.dateToString(new Date(), "yyyy-MM");
    }

    /**
     * reset() does not clear filterData, so options loaded earlier survive. For self-organization
     * resources the first listed subject becomes the default instead of ALL_VALUE; with no
     * subjects loaded, subjectId stays at ALL_VALUE.
     */
    public void reset(int identity, int orgType) {
        reset();

        if (ManageResourceHelper.isSelfOrgResource(identity, orgType)) {
            if (filterData != null && !CommonUtil.isEmpty(filterData.subjectList)) {
                subjectId = filterData.subjectList.get(0).getSubjectId();
            }
        }
    }
}
