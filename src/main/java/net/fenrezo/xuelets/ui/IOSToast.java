/*
 * Builds a toast-like popup from the toast_ios layout, wraps it in a PopupWindow with a rounded
 * background drawable, and shows it centered over the parent view given to the constructor.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import net.fenrezo.xuelets.R;

public class IOSToast implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View view, parent;
    public IOSToast(Context context, View parent) {
        this.parent = parent;
        view = LayoutInflater.from(context).inflate(R.layout.toast_ios, null);
        view.findViewById(android.R.id.closeButton).setOnClickListener(this);
        // The last argument makes the popup focusable, and both sizes wrap the inflated content.
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ios_toast));
    }

    public void show(long time) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {

    }
}
