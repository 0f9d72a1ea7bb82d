/*
 * Collects a quick grading for one homework and submits it through the API helper: an optional
 * single choice out of four, a comment text and a praise flag. The launcher passes the homework ID
 * and work type, and initViews shows the four-choice row only for types "1" and "4". onClick makes
 * the four check boxes act as one exclusive choice and toggles praise between two labels. The
 * submit button validates the input and then calls quicklyCorrect, which finishes with result code
 * 1 on success, while the cancel button finishes with RESULT_CANCELED.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;

public class QuickCheckActivity extends BaseActivity {
    private String workId;
    private String workType;
    private CheckBox cbOne;
    private CheckBox cbTwo;
    private CheckBox cbThree;
    private CheckBox cbFour;
    private EditText content;
    private TextView tv1;
    private TextView tv2;
    /**
     * Either praise label flips this flag. When it is true, tv2 shows and tv1 hides, it is sent as
     * "1" and it removes the need for a choice or a comment.
     */
    private boolean praiseStatus = false; // 表扬状态

    /**
     * @param activity    启动的activity
     * @param requestCode 请求码
     * @param workId      作业ID
     * @param workType    作业类型
     */
    public static void show(Activity activity, int requestCode, String workId, String workType) {
        Intent intent = new Intent();
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        show(activity, requestCode, intent, QuickCheckActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_check);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        workId = intent.getStringExtra("workId");
        workType = intent.getStringExtra("workType");
    }

    @Override
    protected void initViews() {
        TextView choiceHint = bindView(R.id.tv_select_hint);
        View view5 = bindView(R.id.view5);
        View choiceLayout = bindView(R.id.layout_choice);
        // For types "1" and "4" the choice row and hint are shown and view5 is hidden. Any other
        // type, including a null one, gets the reverse.
        if ("1".equals(workType) || "4".equals(workType)) {
            choiceLayout.setVisibility(View.VISIBLE);
            choiceHint.setVisibility(View.VISIBLE);
            view5.setVisibility(View.GONE);
        } else {
            choiceLayout.setVisibility(View.GONE);
            choiceHint.setVisibility(View.GONE);
            view5.setVisibility(View.VISIBLE);
        }
        cbOne = bindViewWithClick(R.id.cb_one);
        cbTwo = bindViewWithClick(R.id.cb_two);
        cbThree = bindViewWithClick(R.id.cb_three);
        cbFour = bindViewWithClick(R.id.cb_four);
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
            // Each box click checks that box and clears the other three, so at most one box is
            // ever checked. Clicking a box that is already checked leaves it checked.
            case R.id.cb_one:
                cbOne.setChecked(true);
                cbTwo.setChecked(false);
                cbThree.setChecked(false);
                cbFour.setChecked(false);
                break;
            case R.id.cb_two:
                cbTwo.setChecked(true);
                cbOne.setChecked(false);
                cbThree.setChecked(false);
                cbFour.setChecked(false);
                break;
            case R.id.cb_three:
                cbThree.setChecked(true);
                cbTwo.setChecked(false);
                cbOne.setChecked(false);
                cbFour.setChecked(false);
                break;
            case R.id.cb_four:
                cbFour.setChecked(true);
                cbTwo.setChecked(false);
                cbThree.setChecked(false);
                cbOne.setChecked(false);
                break;
            case R.id.tv_praise1:
            case R.id.tv_praise2:
                // Both labels flip the same flag, so the visible label swaps. Starting from false,
                // one click hides tv1 and shows tv2, and a second click brings tv1 back.
                praiseStatus=!praiseStatus;
                tv1.setVisibility(praiseStatus?View.GONE:View.VISIBLE);
                tv2.setVisibility(praiseStatus?View.VISIBLE:View.GONE);

                break;
            case R.id.tv_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_right:
                // The choice is 1 to 4 for the checked box and 0 when none is checked. If the
                // choice row is hidden, every box stays unchecked and the choice is 0.
                int choice = 0;

                if (!cbOne.isChecked()){
                   if (cbTwo.isChecked()){
                       choice = 2;
                   }else if(cbThree.isChecked()){
                       choice = 3;
                   }else if(cbFour.isChecked()){
                       choice = 4;
                   }
                }else{
                    choice = 1;
                }

                String contentText = content.getText().toString();
                // Without praise, submitting needs either a choice or non-empty text. For example,
                // choice 0 with empty text shows the toast and sends nothing. With praise on, even
                // an empty submission is sent.
                if (!praiseStatus){
                    if (choice == 0&& TextUtils.isEmpty(contentText)){
                        showToast("请至少选择一项");
                        break;
                    }
                }
                // Praise is sent as "1" or "0", and the choice is sent as its decimal string, for
                // example "0" when no box is checked.
                quicklyCorrect(workId, workType, contentText, praiseStatus?"1":"0",choice+"");
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * A loading dialog covers the request. On failure a toast is shown and the screen stays open
     * so the user can submit again. On success, result code 1 is set before finishing, which lets
     * the caller tell a submit apart from a cancel.
     */
    protected void quicklyCorrect(String workId, String workType, String content, String praise,String choice) {
        displayLoadingDlg("批改中...");
        XLApiHelper.getInstance(this).quicklyCorrect(workId, workType, content, praise,choice, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errMsg) {
                showToast("批改失败");
                dismissLoadingDlg();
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
