/*
 * A list row for one PasswordDTO that shows the identity name, the password (masked by default)
 * and its last update time. The eye icon toggles between masked and plain text locally. The update
 * button only forwards the row and its DTO to the listener given in bindData. After the caller has
 * a new DTO, refreshData redraws the row with it.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.accountsecurity.model.PasswordDTO;

public class PasswordSettingItemView extends LinearLayout implements View.OnClickListener {

    private TextView mTvName;
    private TextView mTvPwd;
    private TextView mTvUpdate;
    private TextView mTvUpdateTime;
    private ImageView mIvLook;

    private OnItemViewClickListener mOnItemViewClickListener;
    /**
     * True while the password is shown as plain text; bindData resets it to false, refreshData
     * keeps it.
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
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_password_manager_item, this);

        mTvName = (TextView) findViewById(R.id.tv_pwdManager_name);
        mTvPwd = (TextView) findViewById(R.id.tv_pwdManager_pwd);
        mTvUpdate = (TextView) findViewById(R.id.tv_pwdManager_update);
        mTvUpdateTime = (TextView) findViewById(R.id.tv_pwdManager_updateTime);
        mIvLook = (ImageView) findViewById(R.id.iv_pwdManager_look);

        mTvUpdate.setOnClickListener(this);
        mIvLook.setOnClickListener(this);

        UIUtils.trySetRippleBg(new View[]{mTvUpdate, mIvLook});

    }

    /**
     * Draws the eye icon and password from mPwdLookEnable and mPasswordDTO, so mPasswordDTO must
     * be set before this runs.
     */
    private void updatePwdUI() {
        if (mPwdLookEnable) {
            mIvLook.setImageResource(R.mipmap.eye_open_gray);
            mTvPwd.setText(mPasswordDTO.pwd);
        } else {
            mIvLook.setImageResource(R.mipmap.eye_close_gray);
            StringBuilder stringBuilder = new StringBuilder();
            // The mask has one asterisk per character, so its length matches the password length:
            // "abc123" becomes "******".
            for (int i = 0; i < mPasswordDTO.pwd.length(); i++) {
                stringBuilder.append("*");
            }
            mTvPwd.setText(stringBuilder.toString());
        }
    }

    /**
     * Every bind starts masked, which matters when a row is reused for another DTO; the name gets
     * "默认密码" (default password) appended and the time is prefixed with "最后更新时间：" (last update
     * time).
     */
    public void bindData(PasswordDTO passwordDTO, OnItemViewClickListener listener) {
        mOnItemViewClickListener = listener;
        mTvName.setText(passwordDTO.identityName + "默认密码");
        mTvUpdateTime.setText("最后更新时间：" + DateTimeUtil.chineseYearMonthDayHHMM(passwordDTO.updateTime));
        mPwdLookEnable = false;
        mPasswordDTO = passwordDTO;
        updatePwdUI();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The update button does nothing itself; the listener receives this row so it can later
        // call refreshData on it.
        if (id == R.id.tv_pwdManager_update) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onUpdate(this, mPasswordDTO);
            }
        } else if (id == R.id.iv_pwdManager_look) {
            // Toggling only redraws from the stored DTO; nothing is sent to the listener.
            mPwdLookEnable = !mPwdLookEnable;
            updatePwdUI();

        }
    }

    /**
     * Sets the same labels as bindData but keeps the listener and the current masked or plain
     * state.
     */
    public void refreshData(PasswordDTO updateSchoolInitPwd) {
        mTvName.setText(updateSchoolInitPwd.identityName + "默认密码");
        mTvUpdateTime.setText("最后更新时间：" + DateTimeUtil.chineseYearMonthDayHHMM(updateSchoolInitPwd.updateTime));
        mPasswordDTO = updateSchoolInitPwd;
        updatePwdUI();
    }

    public interface OnItemViewClickListener {

        /**
         * v is the row view itself, not the clicked button.
         */
        void onUpdate(View v, PasswordDTO passwordDTO);
    }
}
