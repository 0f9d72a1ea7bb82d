/*
 * Holds one page of approval applications as a plain bean: the outer object adds a wrapper to the
 * common fields of RE_Result, the wrapper carries page, records and the row list, and each row
 * carries the applicant, type and state codes, two times and the type-specific details. The detail
 * beans are the nested types of RE_ApproveDetailList.WrapperDTO, so a list row and a detail screen
 * share the same shapes. Getters return stored references and setters store what they are given,
 * with no copying or checks.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A page of approval applications.
 */
public class RE_ApproveCommonList extends RE_Result {

    /**
     * Null until set, so callers check it before reading page data.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Static, so it can be created without an outer instance.
     */
    public static class WrapperBean {

        /**
         * page and records are plain ints and read 0 when never set.
         */
        private int page;
        private int records;
        /**
         * May be null; getRows returns this same list, so changes made through it show here.
         */
        private List<RowsBean> rows;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getRecords() {
            return records;
        }

        public void setRecords(int records) {
            this.records = records;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One application in the page.
         */
        public static class RowsBean {

            private String applyId;
            private String userId;
            private String realName;
            private String icon;
            /**
             * applyType is a bare code; nothing here ties it to which detail field below is
             * filled.
             */
            private int applyType;
            /**
             * state is an int code while readState is kept as a String, so the two are compared
             * differently.
             */
            private int state;
            private String readState;
            /**
             * Both times are plain long values; this class fixes no unit for them.
             */
            private long createTime;
            private long updateTime;
            /**
             * Each detail field is null unless set, so readers check the one that matches the row.
             */
            private RE_ApproveDetailList.WrapperDTO.GeneralBean general;
            private RE_ApproveDetailList.WrapperDTO.LeaveBean leave;
            private RE_ApproveDetailList.WrapperDTO.MeetingBean meeting;
            private RE_ApproveDetailList.WrapperDTO.TravelBean travel;
            private RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean timeCard;
            private RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement;
            /**
             * Reimbursement details and process steps are lists, unlike the single beans above,
             * and each may be null.
             */
            private List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> reimbursement;
            private List<RE_ApproveDetailList.WrapperDTO.ProcessBean> process;

            public String getApplyId() {
                return applyId;
            }

            public void setApplyId(String applyId) {
                this.applyId = applyId;
            }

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

            public String getReadState() {
                return readState;
            }

            public void setReadState(String readState) {
                this.readState = readState;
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

            public RE_ApproveDetailList.WrapperDTO.GeneralBean getGeneral() {
                return general;
            }

            public void setGeneral(RE_ApproveDetailList.WrapperDTO.GeneralBean general) {
                this.general = general;
            }

            public RE_ApproveDetailList.WrapperDTO.LeaveBean getLeave() {
                return leave;
            }

            public void setLeave(RE_ApproveDetailList.WrapperDTO.LeaveBean leave) {
                this.leave = leave;
            }

            public RE_ApproveDetailList.WrapperDTO.MeetingBean getMeeting() {
                return meeting;
            }

            public void setMeeting(RE_ApproveDetailList.WrapperDTO.MeetingBean meeting) {
                this.meeting = meeting;
            }

            public RE_ApproveDetailList.WrapperDTO.TravelBean getTravel() {
                return travel;
            }

            public void setTravel(RE_ApproveDetailList.WrapperDTO.TravelBean travel) {
                this.travel = travel;
            }

            public RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean getTimeCard() {
                return timeCard;
            }

            public void setTimeCard(RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean timeCard) {
                this.timeCard = timeCard;
            }

            public RE_ApproveDetailList.WrapperDTO.ProcurementBean getProcurement() {
                return procurement;
            }

            public void setProcurement(RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement) {
                this.procurement = procurement;
            }

            /**
             * Returns the stored list itself, so a caller's change to it shows in this row.
             */
            public List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> getReimbursement() {
                return reimbursement;
            }

            public void setReimbursement(List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> reimbursement) {
                this.reimbursement = reimbursement;
            }

            public List<RE_ApproveDetailList.WrapperDTO.ProcessBean> getProcess() {
                return process;
            }

            /**
             * Stores the given list as is, without a copy.
             */
            public void setProcess(List<RE_ApproveDetailList.WrapperDTO.ProcessBean> process) {
                this.process = process;
            }

        }
    }
}
