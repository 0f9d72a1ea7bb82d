/*
 * Callback for applying a filter chosen by grade and class identifiers.
 */
package net.fenrezo.xuelets.homework.interfaces;

public interface IAssignFilter {
    void doFilter(String gradeId, String classId);
}
