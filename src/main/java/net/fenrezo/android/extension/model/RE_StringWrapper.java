/*
 * Result model whose single public field carries a string payload.
 */
package net.fenrezo.android.extension.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_StringWrapper extends RE_Result {
    public String wrapper;
}
