/*
 * Response result whose payload, wrapper, is an array of strings.
 */
package net.fenrezo.xuelets.fastwork.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AddScantronQuestion extends RE_Result {
    public String[] wrapper;
}
