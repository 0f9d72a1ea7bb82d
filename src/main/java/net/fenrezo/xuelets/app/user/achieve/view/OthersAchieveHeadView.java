/*
 * Header above an achievement list that shows either a self-achievement title banner or another
 * user's avatar, name and school. All three constructors call init, which inflates the layout into
 * this vertical, centered LinearLayout, sets the default background and full-width, wrap-content
 * layout params, and looks up the four child views. setUserInfo then switches the header between
 * the two modes, so it must come after construction.
 */
package net.fenrezo.xuelets.app.user.achieve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;

public class OthersAchieveHeadView extends LinearLayout {
    ImageView mIvUserPhoto;
    TextView mIvUserName;
    TextView mIvUserSchool;
    ImageView mIvTitleIcon;
    public OthersAchieveHeadView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout is inflated directly into this view, so the child lookups below search its
        // own children.
        inflate(getContext(), R.layout.view_header_others_achieve, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.mipmap.bg_achieve_title);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        mIvUserName = (TextView) findViewById(R.id.iv_user_name);
        mIvUserSchool = (TextView) findViewById(R.id.iv_user_school);
        mIvTitleIcon = (ImageView) findViewById(R.id.iv_user_title_icon);

    }

    /**
     * In self mode the user details are hidden, the title icon is shown and the background is
     * swapped for the self banner. Otherwise the avatar is bound as a circle and the name is
     * filled in.
     */
    public void setUserInfo(String photoUrl, String userName, String school, boolean isSelfAchieve) {
        if (isSelfAchieve) {
            mIvUserPhoto.setVisibility(GONE);
            mIvUserName.setVisibility(GONE);
            mIvUserSchool.setVisibility(GONE);
            mIvTitleIcon.setVisibility(VISIBLE);
            setBackgroundResource(R.mipmap.icon_self_achieve_title);
        }else {
            ImageManager.bindImage(getContext(), mIvUserPhoto, photoUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
            mIvUserName.setText(userName);
            // A null or empty school hides the school row, so no blank line is left under the
            // name.
            if (TextUtils.isEmpty(school)) {
                mIvUserSchool.setVisibility(GONE);
            } else {
                mIvUserSchool.setVisibility(VISIBLE);
                mIvUserSchool.setText(school);
            }
            // Visibility is set explicitly in both branches, so calling setUserInfo again with the
            // other mode shows the matching views.
            mIvUserPhoto.setVisibility(VISIBLE);
            mIvUserName.setVisibility(VISIBLE);
            mIvTitleIcon.setVisibility(GONE);
        }
    }

    public OthersAchieveHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OthersAchieveHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
