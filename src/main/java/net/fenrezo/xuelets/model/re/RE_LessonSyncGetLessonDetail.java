/*
 * Holds a course-ware list of M_LessonSyncLessonDetail together with the book, grade and unit
 * names as plain strings. Each field is independent: setting the list does not fill the names, so
 * any of them can be null while the others are set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_LessonSyncLessonDetail;

public class RE_LessonSyncGetLessonDetail extends RE_Result {
    private String bookName;
    /**
     * The list reference is kept and returned without copying, so edits through getCourseWareList
     * change this object's list.
     */
    private List<M_LessonSyncLessonDetail> courseWareList;
    private String gradeName;
    private String unitName;

    public String getBookName() {
        return this.bookName;
    }

    public List<M_LessonSyncLessonDetail> getCourseWareList() {
        return this.courseWareList;
    }

    public String getGradeName() {
        return this.gradeName;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCourseWareList(List<M_LessonSyncLessonDetail> courseWareList) {
        this.courseWareList = courseWareList;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
