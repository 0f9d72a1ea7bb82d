/*
 * Shows selected users as avatar-and-name rows. The layout and holder class go to the base
 * adapter, and each ViewHolder fills its avatar and name from a UserInfo in updateView.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.UserInfo;

public class ContactUserSelectedAdapter extends EfficientRecyclerAdapter<UserInfo> {
    public ContactUserSelectedAdapter(List<UserInfo> dataList) {
        super(R.layout.item_contact_user_selected, ViewHolder.class, dataList);
    }

    public class ViewHolder extends EfficientViewHolder<UserInfo> {
        public ViewHolder(View itemView) {
            super(itemView);
            // Runs in the constructor, so the ripple background is set once per holder rather than
            // on every bind.
            UIUtils.trySetRippleBg(itemView, R.drawable.selector_transparent_gray);
        }

        @Override
        protected void updateView(Context context, UserInfo userInfo) {
            ImageView ivUserPhoto = findViewByIdEfficient(R.id.iv_user_photo);
            TextView tvUserName = findViewByIdEfficient(R.id.tv_user_name);

            ImageManager.bindImage(getContext(), ivUserPhoto,
                    userInfo.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            tvUserName.setText(userInfo.getUserName());
        }
    }
}
