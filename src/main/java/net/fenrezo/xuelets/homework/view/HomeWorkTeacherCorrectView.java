/*
 * Teacher's grading panel for one student's answer: a row of four letter grades, plus either a
 * comment line or a button that opens the comment dialog. bindData stores the work id and the
 * answer detail, fills the dialog and the grade row, and shows any existing comment with a
 * clickable edit link. Picking a grade reaches onChecked, which sends the grade and the current
 * comment to the server. On success the new level is written into the detail object and the
 * activity result is set to OK; on failure an error toast is shown.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;

public class HomeWorkTeacherCorrectView extends LinearLayout implements View.OnClickListener, HomeWorkRadioList.RadioListListener {

    private TextView mTvComment;
    private ImageView mIvCorrect;
    private FrameLayout mFlCorrect;
    private String mWorkId;
    private HomeWorkRadioList mHomeWorkRadioList;
    private StuWorkDetailDTO mStuWorkDetailDTO;
    private HomeWorkCommentBottomDialog mHomeWorkCommentBottomDialog;

    public HomeWorkTeacherCorrectView(Context context) {
        super(context);
        init(context);
    }

    public HomeWorkTeacherCorrectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeWorkTeacherCorrectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_homework_teacher_correct, this);
        setBackgroundColor(getResources().getColor(R.color.white));
        setOrientation(LinearLayout.VERTICAL);
        int px = DisplayUtil.dip2px(16);
        setPadding(px, 0, px, 0);
        mHomeWorkRadioList = (HomeWorkRadioList) findViewById(R.id.ll_teacherHomeWork_correct);
        mFlCorrect = (FrameLayout) findViewById(R.id.fl_teacherHomeWork_correct);

        mIvCorrect = (ImageView) findViewById(R.id.iv_teacherHomeWork_button);
        mTvComment = (TextView) findViewById(R.id.tv_teacherHomeWork_comment);
        mIvCorrect.setOnClickListener(this);

        mHomeWorkRadioList.setRadioListListener(this);

        // The dialog is created once per view and reused; bindData refreshes its data.
        mHomeWorkCommentBottomDialog = new HomeWorkCommentBottomDialog(getContext());
    }

    public void bindData(String workId, StuWorkDetailDTO stuWorkDetailDTO) {

        mStuWorkDetailDTO = stuWorkDetailDTO;
        mWorkId = workId;

        mHomeWorkCommentBottomDialog.bindData(workId, stuWorkDetailDTO);

        // With a comment, the button is hidden and the comment line shows; without one, the button
        // opens the dialog through show(false).
        if (!TextUtils.isEmpty(stuWorkDetailDTO.teachComment)) {
            mIvCorrect.setVisibility(GONE);
            mTvComment.setVisibility(VISIBLE);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            CharSequence text = HtmlUtil.fromHtml(String.format("%s%s%s",
                    HtmlUtil.wrapColor("评语：", "#757575"),
                    HtmlUtil.wrapColor(stuWorkDetailDTO.teachComment, "#212121"),
                    HtmlUtil.wrapColor(" 修改", "#4285F4")));
            spannableStringBuilder.append(text);
            // The span covers the last two characters, the link text after the space. Example: the
            // comment "好" gives "评语：好 修改", length 7, so the span runs from 5 to 7.
            int length = text.length();
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // The link opens the dialog with true, while the button opens it with false.
                    mHomeWorkCommentBottomDialog.show(true);
                }
            }, length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvComment.setText(spannableStringBuilder);
            // LinkMovementMethod lets the ClickableSpan receive taps.
            mTvComment.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            mIvCorrect.setVisibility(VISIBLE);
            mTvComment.setVisibility(GONE);
        }

        // A score level of 0 hides the grade frame. The row is still bound with "0", which matches
        // none of the keys "1" to "4", so no letter is highlighted.
        if (isNotChecked()) {
            setBackgroundColor(getResources().getColor(R.color.white));
            mFlCorrect.setVisibility(GONE);
        } else {
            mFlCorrect.setVisibility(VISIBLE);
        }
        mHomeWorkRadioList.bindData(4, stuWorkDetailDTO.scoreLevel + "");
    }

    /**
     * Compares text, so the string form of scoreLevel must be exactly "0".
     */
    private boolean isNotChecked() {
        return "0".equals("" + mStuWorkDetailDTO.scoreLevel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_teacherHomeWork_button) {
            mHomeWorkCommentBottomDialog.show(false);
        }
    }

    @Override
    public void onChecked(String value) {
        correctAnswer(value);
    }

    private void correctAnswer(final String value) {

        // The view must sit in an XLBaseActivity, since the loading dialog, the request and the
        // result all go through it.
        final XLBaseActivity baseActivity = (XLBaseActivity) UIUtils.getActivity(HomeWorkTeacherCorrectView.this);
        baseActivity.displayLoadingDlg("正在批改中...");
        // Sends the chosen key as the grade together with the existing comment, so grading leaves
        // the comment as it is.
        Api.ready.correctAnswer(mWorkId, mStuWorkDetailDTO.answerId, mStuWorkDetailDTO.studentId, value, mStuWorkDetailDTO.teachComment, "", 0L).requestV2(baseActivity, new ReqCallBackV2<RE_Result>() {

            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();

                baseActivity.setResult(Activity.RESULT_OK);

                // Read before scoreLevel is overwritten, since isNotChecked checks that same
                // field; on a first grade the frame appears and the row is rebound to the new
                // value.
                boolean notChecked = isNotChecked();

                if (notChecked) {
                    mStuWorkDetailDTO.scoreLevel = ConvertUtil.toInt(value);
                    mFlCorrect.setVisibility(VISIBLE);
                    mHomeWorkRadioList.bindData(4, value);
                } else {
                    mStuWorkDetailDTO.scoreLevel = ConvertUtil.toInt(value);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String msgDetail) {
                // On failure scoreLevel keeps its old value and the error is shown as a toast.
                baseActivity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorMsg, msgDetail);
            }
        });
    }
}
