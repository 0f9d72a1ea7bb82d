/*
 * Shows the signed-in user's profile (avatar, signature, sex, birthday) and lets each item be
 * changed. onCreate sets the layout and calls getUserInfo, whose callback fills the views. Row
 * taps start other activities with fixed request codes, and onActivityResult routes each code.
 * Album and camera pictures go to CropImageActivity, and a crop result updates the avatar view,
 * the cached login user and the stored login record. The signature text comes back from the sign
 * editor, while sex and birthday choices are sent through updateUserInfo. The resultCode field
 * becomes 1 once a new avatar is applied and is handed back to the caller on back.
 */
package net.fenrezo.xuelets.activity.information;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.ImageSelectActivity;
import net.fenrezo.xuelets.activity.common.PopmenuActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.helper.XLSqlLiteUtils;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_GetUserInfo;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.model.re.RE_UpdateUserInfo;

public class PersonInformationHeadManagerActivity extends BaseActivity
        implements OnDateSetListener, OnClickListener {

    private LinearLayout manager_head_image, count_manager_sign, count_manager_sexual, count_manager_birthday,
            count_manager_all;
    ImageView head_image;
    TextView count_manager_education;
    private Bitmap bitMapPhoto;
    private ImageButton title_left_button;
    private TextView title_text;
    private Intent intent;
    /**
     * Request code for CropImageActivity; its result carries the new avatar URL in the "head"
     * extra.
     */
    private final int CROP_RESULT_CODE = 3;
    private final int START_ALBUM_REQUESTCODE = 1;
    /**
     * Request code for a camera result; the picture is then read from TMP_PATH under external
     * storage rather than from the returned Intent.
     */
    private final int CAMERA_WITH_DATA = 22;

    TextView select_manager_sexual;
    TextView select_birthday;

    String result;
    private Dialog dialog;
    int select_year = 0;
    int select_month = 0;
    int select_day = 0;
    /**
     * Returned to the caller through setResult when the back icon is tapped: 0 by default, 1 after
     * an avatar change has been applied.
     */
    private int resultCode = 0;

    /**
     * File name, relative to the external storage root, that the CAMERA_WITH_DATA case hands to
     * the cropper.
     */
    public static final String TMP_PATH = "clip_temp.jpg";

    /**
     * A "file" URI already holds a usable path; any other scheme is resolved through the content
     * resolver.
     */
    private String getFilePath(Uri uri) {
        String filePath;

        if (uri.getScheme().equals("file")) {
            filePath = uri.getPath();
        } else {
            filePath = getFilePathByUri(uri);
        }

        return filePath;
    }

    /**
     * Queries the URI and returns the string in column index 1 of the first row. If the resolver
     * returns no cursor, the result is "".
     */
    private String getFilePathByUri(Uri uri) {
        String path = "";

        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (null == cursor) return path;
        cursor.moveToFirst();
        path = cursor.getString(1);
        cursor.close();

        return path;
    }

    /**
     * Fetches the profile behind a loading dialog. On success the sex "0" shows 男 and any other
     * value, null included, shows 女. A non-empty birthday is a numeric string that DatetimeUtils
     * formats as yyyy-MM-dd; an empty one leaves the birthday view as it was.
     */
    private void getUserInfo() {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getUserInfo(new ReqCallBack<RE_GetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetUserInfo result) {
                dismissLoadingDlg();
                loadImage(head_image, result.getUser().getUserhead());
                count_manager_education.setText(result.getUser().getSignature());//设置签名
                if ("0".equals(result.getUser().getSex())) {
                    select_manager_sexual.setText("男");
                } else {
                    select_manager_sexual.setText("女");
                }
                if (!TextUtils.isEmpty(result.getUser().getBirthday()))
                    select_birthday.setText(DatetimeUtils.transferLongToDate("yyyy-MM-dd", result.getUser().getBirthday()));
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // On failure a toast appears only when the server sent a non-empty message.
                if (!TextUtils.isEmpty(errorMsg))
                    showToast(errorMsg);
            }
        });
    }

    /**
     * Launches this screen for a result, so the caller's onActivityResult receives the resultCode
     * set when the back icon is tapped.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationHeadManagerActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        manager_head_image = (LinearLayout) bindView(R.id.head_manager_portrait);
        manager_head_image = (LinearLayout) bindViewWithClick(R.id.head_manager_portrait);
        count_manager_sign = (LinearLayout) bindView(R.id.count_head_edit_education_linearlayout);
        count_manager_sign = (LinearLayout) bindViewWithClick(R.id.count_head_edit_education_linearlayout);
        count_manager_sexual = (LinearLayout) bindView(R.id.count_head_edit_sexual_linearlayout);
        count_manager_sexual = (LinearLayout) bindViewWithClick(R.id.count_head_edit_sexual_linearlayout);
        count_manager_birthday = (LinearLayout) bindView(R.id.count_manager_birthday);
        count_manager_birthday = (LinearLayout) bindViewWithClick(R.id.count_manager_birthday);
        count_manager_all = (LinearLayout) bindView(R.id.count_manager_all_linearlayout);
        count_manager_all = (LinearLayout) bindViewWithClick(R.id.count_manager_all_linearlayout);
        title_left_button = (ImageButton) bindViewWithClick(R.id.common_title_left_icon);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setImageResource(R.drawable.common_title_back_arrow);
        title_text = (TextView) bindView(R.id.common_title_center_content);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("账户管理");
        head_image = (ImageView) bindView(R.id.count_manager_head_image);
        count_manager_education = (TextView) bindView(R.id.count_manager_signature);

        select_manager_sexual = (TextView) bindView(R.id.count_head_edit_sexual);
        select_birthday = (TextView) bindView(R.id.select_birthday);

        // Sends birthday-row taps to onClick, which opens the date picker.
        count_manager_birthday.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_ALBUM_REQUESTCODE:
                // The album result URI is turned into a file path and passed on for cropping.
                startCropImageActivity(getFilePath(data.getData()));
                break;
            case CROP_RESULT_CODE:
                // Only positive result codes are handled here, and an empty "head" extra changes
                // nothing.
                if (resultCode > 0) {
                    String headImageUrl = data.getStringExtra("head");
                    if (!TextUtils.isEmpty(headImageUrl)) {
                        loadImage(head_image, headImageUrl);
                        // The new URL is written into the in-memory login user and into the stored
                        // login record for the current user id, so both match the shown avatar.
                        XLLoginHelper mXLLoginHelper = XLLoginHelper.getInstance();
                        RE_Login info = mXLLoginHelper.getLoginInfo();
                        if (info != null) {
                            M_User user = info.getUser();
                            if (user != null) {
                                user.setUserhead(headImageUrl);
                            }
                        }
                        XLSqlLiteUtils.getInstance(this).updateLoginHead(mXLLoginHelper.getUserId(), headImageUrl);

                        // Tells the caller, via setResult on back, that the avatar changed.
                        this.resultCode = 1;
                    }
                }
                break;
            case CAMERA_WITH_DATA:
                // 对拍照得到的图片进行裁剪
                String path = Environment.getExternalStorageDirectory() + "/"
                        + TMP_PATH;
                startCropImageActivity(path);
                break;
            // Result of CountManagerSignActivity, which onClick starts with code 2. A null or
            // empty "allsigncontent" extra clears the signature text.
            case 2:
                if (resultCode > 0) {
                    result = data.getStringExtra("allsigncontent");
                    if (result != null && !result.equals("")) {
                        count_manager_education.setText(result);
                    } else {
                        count_manager_education.setText("");
                    }
                }
                break;
            // Result of ImageSelectActivity, started with code 18. On result 1 the first selected
            // image is cropped with code 3, which equals CROP_RESULT_CODE, so its result lands in
            // that case.
            case 18:
                switch (resultCode) {
                    case 1:
                        ArrayList<ResourceHelper> resultList = (ArrayList<ResourceHelper>) data.getSerializableExtra("imagehelpers");
                        if (resultList != null && resultList.size() > 0) {
                            CropImageActivity.show(this, resultList.get(0).getPath(), 3);
                        }
                        break;
                }
                break;
            // Result of the sex menu, started with code 46. Result 1 sends sex "0" and result 3
            // sends "1", which the success callback shows as 男 and 女. Any other result sends
            // nothing.
            case 46:
                switch (resultCode) {
                    case 1:
                        updateUserInfo(null, null, null, "0", null);
                        break;
                    case 3:
                        updateUserInfo(null, null, null, "1", null);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callers pass null for every field they are not changing. On success only the views for a
     * non-null sex or birthday are refreshed.
     */
    final void updateUserInfo(final String nickname, final String birthday, String signature, final String sex, String idcard) {
        XLApiHelper.getInstance(this).updateUserInfo(nickname, birthday, signature, sex, idcard,
                new ReqCallBack<RE_UpdateUserInfo>() {

                    @Override
                    public void onReqSuccess(RE_UpdateUserInfo result) {
                        dismissLoadingDlg();
                        if (sex != null) {
                            if ("0".equals(sex)) {
                                select_manager_sexual.setText("男");
                                // The chosen label is also saved in shared settings under the key
                                // userId + "girl".
                                SettingUtil.setSpAsString(XLLoginHelper.getInstance().getUserId() + "girl", "男");
                            } else {
                                select_manager_sexual.setText("女");
                                SettingUtil.setSpAsString(XLLoginHelper.getInstance().getUserId() + "girl", "女");
                            }
                        }
                        if (birthday != null) {
                            // The birthday arrives as the numeric string built in showDatePicker
                            // and is turned back into yyyy-MM-dd for display.
                            select_birthday.setText(DatetimeUtils.transferLongToDate("yyyy-MM-dd", birthday));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // The server message is shown only when the message is non-empty.
                        // Otherwise the fixed 修改失败 text is shown.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        } else {
                            showToast("修改失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_icon:
                // Passes resultCode (0, or 1 after an avatar change) back before closing.
                setResult(resultCode);
                finish();
                break;
            case R.id.count_head_edit_education_linearlayout:
                // Opens the signature editor with the current text, using request code 2 so its
                // reply reaches the matching case.
                CountManagerSignActivity.show(this, 2, count_manager_education.getText().toString());
                break;
            case R.id.count_head_edit_sexual_linearlayout:
                // Shows a 男 / 女 / 取消 menu whose choice returns under request code 46.
                PopmenuActivity.show(this, 46, "", "", "男", -1, "", 0,
                        "女", -1, "取消", -1);
                break;
            case R.id.head_manager_portrait:
                // Opens the image picker under request code 18; the selection is then cropped.
                ImageSelectActivity.show(this, 18, 1);
                break;
            case R.id.count_manager_birthday:
                showDatePicker();
                break;
            default:
                break;
        }

    }

    /**
     * Opens a date picker set to today. Its max date is the current time, so the widget offers no
     * future day.
     */
    private void showDatePicker() {
        final Calendar calendar1 = Calendar.getInstance();
        int m_year = calendar1.get(Calendar.YEAR);
        int m_month = calendar1.get(Calendar.MONTH);
        int m_day = calendar1.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(this, this, m_year, m_month, m_day);
        mDatePicker.setCancelable(true);
        mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
        mDatePicker.setCanceledOnTouchOutside(true);

        // The positive button is replaced so that the selection is read straight from the
        // DatePicker, since onDateSet does nothing.
        mDatePicker.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                DatePicker datePicker = datePickerDialog.getDatePicker();
                select_year = datePicker.getYear();
                // DatePicker months start at 0, so adding 1 gives the calendar month; for example,
                // March is 2 and becomes 3.
                select_month = datePicker.getMonth() + 1;
                select_day = datePicker.getDayOfMonth();

                // Date 的年份从 1900 起算，月份从 0 起算
                Date data = new Date(select_year - 1900, select_month - 1, select_day);
                // A date later than the moment calendar1 was captured is dropped. Otherwise, for
                // example, 2001/3/7 is formatted as "2001-03-07", converted to a numeric string
                // and sent as the birthday.
                if (data.getTime() > calendar1.getTimeInMillis()) {
                } else {

                    String select_time = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
                    updateUserInfo(null, "" + DatetimeUtils.transferDateToLong("yyyy-MM-dd", select_time), null, null, null);
                }

            }
        });
        // Cancel needs no handling beyond the dialog closing itself.
        mDatePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mDatePicker.show();
    }

    /**
     * Every crop uses CROP_RESULT_CODE, so album, camera and picker images all end in the same
     * result case.
     */
    private void startCropImageActivity(String path) {
        CropImageActivity.show(this, path, CROP_RESULT_CODE);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info_head_manager_layout);
        // The profile fetch starts as soon as the content view is set.
        getUserInfo();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {

    }

}
