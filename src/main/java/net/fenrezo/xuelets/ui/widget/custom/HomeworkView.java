/*
 * Renders one homework or task entry as a card and turns taps on its buttons into listener
 * callbacks. The layout is inflated and its children cached once in init. After that, one of three
 * binders fills the card: setHomework(M_Homework), setHomework(M_TaskItem) or setYun(M_TaskItem).
 * Each binder picks the outer container from the type and the logged-in role, then sets the action
 * buttons from role and status fields, then fills text, audio, deadline, resources and classes.
 * The last bound models stay in homework and taskItem, which callbacks read back through the
 * getters; the two M_TaskItem binders share taskItem.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Homework;
import net.fenrezo.xuelets.ui.model.M_TaskItem;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * Extends BaseLinearLayout, whose bindView and bindViewWithClick lookups are used by init and
 * whose onClick contract is overridden below.
 */
public class HomeworkView extends BaseLinearLayout {
    /**
     * Shown only for type "5" and "6", which fill it with the model's files. Every binder hides it
     * for the other types.
     */
    private MultiResourceView resourceView;
    /**
     * duty holds the publisher's position and is shown or hidden together with duty_line; amount,
     * course and type are filled from the model on every bind.
     */
    private TextView duty, username, time, amount, type, course;
    /**
     * Visible only when the bound model has a non-empty audio URL, which is passed to setUrl.
     */
    private AudioPlayControl audio;
    private TextView deadline, finish, lesson, classes;
    /**
     * action_view is hidden for type "5" and "6". checked appears only when the correction status
     * is "2".
     */
    private View action_view, checked;
    /**
     * All four are bound with bindViewWithClick and forwarded to the listener in onClick; their
     * visibility depends on role and status.
     */
    private TextView quick_check, check, show_detail, start_study;
    private ImageView head;
    private ImageButton edit;
    /**
     * May be null; onClick still runs the content toggles without it but sends no callbacks.
     */
    private HomeworkViewListener listener;
    /**
     * Last M_Homework passed to setHomework. The comparison is by reference, so passing the same
     * instance again skips all work, and changes made inside it are not redrawn until a different
     * instance is bound.
     */
    private M_Homework homework;
    /**
     * Written by both setHomework(M_TaskItem) and setYun, and used by both for their same-instance
     * check.
     */
    private M_TaskItem taskItem;
    private View duty_line;
    private View view_for_sync;
    private View view_for_ex_sync;//普通作业和同步作业外层容器
    private View content_for_english;//英语时的容器
    private View content_for_other;//其他容器

    /**
     * Each container has a two-line preview and a full-text view. Every binder writes the same
     * content string into all four, and the show_all toggles swap which view of each pair is
     * visible.
     */
    private TextView homework_content_2_lines, homework_content_2_lines_for_english;
    private TextView show_all_content, show_all_content_for_english;
    private TextView homework_content_total, homework_content_total_for_english;
    /**
     * Filled from getEnglishWords by every binder that gets past the type "3" check.
     */
    private TextView english_words;

    /**
     * Shown together with the resource list for type "5" and "6", hidden for the rest.
     */
    private View view_for_other;

    /**
     * Chains through the two- and three-argument constructors, so init runs exactly once.
     */
    public HomeworkView(Context context) {
        this(context, null);
    }

    public HomeworkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs after super so the layout is inflated and every field is bound before any binder
     * or click can use them.
     */
    public HomeworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This form calls init itself rather than chaining, which keeps init to one call per
     * construction.
     */
    public HomeworkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Static factory that is the same as the one-argument constructor, convenient for chaining
     * with setListener.
     */
    public static HomeworkView create(Context context) {
        return new HomeworkView(context);
    }

