/*
 * Binds group member tiles: most items show a circular avatar and a name, while items whose
 * itemType marks them as add or delete show a fixed plus or minus icon instead. The type carried
 * in each DTO, not its position, picks the form.
 */
package net.fenrezo.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.RE_QueryGroupDetail;

/**
 * 群成员管理页面
 */

public class GroupManageMemberAdapter extends XLBaseAdapter<RE_QueryGroupDetail.GroupDetailMemberSummaryDTO, XLBaseViewHolder> {

    /**
     * Sentinel itemType values set on DTOs that stand for the add and delete action tiles rather
     * than for members.
     */
    public static final int TYPE_ADD = 10802;
    public static final int TYPE_DELETE = 10801;
    public ImageOption mImageOption;

    public GroupManageMemberAdapter() {
        super(R.layout.item_chat_member);
        mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        // One shared option for every member avatar; a failed load falls back to the round orange
        // avatar.
        mImageOption.setErrorDrawableId(R.mipmap.avatar_circle_orange);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_QueryGroupDetail.GroupDetailMemberSummaryDTO dto) {

        ImageView ivHead = holder.getView(R.id.iv_member_head);
        TextView tvName = holder.getView(R.id.tv_member_name);

        if (dto.itemType == TYPE_ADD) {

            ivHead.setImageResource(R.mipmap.ic_member_plus);
            // INVISIBLE rather than GONE keeps the space the name occupies, so action tiles lay
            // out like member tiles.
            tvName.setVisibility(View.INVISIBLE);

        } else if (dto.itemType == TYPE_DELETE) {

            ivHead.setImageResource(R.mipmap.ic_member_delete);
            tvName.setVisibility(View.INVISIBLE);

        } else {

            tvName.setVisibility(View.VISIBLE);
            tvName.setText(dto.userName);
            ImageManager.bindImage(ivHead, dto.userIcon, mImageOption);
        }

    }


}
