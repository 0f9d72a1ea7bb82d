/*
 * Submits one quick grade, made of a praise flag and a text comment, for the course and class ID
 * passed in. show puts both into the intent, and initParams reads them back. Submit calls
 * quicklyAllCorrect, which finishes with RESULT_FIRST_USER on success. Cancel returns
 * RESULT_CANCELED.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

public class QuickCheckAllActivity extends XLBaseActivity {
    private String         course;
    private String         classid;
    private EditText       content;
    /**
     * Flipped by either tv1 or tv2; sent as "1" when on and "0" when off.
     */
    private boolean        praiseStatus = false;
    private TextView       tv1;
    private TextView       tv2;



    public static void show(Activity activity, int requestCode, String course, String classid) {

        Intent intent = new Intent();
        intent.putExtra("course", course);
        intent.putExtra("classid", classid);

        show(activity, requestCode, intent, QuickCheckAllActivity.class);

    }


    @Override
    protected void initParams() {
        Intent intent = getIntent();
        this.course = intent.getStringExtra("course");
        this.classid = intent.getStringExtra("classid");

    }


    @Override
    protected void initViews() {
        content = bindView(R.id.content);

        tv1 = bindViewWithClick(R.id.tv1);
        tv2 = bindViewWithClick(R.id.tv2);

        TextView titleText = bindViewWithClick(R.id.title_text);
        TextView title_left_text = bindViewWithClick(R.id.title_left_text);
        TextView title_right_text = bindViewWithClick(R.id.title_right_text);

        titleText.setText("快速批改");
        title_left_text.setText("取消");
        title_right_text.setText("提交");
        titleText.setVisibility(View.VISIBLE);
        title_left_text.setVisibility(View.VISIBLE);
        title_right_text.setVisibility(View.VISIBLE);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_text:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:

                // Untrimmed, so spaces alone pass the check.
                String con = content.getText().toString();
                // Requires praise or some text; with neither, a toast asks for at least one choice
                // and nothing is sent.
                if (praiseStatus  || !TextUtils.isEmpty(con)) {
                    quicklyAllCorrect(course, classid, con, praiseStatus ? "1" : "0");
                } else {
                    showToast("请至少选择一项");
                }
                break;


            case R.id.tv1:
            case R.id.tv2:
                // Exactly one of tv1 and tv2 is visible: tv1 while praise is off, tv2 while it is
                // on.
                praiseStatus = !praiseStatus;
                tv1.setVisibility(praiseStatus ? View.GONE : View.VISIBLE);
                tv2.setVisibility(praiseStatus ? View.VISIBLE : View.GONE);
                break;

            default:
                // Other clicks go to the base class.
                super.onClick(view);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_quick_check_all_homework);
    }

    protected void quicklyAllCorrect(String course, String classid, String content, String praise) {
        displayLoadingDlg("批改中...");

        Api.ready().quicklyAllCorrect(course,classid,content,praise, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Same result code as the single-item screen, telling the caller the grading
                // request succeeded.
                setResult(RESULT_FIRST_USER);
                finish();

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Failure keeps the screen and its input so submit can be tried again.
                dismissLoadingDlg();
                showToast("批改失败");

            }
        });
    }

}
