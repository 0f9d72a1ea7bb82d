/*
 * Response carrying a list of menu entries, each with a colour, name, icon, url, comment and an
 * int signal.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvaluationMenu extends RE_Result {

    public static final int TYPE_LARGE = 1;


    public List<MenuBean> wrapper;

    /**
     * Serializable, so single entries can go through Java serialization.
     */
    public static class MenuBean implements Serializable {

        public String color;
        public String name;
        public String icon;
        public String url;
        public String comment;
        public int signal;
    }
}
