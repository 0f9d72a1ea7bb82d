/*
 * A result wrapper that carries exactly one GrowRecordDTO in log.
 */
package net.fenrezo.app.growup.model;

import net.fenrezo.android.core.http.RE_Result;

public class GrowRecordSingleDTO extends RE_Result {
    public GrowRecordDTO log;
}
