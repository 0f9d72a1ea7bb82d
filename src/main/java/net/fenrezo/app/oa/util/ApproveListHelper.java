/*
 * Turns approval list responses into ApproveCommonEntity items and builds the filter entries for
 * approval list pages. doProcessData copies each row's fields, sums the reimbursement money for
 * rows of apply type 6, and picks the current approver from the process steps. The filter builders
 * pair APPROVE_TYPE_ID with APPROVE_TYPE and APPROVE_STATUS_ID with APPROVE_STATUS by position,
 * and a title entry leads each section.
 */
package net.fenrezo.app.oa.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;

public class ApproveListHelper {

    public static final String APPROVE_STATUS_TITLE = "审批状态";
    public static final String APPROVE_TYPE_TITLE = "审批类型";

    /**
     * Positions must match APPROVE_TYPE: the id at index i goes out with the label at index i, so
     * both arrays must keep the same length and order.
     */
    public static final int[] APPROVE_TYPE_ID = {2, 4, 1, 6, 5, 3, 7};
    /**
     * Paired by index with APPROVE_STATUS. getMyApproveFinPageFilter takes only the first two
     * pairs.
     */
    public static final int[] APPROVE_STATUS_ID = {3, 2, 5, 1};


    public static final String[] APPROVE_TYPE = {"请假申请", "采购申请", "通用申请", "报销申请", "会议申请", "出差申请", "补卡申请"};
    public static final String[] APPROVE_STATUS = {"审批通过", "审批未通过", "已撤回", "审批中"};

    public static List<ApproveCommonEntity> doProcessData(RE_ApproveCommonList response) {
        List<ApproveCommonEntity> mDataList = new ArrayList<>();
        // A missing wrapper or an empty row list yields an empty list, never null.
        if (response.getWrapper() == null || CommonUtil.isEmpty(response.getWrapper().getRows())) {
            return mDataList;
        }
        List<RE_ApproveCommonList.WrapperBean.RowsBean> rowsBeanList = response.getWrapper().getRows();
        for (int i = 0; i < rowsBeanList.size(); i++) {
            RE_ApproveCommonList.WrapperBean.RowsBean rowsBean = rowsBeanList.get(i);
            ApproveCommonEntity mEntity = new ApproveCommonEntity();
            mEntity.setState(rowsBean.getState());
            mEntity.setCreateTime(rowsBean.getCreateTime());
            mEntity.setIcon(rowsBean.getIcon());
            mEntity.setApplyType(rowsBean.getApplyType());
            mEntity.setGeneral(rowsBean.getGeneral());
            mEntity.setLeave(rowsBean.getLeave());
            mEntity.setApplyId(rowsBean.getApplyId());
            mEntity.setTravel(rowsBean.getTravel());
            mEntity.setTimeCard(rowsBean.getTimeCard());
            mEntity.setProcurement(rowsBean.getProcurement());
            mEntity.setMeeting(rowsBean.getMeeting());
            mEntity.setRealName(rowsBean.getRealName());
            mEntity.setReadState(rowsBean.getReadState());
            // Only rows of apply type 6 that carry reimbursement entries get a money total. Id 6
            // sits at index 3 of APPROVE_TYPE_ID, paired with APPROVE_TYPE[3].
            if (rowsBean.getApplyType() == 6 && !CommonUtil.isEmpty(rowsBean.getReimbursement())) {
                List<BigDecimal> mBigList = new ArrayList<>(rowsBean.getReimbursement().size());
                mEntity.setApplyType(rowsBean.getApplyType());
                for (int j = 0; j < rowsBean.getReimbursement().size(); j++) {
                    RE_ApproveDetailList.WrapperDTO.ReimbursementBean mBean = rowsBean.getReimbursement().get(j);
                    // Each amount string is parsed as a BigDecimal, and the collected amounts are
                    // summed through NumberUtils.addAll with 2 as its second argument.
                    mBigList.add(new BigDecimal(mBean.getMoney()));
                    // Overwritten on each pass, so the entity keeps the time of the last entry.
                    mEntity.setReimburTime(mBean.getTime());
                }
                mEntity.setReimburMoney(NumberUtils.addAll(mBigList, 2));
            }
            List<RE_ApproveDetailList.WrapperDTO.ProcessBean> processBeanList = rowsBean.getProcess();
            //取state=1值为当前审批人
            for (int k = 0; k < processBeanList.size(); k++) {
                RE_ApproveDetailList.WrapperDTO.ProcessBean processBean = processBeanList.get(k);
                // Only the first step with state 1 is taken. If no step has it, no current
                // approver name is set.
                if (processBean.getState() == 1) {
                    mEntity.setCurApproveName(processBean.getRealName());
                    break;
                }
            }
            mDataList.add(mEntity);
        }
        return mDataList;
    }

    public static List<BaseFilterItemModel> getApplyPageFilterList() {
        // Starts from the type section and appends a status section holding all four statuses.
        List<BaseFilterItemModel> filterItemModels = getApproveTypeFilterList();
        BaseFilterItemModel statusTitle = new BaseFilterItemModel();
        // Type 1 is used here for section title entries and type 0 for the items under them.
        statusTitle.setType(1);
        statusTitle.setTitle(APPROVE_STATUS_TITLE);
        filterItemModels.add(statusTitle);
        for (int i = 0; i < APPROVE_STATUS.length; i++) {
            BaseFilterItemModel itemModel = new BaseFilterItemModel();
            itemModel.setId(APPROVE_STATUS_ID[i] + "");
            itemModel.setType(0);
            itemModel.setTitle(APPROVE_STATUS_TITLE);
            itemModel.setName(APPROVE_STATUS[i]);
            filterItemModels.add(itemModel);
        }
        return filterItemModels;
    }

    public static List<BaseFilterItemModel> getApproveTypeFilterList() {
        // A fresh list is built on each call, so callers may append to it, as the two page
        // builders do.
        List<BaseFilterItemModel> filterItemModels = new ArrayList<>();
        BaseFilterItemModel typeTitle = new BaseFilterItemModel();
        typeTitle.setType(1);
        typeTitle.setTitle(APPROVE_TYPE_TITLE);
        filterItemModels.add(typeTitle);
        for (int i = 0; i < APPROVE_TYPE.length; i++) {
            BaseFilterItemModel itemModel = new BaseFilterItemModel();
            itemModel.setType(0);
            itemModel.setId(APPROVE_TYPE_ID[i] + "");
            itemModel.setTitle(APPROVE_TYPE_TITLE);
            itemModel.setName(APPROVE_TYPE[i]);
            filterItemModels.add(itemModel);
        }
        return filterItemModels;
    }

    public static List<BaseFilterItemModel> getMyApproveFinPageFilter() {
        List<BaseFilterItemModel> filterItemModels = getApproveTypeFilterList();
        BaseFilterItemModel statusTitle = new BaseFilterItemModel();
        statusTitle.setType(1);
        statusTitle.setTitle(APPROVE_STATUS_TITLE);
        filterItemModels.add(statusTitle);
        //"审批通过","审批未通过", "已撤回", "审批中"
        for (int i = 0; i < 2; i++) {
            BaseFilterItemModel itemModel = new BaseFilterItemModel();
            itemModel.setId(APPROVE_STATUS_ID[i] + "");
            itemModel.setType(0);
            itemModel.setTitle(APPROVE_STATUS_TITLE);
            itemModel.setName(APPROVE_STATUS[i]);
            filterItemModels.add(itemModel);
        }
        return filterItemModels;
    }
}
