/*
 * Runs the first-login setup: the user chooses a new password, then enters a real name, and both
 * go to the server in one request. When the layout has a step1 panel, the title-bar right button
 * checks the password and swaps step1 for step2. The submit button, or the right button when step1
 * is absent, sends the name, the stored old password and the new one through parentInit. On
 * success it opens MainActivity and finishes. The activity is its own TextWatcher, so each edit
 * calls updateviews, which sets which title buttons show and recolors the right button and the
 * submit button. Tapping trueNameLayout starts a pick-then-crop chain for the head image, handled
 * in onActivityResult.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.ImageSelectActivity;
import net.fenrezo.xuelets.activity.information.CropImageActivity;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.helper.XLSqlLiteUtils;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_ParentInit;

public class StudentInitActivity extends BaseActivity implements TextWatcher {

    private ImageButton titleLeft;
    private TextView titleRight;

    /**
     * Real-name field. Its text is what parentInit sends and what the cached user's name is set to
     * on success.
     */
    EditText realname;

    /**
     * step1 holds the password fields and step2 the name fields. Every step1 branch checks for
     * null first, so a layout without step1 goes straight to name entry.
     */
    private View step1;
    private View step2;

    private EditText newPassword;
    private EditText againPassword;
    private Button submit;
    /**
     * The password already stored in settings, sent as the old password alongside the new one.
     */
    private String oldPassword;

    /**
     * Shows the cropped head image once the crop result arrives.
     */
    private ImageView head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_init);

        updateviews();
    }

    /**
     * Captured once. Nothing here updates it, so a stored password that changes later is not
     * picked up.
     */
    @Override
    protected void initParams() {
        oldPassword = SettingUtil.getUserPwd();
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) bindView(R.id.txt_common_title);
        titleLeft = (ImageButton) bindViewWithClick(R.id.ibtn_common_left);
        titleRight = (TextView) bindViewWithClick(R.id.txt_common_right);

        title.setText("信息设置");
        titleLeft.setImageResource(R.mipmap.arrow_white_left);

        titleRight.setText("保存");

        title.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);

        realname = (EditText) bindView(R.id.trueName);
        TextView infoText1 = (TextView) bindView(R.id.infoText1);
        TextView infoText5 = (TextView) bindView(R.id.infoText5);

        step1 = (View) bindView(R.id.step1);
        step2 = (View) bindView(R.id.step2);
        newPassword = (EditText) bindView(R.id.new_password);
        againPassword = (EditText) bindView(R.id.newAgain_password);

        View trueNameLayout = (View) bindViewWithClick(R.id.trueNameLayout);

        head = (ImageView) bindView(R.id.head);

        submit = (Button) bindViewWithClick(R.id.submit);

        // Only the two-step layout registers the text watchers. With no step1, typing never calls
        // updateviews, and updateviews would do nothing anyway.
        if (step1 != null) {
            step1.setVisibility(View.VISIBLE);
            step2.setVisibility(View.GONE);

            realname.addTextChangedListener(this);
            newPassword.addTextChangedListener(this);
            againPassword.addTextChangedListener(this);
        }
    }

    /**
     * Request 18 comes from the image picker that trueNameLayout opens. Its first path goes to
     * CropImageActivity under request 62, whose result carries the final image as the "head"
     * extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 18: {
                switch (resultCode) {
                    case 1:
                        // The picker returns ResourceHelper entries under "imagehelpers". Only
                        // result code 1 is treated as a completed pick.
                        ArrayList<ResourceHelper> imagePaths = (ArrayList<ResourceHelper>) data.getSerializableExtra("imagehelpers");
                        if (imagePaths != null && imagePaths.size() > 0) {
                            // Only the first selected image is cropped, because the picker was
                            // opened with a limit of 1.
                            CropImageActivity.show(this, imagePaths.get(0).getPath(),
                                    62);
                        }
                    }
                    break;
            }

            case 62: {
                // Any positive result code counts as a successful crop. Zero and negative codes
                // leave the head unchanged.
                if (resultCode > 0) {
                    String uri = data.getStringExtra("head");
                    if (!TextUtils.isEmpty(uri)) {
                        loadImage(head, uri);
                        // The new head is written to the in-memory login user and to the local
                        // SQLite login record, so it is kept once this screen closes.
                        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
                        if (user != null) {
                            user.setUserhead(uri);
                        }
                        XLSqlLiteUtils.getInstance(this).updateLoginHead(XLLoginHelper.getInstance().getUserId(), uri);
                    }
                }
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Read once here because both submit paths send it. On the name step it still holds the
        // password confirmed in step1.
        String newPwd = newPassword.getText().toString();
        switch (v.getId()) {
            case R.id.ibtn_common_left:
                if (step1 != null) {
                    step1.setVisibility(View.VISIBLE);
                    step2.setVisibility(View.GONE);
                }

                updateviews();
                break;
            case R.id.txt_common_right:
                // With the password step present, validate the password and show the name step; otherwise submit the name
                if (step1 != null) {
                    String pwd = newPassword.getText().toString();
                    // The checks run in order and stop at the first failure. For example, "12345"
                    // passes the empty check but fails the 6–20 length check, while "abc123" with
                    // a confirmation of "abc124" fails only on the mismatch.
                    if (isViewEmpty(newPassword)) {
                        showToast("请输入新密码");
                    } else if (pwd.length() < 6 || pwd.length() > 20) {
                        showToast("请输入6-20位新密码");
                    } else if (isViewEmpty(againPassword)) {
                        showToast("请输入新密码");
                    } else {
                        String againPwd = againPassword.getText().toString();
                        if (!pwd.equals(againPwd)) {
                            showToast("两次输入的密码不一致");
                        } else if (pwd.equals("123456")) {
                            showToast("初始化密码不能为123456");
                        } else {
                            // Moves on to the name step. The password is sent together with the name.
                            step1.setVisibility(View.GONE);
                            step2.setVisibility(View.VISIBLE);
                            updateviews();
                        }
                    }
                } else {
                    if (isViewEmpty(realname)) {
                        showToast("请输入真实姓名");
                    } else {
                        parentInit(realname.getText().toString(), oldPassword, newPwd);
                    }
                }
                break;
            case R.id.submit:
                // The submit button sits on the name step, so only the name is checked here. The
                // password was already validated before step2 became visible.
                if (isViewEmpty(realname)) {
                    showToast("请输入姓名");
                } else {
                    parentInit(realname.getText().toString(), oldPassword, newPwd);
                }
                break;
            case R.id.trueNameLayout:
                ImageSelectActivity.show(this, 18, 1);
                break;

            default:
                super.onClick(v);
        }
    }

    /**
     * Shows a loading dialog that both callbacks dismiss. On success it updates the cached user,
     * opens the main screen and finishes; on failure the user stays here to retry.
     */
    private void parentInit(String username, String oldpwd, String newpwd) {
        displayLoadingDlg("初始化中...");
        XLApiHelper.getInstance(this).parentInit(username, oldpwd, newpwd, new ReqCallBack<RE_ParentInit>() {
            @Override
            public void onReqSuccess(RE_ParentInit result) {
                dismissLoadingDlg();

                M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();

                if (user != null) {
                    // The name comes from the field's current text, and the child-validity flag
                    // comes from the server response.
                    user.setUsername(realname.getText().toString());
                    user.setIsHaveValidChild(result.getIsHaveValidChild());
                }

                MainActivity.show(StudentInitActivity.this, 2, R.layout.ac_main, false);

                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // The server's message is shown when present, and a generic failure toast
                // otherwise.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("初始化失败");
                }
            }
        });
    }

    /**
     * Starts this screen for a result under the given request code, with no extras.
     */
    public static void show(Activity activity, int requestcode) {
        show(activity, requestcode, new Intent(), StudentInitActivity.class);
    }

    /**
     * Fires after every edit in any of the three watched fields, keeping the button states in step
     * with the input.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateviews();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Does nothing without step1. The password step shows only the right button, and the name step
     * shows only the back arrow, so the user moves forward with the right button and submits with
     * the submit button.
     */
    private void updateviews() {
        if (step1 != null) {
            if (step1.getVisibility() == View.VISIBLE) {
                titleRight.setText("下一步");
                titleRight.setVisibility(View.VISIBLE);
                titleLeft.setVisibility(View.GONE);

                // The color is only a hint: with empty or unequal passwords the right button turns
                // to the first color but stays clickable, and onClick repeats the full checks.
                if (isViewEmpty(newPassword) || isViewEmpty(againPassword) || !newPassword.getText().toString().equals(againPassword.getText().toString())) {
                    titleRight.setTextColor(Color.parseColor("#ffc0a1"));
                } else {
                    titleRight.setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                titleRight.setVisibility(View.GONE);
                titleLeft.setVisibility(View.VISIBLE);

                // The submit button's background switches between two colors depending on whether
                // a name has been typed. It does not disable the button.
                if (!isViewEmpty(realname)) {
                    submit.setBackgroundColor(Color.parseColor("#fc6c26"));
                } else {
                    submit.setBackgroundColor(Color.parseColor("#fbba8e"));
                }
            }
        }
    }

}
