/*
 * Shows one homework answer with its comments and lets the user post a new comment on it. The four
 * launch extras are read in initParams, stored in fields, and passed to each request. A
 * pull-to-refresh, fired once at creation, loads the answer detail. On success it chains a second
 * request for the comments, which replace the adapter's previous comment list. Posting a comment
 * sends a comment type chosen from the user's role, then clears the input and repeats the same
 * detail-then-comments reload. The submit button is enabled only while the input holds text.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.AnswerAdapter;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkAnswerDetail;
import net.fenrezo.xuelets.ui.model.re.RE_MoreComment;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class AnswerActivity extends XLBaseActivity implements TextWatcher {
    /**
     * The empty-string defaults are replaced in initParams, where getStringExtra yields null for
     * any key the launcher did not put.
     */
    private String answerUserId = "";

    private AnswerAdapter answerAdapter;

    private VPullListView list;
    private EditText content;
    private Button submit;
    private String workId = "";
    private String workType = "";
    private String answerId = "";

    /**
     * Packs the four identifiers under the exact keys initParams reads back; renaming a key on one
     * side only would leave that field null. requestCode is handed on to the base show helper.
     */
    public static void show(Activity activity, int requestCode, String answerUserId, String workId, String workType, String answerId) {
        Intent intent = new Intent();
        intent.putExtra("answerUserId", answerUserId);
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("answerId", answerId);
        show(activity, requestCode, intent, AnswerActivity.class);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the programmatic clear after a successful post, so
        // submit goes back to disabled once the text is emptied.
        if (UIUtils.isTextViewEmpty(content)) {
            submit.setEnabled(false);
        } else {
            submit.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        answerUserId = intent.getStringExtra("answerUserId");
        workId = intent.getStringExtra("workId");
        workType = intent.getStringExtra("workType");
        answerId = intent.getStringExtra("answerId");
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) bindViewWithClick(R.id.title_text);
        TextView back = (TextView) bindViewWithClick(R.id.title_left_text);
        TextView reCall = (TextView) bindViewWithClick(R.id.title_right_text);
        title.setText("");
        title.setVisibility(View.VISIBLE);
        back.setText("返回");
        reCall.setText("删除");
        back.setVisibility(View.VISIBLE);
        list = (VPullListView) bindView(R.id.list);
        content = (EditText) bindView(R.id.content);
        submit = (Button) bindViewWithClick(R.id.submit);
        // Starts disabled because the input is empty; afterTextChanged controls it once the
        // listener below is attached.
        submit.setEnabled(false);
        content.addTextChangedListener(this);
        // Only pull-to-refresh is used: onLoadMore is empty, and moreComment replaces the comment
        // list whole rather than paging it.
        list.lockLoadMore();
        list.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                getWorkAnswerDetail(workId, workType, answerId, answerUserId);
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_text:
                // Reports RESULT_CANCELED to the activity that started this one for a result.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.submit:
                // Checked again on click, besides the disabled button, so an empty input shows a
                // toast instead of sending a request.
                if (UIUtils.isTextViewEmpty(content)) {
                    showToast("请输入评论内容");
                } else {
                    //教师点击评论的时候commentType置1
                    //学生点击评论的时候commentType置2
                    comment(LoginManager.getInstance().isTeacher() ? "1" : "2", answerId, workType, content.getText().toString());
                }
                break;
            case R.id.title_right_text:
                break;
            default:
                super.onClick(view);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_answer);
        // Starts the first load through the refresh listener set in initViews, so list must
        // already be bound when this line runs.
        list.refresh();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    /**
     * <p/>
     * Function: 评论对应的答案.<br/>
     *
     * @param commentType   教师点击评论的时候commentType置1，学生点击评论的时候commentType置2
     * @param answerId      对应的答案id
     * @param workType      作业类型
     * @param commentContent 评论内容
     */
    private void comment(final String commentType, final String answerId, final String workType, String commentContent) {
        // The dialog is dismissed in both the failure and the success callback.
        displayLoadingDlg("评论中...");
        Api.ready().commentAnswer(commentType, answerId, workType, commentContent, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("评论失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Clearing the text also fires afterTextChanged, which disables submit again
                // before the reload starts.
                content.setText("");
                content.clearFocus();
                ConfigManager.hideTheKeyboard(AnswerActivity.this, content);
                //评论成功后再去获取学生的作业
                getWorkAnswerDetail(workId, workType, answerId, answerUserId);
            }
        });
    }

    /**
     * <p/>
     * Function: 获取学生的作业.<br/>
     *
     * @param workId       作业的id
     * @param workType     作业类型
     * @param answerId     答案的id
     * @param answerUserId 答案用户的id
     */
    private void getWorkAnswerDetail(final String workId, final String workType, final String answerId, final String answerUserId) {
        Api.ready().getWorkAnswerDetail(workId, workType, answerId, answerUserId, new ReqCallBack<RE_GetWorkAnswerDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                list.onRefreshComplete();
            }

            @Override
            public void onReqSuccess(RE_GetWorkAnswerDetail re_getWorkAnswerDetail) {
                // The adapter is created on the first successful load and reused afterwards, so
                // later refreshes update the same instance.
                if (answerAdapter == null) {
                    answerAdapter = new AnswerAdapter(AnswerActivity.this);
                }
                answerAdapter.setWorkInfo(re_getWorkAnswerDetail.getWorkInfo());
                list.setAdapter(answerAdapter);
                // Comments are requested only after the work info has arrived; moreComment
                // dereferences answerAdapter, which is non-null on this path.
                moreComment(workType, answerId);
                list.onRefreshComplete();
            }
        });
    }

    /**
     * <p/>
     * Function: 获取更多评论.<br/>
     *
     * @param workType 作业类型
     * @param answerId 答案id
     */
    private void moreComment(String workType, String answerId) {
        Api.ready().moreComment(workType, answerId, new ReqCallBack<RE_MoreComment>() {
            @Override
            public void onReqFailed(String errorMsg) {
                list.onRefreshComplete();
            }

            @Override
            public void onReqSuccess(RE_MoreComment result) {
                list.onRefreshComplete();
                // The adapter's items are cleared before the new comments are added, so each
                // refresh or new post shows the comments once instead of appending them again.
                answerAdapter.removeAll();
                answerAdapter.addComments(result.getMoreCommentList());
                list.setAdapter(answerAdapter);

            }
        });
    }
}
