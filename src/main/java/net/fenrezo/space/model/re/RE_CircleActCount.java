/*
 * Response whose wrapper is a single string rather than a nested object.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 空间活动参与人数
 */
public class RE_CircleActCount extends RE_Result {

    public String wrapper;
}
