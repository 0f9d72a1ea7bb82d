package net.fenrezo.xuelets.ui.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.app.user.model.ServerAward;

/**
 * awards stays null until set, so check it before iterating.
 */
public class ReGetAward extends RE_Result {
    private List<ServerAward> awards;

    public List<ServerAward> getAwards() {
        return awards;
    }

    public void setAwards(List<ServerAward> awards) {
        this.awards = awards;
    }
}
