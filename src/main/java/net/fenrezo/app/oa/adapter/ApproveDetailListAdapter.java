/*
 * Renders an approval request's detail page as a list of mixed rows, with each
 * ApproveDetailEntity's integer type choosing both the row layout and the bind method. The
 * constructor maps types to layouts, convert dispatches on the same type, and
 * onCreateDefViewHolder swaps in CopyViewHolder for type 10, so these three places must stay in
 * step when a type is added or changed. Most form rows are built from included sub-views that
 * share one label ID and one content ID, and bindLabelContent fills those pairs. Type 14 is the
 * header with the applicant and overall state, 9 is one step of the approval process, 8 is the
 * attachments and 10 is the list of copied users.
 */
package net.fenrezo.app.oa.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.ApproveDetailEntity;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.util.OASettingUtils;

public class ApproveDetailListAdapter extends XLBaseAdapter<ApproveDetailEntity, XLBaseViewHolder> {

    /**
     * Used only to resolve color resources when binding state labels.
     */
    private Activity mContext;

    public ApproveDetailListAdapter(Activity context) {
        mContext = context;

        // Some types share a layout (1 and 11, and 2 and 3), and their bind methods branch on the
        // type to put different labels into the same views.
        registerMultiItem(14, R.layout.oa_item_approve_detail_title);

        registerMultiItem(1, R.layout.oa_item_approve_detail_normal);
        registerMultiItem(2, R.layout.oa_item_approve_detail_leave);
        registerMultiItem(3, R.layout.oa_item_approve_detail_leave);
        registerMultiItem(4, R.layout.oa_item_approve_detail_buy);
        registerMultiItem(11, R.layout.oa_item_approve_detail_normal);
        registerMultiItem(12, R.layout.oa_item_approve_detail_buy_all);
        registerMultiItem(5, R.layout.oa_item_approve_detail_meeting);
        registerMultiItem(7, R.layout.oa_item_approve_detail_check_on);
        registerMultiItem(6, R.layout.oa_item_approve_detail_apply);
        registerMultiItem(13, R.layout.oa_item_approve_detail_apply_all);
        registerMultiItem(8, R.layout.oa_item_approve_detail_file);
        registerMultiItem(9, R.layout.oa_item_approve_detail_process);
        registerMultiItem(10, R.layout.oa_item_approve_detail_copy);
    }

    /**
     * Binds one reimbursement entry for types 6 and 13. Only type 13's layout has the total-amount
     * view, so the total is written only for that type.
     */
    private void bindApplyData(XLBaseViewHolder holder, ApproveDetailEntity item) {
        RE_ApproveDetailList.WrapperDTO.ReimbursementBean bean = item.getReimbursementBean();
        holder.setText(R.id.tv_approveDetail_applyTitle, "报销明细 " + bean.getIndex());
        // Leading full-width spaces pad the shorter labels in this group.
        bindLabelContent(holder.getView(R.id.view_approveDetail_applyDate), "　　　　日期: ", DateTimeUtil.chineseYearMonthDay(bean.getTime()));
        bindLabelContent(holder.getView(R.id.view_approveDetail_applyPrice), "报销金额 (元): ", FormatUtils.formatMoney(bean.getMoney()));
        bindLabelContent(holder.getView(R.id.view_approveDetail_applyType), "　　报销类别: ", bean.getType());
        bindLabelContent(holder.getView(R.id.view_approveDetail_applyDetail), "　　费用明细: ", bean.getContent());
        if (getItemType(item) == 13) {
            holder.setText(R.id.tv_approveDetail_priceAll, FormatUtils.formatMoney(item.getApplyAllMoney()));
        }
    }

    /**
     * Binds one purchase entry for types 4 and 12. As with reimbursement, only the type 12 layout
     * carries the overall total, which comes from the entity and not from this entry.
     */
    private void bindBuyData(XLBaseViewHolder holder, ApproveDetailEntity item) {
        holder.setText(R.id.tv_approveDetail_buyTitle, "采购明细 " + item.getDetailBean().getIndex());
        bindLabelContent(holder.getView(R.id.view_approveDetail_buyGoods), "　    采购物品: ", item.getDetailBean().getItemName());
        // The quantity is turned into text by concatenation with an empty string.
        bindLabelContent(holder.getView(R.id.view_approveDetail_buyNum), "　    采购数量: ", "" + item.getDetailBean().getNum());
        bindLabelContent(holder.getView(R.id.view_approveDetail_buyPrice), "采购预算 (元): ", FormatUtils.formatMoney(item.getDetailBean().getMoney()));
        if (getItemType(item) == 12) {
            holder.setText(R.id.tv_approveDetail_priceAll, FormatUtils.formatMoney(item.getBuyAllMoney()));
        }
    }

