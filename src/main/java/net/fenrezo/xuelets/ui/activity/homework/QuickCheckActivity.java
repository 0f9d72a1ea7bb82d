/*
 * Quick-grading screen for one work item: the user may pick one of four options, toggle praise and
 * type a comment, then submit them in one request. show passes the work ID and work type, and the
 * type decides whether score_pan or view_for_other is shown. onClick keeps the four checkboxes
 * mutually exclusive, flips the praise state, and on submit packs the option index, praise flag
 * and text into quicklyCorrect. The caller reads the outcome from the result code:
 * RESULT_FIRST_USER after a successful submit, RESULT_CANCELED on cancel.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

public class QuickCheckActivity extends XLBaseActivity {
    private String         workId;
    private String         workType;
    private CheckBox       optionACheckBox;
    private CheckBox       optionBCheckBox;
    private CheckBox       optionCCheckBox;
    private CheckBox       optionDCheckBox;
    private EditText       content;
    /**
     * Flipped by tv1 or tv2; sent as "1" when on and "0" when off.
     */
    private boolean        praiseStatus = false;
    private TextView       tv1;
    private TextView       tv2;



    public static void show(Activity activity, int requestCode, String workId, String workType) {

        Intent intent = new Intent();
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        show(activity, requestCode, intent, QuickCheckActivity.class);

    }


    @Override
    protected void initParams() {
        Intent intent = getIntent();
        workId = intent.getStringExtra("workId");
        workType = intent.getStringExtra("workType");

    }


    @Override
    protected void initViews() {
        TextView tv = bindView(R.id.tv);
        View viewForOther = bindView(R.id.view_for_other);
        View scorePan = bindView(R.id.score_pan);
        // Types "1" and "4" show score_pan and tv; every other type, including null, shows
        // view_for_other instead.
        if ("1".equals(workType) || "4".equals(workType)) {
            scorePan.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            viewForOther.setVisibility(View.GONE);
        } else {
            scorePan.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            viewForOther.setVisibility(View.VISIBLE);
        }
        // Registered for clicks so onClick can enforce a single selection across the four boxes.
        optionACheckBox = bindViewWithClick(R.id.a);
        optionBCheckBox = bindViewWithClick(R.id.b);
        optionCCheckBox = bindViewWithClick(R.id.c);
        optionDCheckBox = bindViewWithClick(R.id.d);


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

                // 0 means no option; A to D map to 1 to 4, and the first checked box in that order
                // wins.
                int selectedItem;
                selectedItem = 0;
                if (optionACheckBox.isChecked()) {
                    selectedItem = 1;
                } else if (optionBCheckBox.isChecked()) {
                    selectedItem = 2;
                } else if (optionCCheckBox.isChecked()) {
                    selectedItem = 3;
                } else if (optionDCheckBox.isChecked()) {
                    selectedItem = 4;
                }

                // Not trimmed, so text made only of spaces still counts as input.
                String con = content.getText().toString();
                // Submits when at least one of praise, an option or text is given. Example: B
                // checked, praise off, empty text sends praise "0" and answer "2".
                if (praiseStatus || 0 != selectedItem || !TextUtils.isEmpty(con)) {
                    quicklyCorrect(workId, workType, con, praiseStatus ? "1" : "0", "" + selectedItem);
                } else {
                    showToast("请至少选择一项");
                }
                break;
            case R.id.a:
                // The checkbox has already toggled itself before this listener runs; forcing it
                // back to checked means a chosen option can be switched but never cleared.
                optionACheckBox.setChecked(true);
                optionBCheckBox.setChecked(false);
                optionCCheckBox.setChecked(false);
                optionDCheckBox.setChecked(false);
                break;
            case R.id.b:
                optionBCheckBox.setChecked(true);
                optionACheckBox.setChecked(false);
                optionCCheckBox.setChecked(false);
                optionDCheckBox.setChecked(false);

                break;
            case R.id.c:
                optionCCheckBox.setChecked(true);
                optionBCheckBox.setChecked(false);
                optionACheckBox.setChecked(false);
                optionDCheckBox.setChecked(false);
                break;
            case R.id.d:
                optionDCheckBox.setChecked(true);
                optionBCheckBox.setChecked(false);
                optionCCheckBox.setChecked(false);
                optionACheckBox.setChecked(false);
                break;
            case R.id.tv1:
            case R.id.tv2:
                // tv1 is visible while praise is off and tv2 while it is on, so whichever view is
                // visible acts as the toggle.
                praiseStatus = !praiseStatus;
                tv1.setVisibility(praiseStatus ? View.GONE : View.VISIBLE);
                tv2.setVisibility(praiseStatus ? View.VISIBLE : View.GONE);
                break;

            default:
                // Clicks not handled here fall through to the base class.
                super.onClick(view);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_quick_check_homework);
    }

    protected void quicklyCorrect(String workId, String workType, String content, String praise, String answer) {
        displayLoadingDlg("批改中...");
        Api.ready().quicklyCorrect(workId, workType, content, praise, answer, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // RESULT_FIRST_USER tells the caller the grading request succeeded.
                setResult(Activity.RESULT_FIRST_USER);
                finish();

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the screen stays open with the user's choices so submit can be tried
                // again.
                showToast("批改失败");
                dismissLoadingDlg();
            }
        });
    }

}
