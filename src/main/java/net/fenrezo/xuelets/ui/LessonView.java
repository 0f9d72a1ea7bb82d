/*
 * Displays one lesson's name as a clickable row with a divider line and passes row clicks to a
 * LessonViewListener. create inflates item_lesson and fills it with setData, which looks up the
 * children through init on every call before writing the text.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;

public class LessonView extends LinearLayout implements View.OnClickListener{

    protected M_Lesson lesson;
    protected TextView tv;
    protected View line;
    protected LessonViewListener listener;

    public LessonView(Context context) {
        super(context);
    }

    public LessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LessonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LessonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static LessonView create(Context context,M_Lesson lesson){
        LessonView v = (LessonView) LayoutInflater.from(context).inflate(R.layout.item_lesson, null);
        return v.setData(lesson);
    }

    /**
     * Runs on every setData call, so the children are looked up again and the click listener reset
     * each time; tv and line stay null until this first runs.
     */
    protected void init(){
        tv = (TextView)findViewById(R.id.tv);
        line = findViewById(R.id.line);
        setOnClickListener(this);
    }

    public M_Lesson getLesson() {
        return lesson;
    }

    public LessonView setData(M_Lesson lesson){
        this.lesson = lesson;
        init();
        // A null lesson is still stored but leaves the previous text in place.
        if(lesson!=null)
            tv.setText(lesson.getLessonname());
        return this;
    }

    /**
     * Needs setData to have run first, since line is only looked up in init.
     */
    public void setLineVisibility(int visibility){
        line.setVisibility(visibility);
    }

    public void setListener(LessonViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener != null) listener.onClick(this);
    }

    public interface LessonViewListener{
        void onClick(LessonView view);
    }
}
