/*
 * Returns two independent lists, M_Class and M_Subject, each with its own getter and setter. This
 * class does not pair a class entry with a subject entry by index, and either list may be null on
 * its own.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

public class RE_FindTeacherClassAndSubject extends RE_Result {

    private List<M_Class> classes;
    private List<M_Subject> subjects;

    public List<M_Class> getClasses() {
        return classes;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }
}
