/*
 * A dialog-style screen where a teacher gives one student's subjective answer a score and an
 * optional comment, then submits both to the server. The student, answer, score and comment come
 * either from a serialized work-detail object or from separate string extras, and the result is
 * sent back in the same form it arrived. A comment history for each user is stored as JSON in
 * settings and loaded in initParams. initViews merges the server's regular comments into that
 * history, the history is offered in a popup, and each successful submission adds its comment to
 * it. The fields set in initParams are read by initViews and by the click handler.
 */
package net.fenrezo.xuelets.homework.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.FixedLinkList;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.model.TeacherWorkCommentList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.CircleTextRadioList;

public class MarkSubjectiveDialogActivity extends XLBaseActivity {

    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static final String PARAM_ANSWER_ID = "PARAM_ANSWER_ID";
    public static final String PARAM_SCORE_ID = "PARAM_SCORE_ID";
    public static final String PARAM_COMMENT_TEXT = "PARAM_COMMENT_TEXT";
    public static final String PARAM_WORK_DETAIL = "PARAM_WORK_DETAIL";
    /**
     * Score as a string, so the radio list can match it; from the work-detail object a level of 3
     * becomes "3".
     */
    private String mScoreId;
    private String mCommentText;
    private String mWorkId;
    private String mStudentId;
    private String mAnswerId;
    private StuWorkDetailDTO mStuWorkDetailDTO;

    private View mLinearLayout;
    private EditText mEditText;
    private CircleTextRadioList mRadioList;

    private static final String RECEIVE_SUBJECTIVE_COMMENT = "RECEIVE_SUBJECTIVE_COMMENT";

    /**
     * Count of regular comments in the last non-empty server reply.
     */
    private int mServerSize;
    /**
     * Cap handed to the history list through setMaxCount, for both a new list and one parsed from
     * storage.
     */
    public static final int MAX_COMMENT_COUNT = 5;
    /**
     * Comment history shown in the popup: new server comments go in at the front and submitted
     * comments are added after a successful correction.
     */
    private FixedLinkList<String> mLinkedList;

    /**
     * Launch path that uses separate extras; on success the reply carries PARAM_SCORE_ID and
     * PARAM_COMMENT_TEXT.
     */
    public static void start(Activity activity, String workId, String studentId, String answerId, String scoreId, String commentText, int requestCode) {
        Intent intent = new Intent(activity, MarkSubjectiveDialogActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_ANSWER_ID, answerId);
        intent.putExtra(PARAM_SCORE_ID, scoreId);
        intent.putExtra(PARAM_COMMENT_TEXT, commentText);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Launch path that uses a work-detail object; on success the reply carries the same object,
     * updated, under PARAM_WORK_DETAIL.
     */
    public static void start(Activity activity, String workId, StuWorkDetailDTO stuWorkDetailDTO, int requestCode) {
        Intent intent = new Intent(activity, MarkSubjectiveDialogActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_WORK_DETAIL, stuWorkDetailDTO);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mStuWorkDetailDTO = (StuWorkDetailDTO) getIntent().getSerializableExtra(PARAM_WORK_DETAIL);

            // When a work-detail object is present, the separate string extras are ignored.
            if (mStuWorkDetailDTO != null) {
                mStudentId = mStuWorkDetailDTO.studentId;
                mAnswerId = mStuWorkDetailDTO.answerId;
                mScoreId = mStuWorkDetailDTO.scoreLevel + "";
                mCommentText = mStuWorkDetailDTO.teachComment;
            } else {
                mStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
                mAnswerId = getIntent().getStringExtra(PARAM_ANSWER_ID);
                mScoreId = getIntent().getStringExtra(PARAM_SCORE_ID);
                mCommentText = getIntent().getStringExtra(PARAM_COMMENT_TEXT);
            }
        }
        // The settings key ends with the user id, so each logged-in user keeps a separate history.
        String subjectiveComment = getSubjectiveComment();
        if (TextUtils.isEmpty(subjectiveComment)) {
            // Nothing is stored yet (the lookup defaults to null), so the history starts empty.
            mLinkedList = new FixedLinkList<>();
        } else {
            mLinkedList = FixedLinkList.parseFromJson(subjectiveComment, String.class);
        }
        mLinkedList.setMaxCount(MAX_COMMENT_COUNT);
    }

