/*
 * Shows a full-screen guide popup that points at a series of views one at a time, each with a text
 * bubble and an arrow. showTip builds a helper from Param entries, which queues the non-null ones
 * and creates the XLPopup. The popup's load callback hands back the container, text and arrow
 * views, and the first next() call then places them for the first entry. Each tap on the container
 * calls next(), which takes the following entry from the queue. Once the queue is empty, next()
 * dismisses the popup, whose builder was given the optional dismiss listener.
 */
package net.fenrezo.app.learnrecord.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedList;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.app.learnrecord.R;

/**
 * 指引
 */

public class XLTipPopupHelper {
    private Context mContext;
    private FrameLayout mContentContainer;
    /**
     * Filled once in the constructor and drained from the front by next(); pollFirst on an empty
     * queue returns null, which ends the guide.
     */
    private LinkedList<Param> mTargetViews = new LinkedList<>();//需要指引的view队列
    /**
     * Holds the view of the last non-null Param, and the popup is built against it.
     */
    private View mAnchorView;//锚点view
    /**
     * The entry currently pointed at; the posted positioning runnable reads it, and next() uses it
     * when moving on.
     */
    private View mCurrentTargetView;
    private int mGravity;
    private TextView mTextView;
    private ImageView mArrowView;
    private XLPopup mPopupWindow;
    /**
     * Computed once at class load from 4dp; the bubble keeps one margin from the screen edges and
     * the arrow keeps two.
     */
    public static final int TEXT_MARGIN = DisplayUtil.dip2px(4);
    private PopupWindow.OnDismissListener dismissListener;


    /**
     * One guide step: target view, bubble text and gravity. The two-argument form leaves gravity
     * 0, which is not Gravity.LEFT, so the bubble is centred over the target and clamped.
     */
    public static class Param {
        View view;
        String text;
        int gravity;

        public Param(View view, String text) {
            this.view = view;
            this.text = text;
        }

        public Param(View view, String text, int gravity) {
            this.view = view;
            this.text = text;
            this.gravity = gravity;
        }
    }

    /**
     * Null entries are skipped, so mAnchorView ends as the view of the last non-null Param. The
     * helper builds itself and lays out the first step here; with no usable entries, the first
     * next() dismisses before show() is ever called.
     */
    private XLTipPopupHelper(Context context, PopupWindow.OnDismissListener listener, Param... params) {
        mContext = context;
        for (Param param : params) {
            if (param != null) {
                mAnchorView = param.view;
                mTargetViews.addLast(param);
            }
        }
        this.dismissListener = listener;
        build();
    }

    private void build() {
        mPopupWindow = new XLPopup
                .Builder(mContext, mAnchorView)
                .setPopupCallback(mPopupCallback)
                .setLayout(R.layout.layout_alter_hint)
                .setDismissListener(dismissListener)
                .build();

        // mContentContainer is only assigned in onLoad, so this line requires the builder to have
        // run that callback by now.
        mContentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        next();
    }

