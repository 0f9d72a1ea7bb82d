/*
 * Dialog showing a question's solution text and optional video, with two feedback buttons. The
 * four-argument constructor stores the data and onCreate hands it to ViewQuestionSolution, so the
 * data must be supplied before the dialog is shown. Any click routed to onClick closes the dialog,
 * and so does a tap on the solution view itself.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

public class SolutionDialog extends Dialog implements View.OnClickListener {

    private String videoUrl;
    private String solutionId;
    private String solution;
    private ViewQuestionSolution mSolutionView;
    private Context mContext;

    public SolutionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }

    public SolutionDialog(String solutionId, String videoUrl, String solution, Context context) {
        this(context, R.style.SolutionDialog);
        this.videoUrl = videoUrl;
        this.solution = solution;
        this.solutionId = solutionId;
        mContext = context;
    }

    private void initView() {
        mSolutionView = (ViewQuestionSolution) findViewById(R.id.frameLayout_magicWork_solution);
        mSolutionView.show(videoUrl, solution);
        mSolutionView.setClickListener(this);

        mSolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.solution_videoContainer:
                if (!TextUtils.isEmpty(videoUrl)) {
                    XLVideoActivity.configPlayer(mContext, true).play(videoUrl);
                }
                break;
            case R.id.questionSolution_negative:
                solutionFeedBack(true);
                break;
            case R.id.questionSolution_positive:
                solutionFeedBack(false);
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_solution);
        setCanceledOnTouchOutside(true);
        initView();

    }

    void solutionFeedBack(boolean positive) {
        // Both success and failure are ignored, so the user gets no confirmation either way.
        Api.ready().solutionFeedback(solutionId, positive ? "1" : "2", new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {

            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }
}
