/*
 * Renders one homework or task card in a list, filling a single inflated layout from either an
 * M_Homework or an M_TaskItem. Which child views appear depends on the task type string and the
 * logged-in user's duty id. Each setter compares the new item with the stored one by reference.
 * Only when they differ does it re-run init to bind every child view, and then it writes texts,
 * images and visibilities, so init must run before any view field is touched. setYun and the
 * M_TaskItem overload of setHomework share the taskItem field, while the M_Homework overload uses
 * the homework field. Taps reach onClick, which toggles between the full and two-line content and
 * forwards action buttons to the optional HomeworkViewListener.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Homework;
import net.fenrezo.xuelets.ui.model.M_TaskItem;
import net.fenrezo.xuelets.utils.DatetimeUtils;

/**
 * Inherits bindView, bindViewWithClick, loadImage and getApp from BaseLinearLayout, since none of
 * them is declared here; onClick overrides a method declared above this class.
 */
public class HomeworkView extends BaseLinearLayout {

    /**
     * Header views for the publisher: avatar, name, position text and publish time.
     */
    protected ImageView head;
    protected TextView username;
    protected TextView duty;
    protected TextView time;
    protected TextView course;
    protected TextView lesson;
    protected TextView type;
    /**
     * Shows the item count followed by a unit suffix; hidden for types "5" and "6".
     */
    protected TextView amount;

    /**
     * Relative submission deadline. setYun always hides it, and a teacher never sees it; for other
     * duties the setHomework overloads show it except for types "5" and "6".
     */
    protected TextView deadline;
    protected TextView finish;
    protected TextView check;
    protected TextView classes;
    /**
     * show_detail and start_study are the student-side actions; for students the M_Homework setter
     * shows exactly one of the two.
     */
    protected TextView show_detail;
    protected TextView start_study;

    /**
     * quick_check is a tappable action; checked is a marker shown in its place when the correct
     * status is "2".
     */
    protected TextView quick_check;
    protected View checked;
    protected ImageButton edit;
    /**
     * Attachment list, filled and shown only for types "5" and "6" and hidden for every other
     * type.
     */
    protected MultiResourceView resourceView;


    /**
     * view_for_other is shown for types "5" and "6", while action_view is shown for the rest; each
     * setter switches the two together.
     */
    protected View view_for_other;
    protected View content_for_other;
    /**
     * The content text is held twice per pane, as a two-line view and a full view with one toggle
     * label per pair: one pair sits in content_for_other and one "_for_english" pair in
     * content_for_english.
     */
    protected TextView homework_content_2_lines;
    protected TextView homework_content_2_lines_for_english;
    protected TextView show_all_content;
    protected TextView homework_content_total;
    protected TextView homework_content_total_for_english;
    protected TextView show_all_content_for_english;
    protected AudioPlayControl audio;


    /**
     * Outer containers: view_for_ex_sync holds the full card and view_for_sync the alternative
     * layout. Both branches of every setter make exactly one of them visible.
     */
    protected View view_for_ex_sync;
    protected View view_for_sync;


    /**
     * Separator shown and hidden together with duty by the setHomework overloads, depending on
     * whether the user position is empty.
     */
    protected View duty_line;


    protected View action_view;
    /**
     * Replaces content_for_other only for type "7"; the setters write english_words on every bind
     * whatever the type.
     */
    protected View content_for_english;

    protected TextView english_words;


    /**
     * The four constructors only forward to BaseLinearLayout. Child views are bound later, in
     * init, which each setter calls.
     */
    public HomeworkView(Context context) {
        super(context);
    }

    public HomeworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeworkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates item_homework with no parent and casts the root, so the layout's root element must
     * be a HomeworkView or the cast throws ClassCastException. With a null parent, the root's
     * layout params are not generated from a parent, so the caller attaches the view itself.
     */
    public static HomeworkView create(Context context) {
        return (HomeworkView) LayoutInflater.from(context).inflate(
                R.layout.item_homework, null);
    }

