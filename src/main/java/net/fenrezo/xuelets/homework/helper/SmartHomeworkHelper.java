/*
 * Static UI helpers for the homework screens: one writes a count label capped at 99, the other
 * inflates a tap-to-dismiss overlay into a container and reports its load and its click through a
 * callback.
 */
package net.fenrezo.xuelets.homework.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

public class SmartHomeworkHelper {

    /**
     * Counts above 99 show as "99+", so a count of 150 gives "summary：99+". The separator is a
     * full-width colon.
     */
    public static void setSummaryCountView(TextView target, String summary, int count) {
        String countStr = count > 99 ? "99+" : String.valueOf(count);
        target.setText(String.format("%s：%s", summary, countStr));
    }

    public static void showIntroWindow(Context context, ViewGroup viewGroup, int resId, IIntroWindowCallback callback) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewGroup.setVisibility(View.VISIBLE);
        // With attachToRoot set to true, inflate returns viewGroup itself, so the fade and the
        // click listener below act on the whole container, not on the layout root.
        View view = layoutInflater.inflate(resId, viewGroup, true);
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1);
        animation.setDuration(300);
        view.startAnimation(animation);
        // onLoad runs right after inflation, so the callback can fill in the inflated views before
        // the user taps.
        if(callback != null) {
            callback.onLoad(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap hides the container and removes all of its children before notifying the
                // callback, so showing the overlay again needs a new call.
                view.setVisibility(View.GONE);
                viewGroup.removeAllViews();
                if(callback != null) {
                    callback.onClick(v);
                }
            }
        });
    }

    public interface IIntroWindowCallback {
        void onLoad(View contentView);
        void onClick(View clickedView);
    }
}
