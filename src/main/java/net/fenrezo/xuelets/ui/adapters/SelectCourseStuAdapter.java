/*
 * Builds a student's course-selection list from one server response and shows it under sticky
 * section headers. bindData rebuilds the data list according to the stage, sets each item's
 * itemType and records the section counts. getItemType maps those item types onto three layouts,
 * and getHeaderId maps them onto three header sections, whose titles and counts
 * onBindHeaderViewHolder fills in from the stored counts. The stage kept in mStage also changes
 * how item rows and the empty row are drawn, so every bind reads the stage and counts left by the
 * last bindData call.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderAdapter;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_StuSelectMessage;

public class SelectCourseStuAdapter extends XLBaseAdapter<RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO, XLBaseViewHolder> implements StickyHeaderAdapter<XLBaseViewHolder> {

    /**
     * itemType values stored on each data item; several of them share one layout (see getItemType)
     * and one header section (see getHeaderId).
     */
    public static final int TYPE_SELECTED = 0;
    public static final int TYPE_TO_CONFIRM = 1;
    public static final int TYPE_TO_SELECT = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_CONFIRM_ACTION = 4;
    /**
     * Layout keys passed to registerMultiItem; they are not the same numbers as the itemType
     * values above.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_CONFIRM_ACTION = 2;
    private XLRecyclerView mXLRecyclerView;
    /**
     * Section counts shown in the sticky headers; bindData resets all three and sets them again on
     * each call.
     */
    private int mSelectedCount;
    private int mToBeConfirmedCount;
    private int mToBeSelectedCount;
    private StickyHeaderDecoration mHeaderDecoration;

    public SelectCourseStuAdapter(XLRecyclerView recyclerView) {
        this.mXLRecyclerView = recyclerView;
        registerMultiItem(VIEW_TYPE_ITEM, R.layout.app_item_select_course_stu);
        registerMultiItem(VIEW_TYPE_EMPTY, R.layout.app_item_select_course_stu_empty);
        registerMultiItem(VIEW_TYPE_CONFIRM_ACTION, R.layout.app_item_select_course_stu_confirm);
    }

    /**
     * Replaces the whole list. Stage 3 lists the courses to confirm plus a confirm-button row; any
     * other stage lists the selected courses, then either the courses to select or a single empty
     * row. Example: stage 1, two selected, three to select and isSelMax false give 2 TYPE_SELECTED
     * rows and 3 TYPE_TO_SELECT rows with counts 2, 0, 3; with isSelMax true the three are
     * replaced by one TYPE_EMPTY row and the to-select count becomes 0.
     */
    public void bindData(@NonNull RE_StuSelectMessage.WrapperDTO data) {
        try {
            getData().clear();
            // 更新stage
            mStage = data.stage;
            int tag;
            mToBeConfirmedCount = 0;
            mToBeSelectedCount = 0;
            mSelectedCount = 0;
            // With nothing to confirm, the list stays empty and the recycler view shows its empty
            // indicator; the early return still passes through finally, so the view learns of the
            // cleared list.
            if (mStage == 3) {
                tag = updateItem(data.selectList, TYPE_TO_CONFIRM);
                mToBeConfirmedCount = tag;
                if (tag <= 0) {
                    mXLRecyclerView.indicatorEmpty();
                    return;
                }
                RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO itemDTO = new RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO();
                itemDTO.itemType = TYPE_CONFIRM_ACTION;
                getData().add(itemDTO);
            } else {
                tag = updateItem(data.selectList, TYPE_SELECTED);
                // In stage 2 an empty selected list also means an empty screen; in other stages
                // the code goes on even with no selected courses.
                if (tag <= 0 && mStage == 2) {
                    mXLRecyclerView.indicatorEmpty();
                    return;
                }
                mSelectedCount = tag;
                mToBeSelectedCount = CommonUtil.isEmpty(data.toBeSelectedList)
                        ? 0 : data.toBeSelectedList.size();
                // Stage 2 always takes the empty-row branch whatever isSelMax says, so no courses
                // to select are listed then.
                if (!data.isSelMax && mStage != 2) {
                    updateItem(data.toBeSelectedList, TYPE_TO_SELECT);
                } else {
                    RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO itemDTO = new RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO();
                    itemDTO.itemType = TYPE_EMPTY;
                    getData().add(itemDTO);
                    // The to-select count is zeroed because those items are not in the list.
                    mToBeSelectedCount = 0;
                }
            }
            // Only reached on the paths that built rows; clearing the decoration's header cache
            // lets the headers show the new counts.
            if (mHeaderDecoration != null) {
                mHeaderDecoration.clearHeaderCache();
            }
        } finally {
            // Placed in finally, so the view is told of the change on the early returns and also
            // when building the rows throws.
            notifyDataSetChanged();
        }
    }

    /**
     * Tags every item of the list with the given type and appends the list to the data in its
     * order; returns how many items were added, or 0 for a null or empty list.
     */
    private int updateItem(@Nullable List<RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO> list, @ItemType int type) {
        if (CommonUtil.isEmpty(list)) {
            return 0;
        }
        for (RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO itemDTO : list) {
            itemDTO.itemType = type;
        }
        getData().addAll(list);
        return list.size();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO item) {
        switch (getItemType(item)) {
            case VIEW_TYPE_ITEM:
                convertItem(helper, item);
                break;
            case VIEW_TYPE_EMPTY:
                convertEmptry(helper);
                break;
            case VIEW_TYPE_CONFIRM_ACTION:
                convertConfirm(helper);
                break;
        }
    }

    @Override
    protected int getItemType(RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO itemDTO) {
        switch (itemDTO.itemType) {
            case TYPE_SELECTED:
            case TYPE_TO_CONFIRM:
            case TYPE_TO_SELECT:
                return VIEW_TYPE_ITEM;
            case TYPE_EMPTY:
                return VIEW_TYPE_EMPTY;
            case TYPE_CONFIRM_ACTION:
                return VIEW_TYPE_CONFIRM_ACTION;
        }
        // Unknown itemType values fall back to the base class's type.
        return super.getItemType(itemDTO);
    }

    /**
     * Last stage received in bindData; stage 2 hides the re-select buttons and picks the closed
     * message on the empty row.
     */
    private int mStage;

    /**
     * Each branch sets the visibility and text size of every view it uses, since a recycled row
     * may have been bound to the other kind of item.
     */
    private void convertItem(XLBaseViewHolder helper, RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO item) {
        int itemType = item.itemType;
        switch (itemType) {
            case TYPE_SELECTED:
            case TYPE_TO_CONFIRM:
                helper.bindImage(R.id.iv_avatar, item.icon, ImageManager.getCommonProvider().getRoundOption());
                helper.setVisibility(R.id.iv_avatar, View.VISIBLE);
                helper.setText(R.id.tv_teacher_name, item.teacherName);
                helper.setVisibility(R.id.tv_teacher_name, View.VISIBLE);
                helper.setText(R.id.subject_name, item.subjectName);
                ((TextView) helper.getView(R.id.subject_name)).setTextSize(14);
                helper.setVisibility(R.id.tv_select_teacher, View.GONE);
                // Re-select is offered only for courses already selected, and never in stage 2.
                if (item.itemType == TYPE_TO_CONFIRM || mStage == 2) {
                    helper.setVisibility(R.id.tv_re_select, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_re_select, View.VISIBLE);
                    helper.addOnClickListener(R.id.tv_re_select);
                }
                break;
            case TYPE_TO_SELECT:
                helper.setVisibility(R.id.iv_avatar, View.GONE);
                helper.setVisibility(R.id.tv_teacher_name, View.GONE);
                helper.setText(R.id.subject_name, item.subjectName);
                helper.setVisibility(R.id.tv_re_select, View.GONE);
                ((TextView) helper.getView(R.id.subject_name)).setTextSize(16);
                helper.setVisibility(R.id.tv_select_teacher, View.VISIBLE);
                View tvTeacher = helper.getView(R.id.tv_select_teacher);
                helper.addOnClickListener(R.id.tv_select_teacher);

                // The choose-teacher button stays visible but is disabled once the course's
                // hasSelected flag is set.
                tvTeacher.setEnabled(!item.hasSelected);
                break;
        }
    }

    /**
     * Stage 2 shows the closed message with its own icon; other stages show the message that the
     * selection limit was reached.
     */
    private void convertEmptry(XLBaseViewHolder helper) {
        if (mStage == 2) {
            helper.setImageResource(R.id.iv_icon, R.mipmap.ic_no_activity);
            helper.setText(R.id.tv_desc, "选课已截止");
        } else {
            helper.setImageResource(R.id.iv_icon, R.mipmap.icon_no_one);
            helper.setText(R.id.tv_desc, "选课数量已达上限，若要重新选课，请取消已选择的课程");
        }
    }

    /**
     * The confirm row binds no data; it only routes clicks on its button to the item-child click
     * listener.
     */
    private void convertConfirm(XLBaseViewHolder helper) {
        helper.addOnClickListener(R.id.tv_confirm_select);
    }

    @IntDef({TYPE_SELECTED, TYPE_TO_CONFIRM, TYPE_TO_SELECT, TYPE_EMPTY, TYPE_CONFIRM_ACTION})
    public @interface ItemType {
    }

    @Override
    public long getHeaderId(int position) {
        // While the empty view is shown, no position belongs to a section.
        if (getEmptyViewCount() > 0) {
            return -1;
        }
        // Adapter positions include the adapter's header views, so they are shifted to data
        // indexes before the item lookup.
        int fixPos = position - getHeaderLayoutCount();
        if (getItem(fixPos) == null) {
            return -1;
        }
        // Rows are grouped into three sections: 0 for selected courses, 1 for courses to confirm
        // together with the confirm row, and 2 for courses to select together with the empty row;
        // -1 means no section.
        switch (getItem(fixPos).itemType) {
            case TYPE_SELECTED:
                return 0;
            case TYPE_TO_CONFIRM:
            case TYPE_CONFIRM_ACTION:
                return 1;
            case TYPE_TO_SELECT:
            case TYPE_EMPTY:
                return 2;
        }
        return -1;
    }

    public void setHeaderDecoration(StickyHeaderDecoration headerDecoration) {
        mHeaderDecoration = headerDecoration;
    }

    @Override
    public XLBaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_item_header_select_course_stu, parent, false);
        return new XLBaseViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(XLBaseViewHolder viewholder, int position) {
        // A position whose header id is -1 leaves both texts empty.
        String tvTitle = "";
        String tvCount = "";
        switch ((int) getHeaderId(position)) {
            case 0:
                tvTitle = "已选课";
                tvCount = "" + mSelectedCount;
                break;
            case 1:
                tvCount = "" + mToBeConfirmedCount;
                tvTitle = "待确认选课";
                break;
            case 2:
                tvCount = "" + mToBeSelectedCount;
                tvTitle = "待选课";
                break;
        }
        viewholder.setText(R.id.tv_title, tvTitle);
        viewholder.setText(R.id.tv_count, tvCount);
    }

}
