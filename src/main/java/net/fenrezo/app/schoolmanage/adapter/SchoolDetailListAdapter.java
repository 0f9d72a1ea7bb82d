/*
 * Lists the teacher or student members of a school with avatar, name, description and two value
 * columns. The member type is fixed when the adapter is built.
 */
package net.fenrezo.app.schoolmanage.adapter;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.SchoolDetailMemberVO;

public class SchoolDetailListAdapter extends XLBaseAdapter<SchoolDetailMemberVO, XLBaseViewHolder> {

    /**
     * Values for the type constructor argument; only TYPE_STUDENT allows the middle column to be
     * enabled.
     */
    public static final int TYPE_TEACHER = 0;
    public static final int TYPE_STUDENT = 1;

    private int mType;

    public SchoolDetailListAdapter(@Nullable List<SchoolDetailMemberVO> data, int type) {
        super(R.layout.item_school_detail_list, data);
        mType = type;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SchoolDetailMemberVO item) {
        helper.bindImage(R.id.iv_icon_school_detail_list, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_name_school_detail_list, item.name);
        helper.setText(R.id.tv_desp_school_detail_list,item.desp);
        helper.setText(R.id.tv_middle_school_detail_list, item.middle);
        helper.setText(R.id.tv_right_school_detail_list, item.right);
        // Enabled only for students whose middle value converts to a positive number: "3" enables
        // it, while "0" or any teacher row disables it. The click listener below is still
        // registered for every row.
        helper.getView(R.id.tv_middle_school_detail_list).setEnabled(mType == TYPE_STUDENT && ConvertUtil.toInt(item.middle) > 0);
        helper.addOnClickListener(R.id.tv_middle_school_detail_list);
    }
}
