/*
 * Response whose wrapper is an ArrayList of GroupsBean, the type GroupParamsBean also uses; per
 * the sample, entries carry period, class and subject fields.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_RecentlyGroupList extends RE_Result {

    /**
     * wrapper : [{"periodName":"高中","classId":"11111","className":"高中一班","subjectId":"111","subjectName":"语文"},{"periodName":"初中","classId":"11111","className":"初中一班","subjectId":"111","subjectName":"语文"},{"periodName":"小学","classId":"11111","className":"小学一班","subjectId":"111","subjectName":"语文"}]
     */

    public ArrayList<GroupsBean> wrapper;

}
