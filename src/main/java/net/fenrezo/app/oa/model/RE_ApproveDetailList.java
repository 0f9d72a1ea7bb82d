/*
 * Holds one approval application as a response payload: the RE_Result subclass carries a single
 * WrapperDTO, and that DTO keeps the applicant fields, one nullable bean per application kind, and
 * lists for reimbursement lines, approval steps, CC users and files. The classes are plain
 * getter/setter holders with no validation, so any object field can be null and any number reads 0
 * when never set. applyType is kept beside the kind-specific beans, but nothing here links the
 * code to the bean that is filled. ProcessBean and SendUsersBean implement
 * ApproveFlowNodesView.IMode, so both lists can be passed wherever that interface is expected,
 * each exposing a name, avatar icon and id.
 */
package net.fenrezo.app.oa.model;

import androidx.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

/**
 * One approval application: the applicant, its type-specific part (general, leave, meeting,
 * travel, time card, procurement or reimbursement), the approval steps and the CC users.
 */
public class RE_ApproveDetailList extends RE_Result {

    /**
     * The only field of the response; it stays null until setWrapper is called.
     */
    private WrapperDTO wrapper;

    public WrapperDTO getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperDTO wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Flat payload of the application. None of the setters check their input, so a caller must
     * handle null beans and lists and zero numbers.
     */
    public static class WrapperDTO {

        private String userId;
        private String realName;
        private String icon;
        /**
         * Kept as a raw int. This class has no constants for it and does not check it against
         * which kind-specific bean below is non-null.
         */
        private int applyType;
        /**
         * state and operate are raw ints with no constants or range checks here. An unset field
         * also reads 0, so 0 cannot tell a missing value from a real zero.
         */
        private int state;
        private int operate;
        /**
         * Both times are plain longs and read 0 when never set. Nothing here orders them, so
         * updateTime is not guaranteed to be later than createTime.
         */
        private long createTime;
        private long updateTime;
        /**
         * One field per application kind. Each stays null unless set, so a reader must null-check
         * the one that matches applyType before using it.
         */
        private GeneralBean general;
        private LeaveBean leave;
        private MeetingBean meeting;
        private TravelBean travel;
        private CheckOnTimeBean timeCard;
        private ProcurementBean procurement;
        /**
         * Unlike the other kinds, reimbursement is a list of line items, each carrying its own
         * index, rather than a single bean.
         */
        private List<ReimbursementBean> reimbursement;
        /**
         * The approval steps, kept in the order the list was given. Nothing here sorts them by
         * updateTime or index.
         */
        private List<ProcessBean> process;
        private List<SendUsersBean> sendUsers;
        /**
         * The M_Resource list is held as given and may be null rather than empty.
         */
        private List<M_Resource> files;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getApplyType() {
            return applyType;
        }

