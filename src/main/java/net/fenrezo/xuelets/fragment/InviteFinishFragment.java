/*
 * Shows a finished invitation from the M_FamilyTies passed at creation: the invitation date, the
 * invitee's head image and relative name, and optional rows for phone, user id, user name and
 * password. The object travels as a Serializable argument, is read in onCreate and is drawn in
 * bindData. Each optional row is visible only when its value is non-empty, and the password row
 * has an extra status check.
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
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

/**
 * 已完成邀请 页面
 */
public class InviteFinishFragment extends XLBaseFragment {

    public static final String TAG =
            InviteFinishFragment.class.getSimpleName();

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_FAMILY_TIES_DATA = "family_ties";

    private M_FamilyTies mFamilyTies;
    private TextView mTitleTipView;
    private ImageView mUserHeadIcon;

    private TextView mUserRelativeNameView;
    private TextView mPhoneNumView;
    private TextView mPhoneLocationView;
    private TextView mPhoneOperationView;
    private View mUserNameLayout;
    private TextView mUserNameView;
    private View mUserPasswordLayout;
    private TextView mUserPasswordView;

    private View mPhoneLayout;
    private View mUserIdLayout;
    private TextView mUserIdView;

    public InviteFinishFragment() {
        // Required empty public constructor
    }

    /**
     * The object goes into the arguments bundle, and onCreate reads it back from there.
     */
    public static InviteFinishFragment newInstance(M_FamilyTies familyTies) {
        InviteFinishFragment fragment = new InviteFinishFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FAMILY_TIES_DATA, familyTies);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the public constructor is used directly; mFamilyTies then
        // stays null and bindData draws nothing.
        if (getArguments() != null) {
            mFamilyTies = (M_FamilyTies) getArguments().getSerializable(ARG_FAMILY_TIES_DATA);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invite_finish;
    }

    @Override
    protected void initViews() {
        mTitleTipView = bindView(R.id.tv_tip);
        mUserHeadIcon = bindView(R.id.iv_user_head);
        mUserRelativeNameView = bindView(R.id.tv_user_name);
        mPhoneLayout = bindView(R.id.ll_phone);
        mPhoneNumView = bindView(R.id.tv_phone_num);
        mPhoneLocationView = bindView(R.id.tv_phone_location);
        mPhoneOperationView = bindView(R.id.tv_phone_operation);

        mUserIdLayout = bindView(R.id.ll_user_id);
        mUserIdView = bindView(R.id.tv_user_id);

        mUserNameLayout = bindView(R.id.ll_user_name);
        mUserNameView = bindView(R.id.user_name);

        mUserPasswordLayout = bindView(R.id.ll_user_password);
        mUserPasswordView = bindView(R.id.tv_user_password);
    }

    @Override
    public void bindData() {
        // Without data, every view keeps its layout defaults.
        if (null == mFamilyTies) {
            return;
        }
        // Formats the invitation time with a year-month-day pattern followed by the invitation
        // label.
        mTitleTipView.setText(DatetimeUtils.transferLongToDate("yyyy年MM月dd日 邀请", mFamilyTies.getInvitationTime()));

        ImageLoadManager.getInstance(getContext()).disPlay(mUserHeadIcon, mFamilyTies.getUserHead());
        mUserRelativeNameView.setText(mFamilyTies.getRelativeName());

        // A non-empty mobile shows the whole phone row, with province and carrier beside the
        // number; an empty mobile hides the row.
        if (!TextUtils.isEmpty(mFamilyTies.getMobile())) {
            mPhoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumView.setText(mFamilyTies.getMobile());
            mPhoneLocationView.setText(mFamilyTies.getProvince());
            mPhoneOperationView.setText(mFamilyTies.getCompany());
        } else {
            mPhoneLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mFamilyTies.getUserId())) {
            mUserIdLayout.setVisibility(View.VISIBLE);
            mUserIdView.setText(mFamilyTies.getUserId());
        } else {
            mUserIdLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mFamilyTies.getUserName())) {
            mUserNameLayout.setVisibility(View.VISIBLE);
            mUserNameView.setText(mFamilyTies.getUserName());
        } else {
            mUserNameLayout.setVisibility(View.GONE);
        }

        // The password row needs both a non-empty password and status "5"; if either is missing,
        // the row is hidden.
        if (!TextUtils.isEmpty(mFamilyTies.getPassword())
                && "5".equals(mFamilyTies.getStatus())) {
            mUserPasswordLayout.setVisibility(View.VISIBLE);
            mUserPasswordView.setText(mFamilyTies.getPassword());
        } else {
            mUserPasswordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean doAction(String key, Object obj) {
        return false;
    }

}
