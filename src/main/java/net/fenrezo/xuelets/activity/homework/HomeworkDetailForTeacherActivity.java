/*
 * Shows a teacher one homework assignment for a chosen class, in two tabs: a pull-to-refresh list
 * of student finish status and answers, and a scrollable view of the assignment itself. The
 * launching intent supplies workId, workType and a class list. The first class becomes the initial
 * classId, and a drop-down of SelectImageMenuView entries lets the teacher pick another. Each tab
 * loads through an XLApiHelper callback: getWorkFinishStatus refills the shared
 * answersForTeacherAdapter, and getWorkItems fills the header, content, submission-type and
 * resource views and keeps its result in re_getWorkItems. Answer rows, the finish-status header
 * and the class menu call back through the listener interfaces to open AnswerActivity, send
 * reminders or reload status for the new class.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.commons.widget.vpullscrollview.VPullScrollView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.yunstuday.MobileAppMagicActivity;
import net.fenrezo.xuelets.adapters.AnswersForTeacherAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.M_WorkItem;
import net.fenrezo.xuelets.model.re.RE_GetWorkFinishStatus;
import net.fenrezo.xuelets.model.re.RE_GetWorkItems;
import net.fenrezo.xuelets.view.AnswerView;
import net.fenrezo.xuelets.view.AudioPlayControl;
import net.fenrezo.xuelets.view.BlankView;
import net.fenrezo.xuelets.view.FinishStatusView;
import net.fenrezo.xuelets.view.MultiResourceView;
import net.fenrezo.xuelets.view.SelectImageMenuView;

/**
 * Implements the three listener interfaces so that adapter rows, the finish-status header and the
 * class menu entries all call back into this activity.
 */
