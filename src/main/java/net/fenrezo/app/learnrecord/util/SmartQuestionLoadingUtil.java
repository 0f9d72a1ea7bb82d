/*
 * Shows a loading dialog, which a touch outside does not close, with two circles rotating in
 * opposite directions. The constructor inflates the layout and builds both rotate animators once;
 * showLoading and hideLoading start and cancel them together with showing and dismissing the
 * dialog, so the pair can be repeated. setLoadingText changes the dialog's label at any time after
 * construction.
 */
package net.fenrezo.app.learnrecord.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.app.learnrecord.R;

public class SmartQuestionLoadingUtil {
    /**
     * Passed as the last argument to both rotate animators, so the two circles share it.
     */
    private static final long ROTATE_SPEED = 3000;
    private XLDialog mLoadingDialog;
    private TextView tvLoadingText;
    private ObjectAnimator mCircleInsideAnim;
    private ObjectAnimator mCircleOutsideAnim;

    public SmartQuestionLoadingUtil(Context context) {
        mLoadingDialog = new XLDialog(context, R.style.LoadingStyle);
        mLoadingDialog.setContentView(R.layout.dialog_challenge_correct_loading);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        View circleInside = mLoadingDialog.findViewById(R.id.iv_challenge_circle_inside);
        View circleOutside = mLoadingDialog.findViewById(R.id.iv_challenge_circle_outside);
        ImageView ivLoadingGif = mLoadingDialog.findViewById(R.id.iv_correct_loading_gif);
        tvLoadingText = mLoadingDialog.findViewById(R.id.tv_correct_loading_text);

        // Inner runs 360 to 0 and outer 0 to 360, giving the counter-rotation.
        mCircleInsideAnim = AnimUtil.generateRotateAnim(circleInside, 360, 0, ROTATE_SPEED);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(circleOutside, 0, 360, ROTATE_SPEED);
    }

    /**
     * Cancelling stops the rotation while hidden; showLoading starts it again.
     */
    public void hideLoading() {
        mLoadingDialog.dismiss();
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }

    public void setLoadingText(String text) {
        tvLoadingText.setText(text);
    }

    public void showLoading() {
        mLoadingDialog.show();
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

}