    /**
     * The shift text joins the reformatted check day and the shift time with a space. If the day
     * fails to parse it becomes "", so the text then starts with the space.
     */
    private void bindCheckOnData(XLBaseViewHolder holder, ApproveDetailEntity item) {
        RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean bean = item.getTimeCard();
        String time = getCheckDayFormatted(bean.getCheckDay()) + " " + OASettingUtils.filterTimeSecond(bean.getCheckShiftTimeStr());
        bindLabelContent(holder.getView(R.id.view_approveDetail_checkOn_duty), "补卡班次: ", time);
        bindLabelContent(holder.getView(R.id.view_approveDetail_checkOn_time), "补卡时间: ", OASettingUtils.filterTimeSecond(bean.getCheckTime()));
        bindLabelContent(holder.getView(R.id.view_approveDetail_checkOn_reason), "缺卡原因: ", bean.getContent());
    }

    /**
     * Lays out attachment thumbnails in a fixed-size grid whose width is the screen width minus
     * 126dp. For example, a 1080px screen at density 3 loses 378px, leaving 702px for the
     * container. Fixed size and width are set before bindData so the layout can size its items
     * from them.
     */
    private void bindFilesData(XLBaseViewHolder holder, ApproveDetailEntity entity) {
        CircleResourceViewLayout files = (CircleResourceViewLayout) holder.getView(R.id.cr_files_layout);
        files.setFixedSize(true);
        int screenWidth = DisplayUtil.getScreenWidth();
        int paddingHorizontal = DisplayUtil.dip2px(126 * 1f);
        int width = screenWidth - paddingHorizontal;
        files.setContainerWidth(width);
        files.bindData(entity.getFiles());
    }

    /**
     * Each labelled field is an included layout holding the same two child IDs, so one helper
     * serves every form row. The children are looked up on each call. A null content shows as
     * empty text.
     */
    static void bindLabelContent(View parent, String title, String content) {
        TextView label = parent.findViewById(R.id.tv_approveDetail_label);
        label.setText(title);
        TextView contentTV = parent.findViewById(R.id.tv_approveDetail_content);
        contentTV.setText(content);
    }

