/*
 * Shows one homework assignment to a student on two tabs that share the loaded state held in this
 * Activity. The question tab is filled by getWorkItems from the getCloudWorkDetail response. The
 * finish-detail tab is a paged list of submitted works filled by getWorkFinishStatus, which uses
 * the last_time cursor. init_items and init_status send each tab's first request only once, and
 * pull-to-refresh reloads on demand. Buttons choose a submit or challenge screen from workType,
 * and onActivityResult reloads the affected tab when those screens return.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.commons.widget.vpullscrollview.VPullScrollView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.yunstuday.MobileAppMagicActivity;
import net.fenrezo.xuelets.adapters.AnswersForStudentAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_CommitUser;
import net.fenrezo.xuelets.model.M_FinishInfo;
import net.fenrezo.xuelets.model.M_Homework;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.M_WorkItem;
import net.fenrezo.xuelets.model.re.RE_GetCloudWorkDetail;
import net.fenrezo.xuelets.model.re.RE_GetWorkCommunation;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.AnswerView;
import net.fenrezo.xuelets.view.AudioPlayControl;
import net.fenrezo.xuelets.view.BlankView;
import net.fenrezo.xuelets.view.MultiResourceView;

/**
 * Implements AnswerView.AnswerViewListener so the adapter built in init_status can send comment
 * taps on a submission back to onComment and onMoreComment.
 */
public class HomeworkDetailForStudentActivity extends BaseActivity implements AnswerView.AnswerViewListener {

    /**
     * Filled from the launching Intent by initParams and reused unchanged for every request and
     * every screen opened from here.
     */
    String workId, workType, publishUserId, studentId;

    TextView title_right;
    private CheckBox chk_finish_detail, chk_homework_question;

    ImageView head;
    TextView username;
    TextView duty;
    View duty_line;

    TextView time;
    TextView content;
    TextView english_words;
    AudioPlayControl audio;
    MultiResourceView resources;
    View resources_view;
    View my_answer_view, label_for_question;
    View danteng;
    View button_view;
    View button_view_for_dsb;
    MultiResourceView multiresource;
    TextView score_for_student;
    TextView score_for_student_label;

    TextView course;
    TextView lesson;
    AudioPlayControl homework_audio;

    TextView amount;
    TextView deadline;
    TextView submit_time;

    View show_question, un_blank;

    BlankView blankView;

    //dsb专用
    private View view_for_dsb_2;

    /**
     * Paging cursor for the finish-detail list. "0" asks for the first page, and after each
     * non-empty page it holds the time of that page's last entry, which onLoadMore sends to get
     * the next page.
     */
    String last_time = "0";

    /**
     * Stays null until init_status builds it the first time the finish-detail tab is opened with
     * the list visible.
     */
    AnswersForStudentAdapter answersForStudentAdapter = null;

    /**
     * One-shot guards for init_items and init_status, so each tab's first request goes out once
     * per Activity instance; pull-to-refresh calls the loaders directly and skips these flags.
     */
    private boolean items_inited = false;
    private boolean status_inited = false;

    private String classId = "";

    /**
     * Stores the four values as extras under keys that initParams reads back, so the key strings
     * must match in both methods.
     */
    public static void show(Activity context, int requestCode, String workId, String workType,
                            String publishUserId, String studentId) {
        Intent intent = new Intent();
        intent.putExtra("publishUserId", publishUserId);
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("studentId", studentId);
        BaseActivity.show(context, requestCode, intent, HomeworkDetailForStudentActivity.class);
    }

