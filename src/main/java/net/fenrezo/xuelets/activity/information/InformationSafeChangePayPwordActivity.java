/*
 * Form for changing the payment password: current password, new password and a retyped copy. The
 * save button's colour and enabled state follow the retyped field's length, which must be exactly
 * six characters. On tap, the fields are checked in order and the first failure is reported by
 * toast. Only when all pass is the change sent through XLApiHelper, with a loading dialog covering
 * the request.
 */
package net.fenrezo.xuelets.activity.information;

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

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.ClearEditText;

/**
 * 修改支付密码界面
 *
 */
public class InformationSafeChangePayPwordActivity extends BaseActivity {
    private ClearEditText current_password, new_password, new_repassword;
    Button save_password;

    @Override
    protected void initParams() {
    }

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), InformationSafeChangePayPwordActivity.class);
    }

    @Override
    protected void initViews() {
        // Back button in the title bar; bindViewWithClick routes its taps to onClick, which
        // finishes the screen.
        ImageButton bt = (ImageButton) bindViewWithClick(R.id.title_left_button);
        bt.setVisibility(View.VISIBLE);
        bt.setImageResource(R.mipmap.go_back);
        TextView title_text = (TextView) bindView(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("修改支付密码");
        current_password = (ClearEditText) bindView(R.id.current_password);
        new_password = (ClearEditText) bindView(R.id.new_password);
        new_repassword = (ClearEditText) bindView(R.id.new_repassword);
        save_password = (Button) bindView(R.id.save_password);
        // This binding registers the click listener that makes taps reach onClick.
        save_password = (Button) bindViewWithClick(R.id.save_password);
        // Only edits to the retyped field re-evaluate the button state; edits to the other two
        // fields do not.
        new_repassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A six-character entry such as 123456 gives the bright colour and enables saving.
                // Five or seven characters give the pale colour and disable it.
                if (s.toString().length() == 6) {
                    save_password.setBackgroundColor(Color.parseColor("#fc7c26"));
                    save_password.setEnabled(true);
                } else {
                    save_password.setBackgroundColor(Color.parseColor("#fbba8e"));
                    save_password.setEnabled(false);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_password:
                // Checks run in order: current, new, retyped, then equality of the two new
                // entries. Only the first failure is reported.
                if (isViewEmpty(current_password)) {
                    showToast("请输入当前密码");
                } else {
                    if (isViewEmpty(new_password)) {
                        showToast("请输入新的密码");
                    } else if (isViewEmpty(new_repassword)) {
                        showToast("请再次输入新密码");
                    } else {
                        if (!new_password.getText().toString().equals(new_repassword.getText().toString())) {
                            showToast("两次输入密码不一致");
                        } else {
                            saveBtn();
                        }
                    }
                }
                break;
            case R.id.title_left_button:
                finish();
                break;
        }

    }


    private void saveBtn() {
        // Sends the current password as the old value and the new-password field as the new value;
        // the retyped copy is used only for the equality check.
        changePassword(current_password.getText().toString(), new_password.getText().toString());
    }

    private void changePassword(String old, String newpwd) {
        displayLoadingDlg("修改中...");
        XLApiHelper.getInstance(this).changePassword(old, newpwd, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A non-empty server error message is shown as is; otherwise a generic failure
                // toast appears.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("修改失败");
                }

            }


            @Override
            public void onReqSuccess(RE_Result result) {
                // On success the screen shows a toast but stays open.
                dismissLoadingDlg();
                showToast("修改成功");

            }
        });


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privatemsg_paypwd);
    }

}
