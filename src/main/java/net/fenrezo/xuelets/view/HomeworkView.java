/*
 * Renders a single homework or task card and routes taps on it to a listener. A caller fills it
 * with either an M_Homework through setHomework, an M_TaskItem through setHomework, or an
 * M_TaskItem through setYun. Each setter hides or shows child views according to the logged-in
 * role from XLLoginHelper, the work or task type code, and which fields are empty. Then it fills
 * the texts. The last model bound is kept in a field, so the listener can read it back from the
 * view it receives. The two M_TaskItem setters share the taskItem field and its identity check.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.model.M_Homework;
import net.fenrezo.xuelets.model.M_TaskItem;
import net.fenrezo.android.common.login.model.M_User;

/**
 * Compound card view. Its layout is inflated into itself once in init, and the setters only change
 * the text and visibility of the inflated children. No setter resets every child, so a child a
 * branch leaves alone keeps its state from the layout or from an earlier binding.
 */
public class HomeworkView extends BaseLinearLayout {
    /**
     * Last M_Homework passed to setHomework. Passing the same instance again returns early, so
     * changes made to that object in place are not redrawn.
     */
    private M_Homework homework;

    /**
     * Last M_TaskItem passed to setHomework(M_TaskItem) or setYun. Both compare against this one
     * field, so after one of them binds an item, calling the other with the same instance does
     * nothing.
     */
    private M_TaskItem taskItem;


    private ImageView head;
    private TextView username;
    private TextView duty;

    private TextView time;
    private AudioPlayControl audio;

    private TextView amount;
    private TextView course;
    private TextView type;
    private TextView deadline;
    private TextView finish;
    private TextView lesson;

    private TextView classes;

    /**
     * Container for the action row. Types 5 and 6 hide it, and every other type shows it again.
     */
    private View action_view;
    private TextView quick_check;
    private TextView check;

    private TextView show_detail;
    private TextView start_study;

    private View checked;

    private MultiResourceView resourceView;

    private ImageButton edit;

    /**
     * Shown only for types 5 and 6, alongside the resource list.
     */
    private View view_for_other;
    private View content_for_other;
    private TextView homework_content_2_lines;
    private TextView homework_content_2_lines_for_english;
    private TextView show_all_content;
    private TextView homework_content_total;
    private TextView homework_content_total_for_english;
    private TextView show_all_content_for_english;
    /**
     * English panel, shown only for type 7. content_for_other takes its place for every other
     * type.
     */
    private View content_for_english;
    private TextView english_words;

    /**
     * Two alternative bodies. view_for_sync is shown alone for type 3 to anyone who is not a
     * teacher, and view_for_ex_sync holds the regular card.
     */
    private View view_for_ex_sync;
    private View view_for_sync;

    private View duty_line;

    /**
     * Optional receiver for button taps. It stays null until setListener is called, and onClick
     * skips dispatch while it is null.
     */
    private HomeworkViewListener listener;
    public HomeworkView(Context context) {
        this(context, null);
    }
    public HomeworkView(Context context, AttributeSet attrs) {
        // Both shorter constructors funnel into this one with defStyleAttr 0, so inflation happens
        // once, here.
        this(context, attrs, 0);
    }
    public HomeworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21. TargetApi marks this
     * path for callers on those versions, and it runs the same init.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeworkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Convenience factory, identical to the one-argument constructor.
     */
    public static HomeworkView create(Context context) {
        return new HomeworkView(context);
    }

