package net.fenrezo.xuelets.ui.model;

/**
 * Public fields with no accessors. amount and frozenAmount are doubles, so sums may show binary
 * rounding.
 */
public class M_WalletAccount {
    //userId	否	String	用户Id
    //amount	否	double	余额
    //frozenAmount	否	double	冻结金额
    //status	否	int	账户状态
    //createTime	否	long	创建时间
    //checkValue	否		验证值，验证值是账户数据字段的摘要值
    //updateTime

    public String userId;
    public double amount;
    public double frozenAmount;
    public int status;
    public long createTime;
    public String checkValue;
    public long updateTime;

}
