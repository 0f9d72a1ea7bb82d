/*
 * Carries a list of M_Musers in a private wrapper; getWrapper returns the stored reference and
 * setWrapper replaces it.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_Musers;

/**
 * Description：晒活动ReSpose响应类
 */

public class ReActivityManageTeam extends RE_Result{

    public List<M_Musers> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<M_Musers> wrapper) {
        this.wrapper = wrapper;
    }

    private List<M_Musers> wrapper;
}
