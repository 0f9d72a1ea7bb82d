/*
 * Lists the host fragment's classes for assigning homework and inserts a header wherever classType
 * changes, so classes appear grouped by type. The header title depends on the class type and on
 * whether the host is a SmartHomeWorkFragment. Its select-all text follows
 * AssignWorkHelper.isCheckAll for that type. Each row shows a check icon for its selection state,
 * a selected count, and a choose-students button shown only when the class has students. Click
 * listeners are registered so the host handles select-all, choose-students and count taps.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.BaseAssignFragment;
import net.fenrezo.xuelets.homework.fragment.SmartHomeWorkFragment;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.model.ClassModel;

public class XLMultiClassNewAdapter extends XLBaseAdapter<ClassModel, XLBaseViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private BaseAssignFragment mBaseAssignFragment;


    public XLMultiClassNewAdapter(BaseAssignFragment baseAssignFragment) {
        // The fragment's mClasses list is handed to the base adapter and serves as the adapter's
        // data.
        super(baseAssignFragment.mClasses);
        mBaseAssignFragment = baseAssignFragment;
        registerMultiItem(TYPE_HEADER, R.layout.header_assign_homework);
        registerMultiItem(TYPE_NORMAL, R.layout.class_item_for_assign);
    }

    @Override
    protected int getItemType(ClassModel classModel) {
        int position = getData().indexOf(classModel);
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            // A row is a header when its type differs from the previous class's type, so for types
            // [0,0,1,1] positions 0 and 2 are headers. Classes of one type must be adjacent in the
            // list, otherwise that type gets more than one header.
            return getData().get(position - 1).classType != getData().get(position).classType ? TYPE_HEADER : TYPE_NORMAL;
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ClassModel item) {
        if (getItemType(item) == TYPE_HEADER) {
            TextView headTextView = helper.getView(R.id.tv_assignTittle);
            TextView checkAllTextView = helper.getView(R.id.tv_selectAll);
            UIUtils.trySetRippleBg(checkAllTextView);
            // The type is turned into a string for CommonUtil.isOne. That case gets the first pair
            // of titles, and every other type gets the default pair.
            if (CommonUtil.isOne(item.classType + "")) {
                if (mBaseAssignFragment instanceof SmartHomeWorkFragment) {
                    headTextView.setText("走班制班级(仅显示已开通权限的班级)");
                } else {
                    headTextView.setText("走班制班级");
                }
            } else {
                if (mBaseAssignFragment instanceof SmartHomeWorkFragment) {
                    headTextView.setText("默认班级(仅显示已开通权限的班级)");
                } else {
                    headTextView.setText("默认班级");
                }
            }
            helper.addOnClickListener(R.id.tv_selectAll);
            updateCheckAllText(checkAllTextView, item.classType);

        }

        ImageView classCheck = helper.getView(R.id.chk);
        TextView classNameTextView = helper.getView(R.id.name);
        TextView classCountTextView = helper.getView(R.id.tv_assign_student_count);
        ImageView chooseStudent = helper.getView(R.id.iv_assign_choose_student);
        UIUtils.trySetRippleBg(helper.getView(R.id.ll_homeworkClass_container));

        boolean hasStudent = AssignWorkHelper.hasStuInClass(item);

        classNameTextView.setText(item.className);
        chooseStudent.setVisibility(hasStudent ? View.VISIBLE : View.GONE);

        if (hasStudent) {
            // Select type 3 shows the check-right icon, 2 the square icon, and any other value the
            // black icon. A class without students always shows the gray icon, whatever its select
            // type.
            if (item.getSelectType() == 3) {
                classCheck.setBackgroundResource(R.mipmap.ic_check_right);
            } else if (item.getSelectType() == 2) {
                classCheck.setBackgroundResource(R.mipmap.ic_check_square);
            } else {
                classCheck.setBackgroundResource(R.mipmap.ic_check_black);
            }
        } else {
            classCheck.setBackgroundResource(R.mipmap.ic_check_gray);
        }

        // A select type of -1 hides the count; any other value shows getSelectCount.
        if (item.getSelectType() == -1) {
            classCountTextView.setVisibility(View.GONE);
        } else {
            classCountTextView.setVisibility(View.VISIBLE);
            classCountTextView.setText(item.getSelectCount() + "");
        }
        helper.addOnClickListener(R.id.iv_assign_choose_student);
        helper.addOnClickListener(R.id.tv_assign_student_count);

    }

    /**
     * Shows the cancel label when every class of this type is checked and the select-all label
     * otherwise. The text updates only when the header row is bound again.
     */
    private void updateCheckAllText(TextView checkAllTextView, int classType) {
        //全选，取消全选切换
        boolean isCheckAll = AssignWorkHelper.isCheckAll(classType, getData());
        if (isCheckAll) {
            checkAllTextView.setText("取消全选");
        } else {
            checkAllTextView.setText("全选");
        }
    }
}
