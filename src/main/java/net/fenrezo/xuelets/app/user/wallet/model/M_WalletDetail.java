/*
 * Plain data holder for one wallet entry: its amount, the balance before and after, the income or
 * expense kind, and the related item it refers to; RE_WalletDetail carries a list of them.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

public class M_WalletDetail {

    /**
     * relateType : 3
     * amount : 2
     * seqType : 1
     * preAmount : 0
     * afterAmount : 2
     * createTime : 1491378569000
     * status : 0
     */

    public String id;
    public String userId;
    public String relateId;
    public String relateName;
    public int relateType;
    public double amount;
    /**
     * 1 收入 2支出
     */
    public int seqType;
    /**
     * In the sample above, preAmount 0 plus amount 2 gives afterAmount 2 for seqType 1.
     */
    public double preAmount;
    public double afterAmount;
    public long createTime;
    public int status;
    public String relateMarking;
    public String workDate;
    public String relateExplain;
}