    /**
     * Must finish before any setter or onClick, because every child field is null until it is
     * bound here.
     */
    private void init() {
        // Passing this as the root attaches the inflated layout's views as children of this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_homework, this);

        head = bindView(R.id.head);
        username = bindView(R.id.username);
        duty = bindView(R.id.duty);

        time = bindView(R.id.time);
        audio = bindView(R.id.audio_control);

        amount = bindView(R.id.amount);
        course = bindView(R.id.course);
        type = bindView(R.id.type);
        deadline = bindView(R.id.deadline);
        finish = bindView(R.id.finish);
        lesson = bindView(R.id.lesson);

        // bindViewWithClick is used for exactly the eight views that onClick tests: classes,
        // quick_check, check, show_detail, start_study, edit and the two expand toggles. Any new
        // tappable child needs both this binding and a branch in onClick.
        classes = bindViewWithClick(R.id.classes);

        action_view = bindView(R.id.action_view);
        quick_check = bindViewWithClick(R.id.quick_check);
        check = bindViewWithClick(R.id.check);
        show_detail = bindViewWithClick(R.id.show_detail);
        start_study = bindViewWithClick(R.id.start_study);

        checked = bindView(R.id.checked);

        resourceView = bindView(R.id.ResourceView);

        edit = bindViewWithClick(R.id.homework_edit);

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

    public M_Homework getHomework() {
        return homework;
    }

    public M_TaskItem getTaskItem() {
        return taskItem;
    }

    /**
     * Handles two kinds of tap. The two expand toggles change local state whether or not a
     * listener is set. Six buttons are forwarded to the listener with this view as the argument.
     */
    @Override
    public void onClick(View view) {
        if (view == show_all_content) {
            // The toggle takes its current state from the full-text view's visibility, not from a
            // separate flag. If the full text is visible, one tap shows the two-line text instead
            // and sets the toggle's label to 全文. Tapping again reverses this and sets the label to
            // 收起.
            boolean isShow = homework_content_total.getVisibility() == View.VISIBLE;
            homework_content_total.setVisibility(isShow ? View.GONE : View.VISIBLE);
            homework_content_2_lines.setVisibility(isShow ? View.VISIBLE : View.GONE);
            show_all_content.setText(isShow ? "全文" : "收起");
        } else if (view == show_all_content_for_english) {
            boolean isShow = homework_content_total_for_english.getVisibility() == View.VISIBLE;
            homework_content_total_for_english.setVisibility(isShow ? View.GONE : View.VISIBLE);
            homework_content_2_lines_for_english.setVisibility(isShow ? View.VISIBLE : View.GONE);
            show_all_content_for_english.setText(isShow ? "全文" : "收起");
        }

        // Only these six views reach the listener. A tap on any other view, or any tap while the
        // listener is null, is ignored after the toggle handling above.
        if (listener != null) {
            if (view == quick_check) {
                listener.onQuickCheck(this);
            } else if (view == edit) {
                listener.onEdit(this);
            } else if (view == check) {
                listener.onCheck(this);
            } else if (view == classes) {
                listener.onClasses(this);
            } else if (view == show_detail) {
                listener.onShowDetail(this);
            } else if (view == start_study) {
                listener.onStartStudy(this);
            }
        }
    }

    /**
     * Binds an M_Homework. The card body is configured in a fixed order: role first, then duty,
     * time, texts, audio, action row, deadline, type and classes. Because later steps override
     * earlier ones, types 5 and 6 hide finish and deadline even when the teacher branch showed
     * them. A null homework different from the stored one fails on the first getter call.
     */
    public void setHomework(final M_Homework homework) {
        // Identity check, not equals. Rebinding the same object is skipped, while a different
        // object with equal content is fully redrawn.
        if (homework != this.homework) {
            this.homework = homework;
            // Concatenating with the empty string turns whatever getWorkType returns into text, so
            // a numeric or String code 3 both match. On this path only the two panels change, and
            // every other child keeps whatever an earlier binding left.
            if("3".equals(""+homework.getWorkType()) && !XLLoginHelper.getInstance().isTeacher()){
                view_for_sync.setVisibility(View.VISIBLE);
                view_for_ex_sync.setVisibility(View.GONE);
            }else{
            // Regular card path. The closing braces show that everything below belongs to this
            // else branch.
            view_for_sync.setVisibility(View.GONE);
            view_for_ex_sync.setVisibility(View.VISIBLE);
            //set user views
            loadImage(head, homework.getUserIcon());
            username.setText(homework.getUserName());
            // Resets the detail button's label before the role branches. The student and other
            // branches can switch it to the expired label, and without this reset the expired
            // label would stay on a later, non-expired homework.
            show_detail.setText("查看详情");

            // Teacher view shows the correction controls and finish count and hides the study
            // buttons and deadline. It does not change edit's visibility.
            if (XLLoginHelper.getInstance().isTeacher()) {
                check.setVisibility(View.VISIBLE);
                quick_check.setVisibility(View.VISIBLE);
                finish.setVisibility(View.VISIBLE);

                show_detail.setVisibility(View.GONE);
                start_study.setVisibility(View.GONE);

                deadline.setVisibility(View.GONE);

//                0-未批改 1－已批改部分 2－已批改完
                if ("2".equals(homework.getCorrectStatus())) {
                    // Correct status 2 replaces the quick-check button with the checked mark. Any
                    // other value, including null, falls through to the submitted-count test.
                    checked.setVisibility(View.VISIBLE);
                    quick_check.setVisibility(View.GONE);
                } else {
                    checked.setVisibility(View.GONE);
                    // Quick check stays visible only when the submitted count parses to a non-zero
                    // int. For example, "" or "0" hides it and "5" shows it. Text that is not an
                    // integer makes Integer.parseInt throw NumberFormatException, which ends the
                    // binding midway.
                    if (TextUtils.isEmpty(homework.getWorkSubStudentNum()) || Integer.parseInt(homework.getWorkSubStudentNum()) == 0) {
                        quick_check.setVisibility(View.GONE);
                    } else {
                        quick_check.setVisibility(View.VISIBLE);
                    }
                }
            } else if (XLLoginHelper.getInstance().isStudent()) {
                // The detail button appears when the work is finished ("1") or the expire status
                // is "0", and the start button appears otherwise. For example, finish "0" with
                // expire "1" shows start_study.
                if ("1".equals(homework.getFinishStatus()) || "0".equals(homework.getExpireStatus())) {
                    show_detail.setVisibility(View.VISIBLE);
                    start_study.setVisibility(View.GONE);
                } else {
                    show_detail.setVisibility(View.GONE);
                    start_study.setVisibility(View.VISIBLE);
                }

                check.setVisibility(View.GONE);
                quick_check.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);

                deadline.setVisibility(View.VISIBLE);

                edit.setVisibility(View.GONE);

                // Expired and not finished: the detail button, already made visible above, is
                // relabelled as expired. Finished work keeps the default detail label even when
                // expire status is "0".
                if ("0".equals(homework.getExpireStatus()) && !"1".equals(homework.getFinishStatus())) {
                    show_detail.setText("已过期");
                }
            } else {
                // Any role that is neither teacher nor student gets a read-only card: the detail
                // button shows, the deadline shows, and the correction, study and edit controls
                // are hidden.
                show_detail.setVisibility(View.VISIBLE);
                start_study.setVisibility(View.GONE);

                check.setVisibility(View.GONE);
                quick_check.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);

                deadline.setVisibility(View.VISIBLE);

                edit.setVisibility(View.GONE);

                if ("0".equals(homework.getExpireStatus()) && !"1".equals(homework.getFinishStatus())) {
                    show_detail.setText("已过期");
                }
            }

            // An empty position hides both the duty text and its separator line, so no stray
            // separator is left on the card.
            if(TextUtils.isEmpty(homework.getUserPosition())){
                duty_line.setVisibility(View.GONE);
                duty.setVisibility(View.GONE);
            }else{
                duty_line.setVisibility(View.VISIBLE);
                duty.setVisibility(View.VISIBLE);
                duty.setText(homework.getUserPosition());
            }

            //set time view
            time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", homework.getPublishTime())));

            //set homework
            homework_content_2_lines.setText(homework.getContent());
            // The same content goes into all four text views, both the two-line and full versions
            // for the regular and English panels. The type branch below and the toggles in onClick
            // then decide which of them is visible.
            homework_content_total.setText(homework.getContent());
            homework_content_2_lines_for_english.setText(homework.getContent());
            homework_content_total_for_english.setText(homework.getContent());
            english_words.setText(homework.getEnglishWords());

            //set audio
            if (TextUtils.isEmpty(homework.getTapeFileUrl())) {
                // With no tape URL the audio control is hidden, and setUrl is not called, so the
                // control keeps its previous URL.
                audio.setVisibility(View.GONE);
            } else {
                audio.setVisibility(View.VISIBLE);
                audio.setUrl(homework.getTapeFileUrl());
            }

            //set action
            amount.setText(homework.getWorkItemNum() + "道");
            // Subject and unit labels each collapse when empty, so the action row shows only the
            // parts that exist.
            if (!TextUtils.isEmpty(homework.getSubjectName())) {
                course.setText(homework.getSubjectName());
                course.setVisibility(View.VISIBLE);
            } else {
                course.setVisibility(View.GONE);
            }
            type.setText(homework.getWorkTypeText());
            // Renders the submitted and total counts as "submitted/total" through Html.fromHtml.
            // For example, counts 12 and 40 give 已领取学生  12/40.
            finish.setText(Html.fromHtml("已领取学生  " + homework.getWorkSubStudentNum() + "/" + homework.getWorkStudentNum()));
            if (!TextUtils.isEmpty(homework.getUnitName())) {
                lesson.setText(homework.getUnitName());
                lesson.setVisibility(View.VISIBLE);
            } else {
                lesson.setVisibility(View.GONE);
            }
            // Both times are strings parsed with Long.parseLong, and text that is not a number
            // throws NumberFormatException. The day count from DatetimeUtils.getDay is bucketed by
            // its sign.
            long day = DatetimeUtils.getDay(Long.parseLong(homework.getPublishTime()), Long.parseLong(homework.getRequireCommitTime()));
            // A negative count shows the expired label, a positive one shows the count (for
            // example, 3 gives 最晚提交时间：3天内), and zero shows today.
            if (day < 0) {
                deadline.setText("已过期");
            } else if (day > 0) {
                deadline.setText("最晚提交时间：" + day + "天内");
            } else {
                deadline.setText("最晚提交时间：今天");
            }

            // The type code is turned into text once here and reused for the branches below.
            String workType = homework.getWorkType() + "";
            if ("5".equals(workType) || "6".equals(workType)) {
                deadline.setVisibility(View.GONE);
            }

            // The English panel is hidden before the branch so that a card bound earlier as type 7
            // does not keep it. Only the type 7 branch shows it again.
            content_for_english.setVisibility(View.GONE);
            content_for_other.setVisibility(View.VISIBLE);
            // Types 5 and 6 are resource cards: the action row, question count and finish count
            // are hidden and the file list is shown. Type 5 passes the extra type argument 5 to
            // the resource view, while type 6 uses the plain setter.
            if ("5".equals(workType)) {
                action_view.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);

                resourceView.setVisibility(View.VISIBLE);
                resourceView.setResourcesWithType(homework.getFiles(),5);

                view_for_other.setVisibility(View.VISIBLE);
            } else if ("6".equals(workType)) {
                action_view.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);

                resourceView.setVisibility(View.VISIBLE);
                resourceView.setResources(homework.getFiles());

                view_for_other.setVisibility(View.VISIBLE);
            }else if("7".equals(workType)){
                // Type 7 swaps to the English panel and keeps the action row. finish is not
                // touched here, so it stays as the role branch left it.
                content_for_english.setVisibility(View.VISIBLE);
                content_for_other.setVisibility(View.GONE);
                action_view.setVisibility(View.VISIBLE);
                amount.setVisibility(View.VISIBLE);

                resourceView.setVisibility(View.GONE);

                view_for_other.setVisibility(View.GONE);
            } else {
                // Every other type, including codes not listed here, gets the standard action row
                // and no resource list.
                action_view.setVisibility(View.VISIBLE);
                amount.setVisibility(View.VISIBLE);

                resourceView.setVisibility(View.GONE);

                view_for_other.setVisibility(View.GONE);
            }

