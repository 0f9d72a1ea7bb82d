/*
 * A vertical cell showing one group member's avatar above their name, inflated from
 * view_group_item. The selection grid's holder casts each cell to this type and calls bindData on
 * every rebind.
 */
package net.fenrezo.space.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;

public class GroupItemView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public GroupItemView(Context context) {
        this(context, null);
    }

    public GroupItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_group_item, this);
        setOrientation(VERTICAL);
        mImageView = (ImageView) findViewById(R.id.iv_groupItem_head);
        mTextView = (TextView) findViewById(R.id.tv_groupItem_name);
    }

    /**
     * A selected member shows the fixed selected icon instead of their avatar, so the icon acts as
     * the check mark. An unselected member's userIcon is loaded through ImageManager with the
     * common circle-avatar option. The name is set in both cases.
     */
    public void bindData(GroupChildMemberBean data) {
        if (data.isSelected) {
            mImageView.setImageResource(R.mipmap.ic_member_selected);
        } else {
            ImageManager.bindImage(
                    getContext(),
                    mImageView,
                    data.userIcon,
                    ImageManager.getCommonProvider().getCircleAvatarOption()
            );
        }
        mTextView.setText(data.userName);
    }
}
