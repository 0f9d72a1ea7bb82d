/*
 * Response type extending RE_Result whose public wrapper is a list of FavoriteSpace beans.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_FavoriteSpace extends RE_Result {

    public List<FavoriteSpace> wrapper;

    /**
     * Static nested, so it needs no enclosing Re_FavoriteSpace, and Serializable with a fixed
     * serialVersionUID; every field is held as a String, including dcount, fcount and isCert.
     */
    public static class FavoriteSpace implements Serializable {
        private static final long serialVersionUID = 7486280484869033094L;
        public String banner;
        public String dcount;
        public String dutyName;
        public String fcount;
        public String graduateIcon;
        public String icon;
        public String id;
        public String isCert;
        public String isDefault;
        public String isGraduate;
        public String name;
        public String smallIcon;
        public String type;
        public String userIcon;
        public String userName;
        public String weightcount;
        public String attentionStatus;
    }
}
