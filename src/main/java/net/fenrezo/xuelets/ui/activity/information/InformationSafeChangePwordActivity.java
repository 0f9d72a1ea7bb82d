/*
 * Lets the signed-in user change the login password. initViews wires the title bar, the three
 * entry fields and the save button, and adds a watcher on the repeat field that turns the save
 * button on or off. onClick checks the fields before changePassword sends the old and new
 * passwords through Api.ready. On success the new password is stored with LoginManager and the
 * screen closes; on failure a message is shown and the user can retry.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 *
 * 安全设置-修改密码界面frame
 */
public class InformationSafeChangePwordActivity extends XLBaseActivity{
    /**
     * Result code sent back when leaving by the title-bar back button; 0 is the same value as
     * Activity.RESULT_CANCELED.
     */
    private static final int RESULT_CODE = 0;

    private ClearEditText current_password;// 当前密码
    private ClearEditText new_password; // 新密码
    private ClearEditText new_repassword;// 重复输入新密码
    private Button save_password;// 保存密码

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), InformationSafeChangePwordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_safe_change_pword);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        ImageButton left_back_btn = (ImageButton) bindViewWithClick(R.id.title_left_button);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setImageResource(R.mipmap.arrow_white_left);

        TextView top_tv = (TextView) bindView(R.id.title_text);
        top_tv.setVisibility(View.VISIBLE);
        top_tv.setText("修改登录密码");// 标题

        current_password = (ClearEditText) bindView(R.id.current_password);
        new_password = (ClearEditText) bindView(R.id.new_password);
        new_repassword = (ClearEditText) bindView(R.id.new_repassword);

        save_password = (Button) bindView(R.id.save_password);
        save_password = (Button) bindViewWithClick(R.id.save_password);

        // Only the repeat field is watched, so the button state is recomputed on each edit of that
        // field and not on edits of the new-password field.
        new_repassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares lengths only, not contents: with "abc" as the new password, typing
                // "abd" here still enables the button, and the equality check in onClick rejects
                // it later. Equal lengths give the strong colour and an enabled button, otherwise
                // the faded colour and a disabled one.
                if (s.toString().length() == new_password.getText().length()){
                    save_password.setBackgroundColor(Color.parseColor("#fc7c26"));
                    save_password.setEnabled(true);
                }else{
                    save_password.setBackgroundColor(Color.parseColor("#fbba8e"));
                    save_password.setEnabled(false);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_button:
                Intent intent = new Intent();
                // Passes the current repeat-field text back to the caller under the "savepassword"
                // extra before closing.
                intent.putExtra("savepassword",new_repassword.getText().toString());
                setResult(RESULT_CODE,intent) ;
                finish();
                break;
            case R.id.save_password:// 保存密码
                // Checks run in the order current, new, repeat, then match; the first failure
                // shows its toast and nothing is sent, so only filled and matching input reaches
                // saveBtn.
                if (UIUtils.isTextViewEmpty(current_password)){
                    showToast("请输入当前密码");
                }else if (UIUtils.isTextViewEmpty(new_password)){
                    showToast("请输入新的密码");
                }else if (UIUtils.isTextViewEmpty(new_repassword)){
                    showToast("请再次输入新密码");
                }else if(! (new_password.getText().toString()).equals(new_repassword.getText().toString())){
                    showToast("两次输入密码不一致");
                }else{
                    saveBtn();
                }
                break;
        }
    }

    /* 修改密码 */
    private void saveBtn(){
        //提交修改
        changePassword(current_password.getText().toString(),new_password.getText().toString());
    }

    /* 修改密码调用 Service */
    private void changePassword(String old_pword , final String new_pword){
        // The loading dialog stays up until one of the callbacks below dismisses it, so each
        // callback path must call dismissLoadingDlg.
        displayLoadingDlg("修改中...");
        Api.ready.changePassword(old_pword,new_pword).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The new password is stored locally only after the server accepts it; new_pword
                // is final so this callback can capture it.
                LoginManager.getInstance().updatePassword(new_pword);
                showToast("修改成功");
                finish();
            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                // An empty or null error message falls back to a generic failure toast, and the
                // screen stays open for another try.
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast("修改失败");
                }
            }
        });


    }
}
