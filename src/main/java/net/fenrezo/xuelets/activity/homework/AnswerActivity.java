/*
 * Shows one homework answer with its comment thread and lets the user post a new comment. The four
 * ids arrive as intent extras through show and initParams. Every reload passes them to
 * getWorkAnswerDetail, which fills the adapter with the work info and then chains to moreComment
 * to replace the comment rows. Posting runs comment, whose success handler clears the input and
 * triggers that same reload, so the list shows the server's thread rather than a locally appended
 * comment. The submit button is enabled only while the input holds text, tracked through the
 * TextWatcher callbacks.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.AnswerAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.re.RE_GetWorkAnswerDetail;
import net.fenrezo.xuelets.model.re.RE_MoreComment;

public class AnswerActivity extends BaseActivity implements TextWatcher {

    EditText content;

    private Button submit;
    VPullListView list;

    AnswerAdapter answerAdapter;

    /**
     * initParams overwrites these empty defaults; getStringExtra yields null for an extra that was
     * not supplied, so these may hold null afterwards.
     */
    String answerUserId = "";
    String workId = "";
    String workType = "";
    String answerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkanswer);
        // list is only assigned in initViews, so that must have run by here; the refresh listener
        // installed there loads data through getWorkAnswerDetail.
        list.refresh();
    }

    /**
     * On success the reload uses the workId and answerUserId fields but the answerId and workType
     * passed in here.
     */
    private void comment(String commentType, final String answerId, final String workType, String commentText) {
        displayLoadingDlg("评论中...");
        XLApiHelper.getInstance(this).commentAnswer(commentType, answerId, workType, commentText, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("评论成功");
                // 清空输入框
                content.setText("");
                content.clearFocus();
                ConfigManager.hideTheKeyboard(AnswerActivity.this, content);
                // Reloads the whole thread instead of inserting the comment locally, so the new
                // comment appears only as the server returns it.
                getWorkAnswerDetail(workId, workType, answerId, answerUserId);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("评论失败");
            }
        });
    }

    final void getWorkAnswerDetail(String workId, final String workType, final String answerId, String answerUserId) {
        XLApiHelper.getInstance(this).getWorkAnswerDetail(workId, workType, answerId, answerUserId
                , new ReqCallBack<RE_GetWorkAnswerDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetWorkAnswerDetail result) {
                        // The adapter is created once and reused across refreshes; it is the same
                        // instance that moreComment later fills.
                        if (answerAdapter == null) {
                            answerAdapter = new AnswerAdapter(AnswerActivity.this);
                        }
                        answerAdapter.setWorkInfo(result.getWorkInfo());
                        list.setAdapter(answerAdapter);
                        // moreComment relies on answerAdapter being non-null, which holds because
                        // it is only reached after the creation above.
                        moreComment(workType,answerId);
                        // Ends the pull-to-refresh state before the comment request returns;
                        // moreComment ends it again when it finishes.
                        list.onRefreshComplete();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        list.onRefreshComplete();
                    }
                });
    }

    final void moreComment(String workType, String answerId) {
        XLApiHelper.getInstance(this).moreComment(workType, answerId, new ReqCallBack<RE_MoreComment>() {
            @Override
            public void onReqSuccess(RE_MoreComment result) {
                list.onRefreshComplete();
                // Clears existing rows first so repeated refreshes replace the comments instead of
                // duplicating them.
                answerAdapter.removeAll();
                answerAdapter.addComments(result.getMoreCommentList());
                list.setAdapter(answerAdapter);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                list.onRefreshComplete();
            }
        });
    }

    /**
     * The extra keys must match the ones read back in initParams.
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
    protected void initViews() {
        TextView tv_title = (TextView) bindViewWithClick(R.id.tv_title);
        TextView tv_left = (TextView) bindViewWithClick(R.id.tv_left);
        TextView tv_right = (TextView) bindViewWithClick(R.id.tv_right);
        tv_title.setText("");
        tv_title.setVisibility(View.VISIBLE);
        tv_left.setText("返回");
        tv_right.setText("删除");
        tv_left.setVisibility(View.VISIBLE);

        list = (VPullListView) bindView(R.id.list);
        content = (EditText) bindView(R.id.content);
        submit = (Button) bindViewWithClick(R.id.submit);
        // Starts disabled because the input starts empty; afterTextChanged toggles it from here
        // on.
        submit.setEnabled(false);

        content.addTextChangedListener(this);

        // Paging is turned off; the whole thread comes from a single moreComment call per refresh.
        list.lockLoadMore();

        list.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                getWorkAnswerDetail(workId, workType,answerId, answerUserId);
            }

            @Override
            public void onLoadMore() {

            }
        });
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_right:
                break;
            case R.id.submit:
                if (isViewEmpty(content)) {
                    showToast("请输入评论内容");
                    return;
                }
                // Teachers post with comment type "1", everyone else with "2".
                String commentType = XLLoginHelper.getInstance().isTeacher() ? "1" : "2";
                comment(commentType, answerId, workType, content.getText().toString());
                break;
            default:
                super.onClick(v);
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
        // Runs on every edit, so clearing the field, including the setText("") after a successful
        // post, disables submit again.
        if (isViewEmpty(content)) {
            submit.setEnabled(false);
        } else {
            submit.setEnabled(true);
        }
    }
}