        public void setApplyType(int applyType) {
            this.applyType = applyType;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getOperate() {
            return operate;
        }

        public void setOperate(int operate) {
            this.operate = operate;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public GeneralBean getGeneral() {
            return general;
        }

        public void setGeneral(GeneralBean general) {
            this.general = general;
        }

        public LeaveBean getLeave() {
            return leave;
        }

        public void setLeave(LeaveBean leave) {
            this.leave = leave;
        }

        public MeetingBean getMeeting() {
            return meeting;
        }

        public void setMeeting(MeetingBean meeting) {
            this.meeting = meeting;
        }

        public TravelBean getTravel() {
            return travel;
        }

        public void setTravel(TravelBean travel) {
            this.travel = travel;
        }

        public CheckOnTimeBean getTimeCard() {
            return timeCard;
        }

        public void setTimeCard(CheckOnTimeBean timeCard) {
            this.timeCard = timeCard;
        }

        public ProcurementBean getProcurement() {
            return procurement;
        }

        public void setProcurement(ProcurementBean procurement) {
            this.procurement = procurement;
        }

        /**
         * These list getters return the held list itself, not a copy, so changes made by a caller
         * show up in this DTO.
         */
        public List<ReimbursementBean> getReimbursement() {
            return reimbursement;
        }

        public void setReimbursement(List<ReimbursementBean> reimbursement) {
            this.reimbursement = reimbursement;
        }

        public List<ProcessBean> getProcess() {
            return process;
        }

        public void setProcess(List<ProcessBean> process) {
            this.process = process;
        }

        public List<SendUsersBean> getSendUsers() {
            return sendUsers;
        }

        public void setSendUsers(List<SendUsersBean> sendUsers) {
            this.sendUsers = sendUsers;
        }

        public List<M_Resource> getFiles() {
            return files;
        }

        public void setFiles(List<M_Resource> files) {
            this.files = files;
        }

        /**
         * Only text: a title and its body. No length or emptiness checks are made.
         */
        public static class GeneralBean {

            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

        }

        /**
         * Each time is a long, but days is a String. The day count is shown as received and is
         * never recomputed from beginTime and endTime, so the two can disagree.
         */
        public static class LeaveBean {

            /**
             * leaveType and leaveName are both kept as text. Neither is checked against the other.
             */
            private String leaveType;
            private String leaveName;
            private long beginTime;
            private long endTime;
            private String days;
            private String content;

            public String getLeaveType() {
                return leaveType;
            }

            public void setLeaveType(String leaveType) {
                this.leaveType = leaveType;
            }

            public String getLeaveName() {
                return leaveName;
            }

            public void setLeaveName(String leaveName) {
                this.leaveName = leaveName;
            }

            public long getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(long beginTime) {
                this.beginTime = beginTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getDays() {
                return days;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

        }

        /**
         * master and slave are plain Strings. They are not linked to any user list in this class.
         */
        public static class MeetingBean {

            private String meetingName;
            private long beginTime;
            private long endTime;
            private String address;
            private String master;
            private String slave;
            private String content;

            public String getMeetingName() {
                return meetingName;
            }

            public void setMeetingName(String meetingName) {
                this.meetingName = meetingName;
            }

            public long getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(long beginTime) {
                this.beginTime = beginTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getMaster() {
                return master;
            }

            public void setMaster(String master) {
                this.master = master;
            }

            public String getSlave() {
                return slave;
            }

            public void setSlave(String slave) {
                this.slave = slave;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

        }

        /**
         * As in LeaveBean, days is text held as received and is not derived from the begin and end
         * times.
         */
        public static class TravelBean {

            private long beginTime;
            private long endTime;
            private String address;
            private String days;
            private String content;

            public long getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(long beginTime) {
                this.beginTime = beginTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getDays() {
                return days;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

        }

        /**
         * The day is a "yyyy-MM-dd" string and the check times are strings, so no time arithmetic
         * happens here except the parse in getCheckDayDate.
         */
        public static class CheckOnTimeBean {

            private String shiftId;
            private String checkDay;
            /**
             * A raw int with no constants here. It reads 0 when unset, which cannot be told apart
             * from a real 0.
             */
            private int checkInOut;
            private String checkInTime;
            private String checkOutTime;
            private String checkShiftTimeStr;
            private String checkTime;
            private String content;

            public String getShiftId() {
                return shiftId;
            }

            public void setShiftId(String shiftId) {
                this.shiftId = shiftId;
            }

            public String getCheckDay() {
                return checkDay;
            }

            public void setCheckDay(String checkDay) {
                this.checkDay = checkDay;
            }

            public int getCheckInOut() {
                return checkInOut;
            }

            public void setCheckInOut(int checkInOut) {
                this.checkInOut = checkInOut;
            }

            public String getCheckInTime() {
                return checkInTime;
            }

            public void setCheckInTime(String checkInTime) {
                this.checkInTime = checkInTime;
            }

            public String getCheckOutTime() {
                return checkOutTime;
            }

            public void setCheckOutTime(String checkOutTime) {
                this.checkOutTime = checkOutTime;
            }

            public String getCheckShiftTimeStr() {
                return checkShiftTimeStr;
            }

            public void setCheckShiftTimeStr(String checkShiftTimeStr) {
                this.checkShiftTimeStr = checkShiftTimeStr;
            }

            public String getCheckTime() {
                return checkTime;
            }

            public void setCheckTime(String checkTime) {
                this.checkTime = checkTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /** checkDay ("yyyy-MM-dd") as a time; 0 when it does not parse. */
            public long getCheckDayDate() {
                // Computed from checkDay on every call rather than stored, so a later setCheckDay
                // changes the result. For example, "2020-1-5" depends on the lenience of
                // DateTimeUtil, while a null checkDay goes straight to that parser.
                return DateTimeUtil.dateStrToLong(checkDay, "yyyy-MM-dd");
            }

        }

        /**
         * One approval step: who handles it, its own state, an optional remark, and when it was
         * last changed.
         */
        public static class ProcessBean implements ApproveFlowNodesView.IMode {

            private String userId;
            private String realName;
            private String icon;
            private int state;
            private String remark;
            private long updateTime;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            @NonNull
            @Override
            public String getName() {
                // Null realName maps to "" so the @NonNull promise of IMode holds. A step with no
                // name yields an empty string, not null.
                return realName == null ? "" : realName;
            }

            @Override
            public String getAvatarIcon() {
                // Unlike getName, this passes icon through unchanged, so it can return null.
                return icon;
            }

            @Override
            public String getModeId() {
                // The id exposed through IMode is the handler's userId. If the same user appears
                // in several steps, those steps share one id.
                return userId;
            }

        }

        /**
         * A CC user carries only an identity, with the same IMode mapping as ProcessBean but no
         * state, remark or time.
         */
        public static class SendUsersBean implements ApproveFlowNodesView.IMode {

            private String userId;
            private String realName;
            private String icon;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            @NonNull
            @Override
            public String getName() {
                return realName == null ? "" : realName;
            }

            @Override
            public String getAvatarIcon() {
                return icon;
            }

            @Override
            public String getModeId() {
                return userId;
            }

        }

        /**
         * One reimbursement line. money is kept as the received text, so no floating-point
         * conversion or rounding happens here. No total across lines is computed in this class.
         */
        public static class ReimbursementBean {

            private int index;
            private long time;
            private String type;
            private String money;
            private String content;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

        }

        /**
         * A procurement request: a description, a delivery time, and item lines in detail. detail
         * may be null.
         */
        public static class ProcurementBean {

            private String content;
            private long deliveryTime;
            private List<DetailBean> detail;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getDeliveryTime() {
                return deliveryTime;
            }

            public void setDeliveryTime(long deliveryTime) {
                this.deliveryTime = deliveryTime;
            }

            public List<DetailBean> getDetail() {
                return detail;
            }

            public void setDetail(List<DetailBean> detail) {
                this.detail = detail;
            }

            /**
             * One item line. num is a long count and money is text, and this class never
             * multiplies them or sums the lines.
             */
            public static class DetailBean {

                private int index;
                private String itemName;
                private long num;
                private String money;

                public int getIndex() {
                    return index;
                }

                public void setIndex(int index) {
                    this.index = index;
                }

                public String getItemName() {
                    return itemName;
                }

                public void setItemName(String itemName) {
                    this.itemName = itemName;
                }

                public long getNum() {
                    return num;
                }

                public void setNum(long num) {
                    this.num = num;
                }

                public String getMoney() {
                    return money;
                }

                public void setMoney(String money) {
                    this.money = money;
                }

            }
        }
    }
}