    @Override
    public void onClick(View v) {
        // Toggles from the current state. If the full view is VISIBLE, isall is true, so the full
        // view goes GONE, the two-line view becomes VISIBLE and the label gets the first text. The
        // next tap reverses all three.
        if (v == show_all_content) {
            boolean isall = homework_content_total.getVisibility() == View.VISIBLE;
            homework_content_total.setVisibility(isall ? View.GONE : View.VISIBLE);
            homework_content_2_lines.setVisibility(!isall ? View.GONE : View.VISIBLE);
            show_all_content.setText(isall ? "全文" : "收起");
        } else if (v == show_all_content_for_english) {
            boolean isall = homework_content_total_for_english.getVisibility() == View.VISIBLE;
            homework_content_total_for_english.setVisibility(isall ? View.GONE : View.VISIBLE);
            homework_content_2_lines_for_english.setVisibility(!isall ? View.GONE : View.VISIBLE);
            show_all_content_for_english.setText(isall ? "全文" : "收起");
        }
        // Reached after a toggle too; a toggle view matches none of these cases, so no callback
        // fires for it.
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
     * Looks up every child once and stores it in the fields. The setters rerun it on each change
     * of item, so the fields always point into this view's current layout. Only the views bound
     * with bindViewWithClick are compared in onClick.
     */
    protected void init() {
        head = (ImageView) bindView(R.id.head);
        username = (TextView) bindView(R.id.username);
        duty = (TextView) bindView(R.id.duty);
        time = (TextView) bindView(R.id.time);
        audio = (AudioPlayControl) bindView(R.id.audio);
        amount = (TextView) bindView(R.id.amount);
        course = (TextView) bindView(R.id.course);
        type = (TextView) bindView(R.id.type);
        deadline = (TextView) bindView(R.id.deadline);
        finish = (TextView) bindView(R.id.finish);
        lesson = (TextView) bindView(R.id.lesson);
        classes = (TextView) bindViewWithClick(R.id.classes);
        action_view = (View) bindView(R.id.action_view);
        quick_check = (TextView) bindViewWithClick(R.id.quick_check);
        check = (TextView) bindViewWithClick(R.id.check);
        show_detail = (TextView) bindViewWithClick(R.id.show_detail);
        start_study = (TextView) bindViewWithClick(R.id.start_study);
        checked = (View) bindView(R.id.checked);
        resourceView = (MultiResourceView) bindView(R.id.resources);
        edit = (ImageButton) bindViewWithClick(R.id.edit);

        view_for_other = (View) bindView(R.id.view_for_other);
        content_for_other = (View) bindView(R.id.content_for_other);
        homework_content_2_lines = (TextView) bindView(R.id.homework_content_2_lines);
        homework_content_2_lines_for_english = (TextView) bindView(R.id.homework_content_2_lines_for_english);
        show_all_content = (TextView) bindViewWithClick(R.id.show_all_content);
        homework_content_total = (TextView) bindView(R.id.homework_content_total);
        homework_content_total_for_english = (TextView) bindView(R.id.homework_content_total_for_english);
        show_all_content_for_english = (TextView) bindViewWithClick(R.id.show_all_content_for_english);

        content_for_english = (View) bindView(R.id.content_for_english);

        english_words = (TextView) bindView(R.id.english_words);

        view_for_ex_sync = (View) bindView(R.id.view_for_ex_sync);
        view_for_sync = (View) bindView(R.id.view_for_sync);

        duty_line = (View) bindView(R.id.duty_line);
    }

    /**
     * Last task item bound by setYun or setHomework(M_TaskItem); both setters read and write it,
     * so a bind through one with the same reference skips the other.
     */
    protected M_TaskItem taskItem;

    public M_TaskItem getTaskItem() {
        return taskItem;
    }

    /**
     * Fills the card from a task item. If it is the same reference as the stored one, nothing is
     * redrawn, even if its fields have changed since. The item must be non-null, because its
     * methods are called right after the check.
     */
    public void setYun(M_TaskItem taskItem) {
        if (taskItem != this.taskItem) {
            init();
            this.taskItem = taskItem;
            // The full card is built unless the task type is "3" and the user is not a TEACHER.
            // For example, type "3" with duty "STUDENT" takes the else branch, while type "3" with
            // duty "TEACHER" builds the card.
            if (!"3".equals(taskItem.getTaskType()) || "TEACHER".equals(getApp().getLoginInfo().getUser().getDutyId())) {
                view_for_sync.setVisibility(View.GONE);
                view_for_ex_sync.setVisibility(View.VISIBLE);

                // Icon, name and position fall back to the logged-in user's own values when the
                // item leaves them empty.
                if (TextUtils.isEmpty(taskItem.getUserIcon())) {
                    loadImage("head", head, getApp().getLoginInfo().getUser().getUserhead());
                } else {
                    loadImage("head", head, taskItem.getUserIcon());
                }
                if (TextUtils.isEmpty(taskItem.getUserName())) {
                    username.setText(getApp().getLoginInfo().getUser().getUsername());
                } else {
                    username.setText(taskItem.getUserName());
                }

                // setYun never shows the student actions or the deadline. It also never sets check
                // or edit, which keep whatever state the layout or an earlier bind gave them.
                show_detail.setVisibility(GONE);
                start_study.setVisibility(GONE);
                deadline.setVisibility(View.GONE);

                // Correct status "2" shows the checked marker instead of quick check. Otherwise
                // quick check appears only for a non-empty finished count that parses to a nonzero
                // integer: "0" hides it, "3" shows it, and a non-numeric count throws
                // NumberFormatException.
                if ("2".equals(taskItem.getCorrectStatus())) {
                    checked.setVisibility(View.VISIBLE);
                    quick_check.setVisibility(View.GONE);
                } else {
                    checked.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(taskItem.getFinishedCount()) || Integer.parseInt(taskItem.getFinishedCount()) == 0) {
                        quick_check.setVisibility(View.GONE);
                    } else {
                        quick_check.setVisibility(View.VISIBLE);
                    }
                }

                if (TextUtils.isEmpty(taskItem.getUserPosition())) {
                    duty.setText(getApp().getLoginInfo().getUser().getDutyname());
                } else {
                    duty.setText(taskItem.getUserPosition());
                }
                // The publish time goes through DatetimeUtils twice: first into a date string with
                // the given pattern, then into the displayed form.
                time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", taskItem.getPublishTime())));

                // The same content goes into all four text views, so whichever pane and state is
                // visible shows the same text.
                homework_content_2_lines.setText(taskItem.getContent());
                homework_content_total.setText(taskItem.getContent());
                homework_content_2_lines_for_english.setText(taskItem.getContent());
                homework_content_total_for_english.setText(taskItem.getContent());

                english_words.setText(taskItem.getEnglishWords());

                // The audio control appears only when an audio URL is present and is given that
                // URL.
                if (TextUtils.isEmpty(taskItem.getAudio())) {
                    audio.setVisibility(View.GONE);
                } else {
                    audio.setVisibility(View.VISIBLE);
                    audio.setUrl(taskItem.getAudio());
                }
                // String concatenation, so a null task count shows as "null" followed by the
                // suffix.
                amount.setText(taskItem.getTaskCount() + "道");

                // Course and lesson names are shown only when non-empty; otherwise their views are
                // GONE so they take no space.
                if (!TextUtils.isEmpty(taskItem.getCourseName())) {
                    course.setText(taskItem.getCourseName());
                    course.setVisibility(VISIBLE);
                } else {
                    course.setVisibility(View.GONE);
                }
                type.setText(taskItem.getTaskTypeText());
                // The finished count and student count are joined with a slash and parsed as HTML,
                // so markup in either value would be interpreted.
                finish.setText(Html.fromHtml("已参与学生  " + taskItem.getFinishedCount() + "/" + taskItem.getStudentCount()));

                if (!TextUtils.isEmpty(taskItem.getLessonName())) {
                    lesson.setText(taskItem.getLessonName());
                    lesson.setVisibility(View.VISIBLE);
                } else {
                    lesson.setVisibility(View.GONE);
                }
                // Resets to the default pane first, so a recycled view that last showed type "7"
                // returns to content_for_other unless this item is also type "7".
                content_for_english.setVisibility(View.GONE);
                content_for_other.setVisibility(View.VISIBLE);


                // Types "5" and "6" differ only in how resources are loaded: "5" passes the extra
                // argument 5 to setResourcesWithType, "6" calls setResources.
                if ("5".equals(taskItem.getTaskType())) {
                    action_view.setVisibility(View.GONE);
                    view_for_other.setVisibility(View.VISIBLE);

                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(View.VISIBLE);
                    resourceView.setResourcesWithType(taskItem.getResources(), 5);
                } else if ("6".equals(taskItem.getTaskType())) {
                    action_view.setVisibility(View.GONE);
                    view_for_other.setVisibility(View.VISIBLE);

                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(VISIBLE);
                    resourceView.setResources(taskItem.getResources());
                } else if ("7".equals(taskItem.getTaskType())) {
                    // Type "7" swaps to the english pane and otherwise matches the default branch.
                    content_for_english.setVisibility(View.VISIBLE);
                    content_for_other.setVisibility(View.GONE);

                    action_view.setVisibility(View.VISIBLE);
                    view_for_other.setVisibility(View.GONE);
                    amount.setVisibility(VISIBLE);
                    finish.setVisibility(VISIBLE);
                    resourceView.setVisibility(View.GONE);

                } else {
                    action_view.setVisibility(View.VISIBLE);
                    view_for_other.setVisibility(View.GONE);
                    amount.setVisibility(VISIBLE);
                    finish.setVisibility(VISIBLE);
                    resourceView.setVisibility(View.GONE);
                }
                // Empty content hides both panes' text views and toggles. Non-empty content starts
                // expanded: the full view is visible and the label carries the collapse text,
                // matching the state onClick treats as expanded, so the first tap collapses it.
                if (TextUtils.isEmpty(taskItem.getContent())) {
                    homework_content_2_lines.setVisibility(View.GONE);
                    homework_content_total.setVisibility(View.GONE);
                    show_all_content.setVisibility(View.GONE);
                    homework_content_2_lines_for_english.setVisibility(View.GONE);
                    homework_content_total_for_english.setVisibility(View.GONE);
                    show_all_content_for_english.setVisibility(View.GONE);
                } else {
                    homework_content_total.setVisibility(View.VISIBLE);
                    homework_content_total_for_english.setVisibility(View.VISIBLE);
                    homework_content_2_lines.setVisibility(View.GONE);
                    homework_content_2_lines_for_english.setVisibility(View.GONE);
                    show_all_content.setVisibility(View.VISIBLE);
                    show_all_content_for_english.setVisibility(View.VISIBLE);
                    show_all_content.setText("收起");
                    show_all_content_for_english.setText("收起");
                }
                // Shows the first class name; with two or more classes, a trailing marker is
                // appended. A null or empty list hides the view.
                if (taskItem.getClasses() != null && taskItem.getClasses().size() > 0) {
                    classes.setVisibility(VISIBLE);
                    if (taskItem.getClasses().size() == 1) {
                        classes.setText(taskItem.getClasses().get(0).getClassname());
                    } else {
                        classes.setText(taskItem.getClasses().get(0).getClassname() + "...>>");
                    }
                } else {
                    classes.setVisibility(View.GONE);
                }
            } else {
                // sync tasks seen by non-teachers use the separate sync layout
                view_for_sync.setVisibility(View.VISIBLE);
                view_for_ex_sync.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last M_Homework bound by setHomework(M_Homework); separate from taskItem, and neither setter
     * clears the other's field.
     */
    protected M_Homework homework;

    public M_Homework getHomework() {
        return homework;
    }

    /**
     * Same flow as setYun, but for M_Homework, and the controls shown depend on the duty id. Skips
     * redrawing when the same reference is passed again; a null homework throws
     * NullPointerException at the first getter.
     */
    public void setHomework(M_Homework homework) {
        if (homework != this.homework) {
            init();
            this.homework = homework;

            // The work type is prefixed with an empty string so the comparison works whatever type
            // getWorkType returns.
            if (!"3".equals("" + homework.getWorkType()) || "TEACHER".equals(getApp().getLoginInfo().getUser().getDutyId())) {
                view_for_sync.setVisibility(View.GONE);
                view_for_ex_sync.setVisibility(View.VISIBLE);

                loadImage("head", head, homework.getUserIcon());
                username.setText(homework.getUserName());

                // Resets the detail label on each bind, because a previous item on a recycled view
                // may have replaced it with the expired text.
                show_detail.setText("查看详情");
                // Teachers get check, quick check and the finished count, with the same rule for
                // the checked marker and quick check as in setYun, using the submitted student
                // number.
                if ("TEACHER".equals(getApp().getLoginInfo().getUser().getDutyId())) {
                    check.setVisibility(VISIBLE);
                    quick_check.setVisibility(VISIBLE);
                    finish.setVisibility(VISIBLE);
                    show_detail.setVisibility(GONE);
                    start_study.setVisibility(GONE);
                    deadline.setVisibility(View.GONE);
                    if ("2".equals(homework.getCorrectStatus())) {
                        checked.setVisibility(View.VISIBLE);
                        quick_check.setVisibility(View.GONE);
                    } else {
                        checked.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(homework.getWorkSubStudentNum()) || Integer.parseInt(homework.getWorkSubStudentNum()) == 0) {
                            quick_check.setVisibility(View.GONE);
                        } else {
                            quick_check.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("STUDENT".equals(getApp().getLoginInfo().getUser().getDutyId())) {
                    if ("1".equals(homework.getFinishStatus()) || "0".equals(homework.getExpireStatus())) {
                        show_detail.setVisibility(VISIBLE);
                        start_study.setVisibility(GONE);
                    } else {
                        show_detail.setVisibility(GONE);
                        start_study.setVisibility(VISIBLE);
                    }
                    check.setVisibility(GONE);
                    quick_check.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    deadline.setVisibility(View.VISIBLE);

                    edit.setVisibility(View.GONE);
                    // Unfinished work with expire status "0" keeps show_detail but relabels it
                    // with the expired text; finish "1" keeps the detail label set above.
                    if ("0".equals(homework.getExpireStatus()) && !"1".equals(homework.getFinishStatus())) {
                        show_detail.setText("已过期");
                    }
                } else {
                    show_detail.setVisibility(VISIBLE);
                    start_study.setVisibility(GONE);
                    check.setVisibility(GONE);
                    quick_check.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    deadline.setVisibility(View.VISIBLE);

                    edit.setVisibility(View.GONE);
                    if ("0".equals(homework.getExpireStatus()) && !"1".equals(homework.getFinishStatus())) {
                        show_detail.setText("已过期");
                    }
                }

                // Unlike setYun, an empty position hides the duty and its separator instead of
                // falling back to the logged-in user.
                if (TextUtils.isEmpty(homework.getUserPosition())) {
                    duty_line.setVisibility(View.GONE);
                    duty.setVisibility(View.GONE);
                } else {
                    duty_line.setVisibility(View.VISIBLE);
                    duty.setVisibility(View.VISIBLE);
                    duty.setText(homework.getUserPosition());
                }
                time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", homework.getPublishTime())));

                homework_content_2_lines.setText(homework.getContent());
                homework_content_total.setText(homework.getContent());
                homework_content_2_lines_for_english.setText(homework.getContent());
                homework_content_total_for_english.setText(homework.getContent());

                english_words.setText(homework.getEnglishWords());

                if (TextUtils.isEmpty(homework.getTapeFileUrl())) {
                    audio.setVisibility(View.GONE);
                } else {
                    audio.setVisibility(View.VISIBLE);
                    audio.setUrl(homework.getTapeFileUrl());
                }
                amount.setText(homework.getWorkItemNum() + "道");

                if (!TextUtils.isEmpty(homework.getSubjectName())) {
                    course.setText(homework.getSubjectName());
                    course.setVisibility(VISIBLE);
                } else {
                    course.setVisibility(View.GONE);
                }
                type.setText(homework.getWorkTypeText());
                finish.setText(Html.fromHtml("已参与学生  " + homework.getWorkSubStudentNum() + "/" + homework.getWorkStudentNum()));

                if (!TextUtils.isEmpty(homework.getUnitName())) {
                    lesson.setText(homework.getUnitName());
                    lesson.setVisibility(View.VISIBLE);
                } else {
                    lesson.setVisibility(View.GONE);
                }
                // Both times are parsed with Long.parseLong, so a null or non-numeric value throws
                // NumberFormatException. The sign of the day count picks the text: below zero
                // gives the expired text, above zero names the count (3 gives three days), and
                // zero gives the same-day text.
                long d = DatetimeUtils.getDay(Long.parseLong(homework.getPublishTime()), Long.parseLong(homework.getRequireCommitTime()));
                if (d < 0) {
                    deadline.setText("已过期");
                } else if (d > 0) {
                    deadline.setText("最晚提交时间：" + d + "天内");
                } else {
                    deadline.setText("最晚提交时间：今天");
                }

                // Runs after the role branch and overrides its deadline visibility for types "5"
                // and "6", so this order must stay.
                String workType = "" + homework.getWorkType();
                if ("5".equals(workType) || "6".equals(workType)) {
                    deadline.setVisibility(GONE);
                }
                content_for_english.setVisibility(View.GONE);
                content_for_other.setVisibility(View.VISIBLE);


                // Types "5" and "6" hide amount and finish for every role; other types leave
                // finish as the role branch set it.
                if ("5".equals(workType)) {
                    action_view.setVisibility(View.GONE);

                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(View.VISIBLE);

                    resourceView.setResourcesWithType(homework.getFiles(), 5);

                    view_for_other.setVisibility(VISIBLE);
                } else if ("6".equals(workType)) {
                    action_view.setVisibility(View.GONE);

                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(VISIBLE);
                    resourceView.setResources(homework.getFiles());
                    view_for_other.setVisibility(VISIBLE);
                } else if ("7".equals(workType)) {
                    content_for_english.setVisibility(View.VISIBLE);
                    content_for_other.setVisibility(View.GONE);

                    action_view.setVisibility(View.VISIBLE);
                    amount.setVisibility(VISIBLE);

                    resourceView.setVisibility(View.GONE);

                    view_for_other.setVisibility(View.GONE);
                } else {
                    action_view.setVisibility(View.VISIBLE);
                    amount.setVisibility(VISIBLE);
                    resourceView.setVisibility(View.GONE);
                    view_for_other.setVisibility(View.GONE);

                }

                // Same class label rule as in setYun.
                if (homework.getClasses() != null && homework.getClasses().size() > 0) {
                    classes.setVisibility(VISIBLE);
                    if (homework.getClasses().size() == 1) {
                        classes.setText(homework.getClasses().get(0).getClassname());
                    } else {
                        classes.setText(homework.getClasses().get(0).getClassname() + "...>>");
                    }
                } else {
                    classes.setVisibility(View.GONE);
                }
            } else {
                view_for_sync.setVisibility(View.VISIBLE);
                view_for_ex_sync.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overload for M_TaskItem that follows the M_Homework flow. It stores into taskItem, so
     * binding an item already bound by setYun is skipped. The deadline comes from getEndTime, the
     * counts from getTaskCount, getFinishedCount and getStudentCount.
     */
    public void setHomework(M_TaskItem homeworkFromView) {
        if (homeworkFromView != this.taskItem) {
            init();
            this.taskItem = homeworkFromView;
            if (!"3".equals(taskItem.getTaskType()) || "TEACHER".equals(getApp().getLoginInfo().getUser().getDutyId())) {
                view_for_sync.setVisibility(View.GONE);
                view_for_ex_sync.setVisibility(View.VISIBLE);

                loadImage("head", head, homeworkFromView.getUserIcon());
                username.setText(homeworkFromView.getUserName());

                // A teacher first gets quick check made visible; the check below may hide it
                // again, so the two steps must stay in this order.
                if ("TEACHER".equals(getApp().getLoginInfo().getUser().getDutyId())) {
                    check.setVisibility(VISIBLE);
                    quick_check.setVisibility(VISIBLE);
                    finish.setVisibility(VISIBLE);
                    show_detail.setVisibility(GONE);
                    start_study.setVisibility(GONE);
                    deadline.setVisibility(View.GONE);
                    checked.setVisibility("2".equals(homeworkFromView.getCorrectStatus()) ? View.VISIBLE : View.GONE);
                    // The quick check button stays shown for a teacher only when the correct
                    // status is not "2" and the finished count is a positive number. A non-numeric
                    // count throws NumberFormatException.
                    if ("2".equals(homeworkFromView.getCorrectStatus()) || TextUtils.isEmpty(homeworkFromView.getFinishedCount()) || Integer.parseInt(homeworkFromView.getFinishedCount()) == 0) {
                        quick_check.setVisibility(View.GONE);
                    }
                } else if ("STUDENT".equals(getApp().getLoginInfo().getUser().getDutyId())) {
                    show_detail.setVisibility(VISIBLE);
                    start_study.setVisibility(GONE);
                    check.setVisibility(GONE);
                    quick_check.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    deadline.setVisibility(View.VISIBLE);

                    edit.setVisibility(View.GONE);
                } else {
                    show_detail.setVisibility(VISIBLE);
                    start_study.setVisibility(GONE);
                    check.setVisibility(GONE);
                    quick_check.setVisibility(GONE);
                    finish.setVisibility(GONE);
                    deadline.setVisibility(View.VISIBLE);

                    edit.setVisibility(View.GONE);
                }

                // Same position rule as the M_Homework setter: an empty position hides duty and
                // its separator.
                if (TextUtils.isEmpty(homeworkFromView.getUserPosition())) {
                    duty_line.setVisibility(View.GONE);
                    duty.setVisibility(View.GONE);
                } else {
                    duty_line.setVisibility(View.VISIBLE);
                    duty.setVisibility(View.VISIBLE);
                    duty.setText(homeworkFromView.getUserPosition());
                }
                time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", homeworkFromView.getPublishTime())));

                homework_content_2_lines.setText(homeworkFromView.getContent());
                homework_content_total.setText(homeworkFromView.getContent());
                homework_content_2_lines_for_english.setText(homeworkFromView.getContent());
                homework_content_total_for_english.setText(homeworkFromView.getContent());

                english_words.setText(homeworkFromView.getEnglishWords());

                if (TextUtils.isEmpty(homeworkFromView.getAudio())) {
                    audio.setVisibility(View.GONE);
                } else {
                    audio.setVisibility(View.VISIBLE);
                    audio.setUrl(homeworkFromView.getAudio());
                }
                amount.setText(homeworkFromView.getTaskCount() + "道");

                if (!TextUtils.isEmpty(homeworkFromView.getCourseName())) {
                    course.setText(homeworkFromView.getCourseName());
                    course.setVisibility(VISIBLE);
                } else {
                    course.setVisibility(View.GONE);
                }
                type.setText(homeworkFromView.getTaskTypeText());
                finish.setText(Html.fromHtml("已参与学生  " + homeworkFromView.getFinishedCount() + "/" + homeworkFromView.getStudentCount()));

                if (!TextUtils.isEmpty(homeworkFromView.getLessonName())) {
                    lesson.setText(homeworkFromView.getLessonName());
                    lesson.setVisibility(View.VISIBLE);
                } else {
                    lesson.setVisibility(View.GONE);
                }
                // Same day-count rule as the M_Homework setter, measured from publish time to end
                // time; non-numeric values throw NumberFormatException.
                long d = DatetimeUtils.getDay(Long.parseLong(homeworkFromView.getPublishTime()), Long.parseLong(homeworkFromView.getEndTime()));
                if (d < 0) {
                    deadline.setText("已过期");
                } else if (d > 0) {
                    deadline.setText("最晚提交时间：" + d + "天内");
                } else {
                    deadline.setText("最晚提交时间：今天");
                }
                // Must follow the role branch, because it hides the deadline that branch may have
                // shown.
                if ("5".equals(homeworkFromView.getTaskType()) || "6".equals(homeworkFromView.getTaskType())) {
                    deadline.setVisibility(GONE);
                }
                content_for_english.setVisibility(View.GONE);
                content_for_other.setVisibility(View.VISIBLE);


                // Same per-type layout as the M_Homework setter, reading resources from
                // getResources.
                if ("5".equals(homeworkFromView.getTaskType())) {
                    action_view.setVisibility(View.GONE);

                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(View.VISIBLE);

                    resourceView.setResourcesWithType(homeworkFromView.getResources(), 5);

                    view_for_other.setVisibility(VISIBLE);
                } else if ("6".equals(homeworkFromView.getTaskType())) {
                    action_view.setVisibility(View.GONE);

                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(VISIBLE);
                    resourceView.setResources(homeworkFromView.getResources());
                    view_for_other.setVisibility(VISIBLE);
                } else if ("7".equals(homeworkFromView.getTaskType())) {
                    content_for_english.setVisibility(View.VISIBLE);
                    content_for_other.setVisibility(View.GONE);

                    action_view.setVisibility(View.VISIBLE);
                    amount.setVisibility(View.VISIBLE);

                    resourceView.setVisibility(View.GONE);

                    view_for_other.setVisibility(View.GONE);
                } else {
                    action_view.setVisibility(View.VISIBLE);
                    amount.setVisibility(View.VISIBLE);
                    resourceView.setVisibility(View.GONE);
                    view_for_other.setVisibility(View.GONE);

                }

                if (homeworkFromView.getClasses() != null && homeworkFromView.getClasses().size() > 0) {
                    classes.setVisibility(VISIBLE);
                    if (homeworkFromView.getClasses().size() == 1) {
                        classes.setText(homeworkFromView.getClasses().get(0).getClassname());
                    } else {
                        classes.setText(homeworkFromView.getClasses().get(0).getClassname() + "...>>");
                    }
                } else {
                    classes.setVisibility(View.GONE);
                }
                classes.setVisibility(View.GONE);
            } else {
                view_for_sync.setVisibility(View.VISIBLE);
                view_for_ex_sync.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks for card actions; each receives this view so the handler can read getTaskItem or
     * getHomework. This class's onClick calls six of them: quick check, edit, check, classes, show
     * detail and start study.
     */
    public interface HomeworkViewListener {

        void onClick(HomeworkView view);

        void onQuickCheck(HomeworkView view);

        void onEdit(HomeworkView view);

        void onCheck(HomeworkView view);

        void onResourceClick(HomeworkView view, ResourceView resource);

        void onAudio(HomeworkView view);

        void onClasses(HomeworkView view);

        void onShowDetail(HomeworkView view);

        void onStartStudy(HomeworkView view);

    }

    /**
     * Optional receiver of the callbacks. When it is null, onClick still toggles content but
     * forwards nothing.
     */
    protected HomeworkViewListener listener;

    /**
     * Returns this so a call can be chained right after create, for example
     * create(context).setListener(l). Passing null removes the current listener.
     */
    public HomeworkView setListener(HomeworkViewListener listener) {
        this.listener = listener;
        return this;
    }

}
