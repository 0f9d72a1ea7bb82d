/*
 * Result type whose Wrapper lists awards. Each AwardListBean has an icon string, an int number and
 * a list of content strings.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_FirstAward extends RE_Result {

    public Wrapper wrapper;

    public static class Wrapper {
        public ArrayList<AwardListBean> awardList;
    }

    public static class AwardListBean {

        public ArrayList<String> contents;
        public String icon;
        public int number;
    }
}
