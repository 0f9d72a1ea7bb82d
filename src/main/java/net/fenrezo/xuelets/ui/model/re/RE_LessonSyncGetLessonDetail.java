/*
 * Returns one lesson-sync unit's details: the book, grade and unit names as strings, plus a list
 * of M_LessonSyncLessonDetail course-ware entries. The setters come before the getters, and each
 * field has exactly one of each.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_LessonSyncLessonDetail;

/**
 * 同步辅导已评的课
 */
public class RE_LessonSyncGetLessonDetail extends RE_Result {
    /**
     * bookName : 人教版
     * gradeName : 八年级下册
     * unitName : 13
     */
    private String bookName;
    private String gradeName;
    private String unitName;
    /**
     * courseWareList keeps the caller's list by reference and is null until setCourseWareList
     * runs, so an absent list and an empty one remain distinguishable.
     */
    private List<M_LessonSyncLessonDetail> courseWareList;

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setCourseWareList(List<M_LessonSyncLessonDetail> courseWareList) {
        this.courseWareList = courseWareList;
    }

    public String getBookName() {
        return bookName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getUnitName() {
        return unitName;
    }

    public List<M_LessonSyncLessonDetail> getCourseWareList() {
        return courseWareList;
    }


}
