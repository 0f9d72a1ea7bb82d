/*
 * Wallet withdrawal codes and award list item types; PICK_MONEY_SUCCESS reuses YES_STR, so a
 * success result and a "yes" flag compare equal.
 */
package net.fenrezo.xuelets.app.user.constant;

public class WalletConstant {
    public static final String YES_STR = "1";
    public static final String NO_STR = "0";
    public static final String DRAW_PAY_TYPE_ALIPAY = "1";//提现方式支付宝

    public static final String PICK_MONEY_SUCCESS = YES_STR;   //提现成功
    public static final String PICK_MONEY_FAILURE = "2";  //提现失败
    public static final String PICK_MONEY_WRONG_PWD = "3";   //密码错误

    public static final int AWARD_TYPE_ACHIEVE = 1;//列表项为成就
    public static final int AWARD_TYPE_COULD = 2;//列表项为可领取
}
