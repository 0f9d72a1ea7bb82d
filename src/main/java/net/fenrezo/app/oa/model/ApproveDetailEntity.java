/*
 * Mutable holder for the detail view of a single approval request. It covers the applicant's icon
 * and name, type and state codes, procurement and reimbursement figures, recipients, and the body
 * beans for time card, leave, meeting, travel and general requests. It also keeps one process
 * step, a flag for whether the process has ended, and attached files. Unlike ApproveCommonEntity,
 * it holds a single ProcessBean rather than a list, and it adds procurement totals, content and
 * delivery time. All access goes through plain getters and setters with no validation or derived
 * values.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class ApproveDetailEntity {

    private String icon;
    private String realName;

    /**
     * Type and state are int codes stored as set; their meanings are defined outside this class.
     */
    private int type;
    private int state;


    /**
     * Money totals are kept as text, so nothing here parses, sums or checks them.
     */
    private String buyAllMoney;                       //采购费用共计
    private String applyAllMoney;                     //申请费用合计
    private String buyContent;                        //采购内容
    /**
     * These two m-prefixed fields are exposed as getDetailBean/setDetailBean and
     * getReimbursementBean/setReimbursementBean.
     */
    private RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean mDetailBean;
    private RE_ApproveDetailList.WrapperDTO.ReimbursementBean mReimbursementBean;
    /**
     * Stored as a raw long with no conversion.
     */
    private long buyDeliveryTime;// 采购时间

    /**
     * Backing field for isProcessEnd() and setProcessEnd(); it is false until set.
     */
    private boolean isProcessEnd;

    /**
     * Exactly one process step, not the list that ApproveCommonEntity carries; null until set.
     */
    private RE_ApproveDetailList.WrapperDTO.ProcessBean processBean;
    /**
     * The recipients list is stored and returned by reference, without copying.
     */
    private List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> sendUsers;


    private RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean timeCard;
    private RE_ApproveDetailList.WrapperDTO.LeaveBean leave;

    private RE_ApproveDetailList.WrapperDTO.GeneralBean general;

    /**
     * Attachments, kept by reference like sendUsers and possibly null.
     */
    private List<M_Resource> files;


    public String getApplyAllMoney() {
        return applyAllMoney;
    }

    public String getBuyAllMoney() {
        return buyAllMoney;
    }

    public String getBuyContent() {
        return buyContent;
    }

    public long getBuyDeliveryTime() {
        return buyDeliveryTime;
    }

    public RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean getDetailBean() {
        return mDetailBean;
    }

    public List<M_Resource> getFiles() {
        return files;
    }

    public RE_ApproveDetailList.WrapperDTO.GeneralBean getGeneral() {
        return general;
    }

    public String getIcon() {
        return icon;
    }

    public RE_ApproveDetailList.WrapperDTO.LeaveBean getLeave() {
        return leave;
    }

    public RE_ApproveDetailList.WrapperDTO.MeetingBean getMeeting() {
        return meeting;
    }

    /**
     * This field is declared among the accessors but behaves like the others; its getter is just
     * above and setMeeting writes it.
     */
    private RE_ApproveDetailList.WrapperDTO.MeetingBean meeting;

    public RE_ApproveDetailList.WrapperDTO.ProcessBean getProcessBean() {
        return processBean;
    }

    public String getRealName() {
        return realName;
    }

    public RE_ApproveDetailList.WrapperDTO.ReimbursementBean getReimbursementBean() {
        return mReimbursementBean;
    }

    public List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> getSendUsers() {
        return sendUsers;
    }

    public int getState() {
        return state;
    }

    public RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean getTimeCard() {
        return timeCard;
    }

    public RE_ApproveDetailList.WrapperDTO.TravelBean getTravel() {
        return travel;
    }

    public int getType() {
        return type;
    }

    public boolean isProcessEnd() {
        return isProcessEnd;
    }

    /**
     * Declared after its getter; field position has no effect, and setTravel writes it.
     */
    private RE_ApproveDetailList.WrapperDTO.TravelBean travel;

    public void setApplyAllMoney(String applyAllMoney) {
        this.applyAllMoney = applyAllMoney;
    }

    public void setBuyAllMoney(String buyAllMoney) {
        this.buyAllMoney = buyAllMoney;
    }

    public void setBuyContent(String buyContent) {
        this.buyContent = buyContent;
    }

    public void setBuyDeliveryTime(long buyDeliveryTime) {
        this.buyDeliveryTime = buyDeliveryTime;
    }

    public void setDetailBean(RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean detailBean) {
        mDetailBean = detailBean;
    }

    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    public void setGeneral(RE_ApproveDetailList.WrapperDTO.GeneralBean general) {
        this.general = general;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLeave(RE_ApproveDetailList.WrapperDTO.LeaveBean leave) {
        this.leave = leave;
    }

    public void setMeeting(RE_ApproveDetailList.WrapperDTO.MeetingBean meeting) {
        this.meeting = meeting;
    }

    public void setProcessBean(RE_ApproveDetailList.WrapperDTO.ProcessBean processBean) {
        this.processBean = processBean;
    }

    public void setProcessEnd(boolean processEnd) {
        isProcessEnd = processEnd;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setReimbursementBean(RE_ApproveDetailList.WrapperDTO.ReimbursementBean reimbursementBean) {
        mReimbursementBean = reimbursementBean;
    }

    public void setSendUsers(List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> sendUsers) {
        this.sendUsers = sendUsers;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimeCard(RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean timeCard) {
        this.timeCard = timeCard;
    }

    public void setTravel(RE_ApproveDetailList.WrapperDTO.TravelBean travel) {
        this.travel = travel;
    }

    public void setType(int type) {
        this.type = type;
    }

}