    /**
     * Type 2 binds a leave request. Any other type that reaches here (type 3) binds a business
     * trip into the same five views with shifted labels, so view IDs such as leaveType hold the
     * trip's start time. For leave, an empty day count shows blank instead of a bare day suffix.
     */
    private void bindLeaveAndBusiData(XLBaseViewHolder holder, ApproveDetailEntity item) {
        if (getItemType(item) == 2) {
            RE_ApproveDetailList.WrapperDTO.LeaveBean bean = item.getLeave();
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveType), "请假类型: ", bean.getLeaveName());
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveStartTime), "开始时间: ", DateTimeUtil.chineseYearMonthDayHHMM(bean.getBeginTime()));
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveEndTime), "结束时间: ", DateTimeUtil.chineseYearMonthDayHHMM(bean.getEndTime()));
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveTime), "请假时长: ", TextUtils.isEmpty(bean.getDays()) ? "" : bean.getDays() + "天");
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveReason), "请假事由: ", bean.getContent());
        } else {
            RE_ApproveDetailList.WrapperDTO.TravelBean bean = item.getTravel();
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveType), "开始时间: ", DateTimeUtil.toChineseYYYYMMddAMPM(bean.getBeginTime()));
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveStartTime), "结束时间: ", DateTimeUtil.toChineseYYYYMMddAMPM(bean.getEndTime()));
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveEndTime), "出差时长: ", bean.getDays() + "天");
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveTime), "出差地点: ", bean.getAddress());
            bindLabelContent(holder.getView(R.id.view_approveDetail_leaveReason), "出差事由: ", bean.getContent());
        }
    }

    /**
     * The host and attendees are read from the meeting bean's master and slave fields.
     */
    private void bindMeetingData(XLBaseViewHolder holder, ApproveDetailEntity item) {
        RE_ApproveDetailList.WrapperDTO.MeetingBean bean = item.getMeeting();
        bindLabelContent(holder.getView(R.id.view_approveDetail_meetingName), "会议名称: ", bean.getMeetingName());
        bindLabelContent(holder.getView(R.id.view_approveDetail_meetingStartTime), "开始时间: ", DateTimeUtil.chineseYearMonthDayHHMM(bean.getBeginTime()));
        bindLabelContent(holder.getView(R.id.view_approveDetail_meetingEndTime), "结束时间: ", DateTimeUtil.chineseYearMonthDayHHMM(bean.getEndTime()));
        bindLabelContent(holder.getView(R.id.view_approveDetail_meetingAddress), "会议地点: ", bean.getAddress());
        bindLabelContent(holder.getView(R.id.view_approveDetail_meetingHost), "　主会人: ", bean.getMaster());
        bindLabelContent(holder.getView(R.id.view_approveDetail_meetingPart), "　与会人: ", bean.getSlave());
        bindLabelContent(holder.getView(R.id.view_approveDetail_meetingContent), "会议议程: ", bean.getContent());
    }

    /**
     * Type 1 shows a general request's title and content. Type 11 reuses the same two views for
     * the purchase reason and the expected delivery date, both read from the entity itself.
     */
    private void bindNormalData(XLBaseViewHolder holder, ApproveDetailEntity item) {
        if (getItemType(item) == 1) {
            bindLabelContent(holder.getView(R.id.view_approveDetail_topTitle), "申请标题: ", item.getGeneral().getTitle());
            bindLabelContent(holder.getView(R.id.view_approveDetail_topContent), "申请内容: ", item.getGeneral().getContent());
        } else {
            // type 11: purchase reason and expected delivery date
            bindLabelContent(holder.getView(R.id.view_approveDetail_topTitle), "　　采购事由: ", item.getBuyContent());
            bindLabelContent(holder.getView(R.id.view_approveDetail_topContent), "期望交付日期: ", DateTimeUtil.chineseYearMonthDay(item.getBuyDeliveryTime()));
        }
    }

    /**
     * Binds one step of the approval chain. State 7 also shows the blank area and divider above
     * the step. States 5, 7, 3, 2 and 1 each get their own label and color, and any other state
     * gets an empty label.
     */
    private void bindProcessData(XLBaseViewHolder holder, ApproveDetailEntity item) {
        RE_ApproveDetailList.WrapperDTO.ProcessBean bean = item.getProcessBean();
        TextView content = holder.getView(R.id.tv_approveDetail_checkSate);
        if (bean.getState() == 7) {
            holder.setVisibility(R.id.view_areaBlank, View.VISIBLE);
            holder.setVisibility(R.id.view_areaLine, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.view_areaBlank, View.GONE);
            holder.setVisibility(R.id.view_areaLine, View.GONE);
        }
        if (bean.getState() == 5) {
            content.setTextColor(mContext.getResources().getColor(R.color.color212121));
            content.setText("撤回申请");
        } else if (bean.getState() == 7) {
            content.setTextColor(mContext.getResources().getColor(R.color.color212121));
            content.setText("发起申请");
        } else if (bean.getState() == 3) {
            content.setTextColor(mContext.getResources().getColor(R.color.color_1ac151));
            content.setText("同意");
        } else if (bean.getState() == 2) {
            content.setTextColor(mContext.getResources().getColor(R.color.color_f03c3c));
            content.setText("拒绝");
        } else if (bean.getState() == 1) {
            content.setTextColor(mContext.getResources().getColor(R.color.color_f4ab42));
            content.setText("审批中");
        } else {
            content.setText("");
        }

        holder.bindImage(R.id.iv_approveDetail_checkHead, bean.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        holder.setText(R.id.tv_approveDetail_checkUser, bean.getRealName());
        holder.setText(R.id.tv_approveDetail_checkDesc, bean.getRemark());
        // States 1 and 0 show no time. Otherwise an update in the current year is shown as month,
        // day and time, and an older one adds the year.
        if (bean.getState() == 1 || bean.getState() == 0) {
            holder.setText(R.id.tv_approveDetail_checkTime, "");
        } else if (DateTimeUtil.isSameYear(bean.getUpdateTime(), System.currentTimeMillis())) {
            holder.setText(R.id.tv_approveDetail_checkTime, DateTimeUtil.toMMddHHmm(bean.getUpdateTime()));
        } else {
            holder.setText(R.id.tv_approveDetail_checkTime, DateTimeUtil.toYYYYMMddHHmm(bean.getUpdateTime()));
        }
        // The dashed connector is hidden on the row flagged as the end of the process.
        if (item.isProcessEnd()) {
            holder.setVisibility(R.id.view_approveDetail_dashLine, View.GONE);
        } else {
            holder.setVisibility(R.id.view_approveDetail_dashLine, View.VISIBLE);
        }
    }

    /**
     * Header row with the applicant's avatar and name and the request's overall state. States 5
     * and 1 show a colored text label, state 3 shows the pass icon, and every other state shows
     * the fail icon.
     */
    private void bindTitleData(XLBaseViewHolder holder, ApproveDetailEntity item) {
        holder.bindImage(R.id.iv_approveDetail_topAvator,
                item.getIcon(),
                ImageManager.getCommonProvider().getOrangeAvatarOption());
        holder.setText(R.id.iv_approveDetail_topName, item.getRealName());
        TextView stateText = holder.getView(R.id.tv_approveDetail_topState);
        ImageView stateImage = holder.getView(R.id.iv_approveDetail_topState);
        if (item.getState() == 5) {
            stateImage.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("已撤回");
            stateText.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (item.getState() == 1) {
            stateImage.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("审批中");
            stateText.setTextColor(mContext.getResources().getColor(R.color.color_f4ab42));
        } else if (item.getState() == 3) {
            stateImage.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.GONE);
            stateImage.setBackgroundResource(R.mipmap.oa_icon_pass);
        } else {
            stateImage.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.GONE);
            stateImage.setBackgroundResource(R.mipmap.oa_icon_fail);
        }
    }

    /**
     * Converts a "yyyy-MM-dd" string into the date format used on the page. Any exception during
     * parsing or formatting yields "" instead of failing the bind.
     */
    public String getCheckDayFormatted(String day) {
        try {
            return DateTimeUtil.chineseYearMonthDay(DateTimeUtil.dateStrToLong(day, "yyyy-MM-dd"));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ApproveDetailEntity item) {
        // Paired cases fall through to one shared bind method, which then branches on the type
        // itself.
        switch (getItemType(item)) {
            case 11:

            case 1:
                bindNormalData(holder, item);
                break;
            case 2:

            case 3:
                bindLeaveAndBusiData(holder, item);
                break;
            case 4:

            case 12:
                bindBuyData(holder, item);
                break;
            case 5:
                bindMeetingData(holder, item);
                break;
            case 6:

            case 13:
                bindApplyData(holder, item);
                break;
            case 7:
                bindCheckOnData(holder, item);
                break;
            case 14:
                bindTitleData(holder, item);
                break;
            case 8:
                bindFilesData(holder, item);
                break;
            case 9:
                bindProcessData(holder, item);
                break;
            case 10:
                // The cast relies on onCreateDefViewHolder having built a CopyViewHolder for view
                // type 10.
                CopyViewHolder copyViewHolder = (CopyViewHolder) holder;
                copyViewHolder.setData(item.getSendUsers());
                break;
        }
    }

    @Override
    protected int getItemType(ApproveDetailEntity entity) {
        // The entity's own type field is the view type, so the same number picks both the layout
        // and the bind path.
        return entity.getType();
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Only type 10 needs a custom holder. Its layout ID still comes from the registration made
        // in the constructor.
        if (viewType == 10) {
            int layoutId = getMultiTypeDelegate().getLayoutId(viewType);
            View view = getItemView(layoutId, parent);
            return new CopyViewHolder(view);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Holds a horizontal-or-grid list of copied users inside one row. The inner adapter is created
     * once per holder and refilled on each bind.
     */
    public static class CopyViewHolder extends XLBaseViewHolder {

        private XLRecyclerView mRecyclerView;
        private XLBaseAdapter mAdapter;

        public CopyViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = (XLRecyclerView) itemView.findViewById(R.id.xl_approveDetail_copyList);
            mAdapter = new XLBaseAdapter<RE_ApproveDetailList.WrapperDTO.SendUsersBean, XLBaseViewHolder>(R.layout.oa_item_copy_list) {
                @Override
                protected void convert(XLBaseViewHolder holder, RE_ApproveDetailList.WrapperDTO.SendUsersBean item) {
                    holder.bindImage(R.id.iv_approveDetail_copyAvator,
                            item.getIcon(),
                            ImageManager.getCommonProvider().getOrangeAvatarOption());
                    holder.setText(R.id.tv_approveDetail_copyName, item.getRealName());
                }
            };

            // Nested scrolling is turned off so the outer list handles scrolling, and focus is
            // turned off on the wrapper and the inner RecyclerView so the nested list does not
            // take focus.
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setEnableOverScrollDragAct(false);
            // No empty view is shown when there are no copied users.
            mAdapter.isUseEmpty(false);
            mRecyclerView.getRecyclerView().setFocusableInTouchMode(false);
            mRecyclerView.getRecyclerView().setFocusable(false);
            mRecyclerView.setFocusable(false);
            mRecyclerView.setFocusableInTouchMode(false);
        }

        public void setData(List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> data) {
            // Replaces the inner list's contents, so a recycled holder does not keep the previous
            // row's users.
            mAdapter.clearAndAddAll(data);
        }

    }

}
