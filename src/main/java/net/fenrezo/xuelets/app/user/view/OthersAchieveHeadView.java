/*
 * Header for an achievement list that shows either another user's profile or a title banner for
 * the viewer's own achievements. All three constructors call init, which inflates the layout into
 * this view, sets a vertical orientation and binds the child views. setUserInfo then picks the
 * mode from its self flag.
 */
package net.fenrezo.xuelets.app.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.model.AchieveUserInfo;

public class OthersAchieveHeadView extends LinearLayout {


    ImageView mIvUserPhoto;
    TextView mIvUserName;
    TextView mIvUserSchool;
    ImageView mIvTitleIcon;
    LinearLayout mLlAchieveHeaderContainer;


    public OthersAchieveHeadView(Context context) {
        super(context);
        init();
    }

    public OthersAchieveHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OthersAchieveHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this view as the root attaches the inflated layout's views as its children.
        inflate(getContext(), R.layout.view_header_others_achieve, this);
        setOrientation(LinearLayout.VERTICAL);
        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        mIvUserName = (TextView) findViewById(R.id.iv_user_name);
        mIvUserSchool = (TextView) findViewById(R.id.iv_user_school);
        mIvTitleIcon = (ImageView) findViewById(R.id.iv_user_title_icon);
        mLlAchieveHeaderContainer = (LinearLayout) findViewById(R.id.ll_achieve_header_container);
    }


    public void setUserInfo(AchieveUserInfo userInfo, boolean self) {
        // Another user's header: the avatar loads with the circular avatar option, name and school
        // are shown, and the title icon is hidden.
        if (!self) {
            ImageManager.bindImage(getContext(), mIvUserPhoto, userInfo.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            mIvUserName.setText(userInfo.getStudentName());
            mIvUserSchool.setText(userInfo.getSchoolName());
            mIvUserPhoto.setVisibility(View.VISIBLE);
            mIvUserName.setVisibility(View.VISIBLE);
            mIvUserSchool.setVisibility(View.VISIBLE);
            mIvTitleIcon.setVisibility(View.GONE);
        } else {
            mIvUserPhoto.setVisibility(View.GONE);
            mIvUserName.setVisibility(View.GONE);
            mIvUserSchool.setVisibility(View.GONE);
            mIvTitleIcon.setVisibility(View.VISIBLE);
            mLlAchieveHeaderContainer.setBackgroundResource(R.mipmap.icon_self_achieve_title);
        }
    }
}
