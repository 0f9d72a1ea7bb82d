/*
 * Result type carrying a VIP flag, a cloudNum count and a list of PropBean entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EndlessBag extends RE_Result {


    public boolean isVip;
    public int cloudNum;
    public List<PropBean> wrapper;
}
