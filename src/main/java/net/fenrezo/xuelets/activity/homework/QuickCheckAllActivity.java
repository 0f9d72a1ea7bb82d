/*
 * Submits one quick grading for a whole course and class: a comment text and a praise flag, with
 * no per-question choice. The launcher stores the course and class IDs as extras, and initParams
 * reads them back. The submit click validates the input and calls quicklyAllCorrect, which closes
 * the screen with result code 1 on success. The cancel button closes it with RESULT_CANCELED.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;

public class QuickCheckAllActivity extends BaseActivity {
    private String course;
    private String classid;
    private EditText content;
    private TextView tv1;
    private TextView tv2;
    /**
     * Either praise label flips this flag. When it is true, tv2 shows instead of tv1 and the value
     * is sent as "1"; otherwise "0" is sent.
     */
    private boolean praiseStatus = false; // 表扬状态

    /**
     * @param activity    启动的activity
     * @param requestCode 请求码
     * @param courseid    课程ID
     * @param groupid     班级ID
     */
    public static void show(Activity activity, int requestCode, String courseid, String groupid) {
        Intent intent = new Intent();
        intent.putExtra("course", courseid);
        intent.putExtra("classid", groupid);
        show(activity, requestCode, intent, QuickCheckAllActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_check_all);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        course = intent.getStringExtra("course");
        classid = intent.getStringExtra("classid");
    }

    @Override
    protected void initViews() {
        content = bindView(R.id.et_content);
        tv1 = bindViewWithClick(R.id.tv_praise1);
        tv2 = bindViewWithClick(R.id.tv_praise2);
        TextView title = bindViewWithClick(R.id.tv_title);
        TextView left = bindViewWithClick(R.id.tv_left);
        TextView right = bindViewWithClick(R.id.tv_right);
        title.setText("快速批改");
        left.setText("取消");
        right.setText("提交");
        title.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_praise1:
            case R.id.tv_praise2:
                // Both labels flip the same flag, so each click swaps which label is visible.
                praiseStatus=!praiseStatus;
                tv1.setVisibility(praiseStatus?View.GONE:View.VISIBLE);
                tv2.setVisibility(praiseStatus?View.VISIBLE:View.GONE);

                break;
            case R.id.tv_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_right:
                String contentText = content.getText().toString();
                // Without praise, the comment text must be non-empty. With praise on, an empty
                // comment is sent.
                if (!praiseStatus){
                    if (TextUtils.isEmpty(contentText)){
                        showToast("请至少选择一项");
                        break;
                    }
                }
                // Praise is passed as "1" or "0", and the course and class IDs are the values read
                // from the intent.
                quicklyAllCorrect(course, classid, contentText, praiseStatus?"1":"0");
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * On failure, the dialog is dismissed and a toast is shown, leaving the screen open for
     * another try. On success, result code 1 is set and the screen finishes.
     */
    protected void quicklyAllCorrect(String course, String classid, String content, String praise) {
        displayLoadingDlg("批改中...");
        XLApiHelper.getInstance(this).quicklyAllCorrect(course, classid, content, praise, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                showToast("批改失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                setResult(1);
                finish();
            }
        });
    }

}
