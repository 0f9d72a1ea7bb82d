/*
 * Holds a student list and, unlike the results here, adds no result fields.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

public class RE_DoWorkList {

    public List<M_Student> stuList;
}
