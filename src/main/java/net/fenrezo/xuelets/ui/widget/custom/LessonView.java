/*
 * Shows one lesson as a clickable row with its name, a divider line and a "playing" tip. setData
 * stores the lesson and shows the tip only when the lesson's id equals the given playing id. A
 * click hands this view to the listener, which can read the lesson back through getLesson.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;

@SuppressWarnings("ALL")
public class LessonView extends LinearLayout implements View.OnClickListener {
    public interface LessonViewListener {
        void onClick(LessonView view);
    }

    protected LessonViewListener listener;
    protected TextView tv;
    protected View line;
    protected M_Lesson lesson;
    private TextView playTip;

    public LessonView(Context context) {
        this(context, null);
    }

    public LessonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LessonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only usable where the four-argument LinearLayout constructor exists, which the annotation
     * marks as Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LessonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Passes no playing id, so the play tip starts hidden.
     */
    public static LessonView create(Context context, M_Lesson lesson) {
        LessonView view = new LessonView(context);
        view.setData(lesson);
        return view;
    }

    private void init() {
        inflate(getContext(), R.layout.item_lesson, this);
        tv = (TextView) findViewById(R.id.tv);
        line = findViewById(R.id.line);
        playTip = (TextView) findViewById(R.id.play_tip);
        setOnClickListener(this);
    }

    public M_Lesson getLesson() {
        return lesson;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public LessonView setData(M_Lesson lesson) {
        return setData(lesson, null);
    }

    /**
     * A null lesson is stored but leaves the previous name and tip untouched. The view is returned
     * so calls can be chained, as create does.
     */
    public LessonView setData(M_Lesson data, String playingId) {
        this.lesson = data;
        if (data != null) {
            tv.setText(data.getLessonname());
            // A null or empty playing id always hides the tip; otherwise the ids must match
            // exactly.
            if (!TextUtils.isEmpty(playingId) && playingId.equals(data.getLessonid())) {
                showPlayTip(true);
            } else {
                showPlayTip(false);
            }
        }
        return this;
    }

    public void setLineVisibility(int i) {
        line.setVisibility(i);
    }

    public void setListener(LessonViewListener listener) {
        this.listener = listener;
    }

    public void showPlayTip(boolean show) {
        // findViewById yields null when the layout has no play_tip view; the check then turns this
        // call into a no-op.
        if (playTip != null) {
            playTip.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
