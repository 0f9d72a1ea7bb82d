/*
 * Public fields for an activity post; addPicture starts at 1, every other number at 0.
 */
package net.fenrezo.xuelets.ui.model;

public class M_Activity {
    public int addPicture=1;
    public int addVideo;
    public String address;
    public String picture;
    public String content;
    public String topic;
    public int isCheck;
}