    @Override
    protected void initParams() {
        // A missing extra comes back as null and is passed on to the requests unchanged.
        Intent intent = getIntent();
        publishUserId = intent.getStringExtra("publishUserId");
        workId = intent.getStringExtra("workId");
        workType = intent.getStringExtra("workType");
        studentId = intent.getStringExtra("studentId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_detail_2);
    }

    @Override
    protected void initViews() {

        TextView title = (TextView) bindViewWithClick(R.id.title);
        TextView back = (TextView) bindViewWithClick(R.id.back);
        title_right = (TextView) bindViewWithClick(R.id.title_right);
        title.setText("作业详情");
        back.setText("返回");
        title_right.setText("挑战记录");
        title.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        multiresource = bindView(R.id.multiresource);
        bindView(R.id.label_view);
        // Both tab checkboxes are bound for clicks, and onClick always sets their checked states
        // explicitly, so together they behave as two mutually exclusive tabs.
        chk_finish_detail = bindViewWithClick(R.id.chk_finish_detail);
        chk_homework_question = bindViewWithClick(R.id.chk_homework_question);
        finish_detail = bindView(R.id.finish_detail);
        // Gives the list an empty placeholder adapter; the first successful refresh in
        // getWorkFinishStatus replaces it with answersForStudentAdapter.
        finish_detail.setAdapter(new AnswersForStudentAdapter(this));
        homework_question = bindView(R.id.homework_question);
        finish_detail.setVisibility(View.VISIBLE);
        chk_finish_detail.setChecked(true);
        chk_homework_question.setChecked(false);
        homework_question.setVisibility(View.GONE);


        head = bindView(R.id.head_w);
        username = bindView(R.id.username_w);
        duty = bindView(R.id.duty);
        duty_line = bindView(R.id.view_line);
        time = bindView(R.id.time);
        bindViewWithClick(R.id.content_layout);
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
        homework_audio = bindView(R.id.audio_homework);
        amount = bindView(R.id.amount);
        deadline = bindView(R.id.deadline);
        course = bindView(R.id.course);
        lesson = bindView(R.id.lesson);

        // The screen opens on the question tab with the finish list hidden, matching the
        // init_items call at the end of this method; these settings replace the ones made just
        // above.
        chk_finish_detail.setChecked(false);
        chk_homework_question.setChecked(true);
        finish_detail.setVisibility(View.GONE);
        homework_question.setVisibility(View.VISIBLE);
        resources_view = bindView(R.id.resources_view);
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

        bindViewWithClick(R.id.submit_homework);
        bindViewWithClick(R.id.button);
        button_view = bindView(R.id.button_view);
        button_view_for_dsb = bindView(R.id.button_view_for_dsb);
        show_question = bindViewWithClick(R.id.show_question);
        blankView = (BlankView) bindView(R.id.blank_view);
        // Placeholder shown until getWorkItems succeeds; a failed request changes only its text
        // and leaves it on screen.
        blankView.setData(R.mipmap.ic_none_message, "还没有取到数据，好着急~");
        un_blank = bindView(R.id.un_blank_view);

        score_for_sync_view = bindView(R.id.score_for_sync_view);
        score_for_sync = bindView(R.id.score_for_sync);

        //dsb专用
        view_for_dsb_2 = bindView(R.id.finish_detail_for_dsb);
        bindViewWithClick(R.id.button_for_dsb);
        view_for_dsb_2.setVisibility(View.GONE);


        // Pull-down on the question tab calls getWorkItems directly, so it reloads even after
        // items_inited is set.
        homework_question.setRefreshListener(new VPullScrollView.OnRefreshListener() {
            @Override
            public void onRefresh(VPullScrollView view) {
                getWorkItems(workId, workType, publishUserId, studentId);
            }
        });


        // Refresh restarts the list from cursor "0", while load-more continues from last_time.
        finish_detail.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {

            @Override
            public void onRefresh() {
                getWorkFinishStatus(workId, workType, publishUserId, "0");
            }

            // Sends the current cursor, so it only moves forward after a page that returned
            // entries.
            @Override
            public void onLoadMore() {
                //加载最后一页的后面数据
                getWorkFinishStatus(workId, workType, publishUserId, last_time);
            }


        });
        // First detail request; after this, switching back to the question tab does not reload
        // because of items_inited.
        init_items();

    }


