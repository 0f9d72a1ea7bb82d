package net.fenrezo.app.learnrecord.model;

public class PropBean {

    /**
     * priceVip : 1000
     * number : 1
     * content : 1
     * icon : url
     * convertPeak : 6
     * goodsId : 01-0
     * title : T卡
     * price : 20
     */

    public String priceVip;
    public int number;
    public String content;
    public String icon;
    public String goodsId;
    public String title;
    public String price;

}