    /**
     * Inflates item_homework with this view as the parent and caches each child in a field. The
     * views bound with bindViewWithClick are the ones onClick compares against. Every field read
     * by the binders and by onClick is assigned here.
     */
    private void init() {
        inflate(getContext(), R.layout.item_homework, this);
        head = bindView(R.id.head);
        username = bindView(R.id.username);
        duty = bindView(R.id.duty);
        time = bindView(R.id.time);
        audio = bindView(R.id.audio);
        amount = bindView(R.id.amount);
        course = bindView(R.id.course);
        type = bindView(R.id.type);
        deadline = bindView(R.id.deadline);
        finish = bindView(R.id.finish_ok);
        lesson = bindView(R.id.lesson);
        classes = bindViewWithClick(R.id.classes);
        action_view = bindView(R.id.action_view);
        quick_check = bindViewWithClick(R.id.quick_check);
        check = bindViewWithClick(R.id.check);
        show_detail = bindViewWithClick(R.id.show_detail);
        start_study = bindViewWithClick(R.id.start_study);
        checked = bindView(R.id.checked);
        resourceView = bindView(R.id.resources);
        edit = bindViewWithClick(R.id.edit);
        view_for_other = bindView(R.id.view_for_other);
        content_for_other = bindView(R.id.content_for_other);
        homework_content_2_lines = bindView(R.id.homework_content_2_lines);
        homework_content_2_lines_for_english = bindView(R.id.homework_content_2_lines_for_english);
        show_all_content = bindViewWithClick(R.id.show_all_content);
        homework_content_total = bindView(R.id.homework_content_total);
        homework_content_total_for_english = bindView(R.id.homework_content_total_for_english);
        show_all_content_for_english = bindViewWithClick(R.id.show_all_content_for_english);
        content_for_english = bindView(R.id.content_for_english);
        english_words = bindView(R.id.english_words);
        view_for_ex_sync = bindView(R.id.view_for_ex_sync);
        view_for_sync = bindView(R.id.view_for_sync);
        duty_line = bindView(R.id.duty_line);
    }

    /**
     * Returns the model from the last setHomework(M_Homework) call, or null if none has been bound
     * yet.
     */
    public M_Homework getHomework() {
        return homework;
    }

    /**
     * Returns whichever M_TaskItem was bound last, by setHomework(M_TaskItem) or by setYun, since
     * both write this field.
     */
    public M_TaskItem getTaskItem() {
        return taskItem;
    }

    /**
     * First handles the two content toggles, then forwards action buttons to the listener. Each
     * branch matches one view by reference, so a toggle tap never reaches the listener and an
     * action tap never changes the toggles.
     */
    @Override
    public void onClick(View v) {
        if (v == show_all_content) {
            // The state is read from the full-text view. If it is visible, it is hidden, the
            // preview is shown and the label becomes "全文". Otherwise the reverse happens and the
            // label becomes "收起". After setYun the full text starts visible, so the first tap
            // collapses it.
            boolean isOpend = homework_content_total.getVisibility() == VISIBLE;
            homework_content_total.setVisibility(isOpend ? GONE : VISIBLE);
            homework_content_2_lines.setVisibility(isOpend ? VISIBLE : GONE);
            show_all_content.setText(isOpend ? "全文" : "收起");
        } else if (v == show_all_content_for_english) {
            // Same toggle for the English container, with its own state, so the two containers
            // expand and collapse independently.
            boolean isOpend = homework_content_total_for_english.getVisibility() == VISIBLE;
            homework_content_total_for_english.setVisibility(isOpend ? GONE : VISIBLE);
            homework_content_2_lines_for_english.setVisibility(isOpend ? VISIBLE : GONE);
            show_all_content_for_english.setText(isOpend ? "全文" : "收起");
        }

        // Without a listener the action buttons do nothing; the toggles above still work.
        if (listener != null) {
            if (v == quick_check) {
                listener.onQuickCheck(this);
            } else if (v == edit) {
                listener.onEdit(this);
            } else if (v == check) {
                listener.onCheck(this);
            } else if (v == classes) {
                listener.onClasses(this);
            } else if (v == show_detail) {
                listener.onShowDetail(this);
            } else if (v == start_study) {
                listener.onStartStudy(this);
            }
        }
    }

