package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Whether the school limits answering with uploads outside it; wrapper 1 means it does.
 */
public class RE_SchoolState extends RE_Result {
    public int wrapper;
}
