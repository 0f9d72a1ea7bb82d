/*
 * Walks a parent account through first-time setup: choosing a new password, entering a real name
 * and optionally uploading an avatar, then opens the main screen. When the layout has a step_1
 * container, setup takes two steps: the title's right button checks the password and reveals step
 * 2, where submit sends the name. Without step_1, the right button checks only the name and
 * submits at once. updateviews restyles the title buttons and the submit button from which step is
 * visible and what the fields hold, and it runs after every edit. Avatar changes chain two
 * activity results: an image pick (request 18) leads to a crop (request 62), and the cropped file
 * is uploaded.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import net.fenrezo.android.media.image.cropimage.CropImageActivity;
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

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.ui.model.re.RE_GetRelationAndMobile;
import net.fenrezo.xuelets.ui.model.re.RE_ParentInit;
import net.fenrezo.xuelets.utils.Api;

public class ParentInitActivity extends XLBaseActivity implements TextWatcher {

    /**
     * step_1 and step_2 are optional; when step_1 is null the screen is single-step, and every
     * visibility toggle and all of updateviews are skipped.
     */
    private View step_1, step_2;
    private ImageButton title_left;
    private TextView duty, phone_number, title_right;
    private ImageView head;
    private EditText realname, new_password, again_password;
    private Button submit;

    /**
     * Password stored by LoginManager, read in initParams and sent as the old password to
     * parentInit.
     */
    private String old_password;

    /**
     * Starts this screen for a result under requestCode, with no extras.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ParentInitActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_parent_init_v2);
        // Sets the title buttons for the first visible step before any typing, then loads the
        // relation and mobile shown as read-only labels.
        updateviews();
        getRelationAndMobile();
    }

    @Override
    protected void initParams() {
        old_password = LoginManager.getInstance().getUserPassword();
    }

    @Override
    protected void initViews() {
        TextView title = bindView(R.id.title_text);
        title_left = bindViewWithClick(R.id.title_left_button);
        title_right = bindViewWithClick(R.id.title_right_text);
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
        bindViewWithClick(R.id.head_view);
        head = bindView(R.id.head);
        submit = bindViewWithClick(R.id.submit);

        //两步操作
        if (step_1 != null) {
            step_1.setVisibility(View.VISIBLE);
            step_2.setVisibility(View.GONE);
            realname.addTextChangedListener(this);
            new_password.addTextChangedListener(this);
            again_password.addTextChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Read once, before the switch, because both the submit and the title-right paths send it.
        String newPassword = new_password.getText().toString();
        switch (v.getId()) {
            case R.id.head_view:
                // Request code 18 is matched in onActivityResult, which hands the picked image on
                // to cropping.
                ResourceSelectHelper.showImageSelect(this, v, 18, 1);
                break;
            case R.id.submit:
                if (UIUtils.isTextViewEmpty(realname)) {
                    showToast("请输入姓名");
                    return;
                }
                // Only the name is checked here; the password was already checked before step 2
                // could become visible.
                parentInit(realname.getText().toString(), old_password, newPassword);
                break;
            case R.id.title_left_button:
                // The back arrow is visible only in step 2; it returns to step 1 and keeps the
                // typed passwords.
                if (step_1 != null) {
                    step_1.setVisibility(View.VISIBLE);
                    step_2.setVisibility(View.GONE);
                }
                updateviews();
                break;
            case R.id.title_right_text:
                //两步操作
                if (step_1 != null) {
                    // The checks run in order: empty, length 6 to 20 inclusive, confirmation
                    // empty, mismatch, then the barred value. The first failure shows a toast and
                    // stays on step 1; for example, "abc12" has 5 characters and stops at the
                    // length check.
                    if (UIUtils.isTextViewEmpty(new_password)) {
                        showToast("请输入新密码");
                        return;
                    }
                    if (newPassword.length() < 6 || newPassword.length() > 20) {
                        showToast("请输入6-20位新密码");
                        return;
                    }
                    if (UIUtils.isTextViewEmpty(again_password)) {
                        showToast("请输入新密码");
                        return;
                    }

                    if (!newPassword.equals(again_password.getText().toString())) {
                        showToast("两次输入的密码不一致");
                        return;
                    }

                    if (newPassword.equals("123456")) {
                        showToast("初始化密码不能为123456");
                        return;
                    }

                    // Hides the keyboard before swapping steps, then updateviews hides the right
                    // button and shows the back arrow.
                    SoftKeyboardUtil.hideSoftKeyboard(this, new_password);
                    step_1.setVisibility(View.GONE);
                    step_2.setVisibility(View.VISIBLE);
                    updateviews();
                    // Breaking here keeps the single-step branch below from also submitting.
                    break;
                }
                //一步操作
                if (UIUtils.isTextViewEmpty(realname)) {
                    showToast("请输入真实姓名");
                    return;
                }
                parentInit(realname.getText().toString(), old_password, newPassword);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateviews();
    }

    /**
     * In step 1 the right button reads "next" and is tinted pale while either password is empty or
     * the two differ, and white otherwise. The tint is only visual, since onClick repeats the full
     * checks. In step 2 the right button is hidden, the back arrow shows, and submit is pale until
     * a name is entered.
     */
    private void updateviews() {
        if (step_1 != null) {
            if (step_1.getVisibility() == View.VISIBLE) {
                title_right.setText("下一步");
                title_right.setVisibility(View.VISIBLE);
                title_left.setVisibility(View.GONE);
                if (UIUtils.isTextViewEmpty(new_password) || UIUtils.isTextViewEmpty(again_password) || !new_password.getText().toString().equals(again_password.getText().toString())) {
                    title_right.setTextColor(Color.parseColor("#ffc0a1"));
                } else {
                    title_right.setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                title_right.setVisibility(View.GONE);
                title_left.setVisibility(View.VISIBLE);
                if (UIUtils.isTextViewEmpty(realname)) {
                    submit.setBackgroundColor(Color.parseColor("#fbba8e"));
                } else {
                    submit.setBackgroundColor(Color.parseColor("#fc6c26"));
                }
            }
        }
    }

    /**
     * Shows a loading dialog and sends the name and both passwords. On success it updates the
     * cached user's name and child flag, opens the main screen and finishes. On failure it shows
     * the server message, or a generic one when the message is empty.
     */
    private void parentInit(String realName, String oldPassword, String newPassword) {
        displayLoadingDlg("初始化中...");
        Api.ready.parentInit(realName, oldPassword, newPassword).request(new ReqCallBack<RE_ParentInit>() {
            @Override
            public void onReqSuccess(RE_ParentInit result) {
                dismissLoadingDlg();

                M_User user = LoginManager.getInstance().getUser();
                if (user != null) {
                    // Reads the name field again rather than the realName argument; the two match
                    // unless the field was edited while the request was running.
                    user.setUsername(realname.getText().toString());
                    user.setIsHaveValidChild(result.getIsHaveValidChild());
                }

                MainActivity.show(ParentInitActivity.this, 2);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "初始化失败";
                }
                ToastUtil.toastBottom(ParentInitActivity.this, errorMsg);
            }
        });
    }

    /**
     * Failure only closes the dialog, so the duty and phone labels keep whatever the layout set.
     */
    private void getRelationAndMobile() {
        displayLoadingDlg("加载中...");
        Api.ready.getRelationAndMobile().request(new ReqCallBack<RE_GetRelationAndMobile>() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 18 (image pick) opens the crop screen with only the first selected resource,
        // under request 62. The crop result then goes to upload. Any result other than RESULT_OK
        // is ignored in both cases.
        switch (requestCode) {
            case 18:
                switch (resultCode) {
                    case RESULT_OK:
                        ArrayList<M_Resource> selectResource = ResourceSelectUtils.processResourceSelect(data);
                        if (!CommonUtil.isEmpty(selectResource)) {
                            CropImageActivity.show(this, selectResource.get(0).getPath(), 62);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 62:
                switch (resultCode) {
                    case RESULT_OK:
                        upload(data);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void upload(Intent data) {

        // The crop screen returns the cropped file's path in the "PARAM_CROP_IMAGE" extra.
        final File file = new File(data.getStringExtra("PARAM_CROP_IMAGE"));

        // MD5, size, extension and current time are sent with the file itself.
        String fileMD5 = MD5.encode(file);
        long fileSize = file.length();
        String fileExtension = XLFileExtension.getFileExtension(file.getName());
        long timeStamp = System.currentTimeMillis();

        CommonApi.ready.uploadHead(
                fileMD5,
                fileSize,
                file,
                fileExtension,
                timeStamp).request(new ReqUploadCallBack<ResultJson>() {
            // Upload progress is not shown.
            @Override
            public void updateProgress(long fileLength, long transferredLength) {

            }

            @Override
            public void onReqSuccess(ResultJson resultJson) {
                // An empty file key leaves the avatar and the stored head unchanged. Otherwise the
                // key is both shown as a circular avatar and saved to LoginManager.
                if (!TextUtils.isEmpty(resultJson.getFileKey())) {
                    ImageManager.bindImage(head, resultJson.getFileKey(), ImageManager.getCommonProvider().getCircleAvatarOption());
                    LoginManager.getInstance().setUserHead(resultJson.getFileKey());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("修改失败");
            }
        });

    }
}
