/*
 * Result type listing rule entries, each a rule string paired with its content text.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicRuleDesc extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String rule;
        public String content;
    }
}
