/*
 * Response type extending RE_Result whose WrapperBean carries a page of CircleActFileBean entries
 * and a lastTime String. Plain getters and setters do no checks, so a missing wrapper or file list
 * stays null.
 */
package net.fenrezo.xuelets.ui.model.circle;

import net.fenrezo.space.model.re.RE_ActivityList;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 活动相关文件
 */

public class RE_ActivityDetailFile extends RE_Result{

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {
        private List<CircleActFileBean> file;
        /**
         * Kept as a String here, while RE_ActivityList's wrapper uses a long lastTime.
         */
        private String lastTime;

        public List<CircleActFileBean> getFile() {
            return file;
        }

        public void setFile(List<CircleActFileBean> file) {
            this.file = file;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }
    }
}
