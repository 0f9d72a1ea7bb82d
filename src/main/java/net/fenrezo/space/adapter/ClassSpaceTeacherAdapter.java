/*
 * Lists a class's teachers, each with a round avatar, a name and a role line; the avatar is
 * registered for child clicks.
 */
package net.fenrezo.space.adapter;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceTeacher;

public class ClassSpaceTeacherAdapter extends XLBaseAdapter<SpaceTeacher, XLBaseViewHolder> {
    public ClassSpaceTeacherAdapter(List<SpaceTeacher> data) {
        super(R.layout.item_class_space_teacher, data);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SpaceTeacher item) {
        helper.bindImage(R.id.iv_class_space_teacher_photo, item.getPhoto(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.addOnClickListener(R.id.iv_class_space_teacher_photo);
        helper.setText(R.id.tv_teacher_name, item.getName());
        // When isCharge counts as one, a fixed head-teacher label replaces the role; otherwise
        // getRole() is shown as given.
        helper.setText(R.id.tv_teacher_role, CommonUtil.isOne(item.getIsCharge()) ? "班主任" : item.getRole());
    }
}
