/*
 * Lets the user write a notification of at most 500 characters, pick its recipients in a separate
 * selection screen, and send it through XLApiHelper. initParams reads type and senObject from the
 * starting intent. A senObject of 1 or 2 means the recipients are classes, and 3 means individual
 * users. The selection screens hand their picks back through onActivityResult, which stores them
 * in checkClassList or checkUsers. The send button turns the stored picks into a JSON array of
 * range objects. On success it opens NotificationListActivity and closes this screen.
 */
package net.fenrezo.xuelets.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送通知界面
 */
public class SendNotificationActivity extends BaseActivity {
    public static final String TAG = "发送通知";

    /**
     * These two values are matched against the result code from the selection screens: 1 carries
     * user ids and 2 carries class ids. SUCCESSED_CODE is also sent as the sendstate extra after a
     * successful send.
     */
    private final static int FAILED_CODE = 1;
    private final static int SUCCESSED_CODE = 2;
    /**
     * Holds the last class-id array returned by the class picker, and is passed back to that
     * picker the next time it opens. It stays null until a result arrives.
     */
    private String[] classids;
    /**
     * Stays 0 when the intent has no senObject extra. With 0, the send button only checks that the
     * content is not empty, and the add button opens nothing.
     */
    private int senObject;
    private String type;
    ImageView mIv_edit_icon;
    private ArrayList<String> checkUsers;
    private List<String> checkClassList;
    private TextView mTv_class_count;
    TextView mTv_count;
    private final static int SPLASH_DISPLAY_LENGHT = 2000;
    final int RESULT_CODE_SELECT_WORKER = 102;
    /**
     * The watcher enforces this limit, but the counter prints a literal "500" as its total, so the
     * two must be changed together.
     */
    int maxLen = 500;
    EditText mEt_fillnotification;

