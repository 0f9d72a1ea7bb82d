/*
 * Shows a published task card: author name and duty, time, content, counts, course, lesson, type,
 * first class, an optional audio panel and a resource preview. create only inflates the layout.
 * setData must be called next, because it binds every child view, registers the click handlers and
 * fills the fields from the task item. Taps on the check, quick check, edit, audio and classes
 * views are each sent to a matching YunViewListener method, and onItemClick forwards resource
 * taps. Each callback receives this view, and getTaskItem returns the task last passed to setData.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.ui.model.M_TaskItem;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.utils.UIUtils;

public class YunView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    protected ImageView head;
    protected TextView username;
    protected TextView duty;
    protected TextView time;
    protected ImageButton edit;
    protected TextView content;
    protected TextView amount;
    protected TextView finish;
    protected TextView course;
    protected TextView lesson;
    protected TextView type;
    protected TextView classes;
    protected TextView quick_check;
    protected TextView check;
    protected View audio_pan;
    protected MultiPreView resources;

    public YunView(Context context) {
        super(context);
    }

    public YunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public YunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YunView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static YunView create(Context context) {
        // The cast requires the root of item_yun to be a YunView; nothing is bound until setData
        // runs.
        YunView v = (YunView) LayoutInflater.from(context).inflate(R.layout.item_yun, null);
        return v;
    }

    protected void init() {
        head = (ImageView) findViewById(R.id.head);
        username = (TextView) findViewById(R.id.username);
        duty = (TextView) findViewById(R.id.duty);
        time = (TextView) findViewById(R.id.time);
        edit = (ImageButton) findViewById(R.id.edit);
        content = (TextView) findViewById(R.id.content);
        amount = (TextView) findViewById(R.id.amount);
        finish = (TextView) findViewById(R.id.finish);
        course = (TextView) findViewById(R.id.course);
        lesson = (TextView) findViewById(R.id.lesson);
        type = (TextView) findViewById(R.id.type);
        classes = (TextView) findViewById(R.id.classes);
        quick_check = (TextView) findViewById(R.id.quick_check);
        check = (TextView) findViewById(R.id.check);
        audio_pan = findViewById(R.id.audio_pan);
        resources = (MultiPreView) findViewById(R.id.resources);
        // Only these five views get this view as their click handler; the root view and the head
        // image get none.
        audio_pan.setOnClickListener(this);
        check.setOnClickListener(this);
        quick_check.setOnClickListener(this);
        edit.setOnClickListener(this);
        classes.setOnClickListener(this);
    }

    protected M_TaskItem taskItem;

    public YunView setData(M_User user, M_TaskItem taskItem) {
        init();
        this.taskItem = taskItem;
        // Both arguments must be non-null; the user argument supplies only the name and the duty.
        username.setText(user.getUsername());
        duty.setText(user.getDutyname());
        time.setText(taskItem.getPublishTimeText());
        content.setText(taskItem.getContent());
        amount.setText(taskItem.getTaskCount());
        // Shown as finished over total, for example 12 finished of 40 students gives 12/40.
        finish.setText(taskItem.getFinishedCount() + "/" + taskItem.getStudentCount());
        course.setText(taskItem.getCourseName());
        lesson.setText(taskItem.getLessonName());
        type.setText(taskItem.getTaskTypeText());
        // Only the first class name is shown; with a null or empty list the text keeps its layout
        // value.
        if (taskItem.getClasses() != null && taskItem.getClasses().size() > 0) {
            classes.setText(taskItem.getClasses().get(0).getClassname());
        }
        audio_pan.setVisibility(TextUtils.isEmpty(taskItem.getAudio()) ? GONE : VISIBLE);
        // A null or empty resource list hides the preview, and setCount is applied only when the
        // preview is shown, e.g. three resources give a count of 3.
        resources.setVisibility(taskItem.getResources() == null || taskItem.getResources().size() == 0 ? GONE : VISIBLE);
        if (resources.getVisibility() == VISIBLE) {
            resources.setCount(taskItem.getResources().size());
        }
        // The avatar shown is that of the logged-in user
        String headUrl = ((App)getContext().getApplicationContext()).getLoginInfo().getUser().getUserhead();
        // An empty URL skips loading and leaves whatever image the view already holds.
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoadManager.getInstance(UIUtils.getContext()).loadAvatarImage(head, headUrl);
        }
        return this;
    }

    // Intentionally does nothing
    public YunView setWidth(int width) {
        return this;
    }

    public M_TaskItem getTaskItem() {
        return taskItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a view whose class is exactly ResourceView is forwarded; subclasses and other item
        // views are ignored.
        if (listener != null && view.getClass() == ResourceView.class) {
            listener.onResourceClick(this, (ResourceView) view);
        }
    }

    protected YunViewListener listener;

    public void setListener(YunViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is dropped; otherwise the clicked view is matched by
        // identity against the bound fields, so each one maps to a single callback.
        if (listener != null) {
            if (v == quick_check) {
                listener.onQuickCheck(this);
            } else if (v == check) {
                listener.onCheck(this);
            } else if (v == edit) {
                listener.onEdit(this);
            } else if (v == audio_pan) {
                listener.onAudio(this);
            } else if (v == classes) {
                listener.onClasses(this);
            }
        }
    }

    public interface YunViewListener {
        void onClick(YunView self);

        void onQuickCheck(YunView self);

        void onCheck(YunView self);

        void onEdit(YunView self);

        void onAudio(YunView self);

        void onClasses(YunView self);

        void onResourceClick(YunView self, ResourceView resource);
    }
}
