/*
 * Shows a confirmation card for inviting a user found by user id, with the relative name, head
 * image, user id and user name. onCreate reads the four values from the argument bundle, initViews
 * binds the views, and bindData fills them in, so bindData relies on both of those having run
 * first. The send button passes the user id and relative name to the hosting
 * InviteFragmentActivity, and the cancel button finishes the activity. finishVerify hides the
 * verification block and replaces the title with today's invite date.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.family.InviteFragmentActivity;

public class InviteUserIdVerifyFragment extends XLBaseFragment {

    public static final String TAG = InviteUserIdVerifyFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two must use the same
     * constants.
     */
    private static final String ARG_RELATIVE_NAME = "relative_name";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_NAME = "user_name";
    private static final String ARG_USER_HEAD = "user_head";

    private View mPhoneLayout;
    private View mUserIdLayout;
    private View mUserNameLayout;
    private View mUserIdVerifyLayout;

    private TextView mTitleTipView;
    private ImageView mUserHeadIcon;
    private TextView mUserRelativeNameView;
    private TextView mUserIdView;
    private TextView mUserNameView;

    private String mRelativeName;
    private String mUserId;
    private String mUserName;
    private String mUserHead;

    /**
     * The parameter order (relativeName, userId, userHead, userName) differs from the order the
     * values are put into the bundle. Any of them may be null, and bindData treats null the same
     * as empty.
     */
    public static InviteUserIdVerifyFragment newInstance(String relativeName, String userId, String userHead, String userName) {
        InviteUserIdVerifyFragment fragment = new InviteUserIdVerifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATIVE_NAME, relativeName);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_NAME, userName);
        args.putString(ARG_USER_HEAD, userHead);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindData() {
        mTitleTipView.setText(getResources().getString(R.string.title_user_id_verify));
        mUserRelativeNameView.setText(mRelativeName);
        // The image is only loaded for a non-empty head value, so a missing head leaves whatever
        // image the layout gives the ImageView.
        if (!TextUtils.isEmpty(mUserHead)) {
            ImageLoadManager.getInstance(getContext()).disPlay(mUserHeadIcon, mUserHead);
        }
        // A null or empty id hides the whole id row instead of showing a blank value. The name row
        // below follows the same rule.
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
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    /**
     * Hides the verification block and sets the title to the current time formatted with a
     * year-month-day pattern plus a fixed invite suffix. initViews shows the block again whenever
     * the view is rebuilt.
     */
    public void finishVerify() {
        mUserIdVerifyLayout.setVisibility(View.GONE);
        String inviteTime = DatetimeUtils.transferLongToDate("yyyy年MM月dd日 邀请", System.currentTimeMillis());
        mTitleTipView.setText(inviteTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_layout;
    }

    @Override
    protected void initViews() {
        mTitleTipView = (TextView) bindView(R.id.verify_title);
        mUserHeadIcon = (ImageView) bindView(R.id.verify_user_head);
        mUserRelativeNameView = (TextView) bindView(R.id.verify_relative_name);
        mPhoneLayout = (View) bindView(R.id.verify_phone_layout);
        // The phone row is hidden on every view build, and bindData never shows it; only the id
        // and name rows are toggled there.
        mPhoneLayout.setVisibility(View.GONE);

        mUserIdLayout = (View) bindView(R.id.verify_user_id_layout);
        mUserIdView = (TextView) bindView(R.id.user_id_tv);

        mUserNameLayout = (View) bindView(R.id.verify_user_name_layout);
        mUserNameView = (TextView) bindView(R.id.user_name_tv);
        mUserIdVerifyLayout = (View) bindView(R.id.user_id_verify_layout);
        mUserIdVerifyLayout.setVisibility(View.VISIBLE);
        bindViewWithClick(R.id.verify_send_invite_btn);
        bindViewWithClick(R.id.verify_cancel_btn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.verify_send_invite_btn:
                ((InviteFragmentActivity) getActivity()).inviteParent(mUserId, mRelativeName);
                break;
            case R.id.verify_cancel_btn:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null, which bindData shows as hidden rows and an
        // empty relative name.
        if (getArguments() != null) {
            mRelativeName = getArguments().getString(ARG_RELATIVE_NAME);
            mUserId = getArguments().getString(ARG_USER_ID);
            mUserName = getArguments().getString(ARG_USER_NAME);
            mUserHead = getArguments().getString(ARG_USER_HEAD);
        }
    }
}
