/*
 * A row that shows an account's phone number with a verified or not-verified hint and icon. The
 * three-argument constructor inflates the layout before looking up the public child views.
 * bindData always shows the number. It marks the row "not verified, cannot log in" with a red icon
 * when the number is empty or CommonUtil.isOne rejects mobileConfirmed. Otherwise the row is
 * marked verified with a green icon.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.schoolmanage.R;

public class PhoneVerificationLayout extends RelativeLayout {
    public TextView mTvTitle;
    public TextView mTvNumber;
    public TextView mTvHint;
    public ImageView mImageView;

    public PhoneVerificationLayout(Context context) {
        this(context, null);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_phoneVerification_title);
        mTvNumber = (TextView) findViewById(R.id.tv_phoneVerification_number);
        mTvHint = (TextView) findViewById(R.id.tv_phoneVerification_hint);
        mImageView = (ImageView) findViewById(R.id.iv_phoneVerification);
    }

    public PhoneVerificationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneVerificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.rl_phone_verification, this);
        initView();
    }

    public void bindData(String accountNo, String mobileConfirmed) {
        mTvNumber.setText(accountNo);
        if (TextUtils.isEmpty(accountNo) || !CommonUtil.isOne(mobileConfirmed)) {
            mTvHint.setText("未验证，不可登录");
            mImageView.setImageResource(R.mipmap.sm_red_x);
        } else {
            mTvHint.setText("已验证，可登录");
            mImageView.setImageResource(R.mipmap.sm_green_hook);
        }
    }
}
