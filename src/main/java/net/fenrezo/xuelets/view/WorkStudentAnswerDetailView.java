/*
 * Shows one student's answer to a piece of homework, including the answer text, audio,
 * attachments, usage time, praise and a comment thread, and for teachers a grading panel with
 * grades A to D plus a written comment. The constructor inflates and binds the views. setData then
 * fills them from an answer-detail entity and picks the teacher layout or the student layout.
 * Tapping a grade icon changes mScoreType locally and opens an input popup. Submitting that popup
 * calls correctAnswer, which posts a HomeWorkCorrectEvent on success and restores the earlier
 * grade on failure. Adding and deleting comments goes through XLApiHelper, and the rows in
 * mCommentInfoViewGroup are updated only after the server succeeds.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.ScoreType;
import net.fenrezo.xuelets.ui.model.re.RE_CommentAnswer;
import net.fenrezo.xuelets.model.re.RE_GetStudentAnswerDetail;
import net.fenrezo.xuelets.ui.PopupMenuWindow;
import net.fenrezo.xuelets.ui.TapePlayView;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkCorrectEvent;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.calendar.DateUtil;

/**
 * 批改详情
 */

public class WorkStudentAnswerDetailView extends LinearLayout implements View.OnClickListener {
    /**
     * Gallery that receives every answer resource except audio items, whose file type is "5".
     */
    private MultiResourceView mAnswerMultiImageViews;
    private LinearLayout mAnswerProcessViewGroup;
    private View mCorrectView;
    private TapePlayView mTapePlayView;
    private LinearLayout mCommentInfoViewGroup;

    private AnswerStateView mAnswerStateView;
    private TextView mTeacherWorkCommentView;
    private TextView mAnswerContext;
    private ImageView mScoreAView;
    private ImageView mScoreBView;
    private ImageView mScoreCView;
    private ImageView mScoreDView;
    private TextView mAnswerProcessTitle;

    /**
     * Teacher comment currently shown. It prefills the grading popup and is replaced only by a
     * non-empty comment that the server accepted.
     */
    private String mCommentContent;
    private String mQuestionContext;

    /**
     * Identifiers are read when a request is sent, not when they are set, so setStudentId and
     * setQuestionId must run before the teacher grades.
     */
    String mStudentId;
    String mAnswerId;
    String mWorkId;
    String mQuestionId;
    /**
     * The grade on screen. mLastScoreType holds the grade that rollbackScoreStatus falls back to:
     * setData sets it to the loaded grade, and deselecting sets it to the grade being cleared.
     */
    ScoreType mScoreType;
    ScoreType mLastScoreType;

    private TextView mUsageTimeView;

    LikeTextView mPraiseView;
    private int mPraiseAmount;
    private ImageView mMyHeadView;

    private View mStudentInfoView;
    private TextView mCheckQuestionView;

    public WorkStudentAnswerDetailView(Context context) {
        this(context, null);
    }

