/*
 * Drives the SMS step of inviting a parent. It shows the invitee's head image, relative name,
 * number, province and carrier, all taken from the creation arguments. Tapping the verify text
 * sends the invitation through XLApiHelper and starts a 60-second TimeCount that disables the
 * button while it runs. The host reads the entered code through getSmsCode, after checking
 * canNext, and reads the name and target through the getters.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.helper.XLApiHelper;

/**
 * 获取验证码 页面
 * Use the {@link InviteSmsVerifyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InviteSmsVerifyFragment extends XLBaseFragment {

    public static final String TAG = InviteSmsVerifyFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_RELATIVE_NAME = "relative_name";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_HEAD = "user_head";
    private static final String ARG_STUDENT_ID = "student_id";
    private static final String ARG_COMPANY = "company";
    private static final String ARG_PROVINCE = "province";

    private String mRelativeName;
    private String mTargetUserId;
    private String mUserHead;
    private String mStudentId;
    private String mCompany;
    private String mProvince;

    private TimeCount mTimeCount;//计时器

    private ImageView mUserHeadIcon;
    private TextView mUserRelativeNameView;
    private TextView mPhoneLocationView;
    private TextView mPhoneNumView;
    private TextView mPhoneOperationView;
    TextView mInviteSmsVerifyView;
    private EditText mSmsVerifyCodeEdit;

    public InviteSmsVerifyFragment() {
        // Required empty public constructor
    }

    /**
     * @param company        手机运营商
     * @param province       手机归属省市
     * @return A new instance of fragment InviteSmsVerifyFragment.
     */
    public static InviteSmsVerifyFragment newInstance(String relativeName, String userId, String userHead, String studentId,
                                                      String company, String province) {
        // Every value goes into the arguments as a string, and any of them may be null.
        InviteSmsVerifyFragment fragment = new InviteSmsVerifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATIVE_NAME, relativeName);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_HEAD, userHead);
        args.putString(ARG_STUDENT_ID, studentId);
        args.putString(ARG_COMPANY, company);
        args.putString(ARG_PROVINCE, province);
        fragment.setArguments(args);
        return fragment;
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
        // Created in each onCreate with 60000 ms in total and a tick every 1000 ms, so the button
        // counts down 60 seconds.
        mTimeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks, which would otherwise still write to
        // mInviteSmsVerifyView.
        mTimeCount.cancel();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invite_sms_verify;
    }

    @Override
    protected void initViews() {
        mUserHeadIcon = bindView(R.id.iv_user_head);
        mUserRelativeNameView = bindView(R.id.tv_user_name);
        mPhoneNumView = bindView(R.id.tv_phone_num);
        // Registered for clicks so that taps reach onClick below.
        mInviteSmsVerifyView = bindViewWithClick(R.id.tv_invite_sms_verify);
        mSmsVerifyCodeEdit = bindView(R.id.edt_sms_verify_code);
        mPhoneLocationView = bindView(R.id.tv_phone_location);
        mPhoneOperationView = bindView(R.id.tv_phone_operation);
    }

    @Override
    public void bindData() {
        // The head image loads only when a URL was given; otherwise the view keeps its layout
        // image.
        if (!TextUtils.isEmpty(mUserHead)) {
            ImageLoadManager.getInstance(getContext()).disPlay(mUserHeadIcon, mUserHead);
        }
        mUserRelativeNameView.setText(mRelativeName);
        // The value passed as userId is shown in the phone-number view and sent as the invite
        // target.
        mPhoneNumView.setText(mTargetUserId);
        mPhoneLocationView.setText(mProvince);
        mPhoneOperationView.setText(mCompany);
    }

    @Override
    public boolean doAction(String key, Object obj) {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_invite_sms_verify:
                // The countdown starts before the request and disables the button at its first
                // tick. The request callback is null, so the send result is not observed and the
                // button re-enables only when the countdown ends.
                mTimeCount.start();
                XLApiHelper.getInstance(getContext()).sendInviteMessage(mStudentId, mTargetUserId, mRelativeName, null);
                break;
        }
    }

    public String getRelativeName() {
        return mRelativeName;
    }

    public String getTargetUserId() {
        return mTargetUserId;
    }

    /**
     * Returns the text as typed, without the trim that canNext applies.
     */
    public String getSmsCode() {
        return mSmsVerifyCodeEdit.getText().toString();
    }

    public boolean canNext() {
        // Input of only whitespace counts as empty: "  " shows the toast and returns false.
        if (TextUtils.isEmpty(mSmsVerifyCodeEdit.getText().toString().trim())) {
            showToast("请输入家长手机收到的短信验证码！");
            return false;
        } else {
            return true;
        }
    }

    /* 定义一个倒计时的内部类 */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and makes the button usable again so that another code can be
            // requested.
            mInviteSmsVerifyView.setClickable(true);
            mInviteSmsVerifyView.setText("获取短信验证码");
            mInviteSmsVerifyView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mInviteSmsVerifyView.setClickable(false);
            // Shows whole seconds left: with 59500 ms remaining, the label reads 59.
            mInviteSmsVerifyView.setText(String.format("%d s后重新获取", millisUntilFinished / 1000));
            mInviteSmsVerifyView.setEnabled(false);
        }

    }
}
