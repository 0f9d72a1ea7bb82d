/*
 * Result describing ordering options: an order note, a join note, an order type, and a list of
 * items whose prices are kept as display strings.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MagicOrderInfo extends RE_Result {

    public static final int ORDER_TYPE_BUY = 1;
    public static final int ORDER_TYPE_TRIAL = 2;

    public String content; // 订购说明
    public String title; // 加盟说明
    /**
     * Nothing in this class compares orderType with ORDER_TYPE_BUY or ORDER_TYPE_TRIAL.
     */
    public int orderType; // 订单类型：1-已购；2-免费申请
    public List<MagicOrderItem> orderDTOList;

    public static class MagicOrderItem {

        //类型：2-单元本；
        public static final int BUY_TYPE_BOOK = 2;

        //类型：3-试用版；
        public static final int BUY_TYPE_TRIAL = 3;

        //类型: 1-整版；
        public static final int BUY_TYPE_VIP = 1;
        /**
         * productionName : 云阅卷模考
         * freeTime : 30天
         * type : 1
         * sourcePrice : 299
         * activePrice : 1元
         */
        public String productionName; // 教学版本
        public String freeTime; // 服务时间
        public int type; // 类型
        public String sourcePrice; // 原价
        public String activePrice; // 活动价

        /**
         * True only when type equals BUY_TYPE_VIP, which is 1. Book and trial items, 2 and 3, and
         * any other value give false.
         */
        public boolean isBuyTypeVip() {
            return type == BUY_TYPE_VIP;
        }
    }
}
