/*
 * Response result whose payload is the single string in wrapper.
 */
package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ActiveGroup extends RE_Result {
    public String wrapper;
}