    /**
     * Binds an M_Homework. It does nothing when the same reference is already bound. A null
     * argument after a non-null one throws NullPointerException at the first getter.
     */
    public void setHomework(M_Homework homework) {
        if (homework != this.homework) {
            this.homework = homework;

            // The work type is compared as text after concatenation with "", so the check works
            // whatever type getWorkType returns. For type "3" with a non-teacher login, only
            // view_for_sync is shown and nothing else in the card is touched.
            if ("3".equals(homework.getWorkType() + "") && !XLLoginHelper.getInstance().isTeacher()) {
                view_for_sync.setVisibility(VISIBLE);
                view_for_ex_sync.setVisibility(GONE);
            } else {
                view_for_sync.setVisibility(GONE);
                view_for_ex_sync.setVisibility(VISIBLE);
                ImageManager.bindImage(head, homework.getUserIcon());
                username.setText(homework.getUserName());

                // Reset to the default label before the role checks, because the student and
                // other-role branches may overwrite it with "已过期", and a reused view would
                // otherwise keep that label.
                show_detail.setText("查看详情");

                // Teachers get check, quick check and the submitted-count text; detail, study and
                // deadline are hidden. This branch does not change edit's visibility.
                if (XLLoginHelper.getInstance().isTeacher()) { // teacher
                    check.setVisibility(VISIBLE);
                    quick_check.setVisibility(VISIBLE);
                    finish.setVisibility(VISIBLE);

                    show_detail.setVisibility(GONE);
                    start_study.setVisibility(GONE);
                    deadline.setVisibility(GONE);


                    // Status "2" shows the checked mark and hides quick check, overriding the
                    // VISIBLE set just above.
                    if ("2".equals(this.homework.getCorrectStatus())) { // finish
                        checked.setVisibility(VISIBLE);
                        quick_check.setVisibility(GONE);
                    } else {
                        checked.setVisibility(GONE);
                        // Quick check follows the submitted count: empty or 0 hides it, and any
                        // other number shows it; for example "4" shows it. A non-numeric count
                        // makes parseInt throw NumberFormatException.
                        if (TextUtils.isEmpty(this.homework.getWorkSubStudentNum()) || Integer.parseInt(this.homework.getWorkSubStudentNum()) == 0) {
                            quick_check.setVisibility(GONE);
                        } else {
                            quick_check.setVisibility(VISIBLE);
                        }
                    }
                } else if (XLLoginHelper.getInstance().isStudent()) {
                    // Students see show_detail when the finish status is "1" or the expire status
                    // is "0", and start_study otherwise. For example, finish "0" with expire "1"
                    // gives start_study.
                    if ("1".equals(this.homework.getFinishStatus()) || "0".equals(this.homework.getExpireStatus())) {
                        show_detail.setVisibility(VISIBLE);
                        start_study.setVisibility(GONE);
                    } else {
                        show_detail.setVisibility(GONE);
                        start_study.setVisibility(VISIBLE);
                    }
                    check.setVisibility(GONE);
                    quick_check.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    deadline.setVisibility(VISIBLE);

                    edit.setVisibility(GONE);
                    // The relabel needs expire status "0", which already made show_detail visible
                    // above, so the "已过期" label is always on a visible button.
                    if ("0".equals(this.homework.getExpireStatus()) && !"1".equals(this.homework.getFinishStatus())) {
                        //未提交状态，已经过期
                        show_detail.setText("已过期");
                    }
                } else {
                    // Roles that are neither teacher nor student always get show_detail and never
                    // start_study, with the same expired relabel as students.
                    show_detail.setVisibility(VISIBLE);
                    start_study.setVisibility(GONE);
                    check.setVisibility(GONE);
                    quick_check.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    deadline.setVisibility(VISIBLE);

                    edit.setVisibility(GONE);
                    if ("0".equals(this.homework.getExpireStatus()) && !"1".equals(this.homework.getFinishStatus())) {
                        show_detail.setText("已过期");
                    }
                }

                // An empty position hides both the position text and its separator line, so no
                // dangling divider is left.
                if (TextUtils.isEmpty(homework.getUserPosition())) {
                    duty_line.setVisibility(GONE);
                    duty.setVisibility(GONE);
                } else {
                    duty_line.setVisibility(VISIBLE);
                    duty.setVisibility(VISIBLE);
                    duty.setText(homework.getUserPosition());
                }
                // The same content goes into all four content views, so the text is there
                // whichever container and toggle state is showing. This binder does not change
                // their visibility or the toggle labels.
                time.setText(DateTimeUtil.friendlyTime3(homework.getPublishTime()));
                homework_content_2_lines.setText(homework.getContent());
                homework_content_total.setText(homework.getContent());
                homework_content_2_lines_for_english.setText(homework.getContent());
                homework_content_total_for_english.setText(homework.getContent());

                english_words.setText(homework.getEnglishWords());


                // Audio control is shown only with a URL, and the URL is set only when it is
                // shown.
                if (TextUtils.isEmpty(homework.getTapeFileUrl())) {
                    audio.setVisibility(GONE);
                } else {
                    audio.setVisibility(VISIBLE);
                    audio.setUrl(homework.getTapeFileUrl());
                }
                // Count plus the "道" suffix, for example 10 gives "10道".
                amount.setText(homework.getWorkItemNum() + "道");
                // Course and lesson labels are hidden when their text is empty, so no blank label
                // takes up space.
                if (!TextUtils.isEmpty(homework.getSubjectName())) {
                    course.setText(homework.getSubjectName());
                    course.setVisibility(VISIBLE);
                } else {
                    course.setVisibility(GONE);
                }
                type.setText(homework.getWorkTypeText());
                // Submitted over total, for example 12 of 40 gives "已领取学生  12/40". The string is
                // parsed by Html.fromHtml before it is shown.
                finish.setText(Html.fromHtml("已领取学生  " + homework.getWorkSubStudentNum() + "/" + homework.getWorkStudentNum()));
                if (!TextUtils.isEmpty(homework.getUnitName())) {
                    lesson.setText(homework.getUnitName());
                    lesson.setVisibility(VISIBLE);
                } else {
                    lesson.setVisibility(GONE);
                }
                // The commit time must be a decimal string of a long, or parseLong throws
                // NumberFormatException. The day count runs from now to the required commit time.
                // A negative result shows the expired label, 0 shows today, and for example 3 shows
                // "最晚提交时间：3天内".
                long days = DateTimeUtil.daysDiff(System.currentTimeMillis(), Long.parseLong(homework.getRequireCommitTime()));
                if (days < 0) {
                    deadline.setText("已过期");
                } else if (days > 0) {
                    deadline.setText("最晚提交时间：" + days + "天内");
                } else if (days == 0) {
                    deadline.setText("最晚提交时间：今天");
                }

                // Type "5" and "6" hide the deadline whatever the role branch set. For teachers it
                // is already hidden.
                String workType = homework.getWorkType() + "";
                if ("5".equals(workType) || "6".equals(workType)) {
                    deadline.setVisibility(GONE);
                }

                // Defaults to the general container. Only type "7" switches to the English one
                // below, so a reused view does not keep the English container from an earlier
                // bind.
                content_for_english.setVisibility(GONE);
                content_for_other.setVisibility(VISIBLE);

                // Type "5" hides the action row, count and submitted text, and shows the files
                // through setResourcesWithType with 5. Type "6" does the same through
                // setResources.
                if ("5".equals(workType)) {
                    action_view.setVisibility(GONE);
                    amount.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    resourceView.setVisibility(VISIBLE);
                    resourceView.setResourcesWithType(homework.getFiles(), 5);

                    view_for_other.setVisibility(VISIBLE);
                } else if ("6".equals(workType)) {
                    action_view.setVisibility(GONE);
                    amount.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    resourceView.setVisibility(VISIBLE);
                    resourceView.setResources(homework.getFiles());

                    view_for_other.setVisibility(VISIBLE);
                } else if ("7".equals(workType)) {
                    // Type "7" shows the English container and hides the general one. finish keeps
                    // whatever the role branch set.
                    content_for_english.setVisibility(VISIBLE);
                    content_for_other.setVisibility(GONE);

                    action_view.setVisibility(VISIBLE);
                    amount.setVisibility(VISIBLE);
                    resourceView.setVisibility(GONE);
                    view_for_other.setVisibility(GONE);
                } else {
                    // Every other type keeps the general container, shows the action row and
                    // count, and hides the resource list.
                    action_view.setVisibility(VISIBLE);
                    amount.setVisibility(VISIBLE);
                    resourceView.setVisibility(GONE);
                    view_for_other.setVisibility(GONE);
                }

                // Null or empty classes hide the label. One class shows its name. More than one
                // shows only the first with "...>>", so ["A", "B"] gives "A...>>". Tapping the
                // label calls onClasses.
                if (homework.getClasses() == null || homework.getClasses().size() <= 0) {
                    classes.setVisibility(GONE);
                } else {
                    classes.setVisibility(VISIBLE);
                    if (homework.getClasses().size() == 1) {
                        classes.setText(homework.getClasses().get(0).getClassname());
                    } else {
                        classes.setText(homework.getClasses().get(0).getClassname() + "...>>");
                    }
                }
            }
        }
    }

