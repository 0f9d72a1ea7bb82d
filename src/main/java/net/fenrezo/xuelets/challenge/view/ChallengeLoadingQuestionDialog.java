/*
 * A dialog that loops a pen image across its layout while it is open. show() starts the loop only
 * after the dialog itself is shown, and dismiss() stops it.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.xuelets.challenge.R;

/**
 * Describe :  挑战生成题目之前的Loading弹框
 */
public class ChallengeLoadingQuestionDialog extends XLDialog {
    private Animation mAnim;
    private View mIvPen;

    public ChallengeLoadingQuestionDialog(@NonNull Context context) {
        super(context, R.style.GiveUpChallengeDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_challenge_question_loading);
        // Taps outside the dialog do not close it, so the loop keeps running until dismiss() is
        // called.
        setCanceledOnTouchOutside(false);
        mIvPen = findViewById(R.id.iv_pen_question_loading);

        //移动动画
        mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.7f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // Each pass moves the pen from its own position to 0.7 of the parent's width over 1500 ms.
        // The pass then restarts from zero and repeats without end.
        mAnim.setDuration(1500);
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Without this cancel, the infinite loop would have no end.
        mAnim.cancel();
    }

    @Override
    public void show() {
        super.show();
        mIvPen.startAnimation(mAnim);
    }
}
