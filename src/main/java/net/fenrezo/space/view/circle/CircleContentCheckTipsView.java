/*
 * Shows the notice for hidden content and, to that content's author only, the appeal state, and
 * lets that author submit an appeal. The static isCheckOk lets other views decide when to show
 * this view: only status 1 counts as passed. bindData builds the notice text and appends a
 * coloured status suffix for statuses 2 to 4. At status 2 the suffix is clickable and calls apply.
 * apply posts to the guidance or circle endpoint, chosen by mIsGuidance, and on success rebinds
 * with status 3.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.Api;

/*
    此View用于审查内容 文章/活动审核不通过 提示和申诉
 */
public class CircleContentCheckTipsView extends LinearLayout {
    private TextView mTvContent;
    private TextView mTvAnswerName;

    private static final String ERROR_TIPS = "内容涉嫌违规，系统已将其隐藏。";
    public static final String TOAST_ACTIVITY_TIPS = "活动内容涉嫌违规，暂无法查看。";

    /**
     * Appeal status codes compared against illegalStatus; 1 means the content passed the check.
     */
    public static final int VALUE_APPEAL_NORMAL = 1;
    public static final int VALUE_APPEAL_APPLY = 2;
    public static final int VALUE_APPEAL_APPLY_DOING = 3;
    public static final int VALUE_APPEAL_APPLY_FAIL = 4;

    /**
     * Set only by bindGuidanceData and never cleared in this class. Later bindData calls on the
     * same instance therefore still use the guidance endpoint.
     */
    private boolean mIsGuidance = false;

    /**
     * Passed to circleCheckApply to say whether a post or a comment is being appealed.
     */
    public static final int TYPE_POST = 1;
    public static final int TYPE_COMMENT = 2;

    public CircleContentCheckTipsView(Context context) {
        super(context);
        initView(context);
    }

    public CircleContentCheckTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleContentCheckTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.sp_view_circle_content_check_tips, this);
        mTvContent = (TextView) findViewById(R.id.tv_content_check_tips);
        mTvAnswerName = (TextView) findViewById(R.id.tv_content_check_answerName);
    }

    /**
     * An empty reply name here hides the reply line.
     */
    public void bindData(final String userId, final String id, final int type, int status) {
        bindData(userId, id, type, status, "");
    }

    public void bindGuidanceData(final String userId, final String id, int status, final String commentPersonName) {
        mIsGuidance = true;
        bindData(userId, id, TYPE_COMMENT, status, commentPersonName);
    }

    public void bindData(final String userId, final String id, final int type, int status, final String commentPersonName) {
        mTvAnswerName.setVisibility(TextUtils.isEmpty(commentPersonName) ? GONE : VISIBLE);
        // The text is set even when the line is hidden.
        mTvAnswerName.setText(String.format("回复%s:", commentPersonName));
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append(ERROR_TIPS);
        String appealStatus = "";

        ForegroundColorSpan span = null;
        // Status 1 or any unknown value leaves appealStatus empty and span null, so only the
        // notice is shown.
        switch (status) {
            case VALUE_APPEAL_APPLY:
                appealStatus = "申诉 ";
                span = new ForegroundColorSpan(Color.parseColor("#999999"));
                break;
            case VALUE_APPEAL_APPLY_DOING:
                appealStatus = "申诉中";
                span = new ForegroundColorSpan(Color.parseColor("#FF903F"));
                break;
            case VALUE_APPEAL_APPLY_FAIL:
                appealStatus = "申诉结果:失败";
                span = new ForegroundColorSpan(Color.parseColor("#FF3333"));
                break;
            default:
                break;
        }

        // The status suffix is added only when the current user owns the content.
        if (LoginManager.getInstance().getUserId().equals(userId)) {
            if (!TextUtils.isEmpty(appealStatus)) {
                // content holds only ERROR_TIPS at this point, so the suffix starts at its length.
                // At status 4 the suffix "申诉结果:失败" is 7 chars, so the colour span covers [index,
                // index+7).
                final int index = ERROR_TIPS.length();
                content.append(appealStatus);
                content.setSpan(span,
                        index, index + appealStatus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A ClickableSpan gets taps only when the TextView has LinkMovementMethod. The
                // status 2 suffix "申诉 " is 3 chars, and the clickable range [index, index+2]
                // leaves out the trailing space.
                if (status == VALUE_APPEAL_APPLY) {
                    //申诉点击事件
                    mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    final String finalAppealStatus = appealStatus;
                    content.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            apply(userId, id, type, commentPersonName);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // The default link colour is replaced with the same grey as the
                            // suffix.
                            ds.setColor(Color.parseColor("#999999"));
                        }
                    }, index, index + finalAppealStatus.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

        }

        mTvContent.setText(content);


    }

    private void apply(final String userId, final String id, final int type, final String commentPersonName) {
        // Without a live activity no request is sent and no dialog is shown.
        final XLBaseActivity activity = (XLBaseActivity) ContextUtil.getActivity(getContext());
        if (!ContextUtil.isAlive(activity)) {
            return;
        }
        XLCall<RE_Result> request;
        if (mIsGuidance) {
            request = Api.ready.guidanceCheckApply(id);
        } else {
            request = Api.ready.circleCheckApply(id, type);
        }

        // The loading dialog shown here is dismissed in both callbacks.
        activity.displayLoadingDlg();
        request.requestV2(activity, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                activity.dismissLoadingDlg();
                ToastUtil.xToastGreen("已提交申诉");
                // Rebinding as VALUE_APPEAL_APPLY_DOING swaps the clickable suffix for in-progress
                // text, so this view offers no second appeal.
                bindData(userId, id, type, VALUE_APPEAL_APPLY_DOING, commentPersonName);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                activity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    public static boolean isCheckOk(int illegalStatus) {
        return illegalStatus == VALUE_APPEAL_NORMAL;
    }
}
