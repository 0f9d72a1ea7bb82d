package net.fenrezo.android.extension.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Result whose payload is a page address held in wrapper.
 */
public class RE_UrlResult extends RE_Result {
    public String wrapper;
}
