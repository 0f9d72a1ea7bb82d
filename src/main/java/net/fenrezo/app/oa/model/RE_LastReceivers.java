/*
 * Holds receivers as RE_ApproveSetting user entries, so they share its flow-node model.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LastReceivers extends RE_Result {

    public List<RE_ApproveSetting.WrapperDTO.UsersDTO> wrapper;
}
