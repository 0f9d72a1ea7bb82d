/*
 * Shows the signed-in user's profile and lets them edit it: avatar, name, gender, birthday,
 * signature, phone, email, QQ and address. bindDatas starts the presenter, which reports back
 * through the nested PersonInfoView; that view forwards each callback to the activity only while
 * it is still attached, and onDestroy detaches it. Most rows open another screen with a request
 * code, and onActivityResult sends each result to a local label refresh, a crop step, an upload or
 * a reload. The avatar goes from image select (or album or camera) to crop to presenter upload.
 * After a successful upload the back arrow returns RESULT_OK to the caller.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;
import net.fenrezo.xuelets.app.user.personinfo.presenter.PersonInfoContract;
import net.fenrezo.xuelets.app.user.personinfo.presenter.PersonInfoPresenter;

public class PersonInformationActivity extends XLBaseSwipeBackActivity {
    /**
     * File name under the external storage root; the camera result branch crops the image at this
     * path.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    private static final int CAMERA_WITH_DATA = 22;
    private static final int START_ALBUM_REQUESTCODE = 1;
    /**
     * Request code passed to CropImageActivity.show and matched in onActivityResult, despite its
     * name.
     */
    private static final int CROP_RESULT_CODE = 3;
    public static final String FORMAT_BIRTHDAY = "yyyy-MM-dd";

    /**
     * Shared request code for every ContactInfoModifyActivity launch (sign, QQ, address, name);
     * the result's "param_type" tells them apart.
     */
    public static final int RC_OPEN_SIGN_EDIT = 2;
    public static final int RC_OPEN_BINDEMAIL = 43;
    public static final int RC_OPEN_BINDMOBILE = 44;

    /**
     * Starts this screen for a result, so the caller receives whatever resultCode holds when the
     * back arrow is pressed.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationActivity.class);
    }

    /**
     * Stays RESULT_CANCELED unless an avatar upload succeeds, which calls setResultCodeOK.
     */
    private int resultCode = RESULT_CANCELED;


    /**
     * Last user info delivered by the presenter; null until the first fetch, so clickEmail,
     * clickPhone and showDatePicker all check it.
     */
    private RE_UserContactInfo.UserContactInfo mUserInfo;

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvDuty;
    private TextView tvDutyUnit;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvSign;
    private TextView tvXLNum;
    /**
     * tvPhone and tvEmail are bound only for non education-staff accounts and stay null otherwise;
     * every use sits behind the same isEducationStaff check.
     */
    private TextView tvPhone;
    private TextView tvEmail;
    private TextView tvQQ;
    private TextView tvAddress;

    private PersonInfoView mPersonInfoView;
    private PersonInfoContract.PersonPresenter mPersonInfoPresenter;

    /**
     * Maps the stored gender code to a label: "1" gives 女, while "0" or any other non-empty value
     * gives 男, and null or empty gives an empty string. The same codes are sent by clickGender.
     */
    private static String getSexFromUser(String sex) {
        if (!TextUtils.isEmpty(sex)) {
            switch (sex) {
                case "1":
                    sex = "女";
                    break;
                case "0":
                default:
                    sex = "男";
                    break;
            }
        } else {
            sex = "";
        }
        return sex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_person_information);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    /**
     * Binds the rows and attaches the click and ripple handlers, with some rows changed by role.
     * It then wires the view adapter and presenter; bindDatas relies on that presenter existing.
     */
    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_avatar));
        ivAvatar = bindView(R.id.head_image);

        View containerName = bindView(R.id.container_name);
        View ivNameArrow = bindView(R.id.iv_name_arrow);
        // Students get no click listener on the name row, so onClick never receives container_name
        // for them, and the arrow is hidden.
        if (LoginManager.getInstance().isStudent()) {
            containerName.setClickable(false);
            ivNameArrow.setVisibility(View.GONE);
        } else {
            containerName.setOnClickListener(this);
            ivNameArrow.setVisibility(View.VISIBLE);
            UIUtils.trySetRippleBg(containerName);
        }
        tvName = bindView(R.id.tv_name);
        tvDuty = bindView(R.id.tv_duty);
        // 角色对应不同单位状态
        TextView tvDutyUnitLabel = bindView(R.id.tv_duty_unit_label);
        String dutyUnitLabel = "就职";
        // Role picks the unit label; a parent's unit text is later filled with the school name
        // rather than the org name.
        if (LoginManager.getInstance().isStudent()) {
            dutyUnitLabel = "就读";
        } else if (LoginManager.getInstance().isParent()) {
            dutyUnitLabel = "孩子就读";
        }
        tvDutyUnitLabel.setText(dutyUnitLabel);
        tvDutyUnit = bindView(R.id.tv_duty_unit);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_gender));
        tvGender = bindView(R.id.tv_gender);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_birthday));
        tvBirthday = bindView(R.id.tv_birthday);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_sign));
        tvSign = bindView(R.id.tv_sign);

        setLabelContactInfoText();
        tvXLNum = bindView(R.id.tv_xlnum);

        //联系信息
        if (LoginManager.getInstance().isEducationStaff()) {
            //教育单位账号不显示手机号和邮箱
            bindView(R.id.container_phone).setVisibility(View.GONE);
            bindView(R.id.line_phone).setVisibility(View.GONE);
            bindView(R.id.container_email).setVisibility(View.GONE);
            bindView(R.id.line_email).setVisibility(View.GONE);
        } else {
            UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_phone));
            tvPhone = bindView(R.id.tv_phone);

            UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_email));
            tvEmail = bindView(R.id.tv_email);
        }

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_qq));
        tvQQ = bindView(R.id.tv_qq);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_address));

        tvAddress = bindView(R.id.tv_address);

        // The adapter must exist before the presenter, which takes it as its view.
        mPersonInfoView = new PersonInfoView(this);
        mPersonInfoPresenter = new PersonInfoPresenter(mPersonInfoView);

    }


    private void setLabelContactInfoText() {
        TextView tvLabelContactInfo = bindView(R.id.tv_label_contact_info);

        String labelText = "联系信息 ";
        SpannableStringBuilder builder = new SpannableStringBuilder(labelText);

        // startIndex is the prefix length (5 chars for "联系信息 "), so the spans below cover only the
        // appended "(仅自己可见)" part.
        int startIndex = builder.length();
        String strSupplement = "(仅自己可见)";
        builder.append(strSupplement);
        int endIndex = builder.length();

        //申明文本
        AbsoluteSizeSpan sp_13 = new AbsoluteSizeSpan(DisplayUtil.sp2px(13));
        ForegroundColorSpan colorGray = new ForegroundColorSpan(0xFFB2B2B2);

        // Both spans apply to the supplement only, shrinking it to 13sp and graying it while the
        // prefix keeps the TextView's default style.
        builder.setSpan(sp_13, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorGray, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvLabelContactInfo.setText(builder);
    }

    @Override
    public void bindDatas() {
        // Triggers the user info fetch; the result arrives via PersonInfoView.onFetchedUserInfo.
        // The same call reloads after a phone rebind.
        mPersonInfoPresenter.start();
    }

    /**
     * Fills every label from the fetched info and then caches it in mUserInfo for later clicks.
     */
    private void onFetchedUserInfo(@NonNull RE_UserContactInfo.UserContactInfo userInfo) {
        ImageManager.bindImage(ivAvatar,
                userInfo.getIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());
        tvName.setText(userInfo.getUserName());
        tvDuty.setText(userInfo.getIdentityDescription());
        // Parents show the school name held by LoginManager, and other roles show the org name
        // from the fetched info.
        if (LoginManager.getInstance().isParent()) {
            tvDutyUnit.setText(LoginManager.getInstance().getSchoolName());
        } else {
            tvDutyUnit.setText(userInfo.getOrgName());
        }
        tvGender.setText(getSexFromUser(userInfo.getSex()));

        // Birthday is a millisecond string; the label is only formatted when it is present, so an
        // empty value leaves any earlier text in place.
        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
            tvBirthday.setText(DateTimeUtil.longToDateStr(userInfo.getBirthday(), FORMAT_BIRTHDAY));
        }

        tvSign.setText(userInfo.getSignature());
        tvXLNum.setText(userInfo.getUserId());

        // Skipped for education staff because tvPhone and tvEmail were never bound for them.
        if (!LoginManager.getInstance().isEducationStaff()) {
            tvPhone.setText(getMobileHide(userInfo.getMobile()));
            tvEmail.setText(getEmailHide(userInfo.getEmailStatus(), userInfo.getEmail()));
        }
        tvQQ.setText(userInfo.getQq());
        tvAddress.setText(userInfo.getAddress());

        mUserInfo = userInfo;
    }


    /**
     * Keeps the cached birthday in step with the label, so the date picker reopens on the newly
     * saved date.
     */
    private void onUpdateBirthdaySuccess(long millis) {
        if (mUserInfo != null) {
            mUserInfo.setBirthday(String.valueOf(millis));
        }
        tvBirthday.setText(DateTimeUtil.longToDateStr(millis, FORMAT_BIRTHDAY));
    }

    private String getMobileHide(String mobile) {
        // An empty mobile shows 未绑定; otherwise UserInfoModel.hidePhone masks the number.
        return TextUtils.isEmpty(mobile) ? "未绑定" : UserInfoModel.hidePhone(mobile);
    }

    /**
     * The order matters: no email shows 未绑定 whatever the status, status "3" shows 待验证 without the
     * address, and any other status shows the masked address.
     */
    private String getEmailHide(String emailStatus, String email) {
        if (TextUtils.isEmpty(email)) {
            return "未绑定";
        }
        if (CommonUtil.equals(emailStatus, "3")) {
            return "待验证";
        }
        return UserInfoModel.hideEmail(email);
    }

    private void clickAddress() {
        // Type 2 marks the address edit; onActivityResult uses the same number to route the
        // returned text back to tvAddress.
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT, 2, tvAddress.getText().toString());
    }

    private void clickQQ() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT, 1, tvQQ.getText().toString());
    }

    private void clickEmail() {
        // Status "2" opens the change-email screen with the current address; any other status, or
        // no info yet, goes to the bind screen.
        if (mUserInfo != null && CommonUtil.equals(mUserInfo.getEmailStatus(), "2")) {
            ChangeEmailActivity.show(this, RC_OPEN_BINDEMAIL, mUserInfo.getEmail());
        } else {
            String email = "";
            boolean autoSendConfirm = false;
            if (mUserInfo != null) {
                email = mUserInfo.getEmail();
                // 邮箱待验证时不自动发送
                if (!CommonUtil.equals(mUserInfo.getEmailStatus(), "3")) {
                    autoSendConfirm = true;
                }
            }
            BindEmailActivity.show(this, RC_OPEN_BINDEMAIL, email, autoSendConfirm);
        }
    }

    private void clickAvatar(View containerAvatar) {
        // Uses 18 as the request code, which the matching case in onActivityResult reads back.
        ResourceSelectHelper.showImageSelect(this, containerAvatar, 18, 1);
    }

    private void clickName() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT, 3, tvName.getText().toString());
    }

    private void clickGender() {
        BottomMenuDialog.from(this)
                .addOption("男", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        // Sends "0" for 男 and "1" for 女, the same codes getSexFromUser decodes
                        // when the presenter reports success.
                        mPersonInfoPresenter.modifyGender("0");
                    }
                })
                .addOption("女", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        mPersonInfoPresenter.modifyGender("1");
                    }
                })
                .build()
                .show();

    }

    private void clickBirthday() {
        showDatePicker();
    }

    private void clickSign() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT, 0, tvSign.getText().toString());
    }

    private void clickPhone() {
        // Passes an empty string when user info has not loaded yet.
        BindMobileActivity.start(this, mUserInfo != null ? mUserInfo.getMobile() : "", RC_OPEN_BINDMOBILE);
    }


    /**
     * Routes each returned request code to its own handling; each of the three image sources ends
     * in startCropImageActivity, and only the crop result uploads a file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case START_ALBUM_REQUESTCODE:
                // Album results may come as a file or content URI; getFilePath turns either into a
                // path for the cropper.
                startCropImageActivity(getFilePath(data.getData()));
                break;
            case 18:
                //调用相册回传
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> appResources = ResourceSelectUtils.processResourceSelect(data);
                    // Returns early when the selection is empty or the first item has no path, so
                    // nothing is cropped.
                    if (CommonUtil.isEmpty(appResources) || TextUtils.isEmpty(appResources.get(0).getPath())) {
                        return;
                    }
                    String path = appResources.get(0).getPath();
                    startCropImageActivity(path);
                }
                break;
            case CAMERA_WITH_DATA:
                //调用相机拍照回传
                String path = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
                startCropImageActivity(path);
                break;
            case CROP_RESULT_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    String imagePath = data.getStringExtra("PARAM_CROP_IMAGE");
                    File crop = new File(imagePath);
                    // The cropped file's path arrives in the "PARAM_CROP_IMAGE" extra; a
                    // successful upload comes back through onModifyAvatarSuccess.
                    mPersonInfoPresenter.uploadAvatar(crop);
                }
                break;
            case RC_OPEN_SIGN_EDIT:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("param_content");
                    // A missing extra is treated as empty text, so the chosen label is cleared
                    // rather than left unchanged.
                    content = content == null ? "" : content;

                    TextView content2Change;
                    // Type codes match those sent by the click handlers: 2 is address, 1 is QQ, 3
                    // is name, and 0 (also the default when the extra is absent) is signature.
                    switch (data.getIntExtra("param_type", 0)) {
                        case 2:
                            content2Change = tvAddress;
                            break;
                        case 1:
                            content2Change = tvQQ;
                            break;
                        case 3:
                            content2Change = tvName;
                            break;
                        default:
                            content2Change = tvSign;
                            break;
                    }
                    content2Change.setText(content);
                }
                break;
            case RC_OPEN_BINDMOBILE:
                // Only positive result codes trigger a reload; RESULT_OK (-1) and RESULT_CANCELED
                // (0) do not.
                if (resultCode > 0) {
                    mPersonInfoPresenter.start();
                }
                break;
            default:
        }
    }

    /**
     * Opens a date dialog starting at the cached birthday, or today when none is known, and on
     * confirm sends the chosen date as midnight millis to the presenter.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getBirthday())) {
            // ConvertUtil.toLong turns the stored millisecond string into the calendar's start
            // time.
            calendar.setTimeInMillis(ConvertUtil.toLong(mUserInfo.getBirthday()));
        }
        final int iYear = calendar.get(Calendar.YEAR);
        final int iMonth = calendar.get(Calendar.MONTH);
        final int iDay = calendar.get(Calendar.DAY_OF_MONTH);

        // A null date-set listener is passed because the positive button is replaced below and
        // reads the picker directly.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, iYear, iMonth, iDay);
        datePickerDialog.setCancelable(true);

        // Caps the picker at the current moment so future days cannot be scrolled to.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
                int year = datePicker.getYear();
                //Month为0~11，取得是真实月份-1
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();

                //晚于今天则恢复原日期
                Calendar currentTime = Calendar.getInstance();
                // set keeps the current time of day, so choosing today gives a moment slightly
                // before the next getInstance() and passes the check.
                currentTime.set(year, month - 1, day);

                // If the chosen date is still after now, it falls back to the dialog's starting
                // date; iMonth is 0-based, hence the +1.
                if (currentTime.after(Calendar.getInstance())) {
                    year = iYear;
                    month = iMonth + 1;
                    day = iDay;
                }

                // Example: year 1990, month 3, day 7 give "1990-03-07", which dateStrToLong parses
                // with FORMAT_BIRTHDAY into the millis sent to the presenter.
                String strDate = String.format("%04d-%02d-%02d", year, month, day);
                long millis = DateTimeUtil.dateStrToLong(strDate, FORMAT_BIRTHDAY);
                mPersonInfoPresenter.modifyBirthday(millis);
            }
        });
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        datePickerDialog.show();
    }

    /**
     * 启动裁剪界面
     */
    private void startCropImageActivity(@NonNull String path) {
        CropImageActivity.show(this, path, CROP_RESULT_CODE);
    }

    /**
     * A "file" URI yields its path directly; any other scheme is resolved through the content
     * resolver.
     */
    private String getFilePath(Uri contentURI) {
        String res = null;
        String scheme = contentURI.getScheme();
        if (scheme.equals("file")) {
            res = contentURI.getPath();
            return res;
        }

        return getFilePathByUri(contentURI);
    }

    /**
     * 得到真实路径
     */
    private String getFilePathByUri(Uri contentURI) {
        // Returns an empty string when the query yields no cursor; otherwise reads column index 1
        // of the first row and closes the cursor.
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return "";
        } else {
            cursor.moveToFirst();
            String s = cursor.getString(1);
            cursor.close();
            return s;
        }

    }

    /**
     * Called only from onModifyAvatarSuccess, so the back arrow reports RESULT_OK once the avatar
     * has changed.
     */
    private void setResultCodeOK() {
        resultCode = RESULT_OK;
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter first, so presenter callbacks that arrive later are dropped instead
        // of touching destroyed views.
        mPersonInfoView.destroy();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // The back arrow returns the stored resultCode rather than a fixed value.
            setResult(resultCode);
            finish();
        } else if (id == R.id.container_avatar) {
            clickAvatar(v);
        } else if (id == R.id.container_name) {
            clickName();
        } else if (id == R.id.container_gender) {
            clickGender();
        } else if (id == R.id.container_birthday) {
            clickBirthday();
        } else if (id == R.id.container_sign) {
            clickSign();
        } else if (id == R.id.container_phone) {
            clickPhone();
        } else if (id == R.id.container_email) {
            clickEmail();
        } else if (id == R.id.container_qq) {
            clickQQ();
        } else if (id == R.id.container_address) {
            clickAddress();
        }
    }

    /**
     * Adapter from the presenter's view contract to the activity, holding a clearable reference;
     * each callback checks isAlive before forwarding, and after destroy() they all do nothing.
     */
    private static class PersonInfoView implements PersonInfoContract.PersonView {
        private PersonInformationActivity activity;

        PersonInfoView(PersonInformationActivity activity) {
            this.activity = activity;
        }

        void destroy() {
            this.activity = null;
        }

        boolean isAlive() {
            return activity != null;
        }

        @Override
        public void setPresenter(@NonNull PersonInfoContract.PersonPresenter personPresenter) {
            //no-op
        }

        @Override
        public void displayLoadDialog() {
            // Loading dialogs are also skipped while the activity is finishing; dismiss only needs
            // the reference to still be set.
            if (isAlive() && !activity.isFinishing()) {
                activity.displayLoadingDlg("加载中...");
            }
        }

        @Override
        public void displayLoadDialog(@StringRes int stringRes) {
            if (isAlive() && !activity.isFinishing()) {
                activity.displayLoadingDlg(stringRes);
            }
        }

        @Override
        public void dismissLoadDialog() {
            if (isAlive()) {
                activity.dismissLoadingDlg();
            }
        }

        @Override
        public void displayReqError(String errorMsg) {
            if (isAlive()) {
                ToastUtil.toastBottom(activity, errorMsg);
            }
        }

        @Override
        public void onFetchedUserInfo(@NonNull RE_UserContactInfo.UserContactInfo userInfo) {
            if (isAlive()) {
                activity.onFetchedUserInfo(userInfo);
            }
        }


        @Override
        public void onModifyAvatarSuccess(@NonNull String filePath) {
            if (isAlive()) {
                ImageManager.bindImage(activity.ivAvatar,
                        filePath,
                        ImageManager.getCommonProvider().getCircleAvatarOption());
                activity.setResultCodeOK();
                toastSuccess();
            }
        }

        @Override
        public void onModifyGenderSuccess(String gender) {
            if (isAlive()) {
                // The presenter echoes the code it saved, and getSexFromUser turns it back into a
                // label.
                activity.tvGender.setText(getSexFromUser(gender));
                toastSuccess();
            }
        }

        @Override
        public void onModifyBirthdaySuccess(long millis) {
            if (isAlive()) {
                activity.onUpdateBirthdaySuccess(millis);
                toastSuccess();
            }
        }

        private void toastSuccess() {
            ToastUtil.xToastGreen("修改成功");
        }


    }
}
