/*
 * Lets the user put a question to one of the child student's class teachers. initViews wires the
 * views and requests the teacher list for the child student's school, filling the adapter on
 * success. Tapping a row stores that teacher in mTeacher, marks it selected by userId and shows
 * its name. send checks that a teacher is chosen and that the title and content are non-blank,
 * then posts the question. Only when that post succeeds does it set RESULT_OK and finish, so the
 * caller sees RESULT_OK only for a question that was sent.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.SimpleTextPopAdapter;
import net.fenrezo.space.model.M_OnLineAnswerQuestionParam;
import net.fenrezo.space.model.RE_StudentClassTeachers;
import net.fenrezo.space.util.Api;

/**
 * Asks one of the student's class teachers a question (online answering): pick the teacher, give a
 * title and the question, send. The list that opened it refreshes on RESULT_OK.
 */
public class GuidanceAskActivity extends XLBaseActivity {

    /**
     * Backs the teacher list. Rows are read back by click position, so that position must index
     * the list most recently given through setNewData.
     */
    private SimpleTextPopAdapter mTeacherAdapter;
    /**
     * The chosen teacher, null until a row is tapped; send refuses to post while it stays null.
     * Its schoolId and userId address the question.
     */
    private RE_StudentClassTeachers.ClassTeacherDTO mTeacher;
    private TextView mTvTeacher;
    private EditText mEtTitle;
    private EditText mEtContent;

    /**
     * Opens the screen for a result. The caller's onActivityResult gets RESULT_OK with this
     * requestCode only after a question was sent, and RESULT_CANCELED otherwise, since nothing
     * else sets a result.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GuidanceAskActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidance_ask_activity);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        ((XLActionbarLayout) findViewById(R.id.guidanceAsk_action_bar)).setTitle("我要提问");
        mTvTeacher = (TextView) findViewById(R.id.tv_guidanceAsk_teacher);
        mEtTitle = (EditText) findViewById(R.id.et_guidanceAsk_title);
        mEtContent = (EditText) findViewById(R.id.et_guidanceAsk_content);
        findViewById(R.id.tv_guidanceAsk_send).setOnClickListener(this);
        RecyclerView rvTeachers = (RecyclerView) findViewById(R.id.rv_guidanceAsk_teachers);
        rvTeachers.setLayoutManager(new LinearLayoutManager(this));
        mTeacherAdapter = new SimpleTextPopAdapter();
        rvTeachers.setAdapter(mTeacherAdapter);
        mTeacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection lives in mTeacher and, keyed by userId, in the adapter; the full
                // refresh rebinds every row against the new key.
                mTeacher = mTeacherAdapter.getItem(position);
                mTeacherAdapter.setSelectKey(mTeacher.userId);
                mTeacherAdapter.notifyDataSetChanged();
                mTvTeacher.setText(mTeacher.userName);
            }
        });
        // Loads the teachers once per view setup. On failure only a toast shows and the list stays
        // empty, so no teacher can be picked and send stops at its first check.
        Api.ready.studentClassTeachers(LoginManager.getInstance().getChildrenStudentSchoolId())
                .requestV2(this, new ReqCallBackV2<RE_StudentClassTeachers>() {
                    @Override
                    public void onReqSuccess(RE_StudentClassTeachers result) {
                        mTeacherAdapter.setNewData(result.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        ToastUtil.xToast(errorMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The action bar's back arrow closes the screen without setting a result.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_guidanceAsk_send) {
            send();
        }
    }

    /**
     * The checks run teacher, then title, then content, and stop at the first failure with a
     * single toast, so a blank form reports only the missing teacher. Trimming makes
     * whitespace-only input count as empty.
     */
    private void send() {
        String title = mEtTitle.getText().toString().trim();
        String content = mEtContent.getText().toString().trim();
        if (mTeacher == null) {
            ToastUtil.xToast("请选择答疑老师");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.xToast("请输入问题标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.xToast("请输入问题内容");
            return;
        }
        // The attachment list is always empty here. The teacher's school and id go together with
        // the asker's student or user id and the child student's school.
        Api.ready.onlineAsk(mTeacher.schoolId, mTeacher.userId, title, content, new ArrayList<M_OnLineAnswerQuestionParam.M_AskParamFile>(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId(), LoginManager.getInstance().getChildrenStudentSchoolId())
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.xToast("提问已发送");
                        // RESULT_OK is set before finish so the opening screen can refresh. A
                        // failed request only toasts, leaving the screen open with the input
                        // intact.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        ToastUtil.xToast(errorMsg);
                    }
                });
    }
}