    /**
     * Places the arrow 12dp above the target's top, centred on the target horizontally and kept
     * between two margins from the left edge and the right bound, then makes it visible. Example
     * with TEXT_MARGIN = 8px on a 1080px screen: a target at x=500 with width 100 and an arrow 40
     * wide gives x = 500 + 50 - 20 = 530, inside 16..1024.
     */
    private void setArrowLocation(View targetView, View textView, int gravity) {
        int[] targetLoc = new int[2];
        targetView.getLocationInWindow(targetLoc);

        int width = targetView.getWidth();

        int targetX = targetLoc[0];
        int targetY = targetLoc[1];

        //  x坐标定位
        int x = targetX + width / 2 - textView.getMeasuredWidth() / 2;
        // Arrow bounds: the left edge is TEXT_MARGIN * 2, and the right edge is the screen
        // width minus the arrow's width and two margins. Max is applied last here, so the right
        // bound wins when the two cross.
        int minWidth = TEXT_MARGIN * 2;
        int maxWidth = DisplayUtil.getScreenWidth() - textView.getWidth() - TEXT_MARGIN * 2;
        if (gravity == Gravity.LEFT) {
            x = TEXT_MARGIN * 2;
        } else {
            x = Math.min(Math.max(x, minWidth), maxWidth);
        }

        //  y坐标定位
        int y = targetY - DisplayUtil.dip2px(12);

        textView.setX(x);
        textView.setY(y);

        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Places the bubble so its bottom sits 10dp above the target's top, centred on the target and
     * clamped to one margin from each screen edge; the outer max lets the left bound win when the
     * bubble is wider than the room. Example with TEXT_MARGIN = 8px and a 200px bubble: a target
     * at x=0 with width 40 gives 0 + 20 - 100 = -80, clamped to 8; Gravity.LEFT gives 8 directly.
     */
    private void setLocation(View targetView, View textView, int gravity) {
        int[] targetLoc = new int[2];
        targetView.getLocationInWindow(targetLoc);

        int width = targetView.getWidth();

        int targetX = targetLoc[0];
        int targetY = targetLoc[1];
        //  x坐标定位
        int x = targetX + width / 2 - textView.getMeasuredWidth() / 2;
        int minWidth = TEXT_MARGIN;
        int maxWidth = DisplayUtil.getScreenWidth() - textView.getWidth() - TEXT_MARGIN;
        if (gravity == Gravity.LEFT) {
            x = TEXT_MARGIN;
        } else {
            x = Math.max(Math.min(x, maxWidth), minWidth);
        }


        //  y坐标定位
        int y = targetY - textView.getMeasuredHeight() - DisplayUtil.dip2px(10);

        textView.setX(x);
        textView.setY(y);

    }

    private void doNext(Param param) {
        mCurrentTargetView = param.view;
        mGravity = param.gravity;
        mTextView.setText(param.text);
        // Positioning is deferred with post, so the measured size used for centring is read after
        // the new text is applied, not in the same call; both views use the same target and
        // gravity.
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                setLocation(mCurrentTargetView, mTextView, mGravity);
                setArrowLocation(mCurrentTargetView, mArrowView, mGravity);
            }
        });
    }

    private void next() {
        //  先移除上一次的指引区域
        if (mCurrentTargetView != null && mCurrentTargetView.getParent() != null) {
            mContentContainer.removeView(mCurrentTargetView);
        }
        //  取出下一个指引区域
        Param param = mTargetViews.pollFirst();
        if (param == null) {//  说明没有下一个了，退出指引
            dismiss();
        } else {
            doNext(param);
        }
    }

    /**
     * Runs when the popup layout loads: keeps the root as the tap container, finds the bubble and
     * arrow views, and gives the bubble a white background with 11dp rounded corners and a 2dp
     * coloured stroke.
     */
    private XLPopup.IPopupCallback mPopupCallback = new XLPopup.IPopupCallback() {

        @Override
        public void onLoad(View layoutView, PopupWindow popupWindow) {
            mContentContainer = (FrameLayout) layoutView;
            mTextView = (TextView) layoutView.findViewById(R.id.tv_alter_hint);
            mTextView.setBackgroundDrawable(
                    XLRoundDrawable.backGroundColor(Color.WHITE)
                            .setAllRoundDp(11)
                            .setFrameColor(0xFF82BDFF)
                            .setStrokeWidthDp(2)
                            .build()
            );
            mArrowView = (ImageView) layoutView.findViewById(R.id.iv_alter_hint);
        }
    };

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void show() {
        mPopupWindow.showFullScreen();
    }

    public static Param createParam(View view, String text) {
        return new Param(view, text);
    }

    public static Param createParam(View view, String text, int gravity) {
        return new Param(view, text, gravity);
    }

    public static void showTip(Context context, Param... params) {
        showTip(context, null, params);
    }

    /**
     * Building the helper already lays out the first step; show() then displays the popup full
     * screen.
     */
    public static void showTip(Context context, PopupWindow.OnDismissListener listener, Param... params) {
        new XLTipPopupHelper(context, listener, params).show();
    }
}
