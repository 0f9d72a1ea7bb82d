package net.fenrezo.xuelets.ui.model;

/**
 * Per the field notes, seqType 0 means a decrease and 1 an increase. workDate is kept as a
 * yyyyMMdd string, while createTime is a long.
 */
public class M_WalletDetail {
    //id	否		字符串	积分流水Id
    //userId	否		字符串	用户Id
    //relateType	否		int	流水类型
    //amount	否		double	金额,精确到元
    //seqType	否		int	类型 0减少1增加
    //relateId	否		字符串	来源类型Id
    //relateName	否		字符串	获取积分活动名称
    //workDate	否		timestamp yyyyMMdd	发生日期
    //createTime	否		datetime	创建时间
    //relateMarking	否		字符串	流水号
    //relateExplain	否		字符串	流水说明
    //preAmount	否		double	前一次余额
    //afterAmount	否		double	变更后金额
    //status	否		int	是否已对帐0 未对账、 1已对账
    public double amount;
    public double afterAmount;
    public double preAmount;
    public String userId;
    public String id;
    public String relateName;
    public String workDate;
    public String relateMarking;
    public String relateExplain;
    public int status;
    public int seqType;
    public long createTime;
    public int relateType;
    public String relateId;
}
