/*
 * Response for the purchase-history request, one item per payment with display fields and a
 * numeric status that the two helpers test.
 */
package net.fenrezo.android.common.vip;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetPayHisByPage extends RE_Result {

    public List<BuyHistoryItemDTO> pUserPayDTOList;

    public static class BuyHistoryItemDTO {

        private static final int REIMBURSE = 2;//申请退款中
        private static final int STATUS_PAY_SUCCESS = 1;//请款成功

        public long notifyTime;//购买时间戳
        public int status;//交易状态
        public String payCode;//购买订单号
        public String payMoney;//实付金额
        public String payMonth;//购买时长
        public String productionName;//会员名称
        public String productionIcon;//商品icon
        public String userName;//购买人名称
        public String userIcon;//购买人icon

        //请款成功
        public boolean isPaySuccess() {
            // Any status other than 1 or 2 makes both isPaySuccess and isReimburse false.
            return status == STATUS_PAY_SUCCESS;
        }

        //申请退款中
        public boolean isReimburse() {
            return status == REIMBURSE;
        }
    }
}
