/*
 * Holds a result that wraps one motto text and its author string, each a private field behind a
 * plain getter and setter.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReMotto extends RE_Result {

    /**
     * wrapper : {"motto":"人生最重要的活动是学习，学习中最重要的活动就是独立思考。","mottoAuthor":"----◎牛顿"}
     * code : 0
     * msg : ok
     */

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {
        /**
         * motto : 人生最重要的活动是学习，学习中最重要的活动就是独立思考。
         * mottoAuthor : ----◎牛顿
         */

        private String motto;
        /**
         * Stored exactly as received, including any leading decoration like the dashes in the
         * sample, so display code must strip that itself if needed.
         */
        private String mottoAuthor;

        public String getMotto() {
            return motto;
        }

        public String getMottoAuthor() {
            return mottoAuthor;
        }

        public void setMotto(String motto) {
            this.motto = motto;
        }

        public void setMottoAuthor(String mottoAuthor) {
            this.mottoAuthor = mottoAuthor;
        }
    }
}
