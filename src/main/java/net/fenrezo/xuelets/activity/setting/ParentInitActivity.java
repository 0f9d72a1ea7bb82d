/*
 * Runs a parent's first-time setup in two steps on one screen: step one takes a new password
 * twice, and step two takes the real name and optionally an avatar. The relation name and mobile
 * number are fetched on start and only displayed. parentInit sends the name, the stored old
 * password and the new one; on success it updates the cached user and opens the main screen.
 * updateviews keeps the title bar and submit button in line with the visible step and the field
 * contents, and when the layout has the step views it runs after every text change in the three
 * fields.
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

import net.fenrezo.commons.config.ConfigManager;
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
import net.fenrezo.xuelets.model.re.RE_GetRelationAndMobile;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.model.re.RE_ParentInit;

/**
 * Watches its own text fields so that any edit recomputes the button states.
 */
public class ParentInitActivity extends BaseActivity implements TextWatcher {
    EditText realname;
    TextView duty;
    TextView phone_number;

    /**
     * Step containers; when the layout has no step_1, the step flow is skipped and the right title
     * button submits directly.
     */
    private View step_1;
    private View step_2;

    private EditText new_password;
    private EditText again_password;

    private ImageView head;
    private TextView title_right;
    private ImageButton title_left;

    private Button submit;

    /**
     * Saved password from SettingUtil, sent as the old password to parentInit.
     */
    private String old_password;