    /**
     * Binds an M_TaskItem with the same flow as the M_Homework binder. It reads getTaskType
     * directly as a string and uses getEndTime as the deadline. Because it shares taskItem with
     * setYun, binding the same instance through setYun afterwards does nothing.
     */
    public void setHomework(M_TaskItem taskItem) {
        if (taskItem != this.taskItem) {
            this.taskItem = taskItem;

            // Type "3" with a non-teacher login shows only view_for_sync and leaves the rest
            // untouched.
            if ("3".equals(taskItem.getTaskType()) && !XLLoginHelper.getInstance().isTeacher()) {
                view_for_sync.setVisibility(VISIBLE);
                view_for_ex_sync.setVisibility(GONE);
            } else {
                view_for_sync.setVisibility(GONE);
                view_for_ex_sync.setVisibility(VISIBLE);
                ImageManager.bindImage(head, taskItem.getUserIcon());
                username.setText(taskItem.getUserName());

                // quick_check starts VISIBLE and is only hidden below, either by status "2" or by
                // an empty or zero finished count. A non-numeric count makes parseInt throw
                // NumberFormatException.
                if (XLLoginHelper.getInstance().isTeacher()) { // teacher
                    check.setVisibility(VISIBLE);
                    quick_check.setVisibility(VISIBLE);
                    finish.setVisibility(VISIBLE);

                    show_detail.setVisibility(GONE);
                    start_study.setVisibility(GONE);
                    deadline.setVisibility(GONE);


                    if ("2".equals(taskItem.getCorrectStatus())) { // finish
                        checked.setVisibility(VISIBLE);
                        quick_check.setVisibility(GONE);
                    } else {
                        checked.setVisibility(GONE);
                        if (TextUtils.isEmpty(taskItem.getFinishedCount())
                                || Integer.parseInt(taskItem.getFinishedCount()) == 0) {
                            quick_check.setVisibility(GONE);
                        }
                    }

                } else if (XLLoginHelper.getInstance().isStudent()) {

                    // Students always get show_detail here and never start_study. No finish or
                    // expire status is read.
                    show_detail.setVisibility(VISIBLE);
                    start_study.setVisibility(GONE);
                    check.setVisibility(GONE);
                    quick_check.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    deadline.setVisibility(VISIBLE);
                    edit.setVisibility(GONE);

                } else {
                    // Other roles get the same buttons as students in this binder.
                    show_detail.setVisibility(VISIBLE);
                    start_study.setVisibility(GONE);
                    check.setVisibility(GONE);
                    quick_check.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    deadline.setVisibility(VISIBLE);
                    edit.setVisibility(GONE);
                }

                // An empty position hides the position text and its separator line together.
                if (TextUtils.isEmpty(taskItem.getUserPosition())) {
                    duty_line.setVisibility(GONE);
                    duty.setVisibility(GONE);
                } else {
                    duty_line.setVisibility(VISIBLE);
                    duty.setVisibility(VISIBLE);
                    duty.setText(taskItem.getUserPosition());
                }
                // All four content views get the text, and their visibility is left as it was.
                time.setText(DateTimeUtil.friendlyTime3(taskItem.getPublishTime()));
                homework_content_2_lines.setText(taskItem.getContent());
                homework_content_total.setText(taskItem.getContent());
                homework_content_2_lines_for_english.setText(taskItem.getContent());
                homework_content_total_for_english.setText(taskItem.getContent());

                english_words.setText(taskItem.getEnglishWords());


                // Audio comes from getAudio and is shown only when non-empty.
                if (TextUtils.isEmpty(taskItem.getAudio())) {
                    audio.setVisibility(GONE);
                } else {
                    audio.setVisibility(VISIBLE);
                    audio.setUrl(taskItem.getAudio());
                }
                amount.setText(taskItem.getTaskCount() + "道");
                if (!TextUtils.isEmpty(taskItem.getCourseName())) {
                    course.setText(taskItem.getCourseName());
                    course.setVisibility(VISIBLE);
                } else {
                    course.setVisibility(GONE);
                }
                type.setText(taskItem.getTaskTypeText());
                // Finished count over student count, in the same format as the M_Homework binder.
                finish.setText(Html.fromHtml("已领取学生  " + taskItem.getFinishedCount() + "/" + taskItem.getStudentCount()));

                if (!TextUtils.isEmpty(taskItem.getLessonName())) {
                    lesson.setText(taskItem.getLessonName());
                    lesson.setVisibility(VISIBLE);
                } else {
                    lesson.setVisibility(GONE);
                }

                // For task items, the end time serves as the deadline. It must parse as long.
                long days = DateTimeUtil.daysDiff(System.currentTimeMillis(), Long.parseLong(taskItem.getEndTime()));
                if (days < 0) {
                    deadline.setText("已过期");
                } else if (days > 0) {
                    deadline.setText("最晚提交时间：" + days + "天内");
                } else if (days == 0) {
                    deadline.setText("最晚提交时间：今天");
                }

                // getTaskType is used as it is, so a null type matches none of "5", "6" or "7" and
                // falls to the general branch.
                String workType = taskItem.getTaskType();
                if ("5".equals(workType) || "6".equals(workType)) {
                    deadline.setVisibility(GONE);
                }

                content_for_english.setVisibility(GONE);
                content_for_other.setVisibility(VISIBLE);

                // Type "5" and "6" swap the action row for the resource list. Only "5" passes the
                // type code to setResourcesWithType.
                if ("5".equals(workType)) {
                    action_view.setVisibility(GONE);
                    amount.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    resourceView.setVisibility(VISIBLE);
                    resourceView.setResourcesWithType(taskItem.getResources(), 5);

                    view_for_other.setVisibility(VISIBLE);
                } else if ("6".equals(workType)) {
                    action_view.setVisibility(GONE);
                    amount.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    resourceView.setVisibility(VISIBLE);
                    resourceView.setResources(taskItem.getResources());

                    view_for_other.setVisibility(VISIBLE);
                } else if ("7".equals(workType)) {
                    content_for_english.setVisibility(VISIBLE);
                    content_for_other.setVisibility(GONE);

                    action_view.setVisibility(VISIBLE);
                    amount.setVisibility(VISIBLE);
                    resourceView.setVisibility(GONE);
                    view_for_other.setVisibility(GONE);
                } else {
                    action_view.setVisibility(VISIBLE);
                    amount.setVisibility(VISIBLE);
                    resourceView.setVisibility(GONE);
                    view_for_other.setVisibility(GONE);
                }

                // Classes label rule as above: hidden when null or empty, the first name alone for
                // one class, and the first name plus "...>>" for more.
                if (taskItem.getClasses() == null || taskItem.getClasses().size() <= 0) {
                    classes.setVisibility(GONE);
                } else {
                    classes.setVisibility(VISIBLE);
                    if (taskItem.getClasses().size() == 1) {
                        classes.setText(taskItem.getClasses().get(0).getClassname());
                    } else {
                        classes.setText(taskItem.getClasses().get(0).getClassname() + "...>>");
                    }
                }

            }
        }
    }


