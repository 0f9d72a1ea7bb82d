/*
 * Shows the result of a family-member invitation: the member's avatar, relative name and whichever
 * of phone number, user id, user name and password apply. The M_FamilyTies arrives serialized in
 * the arguments and is read in onCreate. initViews binds the views, and bindDatas fills them,
 * choosing the rows to show by the record's status string. bindDatas needs the views already bound
 * and does nothing when no family tie was passed.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

public class InviteFinishFragment extends XLBaseFragment {

    public static final String TAG = InviteFinishFragment.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the serialized M_FamilyTies.
     */
    private static final String KEY_PATHS = "family_ties";

    private M_FamilyTies mFamilyTies;

    private ImageView mUserHeadIcon;
    private TextView mUserRelativeNameView;

    private TextView mPhoneNumView;
    private TextView mUserIdView;
    private TextView mUserNameView;
    private TextView mUserPasswordView;

    private View mPhoneLayout;
    private View mUserIdLayout;
    private View mUserNameLayout;
    private View mUserPasswordLayout;

    private TextView mTitleTipView;

    public InviteFinishFragment() {
    }

    public static InviteFinishFragment newInstance(M_FamilyTies familyTies) {
        InviteFinishFragment fragment = new InviteFinishFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PATHS, familyTies);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void bindDatas() {
        // Without a family tie, every view keeps its layout defaults.
        if (mFamilyTies == null) {
            return;
        }

        // The avatar is loaded as a circle only when a URL is present; otherwise the layout's own
        // image stays.
        if (!TextUtils.isEmpty(mFamilyTies.getUserHead())) {
            ImageManager.bindImage(mUserHeadIcon, mFamilyTies.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }

        // For status "4", only the phone row is shown (filled even if the mobile is empty) and the
        // user id and name rows are hidden; the password row is not touched in this branch.
        if ("4".equals(mFamilyTies.getStatus())) {
            mPhoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumView.setText(mFamilyTies.getMobile());

            mUserIdLayout.setVisibility(View.GONE);
            mUserNameLayout.setVisibility(View.GONE);

        } else {
            // For every other status, each row is shown only when its value is non-empty; for
            // example, an empty user name hides the name row.
            if (!TextUtils.isEmpty(mFamilyTies.getMobile())) {
                mPhoneLayout.setVisibility(View.VISIBLE);
                mPhoneNumView.setText(mFamilyTies.getMobile());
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
            // The password row also needs status "5", so a password under any other status stays
            // hidden.
            if (!TextUtils.isEmpty(mFamilyTies.getPassword()) && "5".equals(mFamilyTies.getStatus())) {
                mUserPasswordLayout.setVisibility(View.VISIBLE);
                mUserPasswordView.setText(mFamilyTies.getPassword());
            } else {
                mUserPasswordLayout.setVisibility(View.GONE);
            }
        }

        // The relative name is set whatever the status.
        mUserRelativeNameView.setText(mFamilyTies.getRelativeName());

    }

    @Override
    protected void initViews() {
        mTitleTipView = bindView(R.id.invite_input_title);
        mUserHeadIcon = bindView(R.id.user_head);
        mUserRelativeNameView = bindView(R.id.user_relative_name);

        mPhoneLayout = bindView(R.id.phone_number_layout);
        mPhoneNumView = bindView(R.id.phone_number);

        mUserIdLayout = bindView(R.id.user_id_layout);
        mUserIdView = bindView(R.id.user_id);

        mUserNameLayout = bindView(R.id.user_name_layout);
        mUserNameView = bindView(R.id.user_name);

        mUserPasswordLayout = bindView(R.id.user_password_layout);
        mUserPasswordView = bindView(R.id.user_password);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invite_user_id_verify;
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mFamilyTies stays null and bindDatas returns at once.
        if (getArguments() != null) {
            mFamilyTies = (M_FamilyTies) getArguments().getSerializable(KEY_PATHS);
        }
    }
}
