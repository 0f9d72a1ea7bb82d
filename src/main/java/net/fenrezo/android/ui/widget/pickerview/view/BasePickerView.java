/*
 * Shows a picker as an overlay added to the activity's content view. A full-size dimmed rootView
 * holds a white contentContainer at the bottom, where callers place the picker's views. show adds
 * rootView and dismiss removes it and notifies the listener; isShowing also checks that the view
 * is still attached. The context passed in must be an Activity.
 */
package net.fenrezo.android.ui.widget.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.fenrezo.android.ui.widget.pickerview.listener.OnDismissListener;

/**
 * A picker shown over the activity's content: a dimmed layer with the picker's own views in
 * contentContainer at the bottom. A cancelable picker is dismissed by a tap on the dimmed part.
 */
public class BasePickerView {
    protected final Context context;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    protected final FrameLayout contentContainer;
    private OnDismissListener onDismissListener;
    private boolean isShowing;

    public BasePickerView(Context context) {
        this.context = context;
        // The cast needs an Activity; the overlay goes into its content view rather than the decor
        // view itself.
        decorView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(0xFFFFFFFF);
        // Being clickable, the panel consumes touches on itself, so they never reach rootView's
        // dismissing listener.
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Being clickable, rootView consumes touches so they do not reach the activity below.
        rootView.setClickable(true);
    }

    public void show() {
        // Adding a view that already has a parent throws, so a second show returns early.
        if (isShowing()) {
            return;
        }
        isShowing = true;
        decorView.addView(rootView);
    }

    public boolean isShowing() {
        return isShowing && rootView.getParent() != null;
    }

    public void dismiss() {
        // The flag makes the listener fire once per show.
        if (!isShowing) {
            return;
        }
        isShowing = false;
        decorView.removeView(rootView);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public BasePickerView setCancelable(boolean isCancelable) {
        rootView.setOnTouchListener(isCancelable ? new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Dismisses on the first touch down anywhere outside the white panel.
                    dismiss();
                }
                // Returning false lets rootView's normal click handling run as well.
                return false;
            }
        } : null);
        return this;
    }

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public View findViewById(int id) {
        // Looks only inside the panel, not the whole activity.
        return contentContainer.findViewById(id);
    }
}