    public WorkStudentAnswerDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkStudentAnswerDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Unchecked cast whose T is inferred from the assignment target. A wrong target type fails
     * with ClassCastException at the caller, not here.
     */
    private <T> T bindView(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Registers this view as the click listener only when the id exists. Otherwise it returns null
     * without throwing.
     */
    private <T> T bindViewWithClick(int resId) {
        View view = findViewById(resId);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // The styled attributes are obtained and then recycled right after initView, so the
        // TypedArray is released on every construction.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WorkStudentAnswerDetailView, defStyleAttr, 0);
        initView();
        typedArray.recycle();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this view, so every
        // findViewById below depends on this line running first.
        inflate(getContext(), R.layout.view_work_student_answer_detail_view, this);
        //批改部分
        mCorrectView = bindView(R.id.work_student_answer_detail_correct_layout);
        mTeacherWorkCommentView = bindView(R.id.work_student_answer_detail_teacher_comment_text);
        //评价部分
        mScoreAView = bindViewWithClick(R.id.work_student_answer_detail_score_a_image);
        mScoreBView = bindViewWithClick(R.id.work_student_answer_detail_score_b_image);
        mScoreCView = bindViewWithClick(R.id.work_student_answer_detail_score_c_image);
        mScoreDView = bindViewWithClick(R.id.work_student_answer_detail_score_d_image);
        mUsageTimeView = bindView(R.id.work_student_answer_detail_item_time_text);
        mPraiseView = bindView(R.id.work_student_answer_detail_item_praise_view_like_text_view);
        mAnswerStateView = bindView(R.id.work_student_answer_detail_state_view);
        mCheckQuestionView = bindViewWithClick(R.id.work_student_answer_detail_item_question_text);

        mStudentInfoView = bindView(R.id.work_student_answer_detail_item_student_info_layout);
        // Student info is hidden at construction, and nothing in this class shows it again.
        mStudentInfoView.setVisibility(GONE);
        //解决方法详情
        mAnswerContext = bindView(R.id.work_student_answer_method_desc_text);
        mTapePlayView = bindView(R.id.work_student_answer_detail_item_voice_play_view);
        mAnswerProcessTitle = bindView(R.id.work_student_answer_process_title);
        mAnswerMultiImageViews = bindView(R.id.work_student_answer_detail_multi_image_view);
        mAnswerProcessViewGroup = bindView(R.id.work_student_answer_detail_item_answer_process_view_group);
        //评论部分
        mCommentInfoViewGroup = bindView(R.id.work_student_answer_detail_item_comment_view_group);
        bindViewWithClick(R.id.work_student_answer_detail_item_comment_input_view);
        mMyHeadView = bindView(R.id.work_student_answer_detail_item_comment_portrait_image);
        // Loads the logged-in user's avatar next to the comment input only when a head URL is
        // present. Otherwise the layout's default image stays.
        if (!TextUtils.isEmpty(XLLoginHelper.getInstance().getLoginInfo().getUser().getUserhead())) {
            ImageLoadManager.getInstance(getContext()).disPlay(mMyHeadView, XLLoginHelper.getInstance().getLoginInfo().getUser().getUserhead());
        }
    }

    /**
     * Only the selected grade's icon stays visible, in its pressed image. Any other value, such as
     * SCORE_UNCORRECTED, shows all four icons in their normal images so a grade can be picked.
     */
    private void refreshScoreStatus() {
        switch (mScoreType) {
            case SCORE_A:
                mScoreAView.setVisibility(VISIBLE);
                mScoreAView.setImageResource(R.mipmap.ic_score_pressed_a);

                mScoreBView.setVisibility(GONE);
                mScoreCView.setVisibility(GONE);
                mScoreDView.setVisibility(GONE);
                break;
            case SCORE_B:
                mScoreAView.setVisibility(GONE);

                mScoreBView.setVisibility(VISIBLE);
                mScoreBView.setImageResource(R.mipmap.ic_score_pressed_b);

                mScoreCView.setVisibility(GONE);
                mScoreDView.setVisibility(GONE);
                break;
            case SCORE_C:
                mScoreAView.setVisibility(GONE);

                mScoreCView.setImageResource(R.mipmap.ic_score_pressed_c);

                mScoreBView.setVisibility(GONE);

                mScoreCView.setVisibility(VISIBLE);
                mScoreDView.setVisibility(GONE);
                break;
            case SCORE_D:
                mScoreAView.setVisibility(GONE);

                mScoreDView.setVisibility(VISIBLE);
                mScoreDView.setImageResource(R.mipmap.ic_score_pressed_d);

                mScoreCView.setVisibility(GONE);
                mScoreBView.setVisibility(GONE);
                break;
            default:
                mScoreAView.setVisibility(VISIBLE);
                mScoreAView.setImageResource(R.mipmap.ic_score_normal_a);

                mScoreBView.setVisibility(VISIBLE);
                mScoreBView.setImageResource(R.mipmap.ic_score_normal_b);

                mScoreCView.setVisibility(VISIBLE);
                mScoreCView.setImageResource(R.mipmap.ic_score_normal_c);

                mScoreDView.setVisibility(VISIBLE);
                mScoreDView.setImageResource(R.mipmap.ic_score_normal_d);
                break;
        }
    }

    /**
     * Splits resources by file type. An item of type "5" with a URL is bound to the tape player,
     * using its total time converted to an int. Every other non-null item goes to the gallery. For
     * example, [audio, image, image] gives one player and a two-item gallery. Several audio items
     * rebind the same player, so the last one is the one shown.
     */
    private void setResources(final List<M_Resource> resources) {
        List<M_Resource> list = new ArrayList<>();
        if (resources != null && resources.size() > 0) {
            for (final M_Resource res : resources) {
                if (res != null) {
                    if ("5".equals(res.getFiletype())) {
                        if (!TextUtils.isEmpty(res.getUrl())) {
                            mTapePlayView.setVisibility(VISIBLE);
                            int totalTime = ConvertUtil.toInt(res.getTotaltime());
                            mTapePlayView.bindData(totalTime, res.getUrl(), true);
                        }
                    } else {
                        list.add(res);
                    }
                }
            }
        }

        // The gallery and its title are shown only when at least one non-audio item exists. If the
        // list is empty their visibility is left as it was.
        if (list.size() > 0) {
            mAnswerMultiImageViews.setVisibility(VISIBLE);
            mAnswerProcessTitle.setVisibility(View.VISIBLE);
            mAnswerMultiImageViews.setResources(list);
        }
    }


    /**
     * Opens a dialog with the stored question text. Its single button only dismisses the dialog.
     */
    private void showQuestionContent() {
        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        dialog.setTitle("题目");
        dialog.setMessage(mQuestionContext);
        dialog.setPositiveButton("完成", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Default form appends the row, which keeps the server's order when setComments loads a list.
     */
    private void addAnswerComment(RE_CommentAnswer.CommentEntity entity) {
        addAnswerComment(entity, false);
    }

    /**
     * Builds one comment row from item_comment_view and either appends it or inserts it at the
     * top. A null entity adds nothing.
     */
    private void addAnswerComment(final RE_CommentAnswer.CommentEntity entity, boolean isAddFirst) {
        if (entity != null) {
            final View v = View.inflate(getContext(), R.layout.item_comment_view, null);
            ImageLoadManager.getInstance(getContext()).loadAvatarImage((ImageView) v.findViewById(R.id.item_comment_portrait_image), entity.getUserHead());
            if (!TextUtils.isEmpty(entity.getUserName())) {
                ((TextView)v.findViewById(R.id.item_comment_name_text)).setText(entity.getUserName());
            }
            // The position badge is hidden when there is no position. A user type of "1" selects
            // the first background and text color pair, and any other type selects the second.
            if (TextUtils.isEmpty(entity.getUserPosition())) {
                v.findViewById(R.id.item_comment_name_position_0).setVisibility(View.GONE);
            } else {
                TextView positionView = (TextView) v.findViewById(R.id.item_comment_name_position_0);
                positionView.setText(entity.getUserPosition());
                if ("1".equals(entity.getUserType())) {
                    positionView.setBackgroundResource(R.color.roundpoint_std_r6_bg);
                    positionView.setTextColor(ContextCompat.getColor(getContext(), R.color.WhiteColor));
                } else {
                    positionView.setBackgroundResource(R.color.roundpoint_std_r6_2_bg);
                    positionView.setTextColor(ContextCompat.getColor(getContext(), R.color.AppThemeTextColor_normal));
                }
            }
            TextView contentView = (TextView) v.findViewById(R.id.item_comment_content_text);
            contentView.setText(entity.getCommentContent());
            TextView timeView = (TextView) v.findViewById(R.id.item_comment_time_text);
            // commentTime is read as epoch milliseconds and formatted as yyyy-MM-dd HH:mm. That
            // string is then passed to transferDateTimeForDSB for the text that is shown.
            String dateStr = DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm",Long.parseLong(entity.getCommentTime()));
            timeView.setText(DatetimeUtils.transferDateTimeForDSB(dateStr));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup menu opens only for the logged-in user's own comments. Tapping
                    // anyone else's comment does nothing.
                    if (!TextUtils.isEmpty(entity.getUserId()) && entity.getUserId().equals(XLLoginHelper.getInstance().getUserId())) {
                        PopupMenuWindow popupMenuWindow = new PopupMenuWindow(getContext(), new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                            @Override
                            public void onSelected(int which) {
                                // Only menu selection index 2 leads to deletion. Every other
                                // choice just closes the menu.
                                switch (which) {
                                    case 2:
                                        deleteAnswerComment(v);
                                        break;
                                }
                            }

                            private void deleteAnswerComment(final View commentView) {
                                XLApiHelper.getInstance(getContext()).deleteAnswerComment(mWorkId, entity.getCommentId(), new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        // The row is removed only after the server confirms the
                                        // deletion. On failure the comment stays on screen.
                                        mCommentInfoViewGroup.removeView(commentView);
                                    }

                                    @Override
                                    public void onReqFailed(String message) {
                                    }
                                });
                            }
                        }, "", "", "", 0, "删除", -1, "", 0, "取消", -1);

                        popupMenuWindow.showAtLocation(WorkStudentAnswerDetailView.this, Gravity.BOTTOM, 0, 0);
                    }
                }
            });

            if (isAddFirst) {
                mCommentInfoViewGroup.addView(v, 0);
            } else {
                mCommentInfoViewGroup.addView(v);
            }
        }
    }


    /**
     * Posts a new comment for the current work and answer. On success the returned comment is
     * inserted at the top of the thread. On failure a toast shows the server message, or a default
     * retry text when the message is empty.
     */
    void addComment(String commentContent) {
        XLApiHelper.getInstance(getContext()).CommentAnswer(mWorkId, mAnswerId, commentContent, new ReqCallBack<RE_CommentAnswer>() {

            @Override
            public void onReqSuccess(RE_CommentAnswer result) {
                if (result != null && result.getComment() != null) {
                    addAnswerComment(result.getComment(), true);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    UIUtils.showToast(getContext(), errorMsg);
                } else {
                    UIUtils.showToast(getContext(), "评论失败，请重试");
                }

            }
        });
    }

    private void showInputCorrect(String shortInput) {
        showInputCorrect(shortInput, false);
    }

    /**
     * Shared input popup. With isAddComment false it collects an optional grading comment and
     * sends the grade. With isAddComment true it posts a comment on the answer.
     */
    private void showInputCorrect(String shortInput, final boolean isAddComment) {
        final PopupWindow popupWindow = new PopupWindow();
        View contentView = View.inflate(getContext(), R.layout.view_popup_input_correct, null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background combined with outside touch lets a tap outside close the popup.
        // That path runs none of the listeners below, so no request is sent.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final EditText correctEditText = (EditText) contentView.findViewById(R.id.popup_input_correct_correct_edit);
        final ImageView submitButton = (ImageView) contentView.findViewById(R.id.popup_input_correct_submit);
        correctEditText.setFocusable(true);
        if (!TextUtils.isEmpty(shortInput)) {
            correctEditText.setText(shortInput);
            // Selects the whole prefilled comment so typing replaces it in one step.
            correctEditText.setSelection(0, shortInput.length());
        } else {
            if (!isAddComment) {
                correctEditText.setHint("写评语（选填）…");
            }
        }
        correctEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In comment mode, submit is clickable only while the text is non-empty. In
                // grading mode any edit makes it clickable, because the comment is optional.
                if (isAddComment) {
                    if (s.length() > 0) {
                        submitButton.setClickable(true);
                    } else {
                        submitButton.setClickable(false);
                    }
                } else {
                    submitButton.setClickable(true);
                }
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = correctEditText.getText().toString();
                // In grading mode the grade is sent even with empty text. In comment mode empty
                // text sends nothing. The popup is dismissed in every case.
                if (!TextUtils.isEmpty(content)) {
                    if (isAddComment) {
                        addComment(content);
                    } else {
                        correctAnswer(content);
                    }
                } else {
                    if (!isAddComment) {
                        correctAnswer(content);
                    }
                }
                popupWindow.dismiss();
            }
        });
        // A click on the popup's root view grades with a null comment in grading mode, which keeps
        // the current teacher comment. In comment mode it simply closes the popup.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAddComment/*是否是新增评论*/) {
                    correctAnswer(null);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(WorkStudentAnswerDetailView.this, Gravity.CENTER, 0, 0);
        // The soft keyboard is requested 200 ms after the popup is shown rather than at the same
        // moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showInputMethod(getContext(), correctEditText);
            }
        }, 200);
    }

    /**
     * Sends the grade as the decimal ordinal of mScoreType, so the value the server receives
     * depends on the declaration order of ScoreType. The comment may be null or empty.
     */
    void correctAnswer(final String comment) {
        XLApiHelper.getInstance(getContext()).correctAnswer(mWorkId, mAnswerId, mStudentId, "" + mScoreType.ordinal(), comment, null, null, new ReqCallBack<RE_Result>() {

            @Override
            public void onReqSuccess(RE_Result result) {
                // A null or empty comment leaves both the shown text and mCommentContent
                // unchanged.
                if (!TextUtils.isEmpty(comment)) {
                    mTeacherWorkCommentView.setText(comment);
                    mCommentContent = comment;
                }
                // A set question id marks a per-question correction, and a missing one marks a
                // correction of the whole work. Both events carry the new and the previous grade.
                if (!TextUtils.isEmpty(mQuestionId)) {
                    RxBusManager.getInstance().post(new HomeWorkCorrectEvent(HomeWorkCorrectEvent.CorrectType.OneStudentOneQuestion, mWorkId, mQuestionId, mAnswerId, mStudentId, mScoreType, mLastScoreType));
                } else {
                    RxBusManager.getInstance().post(new HomeWorkCorrectEvent(HomeWorkCorrectEvent.CorrectType.OneStudentOneWork, mWorkId, mQuestionId, mAnswerId, mStudentId, mScoreType, mLastScoreType));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                rollbackScoreStatus();
            }
        });
    }

    /**
     * When mLastScoreType is null, the current grade is kept and only the icons are redrawn.
     */
    void rollbackScoreStatus() {
        if (mLastScoreType != null) {
            mScoreType = mLastScoreType;
        }
        refreshScoreStatus();
    }

    /**
     * Sends the praise state as "1" or "0". On success it only ends the view's pending request.
     */
    void doPraise(final boolean isPraise, final int lastPraiseMount, String answerId) {
        String praiseState = isPraise ? "1" : "0";
        XLApiHelper.getInstance(getContext()).praiseOrUnpraise(mWorkId, answerId, praiseState, new ReqCallBack<RE_Result>() {

            @Override
            public void onReqSuccess(RE_Result result) {
                mPraiseView.doneRequest();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Reverts the optimistic change. For example, a failed like with lastPraiseMount 5
                // rebinds the view as not liked with 4, and a failed unlike with 5 rebinds it as
                // liked with 6.
                int lastCount = isPraise ? lastPraiseMount - 1 : lastPraiseMount + 1;
                mPraiseView.bindData(!isPraise, lastCount);
                mPraiseView.doneRequest();
                if (TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(getContext(), "点赞失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_student_answer_detail_score_a_image:
                // Tapping the selected grade clears it locally to SCORE_UNCORRECTED and records
                // the cleared grade, without sending any request. Tapping a different grade
                // selects it and opens the popup prefilled with the current comment. For example,
                // if B was loaded, tapping A shows A, and a failed submit rolls the display back
                // to B.
                if (mScoreType == ScoreType.SCORE_A) {
                    mLastScoreType = mScoreType;
                    mScoreType = ScoreType.SCORE_UNCORRECTED;
                } else {
                    mScoreType = ScoreType.SCORE_A;
                    showInputCorrect(mCommentContent);
                }
                refreshScoreStatus();
                break;
            case R.id.work_student_answer_detail_score_b_image:
                if (mScoreType == ScoreType.SCORE_B) {
                    mLastScoreType = mScoreType;
                    mScoreType = ScoreType.SCORE_UNCORRECTED;
                } else {
                    mScoreType = ScoreType.SCORE_B;
                    showInputCorrect(mCommentContent);
                }
                refreshScoreStatus();
                break;
            case R.id.work_student_answer_detail_score_c_image:
                if (mScoreType == ScoreType.SCORE_C) {
                    mLastScoreType = mScoreType;
                    mScoreType = ScoreType.SCORE_UNCORRECTED;
                } else {
                    mScoreType = ScoreType.SCORE_C;
                    showInputCorrect(mCommentContent);
                }
                refreshScoreStatus();
                break;
            case R.id.work_student_answer_detail_score_d_image:
                if (mScoreType == ScoreType.SCORE_D) {
                    mLastScoreType = mScoreType;
                    mScoreType = ScoreType.SCORE_UNCORRECTED;
                } else {
                    mScoreType = ScoreType.SCORE_D;
                    showInputCorrect(mCommentContent);
                }
                refreshScoreStatus();
                break;
            // Opens the popup in comment mode with no prefilled text.
            case R.id.work_student_answer_detail_item_comment_input_view:
                showInputCorrect(null, true);
                break;
            case R.id.work_student_answer_detail_item_question_text:
                showQuestionContent();
                break;
        }
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public void setData(final RE_GetStudentAnswerDetail.AnswerDetailEntity answerDetailEntity, String workId, HomeWorkType workType, boolean allowEdit) {
        mWorkId = workId;
        // Non-teachers get the progress title and the answer state view instead of the grading
        // panel and the question button. The answer state view is editable only when allowEdit is
        // true, because the isTeacher check is always false in this branch.
        if (!XLLoginHelper.getInstance().isTeacher()) {
            ((View) bindView(R.id.work_student_answer_detail_item_question_text)).setVisibility(GONE);
            ((TextView) bindView(R.id.work_student_answer_detail_correct_title_text)).setText(R.string.work_homework_progress);
            mCorrectView.setVisibility(View.GONE);
            if (mAnswerStateView != null) {
                mAnswerStateView.setVisibility(View.VISIBLE);
                M_Question_work questionWork = M_Question_work.parseMQuestionWorkFromAnswerDetail(answerDetailEntity, null, "4");
                mAnswerStateView.bindValue(workId, questionWork, XLLoginHelper.getInstance().isTeacher() || allowEdit);
            }
        } else {
            ((TextView) bindView(R.id.work_student_answer_detail_correct_title_text)).setText(R.string.work_work_correct);
            mCorrectView.setVisibility(View.VISIBLE);
            mAnswerStateView.setVisibility(View.GONE);
        }

        // A null entity leaves every answer view as it is. Only the role-based layout above is
        // applied.
        if (answerDetailEntity != null) {
            mScoreType = ScoreType.parseFromString(answerDetailEntity.getScore());
            // Starting mLastScoreType at the loaded grade means a failed first grading restores
            // the grade the server already had.
            mLastScoreType = mScoreType;
            refreshScoreStatus();
            mUsageTimeView.setText(DateUtil.parseUsageTimeFromString(answerDetailEntity.getUsageTime()));
            mCommentContent = answerDetailEntity.getCommentContent();
            mTeacherWorkCommentView.setText(answerDetailEntity.getCommentContent());
            mAnswerId = answerDetailEntity.getAnswerId();

            mQuestionContext = answerDetailEntity.getQueContent();
            // The question button is shown only for prep work and extra-lesson work that have
            // question text. Otherwise its visibility is not changed here.
            if (!TextUtils.isEmpty(mQuestionContext)) {
                if (workType == HomeWorkType.PREP_WORK || workType == HomeWorkType.EXTRA_LESSON_WORK) {
                    mCheckQuestionView.setVisibility(View.VISIBLE);
                }
            }
            // Praise needs an answer id. The listener captures the entity, so every praise request
            // uses that entity's answer id.
            if (!TextUtils.isEmpty(mAnswerId)) {
                mPraiseView.setVisibility(VISIBLE);
                mPraiseAmount = ConvertUtil.toInt(answerDetailEntity.getPraiseAmount());
                mPraiseView.bindData(new LikeTextView.IListener() {
                    @Override
                    public void submitLike(boolean isLike, int lastCount) {
                        doPraise(isLike, lastCount, answerDetailEntity.getAnswerId());
                    }
                }, "1".equals(answerDetailEntity.getIsPraise()), mPraiseAmount);
            } else {
                mPraiseView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(answerDetailEntity.getSubjectiveContent())) {
                mAnswerContext.setText(answerDetailEntity.getSubjectiveContent());
                mAnswerContext.setVisibility(VISIBLE);
            } else {
                mAnswerContext.setVisibility(GONE);
            }
            if (answerDetailEntity.getResources() != null && answerDetailEntity.getResources().size() > 0) {
                List<M_Resource> resources = answerDetailEntity.getResources();
                // A single resource whose file class is "1" hides the answer-process title before
                // the resources are split up.
                if (resources.size() == 1 && "1".equals(resources.get(0).getFileClass())) {
                    mAnswerProcessTitle.setVisibility(View.GONE);
                }
                setResources(answerDetailEntity.getResources());
            } else {
                mTapePlayView.setVisibility(GONE);
                mAnswerProcessViewGroup.setVisibility(GONE);
                mAnswerProcessTitle.setVisibility(GONE);
                mAnswerMultiImageViews.setVisibility(GONE);
            }
            // Comments are rebuilt only for a non-empty list. An empty or null list leaves any
            // existing rows in place.
            if (answerDetailEntity.getCommentInfos() != null && answerDetailEntity.getCommentInfos().size() > 0) {
                setComments(answerDetailEntity.getCommentInfos());
            }
        }
    }

    /**
     * Clears the thread, appends the comments in the given order, then hides the bottom pad of the
     * last row. For example, with three comments the pad of the row at index 2 is hidden. Comments
     * added later go to the top and do not change which pad is hidden.
     */
    private void setComments(List<RE_CommentAnswer.CommentEntity> comments) {
        mCommentInfoViewGroup.removeAllViews();
        if (comments != null && comments.size() > 0) {
            for (RE_CommentAnswer.CommentEntity tmp : comments) {
                addAnswerComment(tmp);
            }
        }

        int count = mCommentInfoViewGroup.getChildCount();
        if (count > 0) {
            View lastChildView = mCommentInfoViewGroup.getChildAt(count - 1);
            if (lastChildView != null) {
                lastChildView.findViewById(R.id.item_comment_pad_view).setVisibility(GONE);
            }
        }
    }

    public void setQuestionId(String questionId) {
        mQuestionId = questionId;
    }
}
