/*
 * Response extending RE_Result whose payload is a public list of M_CircleStar records.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 管理申报	   List
 */
public class RE_CircleStar extends RE_Result {
    public List<M_CircleStar> activityList;
}