    /**
     * On failure it stops the pull spinner and changes the placeholder text. On success with a
     * non-null pubInfo it fills every part of the question tab and keeps the whole response in
     * re_getCloudWorkDetail for later clicks. With a null pubInfo it only stops the spinner.
     */
    final void getWorkItems(String workId, final String workType, String publishUserId, String studentId) {
        XLApiHelper.getInstance(this).getCloudWorkDetail(workId, workType, publishUserId, studentId,
                new ReqCallBack<RE_GetCloudWorkDetail>() {

                    @Override
                    public void onReqFailed(String errorMsg) {
                        homework_question.onRefreshComplete();
                        blankView.setData(R.mipmap.ic_none_message, "取不到数据，下拉刷新吧~");
                    }

                    @Override
                    public void onReqSuccess(RE_GetCloudWorkDetail result) {
                        homework_question.onRefreshComplete();
                        final M_Homework pubInfo = result.getPubInfo();
                        // With no pubInfo, the placeholder stays visible and un_blank stays
                        // hidden.
                        if (pubInfo != null) {

                            M_FinishInfo finishInfo = result.getFinishInfo();
                            List<M_Resource> filesList = null;
                            String tapeFileUrl = "";
                            if (finishInfo != null) {
                                filesList = finishInfo.getFiles();
                                tapeFileUrl = finishInfo.getTapeFileUrl();
                            }
                            // 没有录音地址时，取附件中第一个录音作为录音并从附件中移除
                            if (filesList != null && TextUtils.isEmpty(tapeFileUrl)) {
                                for (M_Resource resource : filesList) {
                                    if ("5".equals(resource.getFiletype())) {
                                        tapeFileUrl = resource.getUrl();
                                        // The break right after remove is required: going on with
                                        // a for-each over a standard list after removing from it
                                        // throws ConcurrentModificationException.
                                        finishInfo.getFiles().remove(resource);
                                        break;
                                    }
                                }
                            }

                            // tapeFileUrl starts as "" and can only become non-empty when
                            // finishInfo is non-null, so this setter call cannot be made on null.
                            if (!TextUtils.isEmpty(tapeFileUrl)) {
                                finishInfo.setTapeFileUrl(tapeFileUrl);
                            }


                            // The challenge-record action is shown only for workType "2"; its
                            // click handler also needs re_getCloudWorkDetail to be set.
                            if ("2".equals(workType)) {
                                title_right.setVisibility(View.VISIBLE);
                            } else {
                                title_right.setVisibility(View.GONE);
                            }


                            // show_question is hidden first and may be shown again by the workType
                            // check further down; the placeholder is swapped for the real content.
                            show_question.setVisibility(View.GONE);
                            blankView.setVisibility(View.GONE);
                            un_blank.setVisibility(View.VISIBLE);


                            // Read by onClick and onActivityResult; it stays null until the first
                            // success and is replaced on each reload.
                            re_getCloudWorkDetail = result;


                            username.setText(pubInfo.getUserName());

                            if (TextUtils.isEmpty(pubInfo.getUserPosition())) {
                                duty.setVisibility(View.GONE);
                                duty_line.setVisibility(View.GONE);
                            } else {
                                duty.setVisibility(View.VISIBLE);
                                duty_line.setVisibility(View.VISIBLE);
                                duty.setText(pubInfo.getUserPosition());
                            }


                            loadImage(head, pubInfo.getUserIcon());
                            // publishTime is parsed as a long, formatted with the given pattern,
                            // and then passed through transferDateTimeForDSB for display; a
                            // non-numeric value makes Long.parseLong throw.
                            time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", Long.parseLong(pubInfo.getPublishTime()))));

                            // The same text goes into a collapsed view and a full view for each of
                            // the two layouts; the show_all_content buttons switch between
                            // collapsed and full.
                            homework_content_2_lines.setText(pubInfo.getContent());
                            homework_content_2_lines_for_english.setText(pubInfo.getContent());
                            homework_content_total.setText(pubInfo.getContent());
                            homework_content_total_for_english.setText(pubInfo.getContent());
                            english_words.setText(pubInfo.getEnglishWords());
                            // Only one of the two content layouts is ever visible, chosen by
                            // whether workType is "7".
                            if ("7".equals(workType)) {
                                content_for_english.setVisibility(View.VISIBLE);
                                content_for_other.setVisibility(View.GONE);
                            } else {
                                content_for_english.setVisibility(View.GONE);
                                content_for_other.setVisibility(View.VISIBLE);
                            }


                            // For example, workType "2" with isExpire "1" and finishStatus "1"
                            // shows show_question. Changing finishStatus to "0" falls to the else
                            // branch and sets tf_time. Any other workType always takes the else
                            // branch.
                            if ("2".equals(workType) && ("0".equals(pubInfo.getIsExpire()) || "1".equals(pubInfo.getFinishStatus()))) {
                                show_question.setVisibility(View.VISIBLE);
                            } else {
                                show_question.setVisibility(View.GONE);
                                // tf_time is the item count times 6000; for example 5 items gives
                                // 30000. It is passed to MobileAppMagicActivity by the submit
                                // button for workType "2". workItemNum must parse as an int.
                                tf_time = Integer.parseInt(pubInfo.getWorkItemNum()) * 6000;

                            }

                            if (!TextUtils.isEmpty(pubInfo.getTapeFileUrl())) {
                                homework_audio.setUrl(pubInfo.getTapeFileUrl());
                                homework_audio.setVisibility(View.VISIBLE);
                            } else {
                                homework_audio.setVisibility(View.GONE);
                            }

                            // The submit-type row is shown by default and hidden again for
                            // workType "6", "3" or "7".
                            submit_type_view.setVisibility(View.VISIBLE);

                            if ("6".equals(workType) || "3".equals(workType) || "7".equals(workType)) {
                                submit_type_view.setVisibility(View.GONE);
                            }

                            // submitType is kept for SubmitHomeworkActivity; an empty value leaves
                            // the previous value in place (0 before the first load).
                            if (!TextUtils.isEmpty(pubInfo.getRequireCommitType())) {
                                submitType = Integer.parseInt(pubInfo.getRequireCommitType());
                            }

                            // isNoRequireCommitType is checked first and overrides the code. Codes
                            // "1" to "7" choose which of the photo, audio and video labels appear;
                            // for example "5" shows photo and video. Any other value, including
                            // empty, shows only submit_text.
                            if (pubInfo.isNoRequireCommitType()) {
                                submit_photo.setVisibility(View.GONE);
                                submit_audio.setVisibility(View.GONE);
                                submit_video.setVisibility(View.GONE);
                                submit_null.setVisibility(View.VISIBLE);
                                submit_text.setVisibility(View.GONE);

                            } else if ("1".equals(pubInfo.getRequireCommitType())) {
                                submit_photo.setVisibility(View.VISIBLE);
                                submit_audio.setVisibility(View.GONE);
                                submit_video.setVisibility(View.GONE);
                                submit_null.setVisibility(View.GONE);
                                submit_text.setVisibility(View.GONE);
                            } else if ("2".equals(pubInfo.getRequireCommitType())) {
                                submit_photo.setVisibility(View.GONE);
                                submit_audio.setVisibility(View.VISIBLE);
                                submit_video.setVisibility(View.GONE);
                                submit_null.setVisibility(View.GONE);
                                submit_text.setVisibility(View.GONE);
                            } else if ("3".equals(pubInfo.getRequireCommitType())) {
                                submit_photo.setVisibility(View.VISIBLE);
                                submit_audio.setVisibility(View.VISIBLE);
                                submit_video.setVisibility(View.GONE);
                                submit_null.setVisibility(View.GONE);
                                submit_text.setVisibility(View.GONE);
                            } else if ("4".equals(pubInfo.getRequireCommitType())) {
                                submit_photo.setVisibility(View.GONE);
                                submit_audio.setVisibility(View.GONE);
                                submit_video.setVisibility(View.VISIBLE);
                                submit_null.setVisibility(View.GONE);
                                submit_text.setVisibility(View.GONE);

                            } else if ("5".equals(pubInfo.getRequireCommitType())) {
                                submit_photo.setVisibility(View.VISIBLE);
                                submit_audio.setVisibility(View.GONE);
                                submit_video.setVisibility(View.VISIBLE);
                                submit_null.setVisibility(View.GONE);
                                submit_text.setVisibility(View.GONE);

                            } else if ("6".equals(pubInfo.getRequireCommitType())) {
                                submit_photo.setVisibility(View.GONE);
                                submit_audio.setVisibility(View.VISIBLE);
                                submit_video.setVisibility(View.VISIBLE);
                                submit_null.setVisibility(View.GONE);
                                submit_text.setVisibility(View.GONE);

                            } else if ("7".equals(pubInfo.getRequireCommitType())) {
                                submit_photo.setVisibility(View.VISIBLE);
                                submit_audio.setVisibility(View.VISIBLE);
                                submit_video.setVisibility(View.VISIBLE);
                                submit_null.setVisibility(View.GONE);
                                submit_text.setVisibility(View.GONE);

                            } else {
                                submit_photo.setVisibility(View.GONE);
                                submit_audio.setVisibility(View.GONE);
                                submit_video.setVisibility(View.GONE);
                                submit_null.setVisibility(View.GONE);
                                submit_text.setVisibility(View.VISIBLE);
                            }

                            // Collects the files of every work item in order into one list for
                            // multiresource; resources_view is hidden when there are no items or
                            // none of them has files.
                            List<M_WorkItem> items = pubInfo.getWorkItems();
                            if (items != null && !items.isEmpty()) {
                                List<M_Resource> resources2 = new LinkedList<>();
                                for (M_WorkItem item : items) {
                                    if (item.getFiles() != null) {
                                        for (M_Resource resource : item.getFiles()) {
                                            resources2.add(resource);
                                        }
                                    }
                                }
                                if (resources2.isEmpty()) {
                                    resources_view.setVisibility(View.GONE);
                                } else {

                                    multiresource.setResources(resources2);
                                    resources_view.setVisibility(View.VISIBLE);
                                }
                            } else {
                                resources_view.setVisibility(View.GONE);
                            }

                            amount.setText(pubInfo.getWorkItemNum() + "道");
                            // day is the difference between now and the required commit time as
                            // computed by DatetimeUtils.getDay. Below 0 shows "expired", 0 shows
                            // "today", and for example 3 shows "within 3 days".
                            long day = DatetimeUtils.getDay(System.currentTimeMillis(), Long.parseLong(pubInfo.getRequireCommitTime()));
                            if (day < 0) {
                                deadline.setText("已过期");
                            } else if (day > 0) {
                                deadline.setText("最晚提交时间：" + day + "天内");
                            } else {
                                deadline.setText("最晚提交时间：" + "今天");
                            }

                            course.setText(pubInfo.getSubjectName());
                            lesson.setText(pubInfo.getUnitName());
                            // Must come after the subject is set above: workType "8" hides the
                            // lesson and replaces the subject with fixed text.
                            if ("8".equals(workType)) {
                                lesson.setVisibility(View.GONE);
                                course.setText("课外作业");
                            }
                            // The answered layout needs both a finishInfo and finishStatus "1". It
                            // shows the student's answer and hides every submit button; any other
                            // case goes to the unanswered layout below.
                            if (finishInfo != null && "1".equals(pubInfo.getFinishStatus())) {
                                my_answer_view.setVisibility(View.VISIBLE);
                                label_for_question.setVisibility(View.VISIBLE);
                                button_view.setVisibility(View.GONE);
                                button_view_for_dsb.setVisibility(View.GONE);
                                danteng.setVisibility(View.GONE);


                                // This may be the recording taken from the attachments earlier, in
                                // which case it is no longer in the file list shown below.
                                if (TextUtils.isEmpty(finishInfo.getTapeFileUrl())) {
                                    audio.setVisibility(View.GONE);
                                } else {
                                    audio.setVisibility(View.VISIBLE);
                                    audio.setUrl(finishInfo.getTapeFileUrl());
                                }

                                if (finishInfo.getFiles() == null || finishInfo.getFiles().isEmpty()) {
                                    resources.setVisibility(View.GONE);

                                } else {
                                    resources.setVisibility(View.VISIBLE);
                                    // workType "5" passes its files with type 5 through
                                    // setResourcesWithType; other types use plain setResources.
                                    if ("5".equals(workType)) {
                                        resources.setResourcesWithType(finishInfo.getFiles(), 5);
                                    } else {
                                        resources.setResources(finishInfo.getFiles());
                                    }
                                }


                                // finishTime is parsed and formatted the same way as the publish
                                // time above, so it must also be numeric.
                                submit_time.setText("作业完成时间："+DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate(
                                        "yyyy-MM-dd HH:mm", Long.parseLong(finishInfo.getFinishTime()))));
                                content.setText(finishInfo.getFinishContent());


                                // The grade is shown one of three ways depending on workType: "2"
                                // shows an icon from UIUtils with scorecontext as text, "7" shows
                                // the raw score in the sync view, and every other type uses the
                                // letter view below.
                                String oldScore = result.getCorrectInfo().getScore();

                                if ("2".equals(workType)) {
                                    score_for_sync_view.setVisibility(View.GONE);
                                    level_view.setVisibility(View.VISIBLE);
                                    level_text.setText(finishInfo.getScorecontext());
                                    score_for_student_label.setVisibility(View.GONE);
                                    score_for_student.setVisibility(View.GONE);
                                    level_image.setImageDrawable(UIUtils.getMagicWorkScoreIcon(oldScore, false));
                                } else if ("7".equals(workType)) {
                                    score_for_student_label.setVisibility(View.GONE);
                                    score_for_student.setVisibility(View.GONE);
                                    level_view.setVisibility(View.GONE);
                                    score_for_sync_view.setVisibility(View.VISIBLE);
                                    score_for_sync.setText(oldScore);
                                } else {

                                    score_for_sync_view.setVisibility(View.GONE);
                                    score_for_student_label.setVisibility(View.GONE);
                                    score_for_student.setVisibility(View.VISIBLE);
                                    score_for_student.setText("");
                                    level_view.setVisibility(View.GONE);
                                    // Score "1" to "4" maps to A to D. Any other non-empty score
                                    // shows only the label and hides the value. An empty score
                                    // leaves the label hidden and the value visible but blank.
                                    if (!TextUtils.isEmpty(oldScore)) {

                                        score_for_student_label.setVisibility(View.VISIBLE);
                                        score_for_student.setVisibility(View.VISIBLE);


                                        if ("7".equals(workType)) {
                                            score_for_student.setText(oldScore);
                                        } else if ("1".equals(oldScore)) {
                                            score_for_student.setText("A");

                                        } else if ("2".equals(oldScore)) {
                                            score_for_student.setText("B");
                                        } else if ("3".equals(oldScore)) {
                                            score_for_student.setText("C");
                                        } else if ("4".equals(oldScore)) {
                                            score_for_student.setText("D");
                                        } else {
                                            score_for_student_label.setVisibility(View.VISIBLE);
                                            score_for_student.setVisibility(View.GONE);

                                        }

                                    }
                                }

                            } else {
                                my_answer_view.setVisibility(View.GONE);
                                //没有答题情况只需要判断是否过期
                                if ("1".equals(pubInfo.getIsExpire())) {
                                    danteng.setVisibility(View.GONE);
                                    label_for_question.setVisibility(View.GONE);
                                    if ("2".equals(workType)) {
                                        button_view.setVisibility(View.GONE);
                                        button_view_for_dsb.setVisibility(View.VISIBLE);
                                    } else {

                                        button_view.setVisibility(View.VISIBLE);
                                        button_view_for_dsb.setVisibility(View.GONE);
                                    }
                                } else {
                                    danteng.setVisibility(View.VISIBLE);
                                    button_view.setVisibility(View.GONE);
                                    button_view_for_dsb.setVisibility(View.GONE);
                                    label_for_question.setVisibility(View.VISIBLE);
                                }


                            }
                        }

                    }
                }
        );


    }

    TextView submit_null, submit_photo, submit_audio, submit_video, submit_text;
    View submit_type_view;
    TextView homework_content_2_lines;
    private TextView show_all_content;
    TextView homework_content_total;
    TextView homework_content_total_for_english;
    private TextView show_all_content_for_english;
    TextView homework_content_2_lines_for_english;
    View content_for_other;
    View content_for_english;
    TextView score_for_sync;

    /**
     * The fourth parameter is the paging cursor, not a student id: "0" loads from the start and
     * any other value loads the entries after that time. Both callbacks end the matching spinner.
     * On success, a refresh clears the adapter before the new entries are appended and the cursor
     * moves forward.
     */
    final void getWorkFinishStatus(final String workId, final String workType, final String publishUserId,
                                   final String studentId) {
        final boolean isNew = "0".equals(studentId);


        XLApiHelper.getInstance(this).getWorkCommunation(workId, workType, publishUserId, studentId,
                new ReqCallBack<RE_GetWorkCommunation>() {

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The spinner is stopped on failure too, so the list does not stay stuck
                        // in its refreshing or loading state.
                        if (isNew) {
                            finish_detail.onRefreshComplete();
                        } else {
                            finish_detail.onLoadMoreComplete(false);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkCommunation result) {
                        if (isNew) {
                            finish_detail.onRefreshComplete();
                        } else {
                            finish_detail.onLoadMoreComplete(false);
                        }


                        if (isNew) {
                            // Clearing only on refresh lets load-more append to the entries
                            // already shown.
                            answersForStudentAdapter.removeAll();
                        }

                        List<M_CommitUser> datas = result.getTheirWorks();
                        answersForStudentAdapter.addCommitUsers(datas);
                        if (!(datas == null || datas.isEmpty())) {
                            // The cursor takes the time of the last entry on the page; a null or
                            // empty page leaves it unchanged, so the next load-more sends the same
                            // request again.
                            last_time = datas.get(datas.size() - 1).getTime();
                        }
                        if (isNew) {
                            // The adapter is attached only on refresh, replacing the placeholder
                            // set in initViews; load-more pages land in the adapter that is
                            // already attached.
                            finish_detail.setAdapter(answersForStudentAdapter);
                        }
                    }
                });

    }


    @Override
    public void onComment(AnswerView view) {
        // Opens the submission with request code 33; when it returns, onActivityResult reloads the
        // list from the start.
        AnswerActivity.show(this, 33, view.getCommitUser().getUserId(), workId, view.getCommitUser().getWorkType(), view.getCommitUser().getAnswerId());
    }

    @Override
    public void onMoreComment(AnswerView view) {
        // Does exactly what onComment does.
        AnswerActivity.show(this, 33, view.getCommitUser().getUserId(), workId, view.getCommitUser().getWorkType(), view.getCommitUser().getAnswerId());
    }

    @Override
    public void onClick(View v) {
        // Unknown view ids fall through to BaseActivity.onClick.
        int id = v.getId();
        switch (id) {
            case R.id.back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            case R.id.title_right:
                if (re_getCloudWorkDetail != null && re_getCloudWorkDetail.getPubInfo() != null) {
                    // Does nothing until the detail has loaded; after that it passes the bankId
                    // together with workId and workType.
                    MyChallengeRecordsActivity.show(this, RESULT_CANCELED, re_getCloudWorkDetail.getPubInfo().getBankId(), workId, workType);
                }
                break;


            case R.id.chk_finish_detail: {
                chk_finish_detail.setChecked(true);
                chk_homework_question.setChecked(false);
                homework_question.setVisibility(View.GONE);
                if (re_getCloudWorkDetail == null || re_getCloudWorkDetail.getPubInfo() == null ||
                        (!"1".equals(re_getCloudWorkDetail.getPubInfo().getFinishStatus()) &&
                                !"0".equals(re_getCloudWorkDetail.getPubInfo().getIsExpire()))) {
                    finish_detail.setVisibility(View.GONE);
                    view_for_dsb_2.setVisibility(View.VISIBLE);
                } else {
                    finish_detail.setVisibility(View.VISIBLE);
                    view_for_dsb_2.setVisibility(View.GONE);
                    init_status();
                }
            }
            break;

            case R.id.chk_homework_question:
                chk_finish_detail.setChecked(false);
                chk_homework_question.setChecked(true);
                finish_detail.setVisibility(View.GONE);
                homework_question.setVisibility(View.VISIBLE);
                view_for_dsb_2.setVisibility(View.GONE);
                // After the first load this call does nothing, because items_inited is already
                // set.
                init_items();
                break;
            // The three buttons share one handler that picks a screen by workType. "2" opens
            // MobileAppMagicActivity with request 36 and tf_time. "7" opens the English submit
            // screen with the English words and request 35. Every other type opens
            // SubmitHomeworkActivity with empty challenge id and score, submitType and the
            // no-commit flag. Nothing happens before the detail loads.
            case R.id.button:
            case R.id.submit_homework:
            case R.id.button_for_dsb:
                if (re_getCloudWorkDetail != null) {
                    M_Homework pubInfo = re_getCloudWorkDetail.getPubInfo();
                    if ("2".equals(workType)) {
                        MobileAppMagicActivity.show(this, 36, workId, pubInfo.getUnitId(), pubInfo.getBankId(), "", 1, tf_time);
                    } else if ("7".equals(workType)) {
                        SubmitHomeworkEnglishActivity.show(this, 35, workId, workType, pubInfo.getEnglishWords());
                    } else {
                        SubmitHomeworkActivity.show(this, 35, workId, workType, "", "", submitType, pubInfo.isNoRequireCommitType());
                    }
                }


                break;

            case R.id.show_question:
                if (re_getCloudWorkDetail != null) {
                    M_Homework pubInfo = re_getCloudWorkDetail.getPubInfo();
                    // This checks expireStatus, a different field from the isExpire used
                    // elsewhere: "1" passes mode 3 and anything else passes 4, both with request
                    // 36.
                    if ("1".equals(pubInfo.getExpireStatus())) {
                        MobileAppMagicActivity.show(this, 36, workId, pubInfo.getUnitId(), pubInfo.getBankId(), "0", 3);
                    } else {
                        MobileAppMagicActivity.show(this, 36, workId, pubInfo.getUnitId(), pubInfo.getBankId(), "0", 4);
                    }

                }

                break;

            case R.id.show_all_content_for_english: {
                // The toggle state lives only in the views' visibility. If the full text is
                // visible, the view collapses to two lines and the button reads "全文"; otherwise it
                // expands and the button reads "收起".
                boolean isAll = homework_content_total_for_english.getVisibility() == View.VISIBLE;
                homework_content_total_for_english.setVisibility(isAll ? View.GONE : View.VISIBLE);
                homework_content_2_lines_for_english.setVisibility(isAll ? View.VISIBLE : View.GONE);
                show_all_content_for_english.setText(isAll ? "全文" : "收起");
            }
            break;
            case R.id.show_all_content: {
                boolean isAll = homework_content_total.getVisibility() == View.VISIBLE;
                homework_content_total.setVisibility(isAll ? View.GONE : View.VISIBLE);
                homework_content_2_lines.setVisibility(isAll ? View.VISIBLE : View.GONE);
                show_all_content.setText(isAll ? "全文" : "收起");
            }
            break;

            default:
                super.onClick(v);
                break;
        }
    }

    private void init_items() {

        // The flag is set as soon as the request is sent, not when it succeeds, so a failed first
        // load is not retried by switching tabs; pull-to-refresh is the way to retry.
        if (!items_inited) {
            getWorkItems(workId, workType, publishUserId, studentId);
            items_inited = true;
        }
    }

    private void init_status() {

        if (!status_inited) {
            // The adapter and its listener must exist before the first fetch, because the success
            // callback in getWorkFinishStatus uses answersForStudentAdapter.
            answersForStudentAdapter = new AnswersForStudentAdapter(this);
            answersForStudentAdapter.setListener(this);
            getWorkFinishStatus(workId, workType, publishUserId, "0");
            status_inited = true;
        }
    }

    RE_GetCloudWorkDetail re_getCloudWorkDetail;
    VPullListView finish_detail;
    VPullScrollView homework_question;

    View score_for_sync_view;

    /**
     * tf_time and submitType are set by getWorkItems and read by the submit buttons and by
     * onActivityResult.
     */
    long tf_time = 0;
    int submitType = 0;
    ImageView level_image;
    TextView level_text;
    View level_view;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the launches above: 33 from the comment callbacks, 35 from the
        // submit screens, and 36 from MobileAppMagicActivity.
        switch (requestCode) {
            case 33:
                // Always reloads the submissions from cursor "0", whatever the result code.
                getWorkFinishStatus(workId, workType, publishUserId, "0");

                break;

            case 35:

                // Only positive result codes reload the detail; Activity.RESULT_OK is -1 and
                // RESULT_CANCELED is 0, so neither one triggers the reload.
                if (resultCode > 0) {
                    getWorkItems(workId, workType, publishUserId, studentId);
                }
                break;

            case 36:
                switch (resultCode) {

                    case 1:
                        // Result code 1 carries the challenge's score and challengeId into
                        // SubmitHomeworkActivity with request 35, so finishing that submit comes
                        // back through the 35 branch above; other result codes are ignored.
                        String score = data.getStringExtra("score");
                        String challengeId = data.getStringExtra("challengeId");
                        SubmitHomeworkActivity.show(this, 35, workId, workType, challengeId, score, submitType, re_getCloudWorkDetail.getPubInfo().isNoRequireCommitType());
                        break;


                }
                break;
        }


    }


}
