/*
 * Mutable holder for one approval request. It records who applied, the request's type and state,
 * its timing and reimbursement figures, the approval process steps, the users it is sent to, and
 * attached files. It also has one slot for each kind of request body. Every field is private and
 * reached only through plain getters and setters, with no validation, defaults or derived values,
 * so whatever a caller sets comes back unchanged.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class ApproveCommonEntity {

    private String icon;
    private String applyId;
    private String userId;
    private String realName;
    /**
     * Kind of request as an int code; nothing in this class checks it against which body slot is
     * filled.
     */
    private int applyType;
    /**
     * State is an int code stored as set; its values are not defined in this class.
     */
    private int state;
    /**
     * The three times are raw longs stored as given; no unit or time-zone conversion happens here.
     */
    private long createTime;
    private long updateTime;
    private long reimburTime;
    /**
     * The amount is kept as text, so nothing here rounds or parses it; any numeric use must parse
     * it first.
     */
    private String reimburMoney;
    //当前审批人
    private String mCurApproveName;
    /**
     * Read state is a String rather than a boolean, so callers compare text values.
     */
    private String readState;


    /**
     * Lists are held by reference: setters store the caller's list without copying and getters
     * hand back that same list, so a change through either side is seen by both; null is allowed.
     */
    private List<RE_ApproveDetailList.WrapperDTO.ProcessBean> process;
    private List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> sendUsers;

    /**
     * One field per body kind, all using nested types of RE_ApproveDetailList.WrapperDTO; any of
     * them may be null, and the class does not enforce that exactly one is set.
     */
    private RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean timeCard;

    private RE_ApproveDetailList.WrapperDTO.LeaveBean leave;
    private RE_ApproveDetailList.WrapperDTO.TravelBean travel;
    private RE_ApproveDetailList.WrapperDTO.MeetingBean meeting;
    private RE_ApproveDetailList.WrapperDTO.ReimbursementBean reimbursementBean;
    private RE_ApproveDetailList.WrapperDTO.GeneralBean general;
    private RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement;

    /**
     * Attachments, held by reference like the other lists and possibly null.
     */
    private List<M_Resource> files;

    public String getApplyId() {
        return applyId;
    }

    public int getApplyType() {
        return applyType;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * The accessor pair drops the m prefix of its field, so callers use getCurApproveName and
     * setCurApproveName.
     */
    public String getCurApproveName() {
        return mCurApproveName;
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

    public List<RE_ApproveDetailList.WrapperDTO.ProcessBean> getProcess() {
        return process;
    }

    public RE_ApproveDetailList.WrapperDTO.ProcurementBean getProcurement() {
        return procurement;
    }

    public String getReadState() {
        return readState;
    }

    public String getRealName() {
        return realName;
    }

    public String getReimburMoney() {
        return reimburMoney;
    }

    public long getReimburTime() {
        return reimburTime;
    }

    /**
     * Unlike getLeave or getTravel, this accessor pair keeps the Bean suffix of its field name.
     */
    public RE_ApproveDetailList.WrapperDTO.ReimbursementBean getReimbursementBean() {
        return reimbursementBean;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurApproveName(String curApproveName) {
        this.mCurApproveName = curApproveName;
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

    public void setProcess(List<RE_ApproveDetailList.WrapperDTO.ProcessBean> process) {
        this.process = process;
    }

    public void setProcurement(RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement) {
        this.procurement = procurement;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setReimburMoney(String reimburMoney) {
        this.reimburMoney = reimburMoney;
    }

    public void setReimburTime(long reimburTime) {
        this.reimburTime = reimburTime;
    }

    public void setReimbursementBean(RE_ApproveDetailList.WrapperDTO.ReimbursementBean reimbursementBean) {
        this.reimbursementBean = reimbursementBean;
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

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
