/*
 * Runs the SMS step of an invite: it shows the target's head image, relation, number, province and
 * company, and takes the code the target received. Tapping the send button starts a 60 second
 * countdown that disables the button, then sends the invite message through Api.ready for the
 * student, target and relation. The TimeCount inner class holds the button state, disabled with a
 * seconds label while ticking and re-enabled on finish. Values come from newInstance arguments in
 * onCreate or later from setData, which rebinds the views and resets the countdown so a new target
 * can request a code at once.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

public class InviteSmsVerifyFragment extends XLBaseFragment {
    public static final String TAG = InviteSmsVerifyFragment.class.getSimpleName();
    private static final String ARG_RELATIVE_NAME = "relative_name";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_HEAD = "user_head";
    private static final String ARG_STUDENT_ID = "student_id";
    private static final String ARG_COMPANY = "company";
    private static final String ARG_PROVINCE = "province";

    private TextView mPhoneNumView;
    private TextView mUserRelativeNameView;
    private TextView mInviteSmsVerifyView;
    private EditText mSmsVerifyCodeEdit;
    private ImageView mUserHeadIcon;
    private String mRelativeName;
    private String mTargetUserId;
    private String mUserHead;
    private String mStudentId;
    private String mCompany;
    private String mProvince;
    private TextView mPhoneLocationView;
    private TextView mPhoneOperationView;
    /**
     * Created in onCreate so onClick and onDestroy always have a timer; setData also creates one
     * if it runs first.
     */
    private TimeCount mTimeCount;


    public static InviteSmsVerifyFragment newInstance(String relativeName, String targetUserId, String userHeadIcon,
                                                      String studentId, String company, String province) {
        InviteSmsVerifyFragment instance = new InviteSmsVerifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATIVE_NAME, relativeName);
        args.putString(ARG_USER_ID, targetUserId);
        args.putString(ARG_USER_HEAD, userHeadIcon);
        args.putString(ARG_STUDENT_ID, studentId);
        args.putString(ARG_COMPANY, company);
        args.putString(ARG_PROVINCE, province);
        instance.setArguments(args);
        return instance;
    }

    /**
     * The head image is bound only when a URL is present, so an empty value keeps whatever image
     * was shown before; the text views are overwritten every time.
     */
    @Override
    public void bindDatas() {
        if (!TextUtils.isEmpty(mUserHead)) {
            ImageManager.bindImage(mUserHeadIcon, mUserHead);
        }
        mUserRelativeNameView.setText(mRelativeName);
        mPhoneNumView.setText(mTargetUserId);
        mPhoneLocationView.setText(mProvince);
        mPhoneOperationView.setText(mCompany);

    }

    /**
     * Only checks that the trimmed code is non-empty; getSmsCode still returns the untrimmed text.
     */
    public boolean canNext() {
        if (TextUtils.isEmpty(mSmsVerifyCodeEdit.getText().toString().trim())) {
            showToast("请输入家长手机收到的短信验证码！");
            return false;
        }
        return true;
    }

    @Override
    public boolean doAction(String actionUrl, Object actionVal) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invite_sms_verify;
    }

    public String getRelativeName() {
        return mRelativeName;
    }

    public String getSmsCode() {
        return mSmsVerifyCodeEdit.getText().toString();
    }

    public String getTargetUserId() {
        return mTargetUserId;
    }

    @Override
    protected void initViews() {
        mUserHeadIcon = (ImageView) bindView(R.id.user_head);
        mUserRelativeNameView = (TextView) bindView(R.id.user_relative_name);
        mPhoneNumView = (TextView) bindView(R.id.phone_number);

        mInviteSmsVerifyView = (TextView) bindViewWithClick(R.id.invite_sms_verify);
        mSmsVerifyCodeEdit = (EditText) bindView(R.id.sms_verify_code);
        mPhoneLocationView = (TextView) bindView(R.id.phone_location);
        mPhoneOperationView = (TextView) bindView(R.id.phone_operation);

    }

    /**
     * The base handler runs before the switch; the countdown starts before the request is made,
     * and the request gets a null argument, so its result is not observed here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.invite_sms_verify:
                mTimeCount.start();
                Api.ready.sendInviteMessage(mStudentId, mTargetUserId, mRelativeName).request(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRelativeName = getArguments().getString(ARG_RELATIVE_NAME);
            mTargetUserId = getArguments().getString(ARG_USER_ID);
            mUserHead = getArguments().getString(ARG_USER_HEAD);
            mStudentId = getArguments().getString(ARG_STUDENT_ID);
            mCompany = getArguments().getString(ARG_COMPANY);
            mProvince = getArguments().getString(ARG_PROVINCE);

        }
        // 60000 ms total with 1000 ms ticks; the label uses integer seconds, so 42500 ms remaining
        // shows 42.
        mTimeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later ticks from touching the button after the fragment is destroyed.
        mTimeCount.cancel();
        super.onDestroy();
    }

    /**
     * Updates the fields but not the arguments bundle, so a recreated fragment would come back
     * with the newInstance values.
     */
    public void setData(String relativeName, String targetUserId, String userHeadIcon, String studentId, String company, String province) {
        mRelativeName = relativeName;
        mTargetUserId = targetUserId;
        mStudentId = studentId;
        mUserHead = userHeadIcon;
        mCompany = company;
        mProvince = province;

        bindDatas();

        // Cancelling and then calling onFinish by hand puts the button straight back to its
        // enabled label instead of waiting out the old countdown.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount.onFinish();
        } else {
            mTimeCount = new TimeCount(60000, 1000);
        }
    }

    /**
     * Declared as an inner class so the callbacks can reach mInviteSmsVerifyView; clickable and
     * enabled are always toggled together.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mInviteSmsVerifyView.setClickable(true);
            mInviteSmsVerifyView.setText("获取短信验证码");
            mInviteSmsVerifyView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mInviteSmsVerifyView.setClickable(false);
            // With 59999 ms remaining this shows 59, counting down once per second.
            mInviteSmsVerifyView.setText(String.format("%d s后重新获取", millisUntilFinished / 1000));
            mInviteSmsVerifyView.setEnabled(false);
        }
    }
}
