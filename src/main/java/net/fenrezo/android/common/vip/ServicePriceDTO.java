/*
 * Price list response for VIP packages, where each package may carry an activity price that
 * overrides its original price. The two getters pick the activity id and amount when present and
 * fall back to the original ones otherwise.
 */
package net.fenrezo.android.common.vip;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class ServicePriceDTO extends RE_Result{
    public ArrayList<PriceDTO> priceList;

    public String  content;//  true,//  充值文字

    /**
     * Serializable, so a PriceDTO can be passed through a Bundle or Intent.
     */
    public static class PriceDTO implements Serializable {
        public String  salePriceId;//  true,//  cp变价id
        public String  activityPrice;//  true,//  活动金额

        public String  durationTime;//  true,//  周期描述

        public String  originalPriceId;//  true,//  原价id

        public String  originalPrice;//  true,//  原金额

        public String  displayName;//  true,//  显示名称

        public String  monthPrice;//  true,//  月份多少钱


        public boolean isSelected;


        /**
         * Falls back only when salePriceId is null or empty, e.g. salePriceId "" and
         * originalPriceId "p1" gives "p1".
         */
        public String getActiveOrOriginalId() {
            return TextUtils.isEmpty(salePriceId) ? originalPriceId : salePriceId;
        }

        /**
         * Same rule for the amount, so a non-empty activityPrice always wins over originalPrice.
         */
        public String getActiveOrOriginalPrice() {
            return TextUtils.isEmpty(activityPrice) ? originalPrice : activityPrice;
        }
    }
}
