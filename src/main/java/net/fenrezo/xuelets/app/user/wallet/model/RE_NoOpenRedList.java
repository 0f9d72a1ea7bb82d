/*
 * Response carrying an ArrayList of M_RedEnvelope entries and a share URL string, both as public
 * fields.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import java.util.ArrayList;

import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.core.http.RE_Result;

public class RE_NoOpenRedList extends RE_Result {

    public ArrayList<M_RedEnvelope> redList;
    public String shareUrl;
}
