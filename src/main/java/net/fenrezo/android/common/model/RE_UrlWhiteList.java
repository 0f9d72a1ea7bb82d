package net.fenrezo.android.common.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The hosts whose pages may use the app's JS bridge.
 */
public class RE_UrlWhiteList extends RE_Result {
    public List<String> wrapper;
}
