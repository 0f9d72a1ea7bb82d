/*
 * Toggles a popup bubble under a trigger view each time that view is clicked. The constructor
 * registers itself as the trigger's click listener, and switchRender then calls show or hide.
 * onDismiss clears the shown flag and records the hide time. The popup is built on the first show
 * and sized to the align view's width. Its content is an IndicatorTextView whose indicator x
 * position points at the trigger's center. bindData sets the text as HTML.
 */
package net.fenrezo.android.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.Date;

import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.IndicatorTextView;

/**
 * desc: 指示窗口帮助类
 */
public class IndicatorPopWindowHelper implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final IndicatorTextView mIndicatorTextView;
    private final View mTriggerView;
    private final View mAlignView;
    private final boolean mHorizontalCenter;
    private PopupWindow mPopupWindow;
    /**
     * Set true by show and false by onDismiss, so switchRender relies on it to choose show or
     * hide.
     */
    private boolean mIsShow;
    /**
     * Epoch milliseconds of the last dismiss, 0 until the popup has been dismissed once.
     */
    private long mLastHideTime;

    public IndicatorPopWindowHelper(View triggerView, View alignView, boolean horizontalCenter) {
        mTriggerView = triggerView;
        mAlignView = alignView;

        mIndicatorTextView = new IndicatorTextView(UIUtils.getActivityOrContext(mTriggerView));
        mIndicatorTextView.setTextColor(Color.WHITE);

        mHorizontalCenter = horizontalCenter;

        mTriggerView.setOnClickListener(this);
    }

    private void initPopupView() {
        if (mPopupWindow != null) {
            return;
        }

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(mIndicatorTextView);
        // The width is read only when the popup is first built, so later width changes of the
        // align view are not picked up.
        mPopupWindow.setWidth(mAlignView.getWidth());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touchable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
    }

    public void bindData(String text) {
        mIndicatorTextView.setText(Html.fromHtml(text));
    }

    public void hide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTriggerView) {
            switchRender();
        }
    }

    @Override
    public void onDismiss() {
        mIsShow = false;
        mLastHideTime = new Date().getTime();
    }

    public void show() {
        initPopupView();

        // A tap on the trigger while the popup is open first dismisses it as an outside touch,
        // then delivers the click. Ignoring a show within 100 ms of a hide makes that tap close
        // the popup instead of reopening it.
        if (mLastHideTime > 0 && new Date().getTime() - mLastHideTime < 100) {
            return;
        }
        mIsShow = true;

        PopWindowUtils.safePopWindow(UIUtils.getActivityOrContext(mTriggerView), mTriggerView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                if (mHorizontalCenter) {
                    // Example: an align width of 300 gives 150, and a trigger width of 60 gives
                    // offsetX = -(150 - 30) = -120. The popup then centers on the trigger, with
                    // its indicator at 150, the popup's middle.
                    int alignWidth = mAlignView.getWidth() / 2;

                    mIndicatorTextView.setIndicatorX(alignWidth);
                    int offsetX = -(alignWidth - mTriggerView.getWidth() / 2);

                    mPopupWindow.showAsDropDown(mTriggerView, offsetX, 0);
                } else {
                    // The popup's left edge lines up with the trigger, so the indicator sits at
                    // the trigger's horizontal center.
                    mIndicatorTextView.setIndicatorX(mTriggerView.getWidth() / 2);
                    mPopupWindow.showAsDropDown(mTriggerView, 0, 0);
                }
            }
        });
    }

    public void switchRender() {
        if (!mIsShow) {
            show();
        } else {
            hide();
        }
    }

}
