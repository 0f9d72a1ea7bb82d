/*
 * Shows who an invite targets in one of two layouts, chosen by whether a phone string was passed.
 * Without a phone, the invite layout shows relation, head image, user ID and name, hiding the ID
 * or name row when that value is empty. With a phone, only the phone layout with the number is
 * shown. finishVerify switches to a success state with a fixed icon and the relation, and in the
 * phone case it shows the invite layout with a phone row instead of ID and name. Values come from
 * newInstance arguments read in onCreate, or later from setData, which rebinds only after the
 * views exist.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;

public class InviteUserIdVerifyFragment extends XLBaseFragment {
    public static final String TAG = InviteUserIdVerifyFragment.class.getSimpleName();
    private static final String ARG_RELATIVE_NAME = "relative_name";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_HEAD = "user_head";
    private static final String ARG_USER_NAME = "user_name";
    private static final String ARG_PHONE = "phone";
    private TextView mUserRelativeNameView;
    private TextView mUserIdView;
    private TextView mUserNameView;
    private ImageView mUserHeadIcon;
    private String mRelativeName;
    private String mUserId;
    private String mUserHead;
    private String mUserName;
    private TextView mTitleTipView;
    private TextView mPhoneNumView;
    private TextView mPhoneNumView2;
    /**
     * Hidden in initViews and made visible only by finishVerify in the phone case.
     */
    private View mPhoneLayout;
    private View mUserIdLayout;
    private View mUserNameLayout;
    private RelativeLayout inviteLayout;
    private LinearLayout invitePhoneLayout;
    /**
     * Set only from the arguments; setData never changes it, so the layout mode chosen at creation
     * holds for the fragment's whole life.
     */
    private String phone;

    public static InviteUserIdVerifyFragment newInstance(String relativeName, String userId, String userHeadIcon,
                                                         String userName, String phone) {
        InviteUserIdVerifyFragment instance = new InviteUserIdVerifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATIVE_NAME, relativeName);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_NAME, userName);
        args.putString(ARG_USER_HEAD, userHeadIcon);
        args.putString(ARG_PHONE, phone);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void bindDatas() {
        // The no-phone branch hides the phone layout but leaves the invite layout's visibility as
        // it already is.
        if (TextUtils.isEmpty(phone)) {
            invitePhoneLayout.setVisibility(View.GONE);
            mUserRelativeNameView.setText(mRelativeName);
            if (!TextUtils.isEmpty(mUserHead)) {
                ImageManager.bindImage(mUserHeadIcon, mUserHead);
            }
            // An ID or name row is shown only when its value is non-empty, so setData with an
            // empty name hides a row that was shown before.
            if (!TextUtils.isEmpty(mUserId)) {
                mUserIdView.setText(mUserId);
                mUserIdLayout.setVisibility(View.VISIBLE);
            } else {
                mUserIdLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mUserName)) {
                mUserNameView.setText(mUserName);
                mUserNameLayout.setVisibility(View.VISIBLE);
            } else {
                mUserNameLayout.setVisibility(View.GONE);
            }
        } else {
            // With a phone only the number is written; relation, head image and user fields are
            // left untouched until finishVerify.
            inviteLayout.setVisibility(View.GONE);
            invitePhoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumView2.setText(phone);
        }

    }

    /**
     * In the no-phone case only the icon and relation change, and the ID and name rows stay as
     * bindDatas left them.
     */
    public void finishVerify() {
        mUserHeadIcon.setImageResource(R.mipmap.ic_invite_success);
        mUserRelativeNameView.setText(mRelativeName);
        // The phone case hides the phone-only layout and reuses the invite layout, showing the
        // number in the row that was hidden in initViews.
        if (!TextUtils.isEmpty(phone)) {
            invitePhoneLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.VISIBLE);
            mPhoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumView.setText(phone);
            mUserIdLayout.setVisibility(View.GONE);
            mUserNameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean doAction(String actionUrl, Object actionVal) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invite_user_id_verify;
    }

    public String getPhone() {
        return phone;
    }

    public String getRelativeName() {
        return mRelativeName;
    }

    public String getTargetUserId() {
        return mUserId;
    }

    @Override
    protected void initViews() {
        mTitleTipView = (TextView) bindView(R.id.invite_input_title);
        mUserHeadIcon = (ImageView) bindView(R.id.user_head);
        mUserRelativeNameView = (TextView) bindView(R.id.user_relative_name);
        mPhoneLayout = bindView(R.id.phone_number_layout);
        // Hidden here so the phone row inside the invite layout appears only after finishVerify.
        mPhoneLayout.setVisibility(View.GONE);
        mPhoneNumView2 = (TextView) bindView(R.id.phone_number2);
        mPhoneNumView = (TextView) bindView(R.id.phone_number);
        mUserIdLayout = bindView(R.id.user_id_layout);
        mUserIdView = (TextView) bindView(R.id.user_id);
        mUserNameLayout = bindView(R.id.user_name_layout);
        mUserNameView = (TextView) bindView(R.id.user_name);
        inviteLayout = (RelativeLayout) bindView(R.id.invite_layout);
        invitePhoneLayout = (LinearLayout) bindView(R.id.invite_phone_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRelativeName = getArguments().getString(ARG_RELATIVE_NAME);
            mUserId = getArguments().getString(ARG_USER_ID);
            mUserName = getArguments().getString(ARG_USER_NAME);
            mUserHead = getArguments().getString(ARG_USER_HEAD);
            phone = getArguments().getString(ARG_PHONE);
        }
    }

    /**
     * A non-null inviteLayout shows that initViews has run; before that only the fields are stored
     * and nothing is rebound.
     */
    public void setData(String relativeName, String targetUserId, String userHeadIcon, String userName) {
        mRelativeName = relativeName;
        mUserId = targetUserId;
        mUserName = userName;
        mUserHead = userHeadIcon;

        if (inviteLayout != null) {
            bindDatas();
        }
    }
}
