/*
 * Shows the teacher's comment on a student answer and, for teacher accounts, opens the marking
 * dialog when tapped. Either bindData overload fills it: one stores loose ids, the other a
 * StuWorkDetailDTO. onClick picks the dialog call by whether a DTO has been bound. An empty
 * comment hides the layout.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.MarkSubjectiveDialogActivity;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

/**
 * 用于显示老师评语
 */
public class TeacherCommentLayout extends LinearLayout implements View.OnClickListener {
    private TextView mTextView;
    private String mWorkId;
    private String mStudentId;
    private String mAnswerId;
    private String mComment;
    private String mSoreId;
    private StuWorkDetailDTO mStuWorkDetailDTO;

    public TeacherCommentLayout(Context context) {
        this(context, null);
    }

    public TeacherCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        View.inflate(context, R.layout.teacher_comment_layout, this);
        mTextView = ((TextView) findViewById(R.id.tv_comment_content));

        // Only teachers get a click listener, so for other roles a tap on this layout never
        // reaches onClick.
        if (LoginManager.getInstance().isTeacher()) {
            setOnClickListener(this);
        }
    }

    /**
     * An empty comment hides the layout and returns before any ids are stored, so the ids from an
     * earlier bind are kept.
     */
    public void bindData(String homeworkId, String stuQuestionId, String comment, String studentId, String soreId) {
        if (TextUtils.isEmpty(comment)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        mTextView.setText(comment);

        mWorkId = homeworkId;
        mStudentId = studentId;
        mAnswerId = stuQuestionId;
        mComment = comment;
        mSoreId = soreId;
    }

    public void bindData(String homeworkId, StuWorkDetailDTO dto) {
        // The DTO is stored before the empty check. Once this overload has run, onClick takes the
        // DTO path even if the comment was empty.
        mStuWorkDetailDTO = dto;

        if (TextUtils.isEmpty(dto.teachComment)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        mTextView.setText(dto.teachComment);

        mWorkId = homeworkId;
    }

    @Override
    public void onClick(View v) {
        // Both branches pass request code 100, so the hosting Activity can recognise the dialog's
        // result.
        if (mStuWorkDetailDTO != null) {
            MarkSubjectiveDialogActivity.start(((Activity) getContext()), mWorkId, mStuWorkDetailDTO, 100);
        } else {
            MarkSubjectiveDialogActivity.start(((Activity) getContext()), mWorkId, mStudentId, mAnswerId, mSoreId, mComment, 100);
        }
    }
}
