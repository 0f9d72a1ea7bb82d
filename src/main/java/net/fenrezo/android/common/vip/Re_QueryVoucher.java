/*
 * Response of the voucher query, a wrapper holding a flag and a list of priced items.
 */
package net.fenrezo.android.common.vip;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_QueryVoucher extends RE_Result {

    public VoucherWrapper wrapper;

    /**
     * Non-static inner class, so each instance is tied to an enclosing Re_QueryVoucher, unlike the
     * static VoucherItem.
     */
    public class VoucherWrapper {
        public boolean haveRes;
        public List<VoucherItem> list;

    }

    public static class VoucherItem {
        public String priceId;//true,//传给创建订单用的标识，继续传。
        public String money;     //true,//价钱 显示在“开通XX会员”这样的地方。
    }
}
