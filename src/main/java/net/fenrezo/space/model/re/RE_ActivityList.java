/*
 * Holds a response that extends RE_Result and carries its payload in one nested WrapperBean. The
 * wrapper groups a lastTime timestamp, an int type and a list of M_ActivityBean items from the
 * net.fenrezo.space.model package, all reached through plain getters and setters with no checks.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_ActivityBean;

public class RE_ActivityList extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {
        /**
         * Kept as a long, unlike the String lastTime in RE_ActivityDetailFile's wrapper.
         */
        private long lastTime;
        private int type;
        private List<M_ActivityBean> activity;

        public List<M_ActivityBean> getActivity() {
            return activity;
        }

        public long getLastTime() {
            return lastTime;
        }

        public int getType() {
            return type;
        }

        public void setActivity(List<M_ActivityBean> activity) {
            this.activity = activity;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
