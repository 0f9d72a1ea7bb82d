/*
 * Plain data for a reward entry: titles, an id, a received state with its description, content
 * text and a list of awards, each an icon with a description.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

public class ReceiveRewardsDTO {

    public String title;
    public String subTitle;
    public String id;
    public boolean isReceive;
    public String receiveDesc;
    public String content;
    public ArrayList<AwardListBean> awardList;

    public static class AwardListBean {

        public String desc;
        public String icon;
    }
}
