/*
 * Result type carrying a list of ReceiveRewardsDTO in wrapper.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ReceiveReward extends RE_Result{
    public List<ReceiveRewardsDTO> wrapper;
}
