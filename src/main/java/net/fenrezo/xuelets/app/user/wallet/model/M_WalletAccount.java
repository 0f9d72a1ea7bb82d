/*
 * Plain data holder for a wallet account's amount, frozen amount, status, user and times;
 * RE_WalletDetail carries one as accountDTO.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

public class M_WalletAccount {

    /**
     * amount : 200
     * frozenAmount : 0
     * createTime : 1493006606000
     * updateTime : 1493006606000
     * status : 0
     */

    public String checkValue;
    public String userId;
    public double amount;
    public double frozenAmount;
    public long createTime;
    public long updateTime;
    public int status;

}
