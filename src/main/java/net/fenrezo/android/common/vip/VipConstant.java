/*
 * Constants for VIP app-type tags and service-type codes, plus two mappings between them: one from
 * an app-type tag to a service type, and one from a service type to the code used when creating an
 * order.
 */
package net.fenrezo.android.common.vip;

import net.fenrezo.android.common.tools.CommonUtil;

public class VipConstant {

    /**
     * appType | 会员类别（会员ID） |
     | EiVIP:帝 MVIP：豪 TuVIP:沃视
     */
    public static final String APP_TYPE_TAG_EDUCATION = "EiVIP";
    /**
     * Package-private; among the shown code only getVipServiceByAppType reads it.
     */
    static final String APP_TYPE_TAG_VIP = "MVIP";

    /**
     * 自由选择套餐
     */
    public static final int VIP_SERVICE_TYPE_AUTO = 0;

    /**
     * 会员的vip
     */
    public static final int VIP_SERVICE_TYPE_MEMBER = 1;

    /**
     * 教辅的vip
     */
    public static final int VIP_SERVICE_TYPE_EDUCATION = 2;

    /**
     * 提高的vip
     */
    public static final int VIP_SERVICE_TYPE_IMPROVE_BASIC = 3;

    /**
     * 用于跳转到会员中心时携带的vip类型参数
     */
    public static final String PARAM_VIP_TYPE = "PARAM_VIP_TYPE";

    /**
     * Compares case-insensitively through CommonUtil, e.g. "mvip" gives 1 and any unmatched tag
     * gives 0.
     */
    public static int getVipServiceByAppType(String appType) {
        if (CommonUtil.equalsIgnoreCase(appType, APP_TYPE_TAG_EDUCATION))
            return VIP_SERVICE_TYPE_EDUCATION;
        else if (CommonUtil.equalsIgnoreCase(appType, APP_TYPE_TAG_VIP))
            return VIP_SERVICE_TYPE_MEMBER;
        else
            return VIP_SERVICE_TYPE_AUTO;
    }

    /**
     * 创建订单时的 serviceType： 会员的vip 传 2， 教辅的vip 传 3，其他原样传。
     *
     * @param serviceType
     * @return
     */
    public static int transServiceTypeToCreateOrder(int serviceType) {
        // The checks run in order and each returns, so a value is shifted only once: 1 becomes 2
        // and never reaches the education check.
        if (serviceType == VIP_SERVICE_TYPE_MEMBER) return VIP_SERVICE_TYPE_EDUCATION;
        if (serviceType == VIP_SERVICE_TYPE_EDUCATION)
            return VIP_SERVICE_TYPE_IMPROVE_BASIC;
        return serviceType;
    }

}
