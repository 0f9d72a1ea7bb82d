/*
 * Lets the signed-in user view and edit their avatar, sex, signature and birthday. It loads the
 * current values with getUserInfo when created and writes each change to the server through
 * updateUserInfo. Clicks launch pickers or child screens under fixed request codes, and
 * onActivityResult routes each reply by that code. Images go through cropping, then upload, then a
 * profile update that carries the returned file key. Sex and birthday edits pass only the changed
 * field as non-null, and their labels change only after the server succeeds. The field resultCode
 * becomes 1 after a successful avatar change and is handed back to the caller when the back button
 * closes the screen.
 */
package net.fenrezo.xuelets.ui.activity.information;

import net.fenrezo.xuelets.app.user.personinfo.activity.PopmenuActivity;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.HeadEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.LoginApi;
import net.fenrezo.android.common.login.model.RE_GetUserInfo;
import net.fenrezo.xuelets.app.user.util.Api;

@Deprecated
public class PersonInformationHeadManagerActivity extends XLBaseActivity implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener {

    /**
     * Request code for the crop screen; a RESULT_OK reply carries the cropped file path and
     * triggers the upload.
     */
    private final int CROP_RESULT_CODE = 3;

    private final int START_ALBUM_REQUESTCODE = 1;
    private TextView select_manager_sexual;
    private TextView count_manager_education;
    /**
     * File name under the external storage root that the camera branch (request code 22) hands to
     * the crop screen.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    private final int CAMERA_WITH_DATA = 22;
    private ImageView head_image;
    private TextView select_birthday;
    /**
     * Holds the last confirmed birthday parts; select_month is 1-based, so March is 3, unlike
     * Calendar's 0-based month.
     */
    private int select_year = 0;

    private int select_month = 0;
    private int select_day = 0;

    /**
     * Result returned by the back button: 0 by default, set to 1 once a new avatar has been saved.
     */
    private int resultCode = 0;
    /**
     * Holds the latest signature text returned from the signature editor under request code 2.
     */
    private String result;

    /**
     * Opens this screen from srcActivity with a blank Intent, so the caller later receives
     * resultCode under requestCode.
     */
    public static void show(Activity srcActivity, int requestCode) {
        show(srcActivity, requestCode, new Intent(), PersonInformationHeadManagerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personinfor_account_head_manager);
        setStatusBarColor();
        getUserInfo();
    }

