/*
 * Lists students grouped by first letter, giving the first student of each letter a header layout
 * that shows the letter next to that student's avatar and name. Whether a row is a header is
 * worked out from its position by comparing its letter with the previous row's, so the data must
 * already be ordered by firstLetter.
 */
package net.fenrezo.app.oa.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.StudentInfoDTO;

public class StuCheckOnLeaveApplySelectStuAdapter extends XLBaseAdapter<StudentInfoDTO, XLBaseViewHolder> {

    private static final int ITEM_CONTENT = 0x01;
    private static final int ITEM_HEADER = 0x02;

    public StuCheckOnLeaveApplySelectStuAdapter() {

        // Two view types: ITEM_CONTENT for ordinary rows and ITEM_HEADER for rows that start a new
        // letter group.
        registerMultiItem(ITEM_CONTENT, R.layout.oa_item_stucheckon_leaveapply_selectstu);
        registerMultiItem(ITEM_HEADER, R.layout.oa_item_stucheckon_leaveapply_selectstu_label);
    }

    @Override
    protected int getItemType(StudentInfoDTO item) {
        // 处理下标越界
        int position = getData().indexOf(item);
        // The first row always starts a group; for letters A, A, B the rows become header,
        // content, header.
        if (position == 0) {
            return ITEM_HEADER;
        } else {
            String currentLabel = item.firstLetter;
            StudentInfoDTO preStudent = getItem(position - 1);
            String preStudentLable = preStudent.firstLetter;
            // The current item's firstLetter must not be null, since equals is called on it.
            if (currentLabel.equals(preStudentLable)) {
                return ITEM_CONTENT;
            } else {
                return ITEM_HEADER;
            }
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, StudentInfoDTO item) {
        // 只有header需要设置label
        if (getItemType(item) == ITEM_HEADER) {
            helper.setText(R.id.tv_stuCheckOn_leaveApply_selectStu_letterLabel, item.firstLetter);
        }

        // Avatar and name are bound for both types, so a header row also shows its own student.
        helper.bindImage(R.id.iv_stuCheckOn_leaveApply_selectStu_avatar, item.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        helper.setText(R.id.iv_stuCheckOn_leaveApply_selectStu_name, item.realName);
    }
}
