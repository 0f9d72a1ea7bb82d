/*
 * Response whose wrapper nests an activity's file list together with a lastTime string; callers
 * reach the files through getWrapper().getFiles() and must handle a null wrapper.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.CircleActFileBean;

public class RE_ActivityDetailFile extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Static nested, so it can be created without an outer response instance.
     */
    public static class WrapperBean {

        /**
         * Held as a string; nothing here parses it into a time.
         */
        private String lastTime;
        private List<CircleActFileBean> files;

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public List<CircleActFileBean> getFiles() {
            return files;
        }

        public void setFiles(List<CircleActFileBean> files) {
            this.files = files;
        }

    }
}