    /**
     * Replaces any earlier listener, and null stops all callbacks. Returns this for chaining, for
     * example HomeworkView.create(context).setListener(listener).
     */
    public HomeworkView setListener(HomeworkViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Binds an M_TaskItem without branching on role for the buttons. Detail, study and deadline
     * are always hidden, and checked or quick check follow the correction status and finished
     * count for every role. A missing icon, name or position falls back to the logged-in user. No
     * deadline is computed, so getEndTime is never parsed here.
     */
    public void setYun(M_TaskItem taskItem) {
        if (taskItem != this.taskItem) {
            this.taskItem = taskItem;

            // Type "3" with a non-teacher login shows only view_for_sync and leaves the rest
            // untouched.
            if ("3".equals(taskItem.getTaskType()) && !XLLoginHelper.getInstance().isTeacher()) {
                view_for_sync.setVisibility(VISIBLE);
                view_for_ex_sync.setVisibility(GONE);
            } else {

                view_for_sync.setVisibility(GONE);
                view_for_ex_sync.setVisibility(VISIBLE);

                // getLoginInfo() must not return null here. getUser() may be null, and then each
                // fallback below uses an empty string.
                M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();

                // An item with an empty icon shows the logged-in user's head image instead.
                if (TextUtils.isEmpty(taskItem.getUserIcon())) {
                    ImageManager.bindImage(head, user != null ? user.getUserhead() : "");
                } else {
                    ImageManager.bindImage(head, taskItem.getUserIcon());
                }
                // An empty item name falls back to the user's name.
                if (TextUtils.isEmpty(taskItem.getUserName())) {
                    username.setText(user != null ? user.getUsername() : "");
                } else {
                    username.setText(taskItem.getUserName());
                }
                // These three stay hidden for every role in this binder.
                show_detail.setVisibility(GONE);
                start_study.setVisibility(GONE);
                deadline.setVisibility(GONE);
                if ("2".equals(taskItem.getCorrectStatus())) {
                    //已批改
                    checked.setVisibility(VISIBLE);
                    quick_check.setVisibility(GONE);
                } else {
                    checked.setVisibility(GONE);
                    // Quick check uses the same rule as in the M_Homework teacher branch: empty or
                    // "0" hides it, and any other number shows it. A non-numeric count throws
                    // NumberFormatException.
                    if (TextUtils.isEmpty(taskItem.getFinishedCount()) || Integer.parseInt(taskItem.getFinishedCount()) == 0) {
                        quick_check.setVisibility(GONE);
                    } else {
                        quick_check.setVisibility(VISIBLE);
                    }
                }


                // Position falls back to the user's position or duty name. This binder does not
                // change duty or duty_line visibility, so they keep their earlier state.
                if (TextUtils.isEmpty(taskItem.getUserPosition())) {
                    duty.setText(user != null ? user.getPositionOrDutyName() : "");
                } else {
                    duty.setText(taskItem.getUserPosition());
                }

                time.setText(DateTimeUtil.friendlyTime3(taskItem.getPublishTime()));
                homework_content_2_lines.setText(taskItem.getContent());
                homework_content_total.setText(taskItem.getContent());
                homework_content_2_lines_for_english.setText(taskItem.getContent());
                homework_content_total_for_english.setText(taskItem.getContent());

                english_words.setText(taskItem.getEnglishWords());


                // Audio is shown only when getAudio is non-empty.
                if (TextUtils.isEmpty(taskItem.getAudio())) {
                    audio.setVisibility(GONE);
                } else {
                    audio.setVisibility(VISIBLE);
                    audio.setUrl(taskItem.getAudio());
                }
                amount.setText(taskItem.getTaskCount() + "道");
                if (!TextUtils.isEmpty(taskItem.getCourseName())) {
                    course.setText(taskItem.getCourseName());
                    course.setVisibility(VISIBLE);
                } else {
                    course.setVisibility(GONE);
                }
                type.setText(taskItem.getTaskTypeText());
                // Finished count over student count, parsed by Html.fromHtml.
                finish.setText(Html.fromHtml("已领取学生  " + taskItem.getFinishedCount() + "/" + taskItem.getStudentCount()));

                if (!TextUtils.isEmpty(taskItem.getLessonName())) {
                    lesson.setText(taskItem.getLessonName());
                    lesson.setVisibility(VISIBLE);
                } else {
                    lesson.setVisibility(GONE);
                }

                content_for_english.setVisibility(GONE);
                content_for_other.setVisibility(VISIBLE);

                // Type "5" and "6" hide the action row, count and submitted text, and show the
                // resource list; only "5" passes the type code.
                if ("5".equals(taskItem.getTaskType())) {

                    action_view.setVisibility(GONE);

                    view_for_other.setVisibility(VISIBLE);

                    amount.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    resourceView.setVisibility(VISIBLE);
                    resourceView.setResourcesWithType(taskItem.getResources(), 5);

                } else if ("6".equals(taskItem.getTaskType())) {

                    action_view.setVisibility(GONE);

                    view_for_other.setVisibility(VISIBLE);

                    amount.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    resourceView.setVisibility(VISIBLE);
                    resourceView.setResources(taskItem.getResources());

                } else if ("7".equals(taskItem.getTaskType())) {
                    // Type "7" shows the English container. Unlike the other binders, "7" and the
                    // default branch set finish VISIBLE, so the submitted count shows for every
                    // role here.
                    content_for_english.setVisibility(VISIBLE);
                    content_for_other.setVisibility(GONE);

                    action_view.setVisibility(VISIBLE);

                    view_for_other.setVisibility(GONE);

                    amount.setVisibility(VISIBLE);
                    finish.setVisibility(VISIBLE);
                    resourceView.setVisibility(GONE);
                } else {

                    // Any other type keeps the general container and shows the action row, count
                    // and submitted text.
                    action_view.setVisibility(VISIBLE);

                    view_for_other.setVisibility(GONE);

                    amount.setVisibility(VISIBLE);
                    finish.setVisibility(VISIBLE);
                    resourceView.setVisibility(GONE);
                }

                // Empty content hides both texts and both toggles. Non-empty content opens the
                // full text in both layouts, hides the two-line views and shows the toggles, so
                // the toggle state is read from the full text.
                if (TextUtils.isEmpty(taskItem.getContent())) {
                    homework_content_2_lines.setVisibility(GONE);
                    homework_content_total.setVisibility(GONE);
                    show_all_content.setVisibility(GONE);

                    homework_content_2_lines_for_english.setVisibility(GONE);
                    homework_content_total_for_english.setVisibility(GONE);
                    show_all_content_for_english.setVisibility(GONE);
                } else {

                    homework_content_total.setVisibility(VISIBLE);
                    homework_content_2_lines.setVisibility(GONE);
                    show_all_content.setVisibility(VISIBLE);
                    show_all_content.setText("收起");

                    homework_content_total_for_english.setVisibility(VISIBLE);
                    homework_content_2_lines_for_english.setVisibility(GONE);
                    show_all_content_for_english.setVisibility(VISIBLE);
                    show_all_content_for_english.setText("收起");
                }

                // Null or empty classes hide the label. One class shows its name, and more than
                // one shows the first name with "...>>".
                if (taskItem.getClasses() == null || taskItem.getClasses().size() <= 0) {
                    classes.setVisibility(GONE);
                } else {
                    classes.setVisibility(VISIBLE);
                    if (taskItem.getClasses().size() == 1) {
                        classes.setText(taskItem.getClasses().get(0).getClassname());
                    } else {
                        classes.setText(taskItem.getClasses().get(0).getClassname() + "...>>");
                    }
                }
            }
        }
    }

    /**
     * Callbacks for the card's actions. Each one receives the view itself, so a handler can call
     * getHomework or getTaskItem to find the bound model.
     */
    public interface HomeworkViewListener {
        void onAudio(HomeworkView item);

        /**
         * Called from onClick for quick_check when a listener is set. The button only shows while
         * the correction status is not "2" and the count is non-zero.
         */
        void onQuickCheck(HomeworkView item);

        /**
         * Called for the edit button. The M_Homework and first M_TaskItem binders hide it for
         * students and other roles.
         */
        void onEdit(HomeworkView item);

        /**
         * Called for the check button, which these binders show only in their teacher branches.
         */
        void onCheck(HomeworkView item);

        /**
         * Called for the classes label, which is shown only when the model has at least one class.
         */
        void onClasses(HomeworkView item);

        /**
         * Called for show_detail, including when its label reads "已过期".
         */
        void onShowDetail(HomeworkView item);

        /**
         * Called for start_study, which only the student branch of the M_Homework binder can show.
         */
        void onStartStudy(HomeworkView item);

        void onResourceClick(HomeworkView item, ResourceView resourceView);

        void onClick(HomeworkView item);
    }
}