public class HomeworkDetailForTeacherActivity extends BaseActivity implements
        FinishStatusView.FinishStatusViewListener,
        AnswerView.AnswerViewListener,
        SelectImageMenuView.SelectImageMenuViewListener{
    ImageView head;
    TextView username;
    TextView duty;
    View duty_line;
    TextView time;
    View un_blank;
    /**
     * Class list read from the intent; when it is null, no menu entries are built and classId
     * stays empty.
     */
    private ArrayList<M_Class> classes;

    /**
     * Created in init_status and reused across reloads; getWorkFinishStatus uses it without a null
     * check, so init_status must run before any status request.
     */
    AnswersForTeacherAdapter answersForTeacherAdapter = null;
    private boolean items_inited = false;
    /**
     * Guards creation of the adapter; onClick(SelectImageMenuView) clears it so the next
     * init_status builds a fresh adapter for the new class.
     */
    private boolean status_inited = false;
    String workId;
    String workType;
    /**
     * Sent with every status request and reminder; starts empty and is replaced by the first class
     * id or by a menu choice.
     */
    String classId = "";
    private CheckBox chk_finish_detail;
    private CheckBox chk_homework_question;
    VPullListView finish_detail;
    private TextView title;
    private TextView show_all_content;
    private TextView show_all_content_for_english;

    TextView english_words;
    TextView homework_content_2_lines;
    TextView homework_content_2_lines_for_english;
    TextView homework_content_total;
    TextView homework_content_total_for_english;
    View show_question;

    TextView course;
    TextView lesson;

    View submit_type_view;
    TextView submit_photo;
    TextView submit_video;
    TextView submit_null;
    TextView submit_audio;
    TextView submit_text;
    MultiResourceView multisync;
    MultiResourceView multiresource;
    View sync_view;

    View resources_view;
    TextView amount;
    TextView deadline;
    AudioPlayControl homework_audio;

    /**
     * Last successful work-items result; it stays null until the question tab loads, and a
     * show_question tap does nothing until then.
     */
    RE_GetWorkItems re_getWorkItems = null;

    VPullScrollView homework_question;

    View content_for_english;
    View content_for_other;

    BlankView blankView;

    /**
     * Overlay holding the class menu: tapping the title shows it, and tapping the overlay or
     * choosing a class hides it.
     */
    private View student_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_for_teacher);
    }

    @Override
    protected void initParams() {
        // Reads the extras that show() puts; the classes cast is unchecked, and
        // getSerializableExtra gives null when the extra is absent.
        Intent intent = getIntent();
        workId = intent.getStringExtra("workId");
        workType = intent.getStringExtra("workType");
        classes = (ArrayList<M_Class>) intent.getSerializableExtra("classes");
    }

    @Override
    protected void initViews() {
        // The header title is bound with a click listener because it also opens the class menu.
        // The action button gets its text, but its visibility is not changed here.
        title = (TextView) bindViewWithClick(R.id.tv_header_title);
        TextView back = (TextView) bindViewWithClick(R.id.tv_header_back);
        TextView act = (TextView) bindViewWithClick(R.id.tv_header_action);
        title.setText("检查作业");
        back.setText("返回");
        act.setText("提交");
        title.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);

        student_menu = bindViewWithClick(R.id.student_menu);
        student_menu.setVisibility(View.GONE);

        // Made clickable so that a tap inside the menu is consumed by its own empty onClick case
        // and does not reach student_menu, which would close the menu.
        LinearLayout student_menu_content = (LinearLayout) bindViewWithClick(R.id.student_menu_content);

        multiresource = (MultiResourceView) bindView(R.id.multiresource);
        View show_finish_detail = bindView(R.id.show_finish_detail);
        chk_finish_detail = (CheckBox) bindViewWithClick(R.id.chk_finish_detail);
        chk_homework_question = (CheckBox) bindViewWithClick(R.id.chk_homework_question);
        finish_detail = (VPullListView) bindView(R.id.finish_detail);
        homework_question = (VPullScrollView) bindView(R.id.homework_question);
        // The finish-status tab starts selected and the question tab starts hidden.
        chk_finish_detail.setChecked(true);
        chk_homework_question.setChecked(false);
        homework_question.setVisibility(View.GONE);

        head = (ImageView) bindView(R.id.userhead);
        username = (TextView) bindView(R.id.username);
        duty = (TextView) bindView(R.id.duty);
        duty_line = bindView(R.id.duty_line);
        time = (TextView) bindView(R.id.time);
        bindViewWithClick(R.id.show_content);
        content_for_other = bindView(R.id.content_for_other);
        homework_content_2_lines = (TextView) bindView(R.id.homework_content_2_lines);
        homework_content_2_lines_for_english = (TextView) bindView(R.id.homework_content_2_lines_for_english);
        show_all_content = (TextView) bindViewWithClick(R.id.show_all_content);
        homework_content_total = (TextView) bindView(R.id.homework_content_total);
        homework_content_total_for_english = (TextView) bindView(R.id.homework_content_total_for_english);
        show_all_content_for_english = (TextView) bindViewWithClick(R.id.show_all_content_for_english);
        content_for_english = bindView(R.id.content_for_english);
        english_words = (TextView) bindView(R.id.english_words);

        submit_type_view = bindView(R.id.submit_type_view);
        submit_audio = (TextView) bindView(R.id.submit_audio);
        submit_photo = (TextView) bindView(R.id.submit_photo);
        submit_video = (TextView) bindView(R.id.submit_video);
        submit_null = (TextView) bindView(R.id.submit_null);
        submit_text = (TextView) bindView(R.id.submit_text);


        homework_audio = (AudioPlayControl) bindView(R.id.homework_audio);
        amount = (TextView) bindView(R.id.amount);
        deadline = (TextView) bindView(R.id.deadline);
        course = (TextView) bindView(R.id.tv_course);
        lesson = (TextView) bindView(R.id.tv_lesson);

        chk_finish_detail.setChecked(true);
        chk_homework_question.setChecked(false);
        finish_detail.setVisibility(View.VISIBLE);
        homework_question.setVisibility(View.GONE);
        show_question = bindViewWithClick(R.id.show_question);

        resources_view = bindView(R.id.show_resources);
        blankView = (BlankView) bindView(R.id.blankView);
        // Placeholder text shown before any item load; a failed load replaces it with the
        // pull-to-refresh hint.
        blankView.setData(R.drawable.empty_blank,"还没有取到数据，好着急~");
        un_blank = bindView(R.id.un_blank);

        sync_view = bindView(R.id.sync_view);
        multisync = (MultiResourceView) bindView(R.id.multisync);

        // Adds one menu entry per class, keyed by class id; each entry reports taps to
        // onClick(SelectImageMenuView).
        if(classes != null){
            for(M_Class mc : classes){
                SelectImageMenuView sim = SelectImageMenuView.create(this,mc.getClassid(),mc.getClassname());
                sim.setListener(this);
                student_menu_content.addView(sim);
            }
            // The first class becomes the default. With classes [A, B], the first status request
            // goes for A and the title shows A's name instead of "检查作业".
            if(classes.size() > 0){
                classId = classes.get(0).getClassid();
                title.setText(classes.get(0).getClassname());
            }
            // The drop-down arrow is added only when there is more than one class; the title stays
            // clickable either way.
            if(classes.size() > 1){
                Resources res = getResources();
                Drawable img = res.getDrawable(R.drawable.header_menu_img);
                title.setCompoundDrawablesWithIntrinsicBounds(null,null,img,null);
            }
        }

        // Must run before the refresh listener is set, since it creates the adapter that
        // getWorkFinishStatus fills.
        init_status();
        // Only pull-to-refresh is used here; load-more is locked and its callback is empty.
        finish_detail.lockLoadMore();
        finish_detail.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                getWorkFinishStatus(workId,workType,classId);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Pulling the question tab refetches the assignment, and the result rewrites every header
        // field.
        homework_question.setRefreshListener(new VPullScrollView.OnRefreshListener() {
            @Override
            public void onRefresh(VPullScrollView view) {
                getWorkItems(workId, workType);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 33 is the one used when AnswerActivity is opened from an answer row, so
        // returning from it reloads finish status for the current class whatever the result code.
        switch (requestCode) {
            case 33:
                getWorkFinishStatus(workId, workType, classId);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // Opening the class menu; it is closed again through the student_menu case or a class
            // choice.
            case R.id.tv_header_title:
                student_menu.setVisibility(View.VISIBLE);
                break;
            case R.id.student_menu_content:
                break;
            case R.id.student_menu:
                student_menu.setVisibility(View.GONE);
                break;
            case R.id.show_all_content:
                // Toggles between the two-line preview and the full text. If the full text is
                // visible, it hides, the preview shows and the label becomes "全文"; otherwise the
                // reverse happens and the label becomes "收起".
                boolean hide = homework_content_total.getVisibility() == View.VISIBLE;
                homework_content_total.setVisibility(hide ? View.GONE : View.VISIBLE);
                homework_content_2_lines.setVisibility(hide ? View.VISIBLE : View.GONE);
                show_all_content.setText(hide ? "全文" : "收起");
                break;
            case R.id.show_question:
                // Ignored until the work items have loaded, because unitId and bankId come from
                // re_getWorkItems. The request code 36 and the literal "0" and 4 are passed as
                // they stand.
                if (re_getWorkItems != null) {
                    MobileAppMagicActivity.show(this, 36, workId,
                            re_getWorkItems.getUnitId(),re_getWorkItems.getBankId(), "0", 4);
                }
                break;
            // Same toggle as show_all_content, applied to the English layout's pair of views.
            case R.id.show_all_content_for_english:
                boolean isshow2 = homework_content_total_for_english.getVisibility() == View.VISIBLE;
                homework_content_total_for_english.setVisibility(isshow2 ? View.GONE : View.VISIBLE);
                homework_content_2_lines_for_english.setVisibility(isshow2 ? View.VISIBLE : View.GONE);
                show_all_content_for_english.setText(isshow2 ? "全文" : "收起");
                break;
            case R.id.chk_finish_detail:
                // The list gets a fresh adapter with no listeners until the request returns; then
                // getWorkFinishStatus puts the shared answersForTeacherAdapter back on it.
                finish_detail.setAdapter(new AnswersForTeacherAdapter(this));
                chk_finish_detail.setChecked(true);
                chk_homework_question.setChecked(false);
                finish_detail.setVisibility(View.VISIBLE);
                homework_question.setVisibility(View.GONE);
                init_status();
                break;
            case R.id.chk_homework_question:
                chk_finish_detail.setChecked(false);
                chk_homework_question.setChecked(true);
                finish_detail.setVisibility(View.GONE);
                homework_question.setVisibility(View.VISIBLE);
                // Every switch to the question tab refetches; nothing is cached between switches.
                init_items();
                break;
            default:
                // Ids not handled here go to BaseActivity's handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onComment(AnswerView that) {
        // Opens the answer screen for the row's submitting user with request code 33, so
        // onActivityResult reloads the status list on return.
        AnswerActivity.show(this,33,
                that.getCommitUser().getUserId(),
                workId,
                that.getCommitUser().getWorkType(),
                that.getCommitUser().getAnswerId());
    }

    @Override
    public void onMoreComment(AnswerView view) {
        // Same launch as onComment, so both row actions lead to the same screen and trigger the
        // same reload.
        AnswerActivity.show(this, 33,
                view.getCommitUser().getUserId(),
                workId,
                view.getCommitUser().getWorkType(),
                view.getCommitUser().getAnswerId());
    }

    /**
     * Shows a loading dialog, then requests finish status for one assignment in one class. Both
     * callbacks stop the pull-to-refresh spinner and close the dialog before touching the adapter.
     */
    final void getWorkFinishStatus(String workId, String workType, String classid) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getWorkFinishStatus(
                workId, workType,classid,new ReqCallBack<RE_GetWorkFinishStatus>() {
                    @Override
                    public void onReqSuccess(RE_GetWorkFinishStatus result) {
                        finish_detail.onRefreshComplete();
                        dismissLoadingDlg();
                        // Emptied before refilling so that rows from a previous class or load do
                        // not remain. The dashboard and uncommitted users are set, while committed
                        // users are appended after the reset.
                        answersForTeacherAdapter.removeAll();
                        answersForTeacherAdapter.setDashboard(result.getDashboard());
                        answersForTeacherAdapter.setUnCommitUsers(result.getUnCommitUsers());
                        answersForTeacherAdapter.addCommitUsers(result.getCommitUsers());
                        finish_detail.setAdapter(answersForTeacherAdapter);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        finish_detail.onRefreshComplete();
                        dismissLoadingDlg();
                        showToast("加载失败");
                        // On failure the adapter is emptied and its dashboard and uncommitted
                        // lists are set to null, so no rows from an earlier class stay visible.
                        answersForTeacherAdapter.removeAll();
                        answersForTeacherAdapter.setDashboard(null);
                        answersForTeacherAdapter.setUnCommitUsers(null);
                        finish_detail.setAdapter(answersForTeacherAdapter);
                    }
                });
    }

    /**
     * Shows a loading dialog, fetches the assignment's details and items, and lays them out; the
     * result is kept for the question-bank link.
     */
    final void getWorkItems(String workId, String workType) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getWorkItems(workId, workType,new ReqCallBack<RE_GetWorkItems>() {
            @Override
            public void onReqSuccess(RE_GetWorkItems result) {
                homework_question.onRefreshComplete();
                dismissLoadingDlg();
                // A successful load swaps the placeholder for the content. Both resource sections
                // start hidden and reopen below only when the items carry files.
                blankView.setVisibility(View.GONE);
                un_blank.setVisibility(View.VISIBLE);
                sync_view.setVisibility(View.GONE);
                resources_view.setVisibility(View.GONE);
                re_getWorkItems = result;
                M_User mu = result.getUser();
                // The user block is updated only when the result has a user; otherwise the
                // previous values stay on screen.
                if (mu != null) {
                    username.setText(mu.getUsername());
                    // The duty text and its separator hide together when the duty name is null or
                    // empty.
                    if (TextUtils.isEmpty(mu.getDutyname())) {
                        duty.setVisibility(View.GONE);
                        duty_line.setVisibility(View.GONE);
                    } else {
                        duty.setVisibility(View.VISIBLE);
                        duty_line.setVisibility(View.VISIBLE);
                        duty.setText(mu.getDutyname());
                    }
                    loadImage(head, mu.getUserhead());
                }
                // publishTime is a millisecond timestamp in a string. It is formatted as
                // yyyy-MM-dd HH:mm and then passed through transferDateTimeForDSB for display, and
                // it must parse as a long.
                String date = DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", Long.parseLong(result.getPublishTime()));
                date = DatetimeUtils.transferDateTimeForDSB(date);
                time.setText(date);

                String content = result.getContent();

                // The content goes into the preview and full-text views of both layouts, so
                // toggling needs no further text.
                homework_content_2_lines.setText(content);
                homework_content_2_lines_for_english.setText(content);

                homework_content_total.setText(content);
                homework_content_total_for_english.setText(content);

                english_words.setText(result.getEnglishWords());

                // workType "7" selects the English layout, which also shows englishWords; any
                // other type uses the general layout.
                if ("7".equals(workType)) {
                    content_for_english.setVisibility(View.VISIBLE);
                    content_for_other.setVisibility(View.GONE);
                } else {
                    content_for_english.setVisibility(View.GONE);
                    content_for_other.setVisibility(View.VISIBLE);
                };

                // The question-bank link shows only for workType "2".
                if ("2".equals(workType)) {
                    show_question.setVisibility(View.VISIBLE);
                } else {
                    show_question.setVisibility(View.GONE);
                }
                // The audio player shows only when the tape URL is non-empty.
                if (!TextUtils.isEmpty(result.getTapeFileUrl())) {
                    homework_audio.setUrl(result.getTapeFileUrl());
                    homework_audio.setVisibility(View.VISIBLE);
                } else {
                    homework_audio.setVisibility(View.GONE);
                }

                // The submission-type block is hidden for workType "6", "3" and "7". The icons
                // below are still set, but their container stays hidden.
                submit_type_view.setVisibility(View.VISIBLE);
                if("6".equals(workType) || "3".equals(workType) || "7".equals(workType)) {
                    submit_type_view.setVisibility(View.GONE);
                }

                // show which kinds of submission the homework expects
                if("1".equals(result.getIsNoRequireCommitType())) {
                    // When isNoRequireCommitType is "1", only submit_null shows, whatever
                    // requireCommitType holds.
                    submit_audio.setVisibility(View.GONE);
                    submit_photo.setVisibility(View.GONE);
                    submit_video.setVisibility(View.GONE);
                    submit_null.setVisibility(View.VISIBLE);
                    submit_text.setVisibility(View.GONE);
                } else {
                    // requireCommitType picks the icons: "1" photo, "2" audio, "3" audio and
                    // photo, "4" video, "5" photo and video, "6" audio and video, "7" all three.
                    // Any other value, including null, shows only the text icon.
                    String commit_type = result.getRequireCommitType();
                    if ("1".equals(commit_type)) {
                        submit_audio.setVisibility(View.GONE);
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if("2".equals(commit_type)) {
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_photo.setVisibility(View.GONE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if("3".equals(commit_type)) {
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if("4".equals(commit_type)) {
                        submit_audio.setVisibility(View.GONE);
                        submit_photo.setVisibility(View.GONE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if("5".equals(commit_type)) {
                        submit_audio.setVisibility(View.GONE);
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if("6".equals(commit_type)) {
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_photo.setVisibility(View.GONE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if("7".equals(commit_type)) {
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else {
                        submit_audio.setVisibility(View.GONE);
                        submit_photo.setVisibility(View.GONE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.VISIBLE);
                    }
                }

                // Files from each work item are flattened into one list in order, and items whose
                // files are null are skipped.
                List<M_WorkItem> list = result.getWorkItems();
                if (list != null && !list.isEmpty()) {
                    List<M_Resource> ress = new LinkedList<>();
                    for (M_WorkItem me : list) {
                        if (me.getFiles() != null) {
                            for (M_Resource mr : me.getFiles()) {
                                ress.add(mr);
                            }
                        }
                    }
                    if (ress != null && !ress.isEmpty()) {
                        // For workType "5", the files go to the resource section with type 5. For
                        // "3", they go to the sync section with type 6. Any other type uses plain
                        // setResources. If no item has files, both sections stay hidden.
                        if ("5".equals(workType)) {
                            resources_view.setVisibility(View.VISIBLE);
                            multiresource.setResourcesWithType(ress,5);
                        } else if ("3".equals(workType)) {
                            sync_view.setVisibility(View.VISIBLE);
                            multisync.setResourcesWithType(ress,6);
                        } else {
                            resources_view.setVisibility(View.VISIBLE);
                            multiresource.setResources(ress);
                        }
                    }
                } else {
                    resources_view.setVisibility(View.GONE);
                }

                // Item count followed by the "道" suffix, so a count of 4 displays as "4道".
                amount.setText(String.format("%s道", result.getWorkItemNum()));

                // Days are measured from now to requireCommitTime. For example, 3 shows "3天内", 0
                // shows "today" and a negative value shows expired. The string must parse as long.
                long day_left = DatetimeUtils.getDay(System.currentTimeMillis(),Long.parseLong(result.getRequireCommitTime()));
                if(day_left < 0){
                    deadline.setText("已过期");
                }else if(day_left > 0) {
                    deadline.setText(String.format("最晚提交时间：%d天内",day_left));
                }else {
                    deadline.setText("最晚提交时间：今天");
                }

                // Subject and unit each hide when their name is null or empty.
                if (!TextUtils.isEmpty(result.getSubjectName())) {
                    course.setText(result.getSubjectName());
                    course.setVisibility(View.VISIBLE);
                } else {
                    course.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(result.getUnitName())) {
                    lesson.setText(result.getUnitName());
                    lesson.setVisibility(View.VISIBLE);
                } else {
                    lesson.setVisibility(View.GONE);
                }

                // For workType "8", the fixed label "课外作业" replaces the subject and the unit is
                // hidden. This overrides the two checks above, so it must stay after them.
                if("8".equals(workType)){
                    lesson.setVisibility(View.GONE);
                    course.setText("课外作业");
                    course.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only the placeholder text changes; the visibility of blankView and
                // un_blank is left alone, so a previously loaded assignment stays on screen.
                homework_question.onRefreshComplete();
                dismissLoadingDlg();
                blankView.setData(R.drawable.empty_blank, "取不到数据，下拉刷新吧~");
            }
        });
    }
    /**
     * Fetches on every call; the flag only records that a first call happened.
     */
    private void init_items() {
        if (!items_inited) {
            items_inited = true;
        }
        getWorkItems(workId, workType);
    }

    /**
     * Builds and wires the adapter once per class selection, then always fetches status. Answer
     * rows report to onComment and onMoreComment, and the finish-status header reports to Warn.
     */
    private void init_status() {
        if (!status_inited) {
            answersForTeacherAdapter = new AnswersForTeacherAdapter(this);
            answersForTeacherAdapter.setListener(this);
            answersForTeacherAdapter.setFinishStatusViewListener(this);
            status_inited = true;
        }
        getWorkFinishStatus(workId, workType, classId);
    }

    /**
     * Packs the three extras that initParams reads, with classes travelling as a Serializable
     * list, and launches through BaseActivity's show with the caller's request code.
     */
    public static void show(Activity activity, int REQ_CODE, String workId, String workType, ArrayList<M_Class> classes) {
        Intent intent = new Intent();
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("classes",classes);
        show(activity, REQ_CODE, intent, HomeworkDetailForTeacherActivity.class);
    }

    /**
     * Sends a reminder for the assignment to the current class. On failure the server message is
     * shown, or "服务器错误" when that message is null or empty.
     */
    private void warnSub(String workId, String workType, String classId) {
        displayLoadingDlg("提醒中...");
        XLApiHelper.getInstance(this).warnSub(workId, workType, classId,new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("服务器错误");
                } else {
                    showToast(errorMsg);
                }
            }
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("提醒成功");
            }

        });
    }

    @Override
    public void Warn(FinishStatusView that) {
        // The reminder always targets the current classId, not anything taken from the view that
        // raised it.
        warnSub(workId, workType, classId);
    }

    @Override
    public void onClick(SelectImageMenuView view) {
        // Stores the new class key and title, and clears status_inited so the next init_status
        // builds a new adapter. Status reloads now only if its tab is visible; otherwise it
        // reloads when the teacher returns to that tab.
        classId = view.getKey();
        title.setText(view.getText());
        status_inited = false;
        if(finish_detail.getVisibility() == View.VISIBLE){
            init_status();
        }
        // The menu closes after every choice, even when the same class is picked again.
        student_menu.setVisibility(View.GONE);
    }
}