    /**
     * 发送通知
     */
    private void sendNotification(String content, String type, String classId, JSONArray classArry, JSONArray taecherArr) {
        // The loading dialog is dismissed in both callbacks, so it does not outlive the request.
        displayLoadingDlg("正在发送");
        XLApiHelper.getInstance(this).sendNotification(content, type, classId, classArry, taecherArr, new ReqCallBack<RE_Result>() {

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                showToast("发送失败");

            }

            @Override
            public void onReqSuccess(RE_Result result) {
                showToast("发送成功");
                dismissLoadingDlg();
                // The list screen receives sendstate 2 and toList 1. finish then removes this
                // form, so going back does not return to an already sent notification.
                Bundle bundle = new Bundle();
                bundle.putInt("sendstate", SUCCESSED_CODE);
                bundle.putInt("toList", 1);
                jumpTo(NotificationListActivity.class, bundle);
                finish();

            }
        });
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // type is only passed through unchanged to sendNotification.
            type = (String) bundle.get("type");
            senObject = bundle.getInt("senObject");
        }

    }

    @Override
    protected void initViews() {
        mEt_fillnotification = (EditText) findViewById(R.id.et_fillnotification);
        mEt_fillnotification.setOnTouchListener(this);
        mTv_count = (TextView) findViewById(R.id.tv_count);
        TextView tv_receipt = (TextView) findViewById(R.id.tv_receipt);

        mIv_edit_icon = (ImageView) findViewById(R.id.iv_edit_icon);
        mTv_class_count = (TextView) findViewById(R.id.tv_class_count);
        findViewById(R.id.add_class_number_);
        bindViewWithClick(R.id.add_class_number);
        bindViewWithClick(R.id.tv_receipt);
        bindViewWithClick(R.id.title_right_txt_btn);
        bindViewWithClick(R.id.ibt_title_back);
        bindViewWithClick(R.id.add_class_number_);
        checkUsers = new ArrayList<String>();
        checkClassList = new ArrayList<String>();
        // The prompt matches the picker that the add button will open for this senObject.
        if (senObject == 3) {
            tv_receipt.setText("请选择接收对象");
        } else {
            tv_receipt.setText("请选择班级");
        }

        mEt_fillnotification.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // The field's own Editable is read instead of s, because the truncation below
                // replaces the text and the count must reflect the result.
                Editable text = mEt_fillnotification.getText();
                int len = text.length();
                // For example, pasting until the text reaches 520 characters with the cursor at
                // 520 cuts it to the first 500 and clamps the cursor to 500. The setText call
                // fires this watcher again with length 500, which skips this branch and shows
                // "500/500".
                if (len > maxLen) {
                    int selEndIndex = Selection.getSelectionEnd(text);
                    String str = text.toString();
                    String newStr = str.substring(0, maxLen);
                    mEt_fillnotification.setText(newStr);
                    text = mEt_fillnotification.getText();
                    int newLen = text.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = text.length();
                    }
                    Selection.setSelection(text, selEndIndex);
                }
                mTv_count.setText(text.length() + "/" + "500");

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        mEt_fillnotification.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the pencil icon is hidden and the left margin shrinks from 18 to 2. The
                // hint is moved into the view's tag so the field looks empty while typing.
                if (hasFocus) {
                    mIv_edit_icon.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEt_fillnotification
                            .getLayoutParams();
                    layoutParams.leftMargin = 2;
                    mEt_fillnotification.setTag(mEt_fillnotification.getHint().toString());
                    mEt_fillnotification.setHint("");
                } else {
                    mIv_edit_icon.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEt_fillnotification
                            .getLayoutParams();
                    layoutParams.leftMargin = 18;
                    // This restores the hint saved on focus. It depends on focus having been
                    // gained first, which sets the tag.
                    mEt_fillnotification.setHint(mEt_fillnotification.getTag().toString());

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A null intent leaves the current selection untouched. The switch is on resultCode rather
        // than requestCode, so each picker is told apart by the code it returns.
        if (data != null) {
            switch (resultCode) {
                case FAILED_CODE:
                    // The returned user list replaces the previous one outright, and the counter
                    // shows its size.
                    checkUsers = (ArrayList<String>) data.getExtras().get("users");
                    if (checkUsers != null) {
                        mTv_class_count.setText(checkUsers.size() + "");
                    }
                    break;
                case SUCCESSED_CODE:

                    classids = (String[]) data.getExtras().get("classids");
                    // The list is cleared before the ids are added, so it holds only this result.
                    checkClassList.clear();
                    Collections.addAll(checkClassList, classids);// 当不知道数组的长度的时候这样向集合中添加
                    mTv_class_count.setText(checkClassList.size() + "");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ibt_title_back:
                finish();
                break;
            case R.id.title_right_txt_btn:
                if (TextUtils.isEmpty(mEt_fillnotification.getText().toString())) {
                    showToast("通知内容不能为空");
                } else {
                    // Each selected class becomes one object with rangeType "110". receiverType is
                    // "100" for senObject 1 and "300" for senObject 2.
                    if (senObject == 1 || senObject == 2) {

                        if (checkClassList == null || checkClassList.size() == 0) {
                            showToast("通知对象不能为空");
                        } else {
                            JSONArray classArr = new JSONArray();
                            for (int i = 0; i < checkClassList.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("rangeId", checkClassList.get(i));
                                    jsonObject.put("rangeType", "110");
                                    if (senObject == 1) {
                                        jsonObject.put("receiverType", "100");
                                    } else if (senObject == 2) {
                                        jsonObject.put("receiverType", "300");
                                    }
                                    jsonObject.put("userList", "");
                                    classArr.put(jsonObject);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The arguments are the content, the intent's type, an empty classId
                            // and a null classArry, with the recipient objects passed as the last
                            // argument.
                            sendNotification(mEt_fillnotification.getText().toString(), type, "", null, classArr);
                        }
                    } else if (senObject == 3) {

                        if (checkUsers == null || checkUsers.size() == 0) {
                            showToast("通知对象不能为空");
                        } else {
                            // Each selected user id becomes one object whose rangeType and
                            // receiverType are both "400".
                            JSONArray userArr = new JSONArray();
                            for (int i = 0; i < checkUsers.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("rangeId", checkUsers.get(i));
                                    jsonObject.put("rangeType", "400");
                                    jsonObject.put("receiverType", "400");
                                    jsonObject.put("userList", "");
                                    userArr.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            sendNotification(mEt_fillnotification.getText().toString(), type, "", null, userArr);
                        }
                    }
                }
                break;
            case R.id.add_class_number_:
                if (senObject == 1) {
                    // Both class cases open the picker with request code 2 and pass the previously
                    // returned classids. The user picker uses request code 102 and the current
                    // checkUsers list.
                    SelectClassForNotificationActivity.show(this, 2, classids, senObject);
                } else if (senObject == 2) {
                    SelectClassForNotificationActivity.show(this, 2, classids, senObject);
                }
                if (senObject == 3) {
                    SelectUsersByGroupActivity.show(this, RESULT_CODE_SELECT_WORKER, checkUsers);
                }
                break;
            default:
                break;
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_notification);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Disallow the touch request for parent scroll on touch of child view
        if (v == mEt_fillnotification) {
            // While the finger is on the note field, the parent is told not to intercept touches,
            // so a drag scrolls the text instead of the page. On ACTION_UP the parent may
            // intercept again. The method returns false so the EditText still handles the touch
            // itself.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Masking with ACTION_MASK strips the pointer index, so ACTION_UP is matched no matter
            // which pointer produced the event.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // Allow the touch request for parent scroll on touch of
                    // child view
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

}
