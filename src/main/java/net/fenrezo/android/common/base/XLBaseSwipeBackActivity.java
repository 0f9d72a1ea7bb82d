/*
 * An activity base for swipe-to-go-back. It builds a SwipeBackHelper before the parent's onCreate
 * and acts as that helper's delegate. When asked for the page behind, it captures the screen of
 * the previous activity into an ImageView. A layout listener on the decor view keeps the helper's
 * navigation bar height current, and onDestroy detaches that listener.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;

import swipeback.SwipeBackHelper;
import swipeback.SwipeBackUtil;

@Deprecated
public class XLBaseSwipeBackActivity extends XLBaseActivity implements SwipeBackHelper.Delegate {
    protected SwipeBackHelper mSwipeBackHelper;

    /**
     * On every layout change of the decor view, the navigation bar height is recomputed and passed
     * to the helper.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            boolean navigationBackGroundExist = UIUtils.isNavigationBackGroundExist();
            int navigationHeight = SwipeBackUtil.getNavigationBarHeight(XLBaseSwipeBackActivity.this, navigationBackGroundExist);
            mSwipeBackHelper.setNavigationBar(navigationHeight, navigationBackGroundExist);
        }
    };

    /**
     * True only below Android 9, so left-edge-only tracking applies only on those versions.
     */
    private static boolean canPerform() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Building the helper first means mSwipeBackHelper is already non-null while the parent's
        // onCreate runs.
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    @Override
    protected void onDestroy() {
        if (getWindow().getDecorView() != null) {
            getWindow().getDecorView().removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        super.onDestroy();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {

    }

    private void initSwipeBackFinish() {
        mSwipeBackHelper = new SwipeBackHelper(this, this);
        //是否仅仅保持在左边缘滑动
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(canPerform());

        // 设置是否允许滑动退出
        mSwipeBackHelper.setSwipeBackEnable(true);

        // 正常滑动退出
        mSwipeBackHelper.setIsWeChatStyle(true);
        mSwipeBackHelper.setIsNeedShowShadow(true);

        mSwipeBackHelper.setSwipeBackThreshold(0.35f);
        // 设置是否禁止滑动覆盖上一个界面
        mSwipeBackHelper.setIsNavigationBarOverlap(false);
    }

    @Override
    public void bindPreviousActivityContent(final WeakReference<ImageView> weakReference) {
        // A null result means there is nothing to capture and the image view is left unchanged.
        final Activity activity = getActivityToCapture();
        if (activity == null) {
            return;
        }
        // The capture is posted to the UI thread. Any failure there is printed and swallowed, and
        // a cleared image view reference is skipped.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ViewCaptureUtil.captureScreen(activity);
                    if (bitmap == null) {
                        return;
                    }
                    if (CommonUtil.isRefNotNull(weakReference)) {
                        weakReference.get().setImageBitmap(bitmap);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    @Override
    public void onSwipeBackLayoutCancel() {
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // Reaching the swipe threshold hands the back step to the helper.
        mSwipeBackHelper.swipeBackward();
    }

    @Nullable
    private Activity getActivityToCapture() {
        // If the top activity is already finishing, the activity below it is captured instead.
        Activity topActivity = ActivityCollector.getTopActivity();
        if (topActivity == null) {
            return null;
        }
        if (topActivity.isFinishing()) {
            topActivity = ActivityCollector.getPreviousActivity();
        }
        return topActivity;
    }

    public SwipeBackHelper getSwipeBackHelper() {
        return mSwipeBackHelper;
    }

    /**
     * Adds the given views to the helper's scroll views. The helper exists only after onCreate, so
     * this must be called after that.
     */
    public void registerCanHorizontalView(View... views) {
        mSwipeBackHelper.addScrollViews(views);
    }

    @Override
    public void onBackPressed() {
        //查找最上面Activity是否可以滑动拦截Back
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        mSwipeBackHelper.backward();
    }
}
