/*
 * A result wrapper that carries a list of GrowRecordDTO entries in logs.
 */
package net.fenrezo.app.growup.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class GrowRecordListDTO extends RE_Result {

    public List<GrowRecordDTO> logs;

}
