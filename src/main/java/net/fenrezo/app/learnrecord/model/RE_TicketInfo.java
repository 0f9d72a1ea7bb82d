/*
 * Result type carrying one PropBean plus a VIP flag and a cloudNum count, the single form of
 * RE_EndlessBag's list.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TicketInfo extends RE_Result {

    public PropBean wrapper;

    public boolean isVip;
    public int cloudNum;
}
