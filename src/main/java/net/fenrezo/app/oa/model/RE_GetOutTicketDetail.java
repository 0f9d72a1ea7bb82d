/*
 * Reuses RE_GetOutTicketList.WrapperDTO to hold a single out-ticket.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetOutTicketDetail extends RE_Result {

    public RE_GetOutTicketList.WrapperDTO wrapper;
}