    @Override
    protected void initParams() {
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.manager_head_image:
                // Request code 18 routes the picked image to the case 18 branch of
                // onActivityResult.
                ResourceSelectHelper.showImageSelect(this, view, 18, 1);
                break;
            case R.id.count_manager_sexual:
                // Request code 46 brings the chosen item back as a result code; onActivityResult
                // maps 1 to sex "0" and 3 to sex "1".
                PopmenuActivity.show(this, 46, "", "", "男", -1, "", 0, "女", -1, "取消", -1);
                break;
            case R.id.count_manager_sign:
                // Passes the current signature text so the editor starts from it; the edited text
                // comes back under request code 2.
                CountManagerSignActivity.show(this, 2, count_manager_education.getText().toString());
                break;
            case R.id.count_manager_birthday:
                showDatePicker();
                break;
            case R.id.title_left_image:
                // Uses the field rather than a fixed value, so the caller sees 1 only if the
                // avatar was changed here.
                setResult(resultCode);
                finish();
                break;
        }

    }

    @Override
    protected void initViews() {
        head_image = bindView(R.id.head_image);
        bindViewWithClick(R.id.manager_head_image);
        bindViewWithClick(R.id.count_manager_sign);
        bindViewWithClick(R.id.count_manager_sexual);
        bindViewWithClick(R.id.count_manager_birthday);
        select_manager_sexual = bindView(R.id.select_manager_sexual);
        count_manager_education = bindView(R.id.count_manager_education);
        select_birthday = bindView(R.id.select_birthday);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void startCropImageActivity(String filePath) {
        CropImageActivity.show(this, filePath, CROP_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Inside this method the resultCode parameter shadows the field of the same name, so every
        // check below reads the child screen's result.
        switch (requestCode) {
            case START_ALBUM_REQUESTCODE:
                // Turns the album Uri into a file path, directly for file Uris or through a
                // content query otherwise, and sends it to cropping.
                startCropImageActivity(getFilePath(data.getData()));
                break;
            case CROP_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    upLoad(data);
                }
                break;
            case 46:
                switch (resultCode) {
                    case 1:
                        // Only the sex argument is non-null, so the request changes sex alone; "0"
                        // is shown as 男 on success.
                        updateUserInfo(null, null, null, "0", null);
                        break;
                    case 3:
                        updateUserInfo(null, null, null, "1", null);
                        break;
                }
                break;
            case 2:
                // Any positive result counts as an edited signature; zero or negative results
                // leave the label untouched.
                if (resultCode > 0) {
                    String str = data.getStringExtra("allsigncontent");
                    result = str;
                    // A null or empty signature clears the label and returns at once instead of
                    // breaking out of the switch.
                    if (str == null || str.equals("")) {
                        count_manager_education.setText("");
                        return;
                    } else {
                        count_manager_education.setText(str);
                    }

                }
                break;
            case CAMERA_WITH_DATA:
                // Crops the fixed TMP_PATH file in external storage for the camera request code,
                // whatever the result code.
                startCropImageActivity(Environment.getExternalStorageDirectory() + "/" + TMP_PATH);
                break;
            // 选择图片的回掉
            case 18:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Only the first selected resource is cropped; an empty list leaves the
                        // screen unchanged.
                        ArrayList<M_Resource> lists = ResourceSelectUtils.processResourceSelect(data);
                        if (!CommonUtil.isEmpty(lists)) {
                            CropImageActivity.show(this, lists.get(0).getPath(), CROP_RESULT_CODE);
                        }
                        break;
                }
                break;
        }

    }

    /**
     * Runs two requests in sequence: the cropped file goes up with its MD5, size, extension and
     * the current time, and a non-empty file key from that reply is then saved as the user's head.
     * If the key is empty, nothing further happens and no loading dialog appears.
     */
    private void upLoad(Intent data) {
        String str = data.getStringExtra("PARAM_CROP_IMAGE");
        File file = new File(str);
        CommonApi.ready.uploadHead(MD5.encode(file), file.length(), file,
                XLFileExtension.getFileExtension(file.getName()), System.currentTimeMillis()).request(new ReqUploadCallBack<ResultJson>() {

            @Override
            public void updateProgress(long current, long total) {

            }

            @Override
            public void onReqSuccess(ResultJson result) {
                if (!TextUtils.isEmpty(result.getFileKey())) {
                    displayLoadingDlg(R.string.notify_Loading);
                    Api.ready.updateUserInfo(null, null, result.getFileKey(), null, null).request(new ReqCallBack<RE_UpdateUserInfo>() {

                        @Override
                        public void onReqSuccess(RE_UpdateUserInfo result) {
                            dismissLoadingDlg();
                            if (!TextUtils.isEmpty(result.getUserHead())) {
                                ImageManager.bindImage(head_image, result.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
                                // Stores the new head URL in the login session and sets resultCode
                                // so the caller learns of the change. It then posts both events so
                                // other screens showing the avatar can refresh.
                                LoginManager.getInstance().setUserHead(result.getUserHead());
                                resultCode = 1;
                                HeadEvent headEvent = new HeadEvent(result.getUserHead());
                                RxBusManager.getInstance().post(headEvent);
                                RxBusManager.getInstance().post(new ChangeIconEvent());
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

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("修改失败");
            }
        });
    }

    /**
     * Callers pass null for every field they are not changing. On success only non-null sex and
     * birth are reflected on screen: sex "0" shows 男, "1" shows 女, anything else clears the label.
     * Birth is the numeric string from dateStrToLong, formatted back as yyyy-MM-dd.
     */
    private void updateUserInfo(String extra, String birth, String head, String sex, String signature) {
        Api.ready.updateUserInfo(extra, birth, head, sex, signature).request(new ReqCallBack<RE_UpdateUserInfo>() {

            @Override
            public void onReqSuccess(RE_UpdateUserInfo result) {
                dismissLoadingDlg();
                if (sex != null) {
                    if ("0".equals(sex)) {
                        select_manager_sexual.setText("男");
                    } else if ("1".equals(sex)) {
                        select_manager_sexual.setText("女");
                    } else {
                        select_manager_sexual.setText("");
                    }
                }
                if (birth != null) {
                    select_birthday.setText(DateTimeUtil.longToDateStr(birth, "yyyy-MM-dd"));
                }
            }

            @Override
            public void onReqFailed(String message) {
                dismissLoadingDlg();
                // The server message is shown only when it is non-empty. Otherwise the generic
                // failure text appears.
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                } else {
                    showToast("修改失败");
                }
            }
        });
    }

    /**
     * File-scheme Uris already hold the path; any other scheme is looked up through
     * getFilePathByUri.
     */
    private String getFilePath(Uri uri) {
        if (uri.getScheme().equals("file")) {
            return uri.getPath();
        } else {
            return getFilePathByUri(uri);
        }

    }

    /**
     * 获取文件路径
     */
    private String getFilePathByUri(Uri contentUri) {
        // Stays an empty string when the query returns no cursor.
        String res = "";
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (null == cursor) {
            return res;
        }
        cursor.moveToFirst();
        // Reads the second column of the first row as the path.
        res = cursor.getString(1);  //1 是路径
        cursor.close();
        return res;
    }

    /**
     * Opens a date picker set to today that cannot go past the current moment. Confirming turns
     * the chosen date into a yyyy-MM-dd string, then into a number through dateStrToLong, and
     * saves that as the birthday.
     */
    private void showDatePicker() {
        Calendar objTime = Calendar.getInstance();
        final int iYear = objTime.get(Calendar.YEAR);
        final int iMonth = objTime.get(Calendar.MONTH);
        final int iDay = objTime.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(PersonInformationHeadManagerActivity.this, this, iYear, iMonth, iDay);
        dialog.setCancelable(true);

// 不可选择大于当前日期的时间
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
                select_year = datePicker.getYear();
                // DatePicker months are 0-based, so adding 1 gives the calendar month; picking 5
                // March 2020 yields 2020, 3 and 5, which format to "2020-03-05".
                select_month = datePicker.getMonth() + 1;
                select_day = datePicker.getDayOfMonth();
                Calendar instance = Calendar.getInstance();
                instance.set(select_year, (select_month - 1), select_day);
                // A date later than the moment the dialog opened falls back to that day's date, a
                // second guard beside setMaxDate.
                if (instance.after(objTime)) {
                    select_year = iYear;
                    select_month = iMonth + 1;
                    select_day = iDay;
                }
                String selectStr = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
                // The number is sent as a string by prepending "", and the label updates only when
                // the server accepts it.
                updateUserInfo(null, "" + DateTimeUtil.dateStrToLong(selectStr, "yyyy-MM-dd"), null, null, null);

            }
        });

        // Cancelling sends no request.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Does nothing; the picked date is read in the positive-button listener set in showDatePicker.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * 用户个人信息
     */
    private void getUserInfo() {
        // The loading dialog is dismissed in both callbacks.
        displayLoadingDlg("加载中...");
        LoginApi.ready.getUserInfo().request(new ReqCallBack<RE_GetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetUserInfo result) {
                dismissLoadingDlg();
                ImageManager.bindImage(head_image, result.getUser().getUserhead(), ImageManager.getCommonProvider().getCircleAvatarOption());
                count_manager_education.setText(result.getUser().getSignature());
                // Uses the same sex mapping as updateUserInfo: "0" shows 男, "1" shows 女, and
                // anything else is empty.
                if ("0".equals(result.getUser().getSex())) {
                    select_manager_sexual.setText("男");
                } else if ("1".equals(result.getUser().getSex())) {
                    select_manager_sexual.setText("女");
                } else {
                    select_manager_sexual.setText("");
                }
                // An empty birthday leaves the birthday label unchanged.
                if (!TextUtils.isEmpty(result.getUser().getBirthday())) {
                    select_birthday.setText(DateTimeUtil.longToDateStr(result.getUser().getBirthday(), "yyyy-MM-dd"));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Unlike updateUserInfo, an empty failure message shows no toast at all.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
    }
}
