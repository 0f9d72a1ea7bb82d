/*
 * One row in a password settings list. It shows an identity's default password and its last update
 * time, an eye icon that switches the password between plain text and stars, and an update button
 * that reports back through a listener. bindData must run before the eye is tapped, because
 * updatePwdUI reads mPasswordDTO. bindData resets the row to masked, while refreshData keeps the
 * current show or hide state.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.PasswordDTO;

public class PasswordSettingItemView extends LinearLayout implements View.OnClickListener{

    private TextView mTvName;
    private TextView mTvPwd;
    private ImageView mIvLook;
    private TextView mTvUpdate;
    private TextView mTvUpdateTime;

    private OnItemViewClickListener mOnItemViewClickListener;

    /**
     * True while the password is shown as plain text. It is flipped by taps on the eye icon.
     */
    private boolean mPwdLookEnable;

    private PasswordDTO mPasswordDTO;

    public PasswordSettingItemView(Context context) {
        this(context, null);
    }

    public PasswordSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.sm_view_password_manager_item, this);

        mTvName = ((TextView) findViewById(R.id.tv_pwdManager_name));
        mTvPwd = ((TextView) findViewById(R.id.tv_pwdManager_pwd));

        mTvUpdate = ((TextView) findViewById(R.id.tv_pwdManager_update));
        mTvUpdateTime = ((TextView) findViewById(R.id.tv_pwdManager_updateTime));
        mIvLook = ((ImageView) findViewById(R.id.iv_pwdManager_look));

        mTvUpdate.setOnClickListener(this);
        mIvLook.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvUpdate, mIvLook);
    }

    /**
     * When masked, writes one star per character, so "abc123" becomes "******" and only the length
     * shows. The icon is switched to match the state.
     */
    private void updatePwdUI() {
        if (mPwdLookEnable) {
            mIvLook.setImageResource(R.mipmap.sm_ic_eye_open_gray);
            mTvPwd.setText(mPasswordDTO.pwd);
        } else {
            mIvLook.setImageResource(R.mipmap.sm_ic_eye_close_gray);

            StringBuilder passWordBuilder = new StringBuilder();
            for (int i = 0; i < mPasswordDTO.pwd.length(); i++) {
                passWordBuilder.append("*");
            }
            mTvPwd.setText(passWordBuilder.toString());
        }
    }


    /**
     * Stores the listener and the record, and always starts masked whatever the previous state
     * was.
     */
    public void bindData(PasswordDTO data, OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
        mTvName.setText(data.identityName + "默认密码");
        mTvUpdateTime.setText("最后更新时间：" + DateTimeUtil.chineseYearMonthDayHHMM(data.updateTime));

        mPwdLookEnable = false;
        this.mPasswordDTO = data;

        updatePwdUI();
    }

    /**
     * Only the update text and the eye icon have this listener, so the click is dispatched by
     * their ids. Update is ignored when no listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pwdManager_update) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onUpdate(PasswordSettingItemView.this, mPasswordDTO);
            }
        } else if (id == R.id.iv_pwdManager_look) {
            mPwdLookEnable = !mPwdLookEnable;
            updatePwdUI();
        }
    }

    /**
     * Replaces the shown record after an update. The listener and mPwdLookEnable are left
     * unchanged, so a revealed password stays revealed with the new value.
     */
    public void refreshData(PasswordDTO data) {
        mTvName.setText(data.identityName + "默认密码");
        mTvUpdateTime.setText("最后更新时间：" + DateTimeUtil.chineseYearMonthDayHHMM(data.updateTime));

        this.mPasswordDTO = data;

        updatePwdUI();

    }

    public interface OnItemViewClickListener{

        void onUpdate(View view, PasswordDTO pwdDto);
    }
    
}
