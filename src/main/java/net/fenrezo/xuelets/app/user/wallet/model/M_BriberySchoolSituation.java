/*
 * Plain data holder for one red-envelope action, with public fields for the action name and type,
 * the time, the money amount, a best-luck flag and the acting user; RE_BriberySchoolSituation
 * carries a list of them.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

public class M_BriberySchoolSituation {

    /**
     * actionType : 1
     * createTime : 2017-04-25 18:24:20
     * isBestLuck : true
     * money : 3
     * redEnvelopeId : 1
     * redType : 1
     * schoolId : 222
     * userHeader : 3
     * userName : 4
     */

    public String actionName;
    public String actionType;
    public String createTime;
    public boolean isBestLuck;
    public double money;
    public String redEnvelopeId;
    public int redType;
    public String schoolId;
    public String userHeader;
    public String userName;
}