    /**
     * Fills the relation and mobile fields; on failure they keep whatever the layout shows.
     */
    private void getRelationAndMobile() {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getRelationAndMobile(new ReqCallBack<RE_GetRelationAndMobile>() {
            @Override
            public void onReqSuccess(RE_GetRelationAndMobile result) {
                dismissLoadingDlg();
                duty.setText(result.getRelationName());
                phone_number.setText(result.getMobile());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    /**
     * On success the cached login user gets the name read again from the field and the child flag
     * from the result, then the main screen replaces this one. On failure the server message is
     * shown, or a default message if that is empty.
     */
    private void parentInit(String realname, String oldpassword, String newpassword) {
        displayLoadingDlg("初始化中...");
        XLApiHelper.getInstance(this).parentInit(realname, oldpassword, newpassword, new ReqCallBack<RE_ParentInit>() {
            @Override
            public void onReqSuccess(RE_ParentInit result) {
                dismissLoadingDlg();
                M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
                if (user != null) {
                    user.setUsername(ParentInitActivity.this.realname.getText().toString());
                    user.setIsHaveValidChild(result.getIsHaveValidChild());
                }
                MainActivity.show(ParentInitActivity.this, 2, R.layout.ac_main, false);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) showToast(errorMsg);
                else showToast("初始化失败");
            }
        });
    }

    /**
     * Opens the screen with an empty intent; no extras are read.
     */
    public static void show(Activity context, int requestcode) {
        show(context, requestcode, new Intent(), ParentInitActivity.class);
    }

    @Override
    protected void initParams() {
        old_password = SettingUtil.getUserPwd();
    }

    @Override
    protected void initViews() {
        TextView title = bindView(R.id.tv_title);
        title_left = bindViewWithClick(R.id.ib_title_bar_left);
        title_right = bindViewWithClick(R.id.title_bar_right);

        title.setText("信息设置");
        title_left.setImageResource(R.mipmap.arrow_white_left);
        title_right.setText("保存");

        title.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        realname = bindView(R.id.realname);
        duty = bindView(R.id.duty);
        phone_number = bindView(R.id.phone_number);

        step_1 = bindView(R.id.step_1);
        step_2 = bindView(R.id.step_2);

        new_password = bindView(R.id.new_password);
        again_password = bindView(R.id.again_password);

        bindViewWithClick(R.id.item_head);
        head = bindView(R.id.head);

        submit = bindViewWithClick(R.id.submit);

        // The step-one start state and the text listeners are set up only if the layout has the
        // step views.
        if (step_1 != null) {
            step_1.setVisibility(View.VISIBLE);
            step_2.setVisibility(View.GONE);

            realname.addTextChangedListener(this);
            new_password.addTextChangedListener(this);
            again_password.addTextChangedListener(this);
        }
    }

    /**
     * Request 18 is the image picker: result 1 sends the first picked path to the crop screen
     * under request 62. Any positive result from request 62 with a non-empty "head" path displays
     * it, stores it on the cached user if there is one and saves it to the local login table for
     * the current user id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 18:
                switch (resultCode) {
                    case 1:
                        ArrayList<ResourceHelper> images = (ArrayList<ResourceHelper>) data.getSerializableExtra("imagehelpers");
                        if (images != null && images.size() > 0) {
                            CropImageActivity.show(this, images.get(0).getPath(), 62);
                        }
                        break;
                }
                break;
            case 62:
                if (resultCode > 0) {
                    String head_image_path = data.getStringExtra("head");
                    if (!TextUtils.isEmpty(head_image_path)) {
                        loadImage(head, head_image_path);
                        RE_Login login = XLLoginHelper.getInstance().getLoginInfo();
                        if (login != null) {
                            M_User u = login.getUser();
                            if (u != null) {
                                u.setUserhead(head_image_path);
                            }
                        }
                        XLSqlLiteUtils.getInstance(this).updateLoginHead(XLLoginHelper.getInstance().getUserId(), head_image_path);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Read up front because both the step check and the submit paths need it; in step two it
        // still holds the password typed in step one.
        String new_password_str = new_password.getText().toString();
        switch (v.getId()) {
            case R.id.title_bar_right:
                if (step_1 != null) {
                    if (isViewEmpty(new_password)) {
                        showToast("请输入新密码");
                    } else if (new_password_str.length() < 6 || new_password_str.length() > 20) {
                        showToast("请输入6-20位新密码");
                    } else if (isViewEmpty(again_password)) {
                        showToast("请输入新密码");
                    } else if (!new_password_str.equals(again_password.getText().toString())) {
                        showToast("两次输入的密码不一致");
                    } else if (new_password_str.equals("123456")) {
                        showToast("初始化密码不能为123456");
                    } else {
                        ConfigManager.hideTheKeyboard(this, new_password);
                        step_1.setVisibility(View.GONE);
                        step_2.setVisibility(View.VISIBLE);
                        // Switches to step two and refreshes the title bar, which then hides the
                        // right button and shows the back arrow.
                        updateviews();
                        break;
                    }
                } else {
                    //submit
                    if (isViewEmpty(realname)) {
                        showToast("请输入真实姓名");
                    } else parentInit(realname.getText().toString(), old_password, new_password_str);
                }
                break;
            case R.id.ib_title_bar_left:
                // Back from step two: shows step one again, and updateviews then hides this arrow.
                if (step_1 != null) {
                    step_1.setVisibility(View.VISIBLE);
                    step_2.setVisibility(View.GONE);
                }
                updateviews();
                break;
            case R.id.submit:
                if (isViewEmpty(realname)) {
                    showToast("请输入姓名");
                } else parentInit(realname.getText().toString(), old_password, new_password_str);
                break;
            case R.id.item_head:
                ImageSelectActivity.show(this, 18, 1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_parent_init_v2);
        updateviews();
        getRelationAndMobile();
    }

    /**
     * Does nothing when the layout lacks step_1. In step one the right button reads next and stays
     * in the pale color until both password fields are filled and equal, so "abc123" and "abc124"
     * keep it pale; length is not checked here. In step two the submit button gets one color once
     * a name is entered and another while the name is empty.
     */
    private void updateviews() {
        if (step_1 != null) {
            if (step_1.getVisibility() == View.VISIBLE) {
                title_right.setText("下一步");
                title_right.setVisibility(View.VISIBLE);
                title_left.setVisibility(View.GONE);
                if (isViewEmpty(new_password) || isViewEmpty(again_password)
                        || !new_password.getText().toString().equals(again_password.getText().toString()))
                    title_right.setTextColor(Color.parseColor("#ffc0a1"));
                else title_right.setTextColor(Color.parseColor("#ffffff"));
            } else {
                title_right.setVisibility(View.GONE);
                title_left.setVisibility(View.VISIBLE);
                if (!isViewEmpty(realname))
                    submit.setBackgroundColor(Color.parseColor("#fc6c26"));
                else submit.setBackgroundColor(Color.parseColor("#fbba8e"));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any edit in the name field or either password field recomputes the button states.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateviews();
    }
}
