/*
 * Wraps either a category name or a lesson plan row. Each constructor sets one field and leaves
 * the other null.
 */
package net.fenrezo.xuelets.jiaoan.entity;

import net.fenrezo.xuelets.jiaoan.model.RE_LessonPlanList;

public class TeachingPlanEntity {

    public String name;// 分类名

    public RE_LessonPlanList.WrapperBean.RowsBean bean;

    public TeachingPlanEntity(String name) {
        this.name = name;
    }

    public TeachingPlanEntity(RE_LessonPlanList.WrapperBean.RowsBean bean) {
        this.bean = bean;
    }

}
