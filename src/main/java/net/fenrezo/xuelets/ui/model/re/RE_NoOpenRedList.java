/*
 * Exposes shareUrl and redList as public fields with no accessors, so callers read and assign them
 * directly.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.core.http.RE_Result;

/**
 * 红包中心->待拆红包
 */
public class RE_NoOpenRedList extends RE_Result {

    public String shareUrl;
    public ArrayList<M_RedEnvelope> redList;
}
