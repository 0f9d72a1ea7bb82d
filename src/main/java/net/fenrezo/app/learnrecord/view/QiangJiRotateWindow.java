/*
 * A full-screen dialog that announces passing or failing a level with an image and a message, and
 * spins a background image without end on success. The constructor inflates the content and caches
 * the views. bindData picks the gold or grey image and the matching text and, on success, prepares
 * the rotation animator. show plays the pop-in animations, starts the rotation if one was prepared
 * and schedules a short bounce, while dismiss cancels the rotation. bindData is expected before
 * show, since show only starts what bindData prepared.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.R;

public class QiangJiRotateWindow extends XLDialog {
    private ImageView mIvBg;
    private ImageView mIvImg;
    private TextView mTvTxt;
    private ObjectAnimator mBgRotateAnim;

    public QiangJiRotateWindow(@NonNull Context context) {
        super(context, R.style.AppTheme_Base_transparentDark_floating);

        setContentView(R.layout.qiangji_rotate_window);
        mIvBg = (ImageView) findViewById(R.id.iv_qiangJi_rotateBg);
        mIvImg = (ImageView) findViewById(R.id.iv_qiangJi_img);
        mTvTxt = (TextView) findViewById(R.id.tv_qiangJi_txt);
    }

    /**
     * Returns this so it can be chained into show(). Only the success case builds the rotator;
     * when false, mBgRotateAnim and the background's visibility are left as they were.
     */
    public QiangJiRotateWindow bindData(boolean anable) {
        mIvImg.setImageResource(anable ? R.mipmap.lr_improve_basic_gold : R.mipmap.lr_improve_basic_grey);
        mTvTxt.setText(anable ? "太棒了，成功通过本关" : "可惜，未能通过本关");
        if (anable) {
            mIvBg.setVisibility(View.VISIBLE);
            mBgRotateAnim = ObjectAnimator.ofFloat(mIvBg, "rotation", 0f, 360f);
            // One full turn takes 20160 ms; with the linear interpolator and infinite repeat, the
            // background spins at a constant speed until cancelled.
            mBgRotateAnim.setDuration(20160);
            mBgRotateAnim.setInterpolator(new LinearInterpolator());
            mBgRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        }
        return this;
    }

    @Override
    public void dismiss() {
        // The rotator repeats forever, so it has to be cancelled here or it would keep animating
        // after the dialog closes.
        if (mBgRotateAnim != null) {
            mBgRotateAnim.cancel();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A tap outside closes the dialog, and that path goes through dismiss, which stops the
        // rotation.
        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            // Darkens the screen behind the content with a translucent background and stretches
            // the window to fill the screen.
            getWindow().setBackgroundDrawable(new ColorDrawable(0xaa000000));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show() {
        mIvImg.setVisibility(View.VISIBLE);
        mTvTxt.setVisibility(View.VISIBLE);

        // Image and text start their 200 ms entry animations together.
        AnimUtil.generateAlphaAndScaleAnim(mIvImg, 200, 0, 1, 0, 1).start();
        AnimUtil.generateAlphaAndScaleAnim(mTvTxt, 200, 0, 1, 0, 1).start();

        if (mBgRotateAnim != null) {
            mBgRotateAnim.start();
        }

        // Runs once the 200 ms entry animations are over, giving each view a 160 ms scale out to
        // 1.1 and back to 1.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimUtil.generateScaleAnim(160, mIvImg, 1, 1.1f, 1).start();
                AnimUtil.generateScaleAnim(160, mTvTxt, 1, 1.1f, 1).start();
            }
        }, 200);
        // The dialog window is shown after all of the animations have been started.
        super.show();
    }
}
