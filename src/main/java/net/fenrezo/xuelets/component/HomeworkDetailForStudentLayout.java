/*
 * A LinearLayout inflated from XML. When inflation finishes, it looks up several dozen child views
 * (author, homework text, submission types, audio, resources, level, score and buttons) and keeps
 * them in protected fields. bindView finds a view by id and casts it to the field's type.
 * bindViewWithClick also makes this layout the view's click listener, so clicks on edit, the
 * show-all links, the submit buttons and show_question reach onClick. The constructors only store
 * the context, and no view lookup happens until onFinishInflate.
 */
package net.fenrezo.xuelets.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.AudioPlayControl;
import net.fenrezo.xuelets.ui.BlankView;
import net.fenrezo.xuelets.ui.MultiResourceView;

public class HomeworkDetailForStudentLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from the constructor but not read by any code in this class.
     */
    private Context context;

    /**
     * These fields are filled only by initViews, so each one is null until inflation has finished,
     * and stays null if its id is absent from the layout.
     */
    protected MultiResourceView multiresource;
    protected ImageView head;
    protected TextView username;
    protected TextView duty;
    protected View duty_line;
    protected TextView time;
    protected ImageButton edit;
    protected View content_for_other;
    protected TextView homework_content_2_lines;
    protected TextView homework_content_2_lines_for_english;
    protected TextView show_all_content;
    protected TextView homework_content_total;
    protected TextView homework_content_total_for_english;
    protected TextView show_all_content_for_english;
    protected View content_for_english;
    protected TextView english_words;
    protected View submit_type_view;
    protected TextView submit_audio;
    protected TextView submit_photo;
    protected TextView submit_video;
    protected TextView submit_null;
    protected TextView submit_text;
    protected AudioPlayControl homework_audio;
    protected View resources_view;
    protected TextView resources_title;
    protected TextView resources_content;
    protected TextView resources_show_all;
    protected TextView amount;
    protected TextView deadline;
    protected TextView course;
    protected TextView lesson;
    protected TextView content;
    protected AudioPlayControl audio;
    protected View level_view;
    protected ImageView level_image;
    protected TextView level_text;
    protected MultiResourceView resources;
    protected TextView score_for_student;
    protected TextView score_for_student_label;
    protected TextView submit_time;
    protected View my_answer_view;
    protected View label_for_question;
    protected View danteng;
    protected Button submit;
    protected View button_view;
    protected View button_view_for_dsb;
    protected View show_question;
    protected BlankView blankView;
    protected View un_blank;
    protected View score_for_sync_view;
    protected TextView score_for_sync;

    /**
     * Constructor used when the layout is inflated from XML. The child views do not exist yet
     * here, so binding is deferred.
     */
    public HomeworkDetailForStudentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HomeworkDetailForStudentLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Children declared in the layout XML are attached only by the time this runs, so binding here
     * lets findViewById find them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * Unchecked generic cast: a view of another class throws ClassCastException at the caller's
     * assignment, and a missing id yields null.
     */
    protected <T> T bindView(int id) {
        View v = findViewById(id);

        return (T)v;
    }

    /**
     * Same as bindView, but it also sends the view's clicks to this layout's onClick. A missing
     * view gets no listener and null is returned.
     */
    protected <T> T bindViewWithClick(int id) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(this);
        }

        return (T)v;
    }

    /**
     * Lookups search this layout's own view tree, so each id must be a descendant of this layout.
     * Any id not found leaves its field null.
     */
    private void initViews() {
        multiresource = bindView(R.id.multiresource);
        head = bindView(R.id.head);
        username = bindView(R.id.username);
        duty = bindView(R.id.duty);
        duty_line = bindView(R.id.duty_line);
        time = bindView(R.id.time);
        edit = bindViewWithClick(R.id.edit);
        content_for_other = bindView(R.id.content_for_other);
        homework_content_2_lines = bindView(R.id.homework_content_2_lines);
        homework_content_2_lines_for_english = bindView(R.id.homework_content_2_lines_for_english);
        show_all_content = bindViewWithClick(R.id.show_all_content);
        homework_content_total = bindView(R.id.homework_content_total);
        homework_content_total_for_english = bindView(R.id.homework_content_total_for_english);
        show_all_content_for_english = bindViewWithClick(R.id.show_all_content_for_english);
        content_for_english = bindView(R.id.content_for_english);
        english_words = bindView(R.id.english_words);
        submit_type_view = bindView(R.id.submit_type_view);
        submit_audio = bindView(R.id.submit_audio);
        submit_photo = bindView(R.id.submit_photo);
        submit_video = bindView(R.id.submit_video);
        submit_null = bindView(R.id.submit_null);
        submit_text = bindView(R.id.submit_text);
        homework_audio = bindView(R.id.homework_audio);
        amount = bindView(R.id.amount);
        deadline = bindView(R.id.deadline);
        course = bindView(R.id.course);
        lesson = bindView(R.id.lesson);
        resources_view = bindView(R.id.resources_view);
        resources_title = bindView(R.id.resources_title);
        resources_content = bindView(R.id.resources_content);
        resources_show_all = bindView(R.id.resources_show_all);
        content = bindView(R.id.content);
        audio = bindView(R.id.audio);
        level_view = bindView(R.id.level_view);
        level_image = bindView(R.id.level_image);
        level_text = bindView(R.id.level_text);
        resources = bindView(R.id.resources);
        score_for_student = bindView(R.id.score_for_student);
        score_for_student_label = bindView(R.id.score_for_student_label);
        submit_time = bindView(R.id.submit_time);
        my_answer_view = bindView(R.id.my_answer_view);
        label_for_question = bindView(R.id.label_for_question);
        danteng = bindView(R.id.danteng);
        submit = bindViewWithClick(R.id.submit);
        // The submit_for_dsb view only needs the click listener, so its reference is not stored.
        bindViewWithClick(R.id.submit_for_dsb);
        button_view = bindView(R.id.button_view);
        button_view_for_dsb = bindView(R.id.button_view_for_dsb);
        show_question = bindViewWithClick(R.id.show_question);
        // blankView is dereferenced right away, so the layout must contain an R.id.blank view of
        // type BlankView, or initialization throws.
        blankView = bindView(R.id.blank);
        // Gives the blank view a mipmap image and a message string.
        blankView.setData(R.mipmap.ic_danteng_1, "还没有取到数据，好着急~");
        un_blank = bindView(R.id.un_blank);
        score_for_sync_view = bindView(R.id.score_for_sync_view);
        score_for_sync = bindView(R.id.score_for_sync);
    }

    /**
     * Every view bound with a click listener ends up here, but the switch has no cases, so clicks
     * do nothing unless a subclass overrides this method.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }
}