            // An empty or null class list hides the label. One class shows its name. Two or more
            // show only the first name followed by ...>>, for example 一班...>>, and the full list
            // is left to the listener's onClasses.
            if (homework.getClasses() != null && homework.getClasses().size() > 0) {
                classes.setVisibility(View.VISIBLE);
                if (homework.getClasses().size() == 1) {
                    classes.setText(homework.getClasses().get(0).getClassname());
                } else {
                    classes.setText(homework.getClasses().get(0).getClassname() + "...>>");
                }
            } else {
                classes.setVisibility(View.GONE);
            }
        }
        }
    }

    /**
     * Binds an M_TaskItem with the same layout rules as the M_Homework overload, reading the task
     * getters instead (audio, task count, course, lesson, end time, resources). Its student branch
     * always shows the detail button, and it never relabels that button as expired.
     */
    public void setHomework(final M_TaskItem taskItem) {
        if (taskItem != this.taskItem) {
            this.taskItem = taskItem;
            // getTaskType is compared directly as a String, so a null type simply fails the check.
            // As in the other overload, a type 3 seen by a non-teacher changes only the two
            // panels.
            if("3".equals(taskItem.getTaskType()) && !XLLoginHelper.getInstance().isTeacher()){
                view_for_sync.setVisibility(View.VISIBLE);
                view_for_ex_sync.setVisibility(View.GONE);
            }
            else{
                view_for_sync.setVisibility(View.GONE);
                view_for_ex_sync.setVisibility(View.VISIBLE);
                //set user views
                loadImage(head, taskItem.getUserIcon());
                username.setText(taskItem.getUserName());

                if (XLLoginHelper.getInstance().isTeacher()) {
                    check.setVisibility(View.VISIBLE);
                    quick_check.setVisibility(View.VISIBLE);
                    finish.setVisibility(View.VISIBLE);

                    show_detail.setVisibility(View.GONE);
                    start_study.setVisibility(View.GONE);

                    deadline.setVisibility(View.GONE);

//                0-未批改 1－已批改部分 2－已批改完
                    if ("2".equals(taskItem.getCorrectStatus())) {
                        checked.setVisibility(View.VISIBLE);
                        quick_check.setVisibility(View.GONE);
                    } else {
                        checked.setVisibility(View.GONE);
                        // The finished count decides quick check here, and it feeds the finish
                        // label below. An empty or "0" count hides quick check, and a non-integer
                        // count throws NumberFormatException.
                        if (TextUtils.isEmpty(taskItem.getFinishedCount()) || Integer.parseInt(taskItem.getFinishedCount()) == 0) {
                            quick_check.setVisibility(View.GONE);
                        } else {
                            quick_check.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (XLLoginHelper.getInstance().isStudent()) {
                    // Students always get the detail button, regardless of finish or expire state.
                    // Correction controls, finish and edit are hidden, and the deadline is shown.
                    show_detail.setVisibility(View.VISIBLE);
                    start_study.setVisibility(View.GONE);

                    check.setVisibility(View.GONE);
                    quick_check.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    deadline.setVisibility(View.VISIBLE);

                    edit.setVisibility(View.GONE);

                } else {
                    show_detail.setVisibility(View.VISIBLE);
                    start_study.setVisibility(View.GONE);

                    check.setVisibility(View.GONE);
                    quick_check.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    deadline.setVisibility(View.VISIBLE);

                    edit.setVisibility(View.GONE);

                }

                // The duty text and separator appear together only when a position is present.
                if(TextUtils.isEmpty(taskItem.getUserPosition())){
                    duty_line.setVisibility(View.GONE);
                    duty.setVisibility(View.GONE);
                }else{
                    duty_line.setVisibility(View.VISIBLE);
                    duty.setVisibility(View.VISIBLE);
                    duty.setText(taskItem.getUserPosition());
                }

                //set time view
                time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", taskItem.getPublishTime())));

                //set homework
                homework_content_2_lines.setText(taskItem.getContent());
                homework_content_total.setText(taskItem.getContent());
                homework_content_2_lines_for_english.setText(taskItem.getContent());
                homework_content_total_for_english.setText(taskItem.getContent());
                english_words.setText(taskItem.getEnglishWords());

                //set audio
                if (TextUtils.isEmpty(taskItem.getAudio())) {
                    audio.setVisibility(View.GONE);
                } else {
                    audio.setVisibility(View.VISIBLE);
                    audio.setUrl(taskItem.getAudio());
                }

                //set action
                amount.setText(taskItem.getTaskCount() + "道");
                if (!TextUtils.isEmpty(taskItem.getCourseName())) {
                    course.setText(taskItem.getCourseName());
                    course.setVisibility(View.VISIBLE);
                } else {
                    course.setVisibility(View.GONE);
                }
                type.setText(taskItem.getTaskTypeText());
                finish.setText(Html.fromHtml("已领取学生  " + taskItem.getFinishedCount() + "/" + taskItem.getStudentCount()));
                if (!TextUtils.isEmpty(taskItem.getLessonName())) {
                    lesson.setText(taskItem.getLessonName());
                    lesson.setVisibility(View.VISIBLE);
                } else {
                    lesson.setVisibility(View.GONE);
                }
                // The day count runs from publish time to end time. Both must be numeric strings,
                // and the result is bucketed by sign as in the M_Homework overload.
                long day = DatetimeUtils.getDay(Long.parseLong(taskItem.getPublishTime()), Long.parseLong(taskItem.getEndTime()));
                if (day < 0) {
                    deadline.setText("已过期");
                } else if (day > 0) {
                    deadline.setText("最晚提交时间：" + day + "天内");
                } else {
                    deadline.setText("最晚提交时间：今天");
                }

                // Deadline is hidden for resource types 5 and 6 even though its text was just set.
                if ("5".equals(taskItem.getTaskType()) || "6".equals(taskItem.getTaskType())) {
                    deadline.setVisibility(View.GONE);
                }

                // Resets the English panel before choosing by type, so that an earlier type 7
                // binding does not leave it showing.
                content_for_english.setVisibility(View.GONE);
                content_for_other.setVisibility(View.VISIBLE);
                if ("5".equals(taskItem.getTaskType())) {
                    action_view.setVisibility(View.GONE);
                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(View.VISIBLE);
                    // Type 5 resources go through setResourcesWithType with 5, and type 6 through
                    // setResources.
                    resourceView.setResourcesWithType(taskItem.getResources(), 5);

                    view_for_other.setVisibility(View.VISIBLE);
                } else if ("6".equals(taskItem.getTaskType())) {
                    action_view.setVisibility(View.GONE);
                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(View.VISIBLE);
                    resourceView.setResources(taskItem.getResources());

                    view_for_other.setVisibility(View.VISIBLE);
                } else if("7".equals(taskItem.getTaskType())){
                    // Type 7 shows the English panel with the action row. finish keeps the
                    // visibility the role branch gave it.
                    content_for_english.setVisibility(View.VISIBLE);
                    content_for_other.setVisibility(View.GONE);

                    action_view.setVisibility(View.VISIBLE);
                    amount.setVisibility(View.VISIBLE);

                    resourceView.setVisibility(View.GONE);
                    view_for_other.setVisibility(View.GONE);
                }
                else {
                    action_view.setVisibility(View.VISIBLE);
                    amount.setVisibility(View.VISIBLE);

                    resourceView.setVisibility(View.GONE);

                    view_for_other.setVisibility(View.GONE);
                }

                // One class shows its name, and several show the first name followed by ...>>. A
                // null or empty list hides the label.
                if (taskItem.getClasses() != null && taskItem.getClasses().size() > 0) {
                    classes.setVisibility(View.VISIBLE);
                    if (taskItem.getClasses().size() == 1) {
                        classes.setText(taskItem.getClasses().get(0).getClassname());
                    } else {
                        classes.setText(taskItem.getClasses().get(0).getClassname() + "...>>");
                    }
                } else {
                    classes.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns this so a call can be chained onto create. Passing null turns off dispatch in
     * onClick.
     */
    public HomeworkView setListener(HomeworkViewListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Binds an M_TaskItem as a card with no role branch. Check, edit and the role-driven controls
     * are left as they were, while detail, start and deadline are always hidden. The author fields
     * fall back to the logged-in user when the task's own are empty. finish is shown for type 7
     * and default types, and the content starts expanded. It shares the taskItem field and
     * identity check with setHomework(M_TaskItem).
     */
    public void setYun(M_TaskItem taskItem) {
        if (taskItem != this.taskItem) {
            this.taskItem = taskItem;
            // Type 3 for a non-teacher shows only the sync panel, and none of the fields below are
            // bound.
            if("3".equals(taskItem.getTaskType()) && !XLLoginHelper.getInstance().isTeacher()){
                view_for_sync.setVisibility(View.VISIBLE);
                view_for_ex_sync.setVisibility(View.GONE);
            }else{
                view_for_sync.setVisibility(View.GONE);
                view_for_ex_sync.setVisibility(View.VISIBLE);

                // The current user is read once and used for the three author fallbacks. A null
                // user yields empty strings instead of a failure.
                M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();

                //set user views
                if (TextUtils.isEmpty(taskItem.getUserIcon())) {
                    // An empty task icon falls back to the user's own head image, or an empty
                    // string when there is no user.
                    loadImage(head, user != null ? user.getUserhead() : "");
                } else {
                    loadImage(head, taskItem.getUserIcon());
                }
                if (TextUtils.isEmpty(taskItem.getUserName())) {
                    username.setText(user != null ? user.getUsername() : "");
                } else {
                    username.setText(taskItem.getUserName());
                }

                // Detail, start and deadline are hidden for every task bound this way, whatever
                // the login role.
                show_detail.setVisibility(View.GONE);
                start_study.setVisibility(View.GONE);

                deadline.setVisibility(View.GONE);

//                0-未批改 1－已批改部分 2－已批改完
                if ("2".equals(taskItem.getCorrectStatus())) {
                    checked.setVisibility(View.VISIBLE);
                    quick_check.setVisibility(View.GONE);
                } else {
                    checked.setVisibility(View.GONE);
                    // The finished count decides quick check here, as in the other task overload.
                    // An empty or "0" count hides it, and a non-integer count throws
                    // NumberFormatException.
                    if (TextUtils.isEmpty(taskItem.getFinishedCount()) || Integer.parseInt(taskItem.getFinishedCount()) == 0) {
                        quick_check.setVisibility(View.GONE);
                    } else {
                        quick_check.setVisibility(View.VISIBLE);
                    }
                }

                if (TextUtils.isEmpty(taskItem.getUserPosition())) {
                    // Only the duty text is set, from the task's position or else the user's duty
                    // name. The visibility of duty and of duty_line is not changed here.
                    duty.setText(user != null ? user.getDutyname() : "");
                }else{
                    duty.setText(taskItem.getUserPosition());
                }

                //set time view
                time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", taskItem.getPublishTime())));

                //set homework
                homework_content_2_lines.setText(taskItem.getContent());
                homework_content_total.setText(taskItem.getContent());
                homework_content_2_lines_for_english.setText(taskItem.getContent());
                homework_content_total_for_english.setText(taskItem.getContent());
                english_words.setText(taskItem.getEnglishWords());

                //set audio
                if (TextUtils.isEmpty(taskItem.getAudio())) {
                    audio.setVisibility(View.GONE);
                } else {
                    audio.setVisibility(View.VISIBLE);
                    audio.setUrl(taskItem.getAudio());
                }

                //set action
                amount.setText(taskItem.getTaskCount() + "道");
                if (!TextUtils.isEmpty(taskItem.getCourseName())) {
                    course.setText(taskItem.getCourseName());
                    course.setVisibility(View.VISIBLE);
                } else {
                    course.setVisibility(View.GONE);
                }
                type.setText(taskItem.getTaskTypeText());
                finish.setText(Html.fromHtml("已领取学生  " + taskItem.getFinishedCount() + "/" + taskItem.getStudentCount()));

                if (!TextUtils.isEmpty(taskItem.getLessonName())) {
                    lesson.setText(taskItem.getLessonName());
                    lesson.setVisibility(View.VISIBLE);
                } else {
                    lesson.setVisibility(View.GONE);
                }

                // The English panel is hidden first, and type 7 alone shows it again.
                content_for_english.setVisibility(View.GONE);
                content_for_other.setVisibility(View.VISIBLE);
                if ("5".equals(taskItem.getTaskType())) {
                    action_view.setVisibility(View.GONE);
                    view_for_other.setVisibility(View.VISIBLE);

                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(View.VISIBLE);
                    resourceView.setResourcesWithType(taskItem.getResources(),5);
                } else if ("6".equals(taskItem.getTaskType())) {
                    action_view.setVisibility(View.GONE);
                    view_for_other.setVisibility(View.VISIBLE);

                    amount.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);

                    resourceView.setVisibility(View.VISIBLE);
                    resourceView.setResources(taskItem.getResources());
                } else if("7".equals(taskItem.getTaskType())){
                    content_for_english.setVisibility(View.VISIBLE);
                    content_for_other.setVisibility(View.GONE);

                    action_view.setVisibility(View.VISIBLE);
                    view_for_other.setVisibility(View.GONE);

                    amount.setVisibility(View.VISIBLE);
                    // Unlike the other setters, this one shows finish for type 7 and default
                    // types, because no role branch has set it.
                    finish.setVisibility(View.VISIBLE);

                    resourceView.setVisibility(View.GONE);
                }else {
                    action_view.setVisibility(View.VISIBLE);
                    view_for_other.setVisibility(View.GONE);

                    amount.setVisibility(View.VISIBLE);
                    finish.setVisibility(View.VISIBLE);

                    resourceView.setVisibility(View.GONE);
                }

                // With empty content, all four content views and both toggles are hidden, so the
                // toggles cannot be tapped for text that is not there.
                if(TextUtils.isEmpty(taskItem.getContent())) {
                    homework_content_2_lines.setVisibility(View.GONE);
                    homework_content_total.setVisibility(View.GONE);
                    show_all_content.setVisibility(View.GONE);

                    homework_content_2_lines_for_english.setVisibility(View.GONE);
                    homework_content_total_for_english.setVisibility(View.GONE);
                    show_all_content_for_english.setVisibility(View.GONE);
                }else{
                    // The content starts expanded with the toggles labelled 收起. Because onClick
                    // reads the full view's visibility, the first tap collapses the content to two
                    // lines and changes the label to 全文.
                    homework_content_total.setVisibility(View.VISIBLE);//直接显示全详.
                    homework_content_total_for_english.setVisibility(View.VISIBLE);
                    homework_content_2_lines.setVisibility(View.GONE);
                    homework_content_2_lines_for_english.setVisibility(View.GONE);
                    show_all_content.setVisibility(View.VISIBLE);
                    show_all_content_for_english.setVisibility(View.VISIBLE);
                    show_all_content.setText("收起");
                    show_all_content_for_english.setText("收起");
                }

                // A null or empty class list hides the label. Otherwise it shows the first class
                // name, followed by ...>> when there are two or more.
                if (taskItem.getClasses() != null && taskItem.getClasses().size() > 0) {
                    classes.setVisibility(View.VISIBLE);
                    if (taskItem.getClasses().size() == 1) {
                        classes.setText(taskItem.getClasses().get(0).getClassname());
                    } else {
                        classes.setText(taskItem.getClasses().get(0).getClassname() + "...>>");
                    }
                } else {
                    classes.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Callback contract for card actions. This class's onClick calls onQuickCheck, onEdit,
     * onCheck, onClasses, onShowDetail and onStartStudy, each time passing the card itself, so the
     * receiver can read getHomework or getTaskItem.
     */
    public interface HomeworkViewListener {

        void onClick(HomeworkView view);

        void onQuickCheck(HomeworkView view);

        void onEdit(HomeworkView view);

        void onCheck(HomeworkView view);

        void onClasses(HomeworkView view);

        void onResourceClick(HomeworkView homeworkView, ResourceView resourceView);

        void onAudio(HomeworkView view);

        void onShowDetail(HomeworkView view);

        void onStartStudy(HomeworkView view);
    }
}