    @Override
    protected void initViews() {
        mLinearLayout = bindView(R.id.ll_teacherHomeWork_comment);
        mRadioList = (CircleTextRadioList) bindView(R.id.ll_teacherHomeWork_score);
        mEditText = (EditText) bindView(R.id.et_commit);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a comment while no score is chosen (empty or "0") selects "1", so a
                // comment is not left without a score.
                if ((TextUtils.isEmpty(mRadioList.getSelectedValue()) || "0".equals(mRadioList.getSelectedValue())) && s.length() > 0) {
                    mRadioList.bindData(4, "1");
                }
            }
        });

        final View tvTrue = bindViewWithClick(R.id.tv_homework_true);
        final View tvCancel = bindViewWithClick(R.id.tv_homework_cancel);
        final View tvMore = bindViewWithClick(R.id.tv_get_commit);
        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, tvTrue, tvCancel, tvMore);
        // The request is asynchronous, so a popup opened before the reply arrives shows only the
        // stored history.
        getDefaultCommit();
        // Preselects the incoming score before the comment text is set below.
        mRadioList.bindData(4, mScoreId);

        // Setting the text fires the watcher, so an incoming score of "0" with a non-empty comment
        // ends up as "1".
        if (!TextUtils.isEmpty(mCommentText)) {
            mEditText.setText(mCommentText);
        }

    }

    /**
     * Puts the server's regular comments that are not already in the history at the front of it.
     * setEditablePos receives the full server count, skipped ones included.
     */
    private void getDefaultCommit() {
        Api.ready.v3_getTchRegularComment()
                .request(new ReqCallBack<TeacherWorkCommentList>() {
                    @Override
                    public void onReqSuccess(TeacherWorkCommentList result) {
                        // A null or empty reply returns early, leaving the editable position and
                        // the history unchanged.
                        if (CommonUtil.isEmpty(result.tchCommentList)) {
                            return;
                        }
                        mServerSize = result.tchCommentList.size();
                        mLinkedList.setEditablePos(mServerSize);
                        List<String> newList = new ArrayList<>(mServerSize);
                        for (String commitText : result.tchCommentList) {
                            // Removes server comments that are already in the history: with
                            // history ["A","B"] and server ["B","C"], only "C" is added, giving
                            // ["C","A","B"].
                            if (!mLinkedList.contains(commitText)) {
                                newList.add(commitText);
                            }
                        }
                        // Inserting at index 0 keeps the server's order at the front.
                        mLinkedList.addAll(0, newList);
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        ToastUtil.xToast(errMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_homework_cancel) {
            finishActivity();
        } else if (id == R.id.tv_get_commit) {
            showPop();
        } else if (id == R.id.tv_homework_true) {
            final String scoreId = mRadioList.getSelectedValue();
            // A missing score or a score of "0" blocks submission and flashes the score row
            // instead.
            if (TextUtils.isEmpty(scoreId) || "0".equals(scoreId)) {
                ToastUtil.toastBottom(v.getContext(), "请为作业打分！");
                startScoreAnim();
                return;
            }
            // The text is captured before the request, so the reply and the history hold exactly
            // what was sent.
            final String curComment = mEditText.getText().toString();

            displayLoadingDlg("正在批改中...");

            Api.ready.correctAnswer(mWorkId, mAnswerId, mStudentId, scoreId, curComment, "", 0L).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    Intent intent = new Intent();
                    // The same Intent object is filled in after setResult, and finish delivers it
                    // with those extras.
                    setResult(RESULT_OK, intent);

                    // The reply mirrors the launch path: the updated object, or separate score and
                    // comment extras.
                    if (mStuWorkDetailDTO != null) {
                        // Turns the chosen score back into the object's int level, e.g. "2"
                        // becomes 2.
                        mStuWorkDetailDTO.scoreLevel = ConvertUtil.toInt(scoreId);
                        mStuWorkDetailDTO.teachComment = curComment;
                        intent.putExtra(PARAM_WORK_DETAIL, mStuWorkDetailDTO);
                    } else {
                        intent.putExtra(PARAM_SCORE_ID, scoreId);
                        intent.putExtra(PARAM_COMMENT_TEXT, curComment);
                    }
                    mLinkedList.add(curComment);
                    // The updated history is written back under the per-user key before the screen
                    // closes.
                    setSubjectiveComment(mLinkedList.toJson(true));
                    finishActivity();
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    // On failure the screen stays open, so the teacher can submit again.
                    showOpenApiErrorToast(errorMessage);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjective_commit);
        StatusBarUtil.setTransparent(this);

    }


    public void showPop() {
        ArrayList<KeyValuePair> menuList = new ArrayList<>();

        for (int i = 0; i < mLinkedList.size(); i++) {
            // Each option's key is the entry's index and its value is the comment; choosing one
            // replaces the editor text, which can also trigger the automatic score.
            menuList.add(new KeyValuePair(String.valueOf(i), mLinkedList.get(i)));
        }
        // The popup is anchored to the comment area and matches its width.
        new XLMenuPopup
                .Builder(MarkSubjectiveDialogActivity.this, mLinearLayout)
                .setOptionList(menuList)
                .setWidth(mLinearLayout.getWidth())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String option, String value) {
                        mEditText.setText(value);
                    }
                }).build().show();
    }

    private ObjectAnimator mScoreBackgroundAnim;

    private void startScoreAnim() {
        // The animator is built on first use and restarted on each blocked submission.
        if (mScoreBackgroundAnim == null) {
            mScoreBackgroundAnim = AnimUtil.generateColorAnimator(this, R.animator.yellow_white_background_anim, mRadioList);
        }
        mScoreBackgroundAnim.start();
    }


    /**
     * Closes with a fade transition, used by both cancel and successful submission.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }


    /**
     * Returns null when nothing is stored, which initParams treats as an empty history.
     */
    private String getSubjectiveComment() {
        return SettingUtil.getString(RECEIVE_SUBJECTIVE_COMMENT + LoginManager.getInstance().getUserId(), null);
    }

    private void setSubjectiveComment(String json) {
        SettingUtil.setString(RECEIVE_SUBJECTIVE_COMMENT + LoginManager.getInstance().getUserId(), json);
    }

}
