/*
 * Shows one parent-group chat row or, when the bound group has no parents, a placeholder whose tip
 * and action button depend on whether the logged-in user is a teacher. init inflates the layout,
 * caches the views and prepares two circular image options. bindData stores the
 * ContactGroupChatUser and repaints. Taps become ContactStatusChangeEvent posts on the RxBus (code
 * 1 to open the chat, code 4 from the add button) or a route to class setup from the placeholder
 * button. Click handlers read mGroupChat, so bindData must run before any tap.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.im.R;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactGroupChatUser;

/**
 * 家长群头class
 */

public class ContactParentGroupChatView extends LinearLayout implements View.OnClickListener {


    private ImageView mIvUserPhoto;
    private TextView mTvParentChatAdd;
    private TextView mTvGroupName;
    private RelativeLayout mRlRootView;
    private View mVLine;
    /**
     * Used for groups that are not parent groups; it differs from parentPhotoOption only in its
     * loading drawable.
     */
    private ImageOption photoOption;
    private ImageOption parentPhotoOption;
    private ContactGroupChatUser mGroupChat;

    private LinearLayout mLlNoParentContainer;
    private TextView mTvNoParentOperation;
    private TextView mTvNoParentTip;

    private void init() {
        inflate(getContext(), R.layout.view_contact_parent_chat_header, this);
        bindView();

    }

    private void bindView() {
        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        mTvParentChatAdd = (TextView) findViewById(R.id.tv_parent_chat_add);
        mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
        mRlRootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        mVLine = findViewById(R.id.v_line);
        mLlNoParentContainer = (LinearLayout) findViewById(R.id.ll_no_parent_container);
        mTvNoParentTip = (TextView) findViewById(R.id.tv_no_contact_parent_tip);
        mTvNoParentOperation = (TextView) findViewById(R.id.tv_no_contact_parent_operation);
        mTvNoParentOperation.setOnClickListener(this);
        mRlRootView.setOnClickListener(this);
        // The add button posts its own event instead of going through onClick.
        mTvParentChatAdd.setOnClickListener(new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Code 4 carries the group passed to the most recent bindData.
                RxBusManager.getInstance().post(new ContactStatusChangeEvent(4, mGroupChat));

            }
        });

        photoOption = new ImageOption();
        photoOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        photoOption.setLoadingDrawableId(R.mipmap.icon_other_group_chat);
        photoOption.setBorderColor(Color.WHITE);
        // The border width is dip2px(0), so the white border color is drawn with zero width.
        photoOption.setBorderPX(DisplayUtil.dip2px(0));

        parentPhotoOption = new ImageOption();
        parentPhotoOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        parentPhotoOption.setLoadingDrawableId(R.mipmap.icon_parent_group_chat_default);
        parentPhotoOption.setBorderColor(Color.WHITE);
        parentPhotoOption.setBorderPX(DisplayUtil.dip2px(0));
    }

    public ContactParentGroupChatView(Context context) {
        super(context);
        init();
    }

    public ContactParentGroupChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void bindData(ContactGroupChatUser mGroupChat) {
        this.mGroupChat = mGroupChat;

        updateUI();

    }

    private void updateUI() {

        // With no parents the whole chat row is hidden and only the placeholder shows.
        if (mGroupChat.isEmptyParent()) {
            mLlNoParentContainer.setVisibility(VISIBLE);
            mRlRootView.setVisibility(GONE);

            // Teachers get the operation button, which routes to class setup; other users see only
            // the tip text.
            if (LoginManager.getInstance().isTeacher()) {
                mTvNoParentOperation.setVisibility(VISIBLE);
                mTvNoParentTip.setText("尚未设置授课班级，无法查看家长群");
            } else {
                mTvNoParentOperation.setVisibility(GONE);
                mTvNoParentTip.setText("孩子尚未加入班级,暂无家长群");
            }

        } else {

            mLlNoParentContainer.setVisibility(GONE);
            mRlRootView.setVisibility(VISIBLE);
            // A parent who has not joined gets a greyed row: photo at 30% alpha, grey name, the
            // add button and a light grey background. The else branch resets all four, because a
            // rebound view may still carry the grey state.
            if (mGroupChat.isParent() && !mGroupChat.isJoin()) {
                //群成员 为家长 且显示加入
                mIvUserPhoto.setAlpha(0.3f);
                mTvGroupName.setTextColor(0xff999999);
                mTvParentChatAdd.setVisibility(VISIBLE);
                setBackgroundColor(0xfff9f9f9);

            } else {
                //其他情况为白平
                mTvParentChatAdd.setVisibility(GONE);
                mIvUserPhoto.setAlpha(1f);
                mTvGroupName.setTextColor(Color.BLACK);
                setBackgroundColor(Color.WHITE);
            }
            mTvGroupName.setText(mGroupChat.getUserName());
            // Parent groups and other groups use different loading placeholders.
            ImageManager.bindImage(getContext(), mIvUserPhoto, mGroupChat.getIcon(), mGroupChat.isParent() ? parentPhotoOption : photoOption);
            mVLine.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {


        // Each handler compares view identity, so one tap matches at most one branch.
        if (mRlRootView == v) {
            //家长 只有加入了 在点击进入
            if (!mGroupChat.isParent() || mGroupChat.isJoin()) {
                RxBusManager.getInstance().post(new ContactStatusChangeEvent(1, mGroupChat));
            }

        }

        if (mTvNoParentOperation == v) {
            // The operation button is visible only to teachers in the no-parent state, so only
            // they reach this route.
            XLRouteHelper.want("user/userInitClass")
                    .by(getContext())
                    .go();
        }
    }
}
