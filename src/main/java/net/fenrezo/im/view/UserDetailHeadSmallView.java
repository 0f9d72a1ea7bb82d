/*
 * Compact profile header that shows avatar, name and remark, with buttons to chat with the user or
 * open their personal space. bindData stores the contact in mUser, and onClick later reads that
 * object's user id and name, so the contact has to be bound before either button is tapped.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.HashMap;

import net.fenrezo.android.common.constant.XLChatUtil;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.model.UserContactDTO;

public class UserDetailHeadSmallView extends LinearLayout implements View.OnClickListener {

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvRemark;
    private TextView mTvChat;
    private TextView mTvSpace;

    /**
     * Set by bindData and null until then; both click branches dereference it.
     */
    private UserContactDTO mUser;

    public UserDetailHeadSmallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.im_view_user_detail_header_small, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        mIvHead = findViewById(R.id.iv_user_info_header);
        mTvName = findViewById(R.id.tv_user_name);
        mTvRemark = findViewById(R.id.tv_user_remark);

        mTvChat = findViewById(R.id.tv_user_chat);
        mTvChat.setOnClickListener(this);
        mTvSpace = findViewById(R.id.tv_user_space);
        mTvSpace.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvChat, mTvSpace);

    }

    public void bindData(UserContactDTO user) {
        mUser = user;

        ImageManager.bindImage(mIvHead, user.getAvatar(), ImageManager.getCommonProvider().getCircleAvatarOption());

        // A null or empty remark becomes an empty string, so the remark view shows nothing instead
        // of keeping earlier text.
        String remark = TextUtils.isEmpty(user.remark) ? "" : user.remark;

        mTvName.setText(user.realName);
        mTvRemark.setText(remark);
    }

    @Override
    public void onClick(View v) {
        //用户之间的私聊
        if (v.getId() == R.id.tv_user_chat) {
            XLChatUtil.startPrivateChat(getContext(), mUser.userId, mUser.realName);
        } else if (v.getId() == R.id.tv_user_space) { //个人空间
            // A capacity of 1 fits the single space-user-id entry the route is given.
            HashMap<String, String> params = new HashMap<>(1);
            params.put("PARAM_SPACE_USER_ID", mUser.userId);
            XLRouteHelper.want("space/userDetail").param(params).go(getContext());
        }
    }

    public TextView getTvName() {
        return mTvName;
    }

    /**
     * Only the shown text changes; mUser keeps the remark it was bound with.
     */
    public void updateRemark(String remark) {
        mTvRemark.setText(TextUtils.isEmpty(remark) ? "" : remark);
    }

    /**
     * Hides the remark line entirely, whereas an empty remark leaves the line in place but blank.
     */
    public void setRemarkLayoutGone() {
        mTvRemark.setVisibility(GONE);
    }
}
