/*
 * Shows a parent the detail of one homework assignment for one student: who published it, its
 * content and required submission type, attached resources, the deadline and, once finished, the
 * student's answer, audio, files and grade. Callers start it through the static show, which packs
 * four ids into Intent extras that initParams reads back. initViews binds every view and then
 * triggers the first load, and pull-to-refresh repeats the same load. getWorkItems calls the cloud
 * detail request, fills the views from the response and stores it in re_getCloudWorkDetail, which
 * onClick needs before it can open the challenge-record or question screens.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.widget.vpullscrollview.VPullScrollView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.yunstuday.MobileAppMagicActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_FinishInfo;
import net.fenrezo.xuelets.model.M_Homework;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.M_WorkItem;
import net.fenrezo.xuelets.model.re.RE_GetCloudWorkDetail;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.AnswerView;
import net.fenrezo.xuelets.view.AudioPlayControl;
import net.fenrezo.xuelets.view.BlankView;
import net.fenrezo.xuelets.view.MultiResourceView;

/**
 * 家长端的作业详情
 */
public class HomeworkDetailForParentActivity extends BaseActivity implements AnswerView.AnswerViewListener {
    TextView submit_photo;
    TextView submit_video;
    TextView submit_null;
    TextView submit_audio;
    TextView submit_text;


    MultiResourceView resources;
    View resources_view;
    TextView content;
    AudioPlayControl audio;

    //作答的状况(晒做 作业内容 - 评语 - 评语音频)
    View my_answer_view;
    MultiResourceView multiresource;
    //评语
    View level_view;
    ImageView level_image;

    TextView level_text;
    TextView score_for_student;
    TextView score_for_student_label;
    TextView submit_time;
    /**
     * Set by init_items right after the first request is issued, so later calls to init_items do
     * not start a second automatic load; refreshes bypass it by calling getWorkItems directly.
     */
    private boolean items_inited = false;

    ImageView head;
    TextView username;
    TextView duty;
    View duty_line;
    TextView time;
    View content_for_other;
    TextView homework_content_2_lines;
    TextView homework_content_2_lines_for_english;
    TextView homework_content_total;
    TextView homework_content_total_for_english;
    private TextView show_all_content;
    private TextView show_all_content_for_english;
    View content_for_english;
    TextView english_words;

    TextView title_right;

    AudioPlayControl homework_audio;
    TextView amount;
    TextView deadline;
    TextView course;
    TextView lesson;

    BlankView blankView;
    /**
     * Filled from Intent extras in initParams and passed unchanged to every detail request and to
     * the screens opened from onClick; a missing extra stays null and is passed along as null.
     */
    String workId, workType, publishUserId, studentId;
    View danteng;
    View danteng_4;
    View show_question;
    View label_for_question;
    View un_blank;
    VPullScrollView homework_question;
    /**
     * Stays null until a response with a publish info arrives; the title_right and show_question
     * clicks do nothing while it is null.
     */
    RE_GetCloudWorkDetail re_getCloudWorkDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_for_parent);
    }

    /**
     * Reads back the same four extra keys that show writes, so a key renamed on one side must be
     * renamed on the other.
     */
    @Override
    protected void initParams() {
        Intent intent = getIntent();
        this.publishUserId = intent.getStringExtra("publishUserId");
        this.workId = intent.getStringExtra("workId");
        this.workType = intent.getStringExtra("workType");
        this.studentId = intent.getStringExtra("studentId");
    }

    int submitType = 0;

    @Override
    protected void initViews() {


        // The views bound with the click helper here are the ones onClick handles by id;
        // button_for_teacher_info has no case there and falls through to the superclass.
        TextView title = (TextView) bindViewWithClick(R.id.title_text);
        TextView back = (TextView) bindViewWithClick(R.id.title_back);
        title_right = (TextView) bindViewWithClick(R.id.title_right);
        title.setText("作业详情");
        back.setText("返回");
        title_right.setText("挑战记录");
        title.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        multiresource = (MultiResourceView) bindView(R.id.multiresource);
        View xml_homework_content_header = bindView(R.id.xml_homework_content_header);
        homework_question = (VPullScrollView) bindView(R.id.homework_question);
        homework_question.setVisibility(View.VISIBLE);
        View view = homework_question;
        head = (ImageView) bindView(R.id.head);
        username = (TextView) bindView(R.id.username);
        duty = (TextView) bindView(R.id.duty);
        duty_line = bindView(R.id.duty_line);
        time = (TextView) bindView(R.id.time);
        View button_for_teacher_info = bindViewWithClick(R.id.button_for_teacher_info);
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
        course = (TextView) bindView(R.id.course);
        lesson = (TextView) bindView(R.id.lesson);
        view.setVisibility(View.VISIBLE);
        resources_view = bindView(R.id.resources_view);
        content = (TextView) bindView(R.id.content);
        audio = (AudioPlayControl) bindView(R.id.audio);

        level_view = bindView(R.id.level_view);
        level_image = (ImageView) bindView(R.id.level_image);
        level_text = (TextView) bindView(R.id.level_text);
        resources = (MultiResourceView) bindView(R.id.resources);
        score_for_student = (TextView) bindView(R.id.score_for_student);
        score_for_student_label = (TextView) bindView(R.id.score_for_student_label);
        submit_time = (TextView) bindView(R.id.submit_time);
        my_answer_view = bindView(R.id.my_answer_view);


        label_for_question = bindView(R.id.label_for_question);
        danteng = bindView(R.id.danteng);
        danteng_4 = bindView(R.id.danteng_4);
        show_question = bindViewWithClick(R.id.show_question);

        // Placeholder shown until a successful response with a publish info hides it and reveals
        // un_blank.
        blankView = (BlankView) bindView(R.id.blank_view_for);
        blankView.setData(R.drawable.ic_blank_view_magic_card, "还没有取到数据，好着急~");
        un_blank = bindView(R.id.here_view);
        // Pulling down reloads with the same four ids; the callbacks call onRefreshComplete to
        // stop the pull indicator.
        homework_question.setRefreshListener(new VPullScrollView.OnRefreshListener() {
            @Override
            public void onRefresh(VPullScrollView view) {
                getWorkItems(workId, workType, publishUserId, studentId);
            }
        });
        // Runs last so that every field the response callback writes into is already bound when
        // the first request is sent.
        init_items();
    }


    /**
     * The response handler only does work when getPubInfo is non-null; otherwise it just stops the
     * refresh indicator and leaves the screen as it was.
     */
    final void getWorkItems(final String workId, final String workType, final String publishUserId, String student) {
        XLApiHelper.getInstance(this).getCloudWorkDetail(workId, workType, publishUserId, student, new ReqCallBack<RE_GetCloudWorkDetail>() {
            @Override
            public void onReqSuccess(RE_GetCloudWorkDetail result) {
                homework_question.onRefreshComplete();
                M_Homework pubInfo = result.getPubInfo();
                if (pubInfo != null) {
                    M_FinishInfo finishInfo = result.getFinishInfo();
                    // files and url come from the student's finish info and stay null and empty
                    // when the student has no finish info.
                    List<M_Resource> files = finishInfo != null ? finishInfo.getFiles() : null;
                    String url = finishInfo != null ? finishInfo.getTapeFileUrl() : "";
                    // 没有录音地址时，取第一个类型为 5 的文件作为录音
                    if (files != null && TextUtils.isEmpty(url)) {
                        for (M_Resource resource : files) {
                            if ("5".equals(resource.getFiletype())) {
                                url = resource.getUrl();
                                // The loop ends right after the removal, so the list is not
                                // iterated after it changes. For example, files [image, audio type
                                // 5, audio type 5] with an empty tape url gives url from the first
                                // audio and leaves [image, second audio] for display.
                                files.remove(resource);
                                break;
                            }
                        }
                    }

                    // Writing the fallback url back means the finished branch below reads one tape
                    // url, whether it came from the server field or from a type 5 file.
                    if (finishInfo != null && !TextUtils.isEmpty(url)) {
                        finishInfo.setTapeFileUrl(url);
                    }
                    blankView.setVisibility(View.GONE);
                    un_blank.setVisibility(View.VISIBLE);
                    // Kept for onClick, which reads the bank id and unit id from its publish info.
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
                    // The publish time string is parsed as a long, formatted with the pattern
                    // "yyyy-MM-dd HH:mm" and then turned into display text by
                    // transferDateTimeForDSB.
                    time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(pubInfo.getPublishTime())))));
                    // The same content goes into four views: workType "7" shows the English pair
                    // and hides the other pair, and within each pair onClick switches between the
                    // two-line and full versions.
                    homework_content_2_lines.setText(pubInfo.getContent());
                    homework_content_2_lines_for_english.setText(pubInfo.getContent());
                    homework_content_total.setText(pubInfo.getContent());
                    homework_content_total_for_english.setText(pubInfo.getContent());
                    english_words.setText(pubInfo.getEnglishWords());
                    //英语的几个小显示大显示
                    if ("7".equals(workType)) {
                        content_for_english.setVisibility(View.VISIBLE);
                        content_for_other.setVisibility(View.GONE);
                    } else {
                        content_for_english.setVisibility(View.GONE);
                        content_for_other.setVisibility(View.VISIBLE);
                    }
                    //题目
                    if ("2".equals(workType)) {
                        show_question.setVisibility(View.VISIBLE);
                    } else {
                        show_question.setVisibility(View.GONE);
                    }
                    if ("2".equals(workType)) {
                        title_right.setVisibility(View.VISIBLE);
                    } else {
                        title_right.setVisibility(View.GONE);
                    }
                    // The publisher's audio player is shown only when the publish info has a tape
                    // url.
                    if (!TextUtils.isEmpty(pubInfo.getTapeFileUrl())) {
                        homework_audio.setUrl(pubInfo.getTapeFileUrl());
                        homework_audio.setVisibility(View.VISIBLE);
                    } else {
                        homework_audio.setVisibility(View.GONE);
                    }
                    // Reset to visible on every load, then hidden again for workTypes "6", "3" and
                    // "7", so a refresh always reaches the same state.
                    submit_type_view.setVisibility(View.VISIBLE);
                    if ("6".equals(workType) || "3".equals(workType) || "7".equals(workType)) {
                        submit_type_view.setVisibility(View.GONE);
                    }
                    // When no submission type is required, only the "none" label shows. Otherwise
                    // the code acts like bit flags with photo as 1, audio as 2 and video as 4: "3"
                    // shows photo and audio, "5" photo and video, "6" audio and video, "7" all
                    // three. Any other value, null included, shows only the text label.
                    if (pubInfo.isNoRequireCommitType()) {
                        submit_photo.setVisibility(View.GONE);
                        submit_audio.setVisibility(View.GONE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.VISIBLE);
                        submit_text.setVisibility(View.GONE);
                    } else {
                        String requireCommitType = pubInfo.getRequireCommitType();
                        if ("1".equals(requireCommitType)) {
                            submit_photo.setVisibility(View.VISIBLE);
                            submit_audio.setVisibility(View.GONE);
                            submit_video.setVisibility(View.GONE);
                            submit_null.setVisibility(View.GONE);
                            submit_text.setVisibility(View.GONE);
                        } else if ("2".equals(requireCommitType)) {
                            submit_photo.setVisibility(View.GONE);
                            submit_audio.setVisibility(View.VISIBLE);
                            submit_video.setVisibility(View.GONE);
                            submit_null.setVisibility(View.GONE);
                            submit_text.setVisibility(View.GONE);
                        } else if ("3".equals(requireCommitType)) {
                            submit_photo.setVisibility(View.VISIBLE);
                            submit_audio.setVisibility(View.VISIBLE);
                            submit_video.setVisibility(View.GONE);
                            submit_null.setVisibility(View.GONE);
                            submit_text.setVisibility(View.GONE);
                        } else if ("4".equals(requireCommitType)) {
                            submit_photo.setVisibility(View.GONE);
                            submit_audio.setVisibility(View.GONE);
                            submit_video.setVisibility(View.VISIBLE);
                            submit_null.setVisibility(View.GONE);
                            submit_text.setVisibility(View.GONE);
                        } else if ("5".equals(requireCommitType)) {
                            submit_photo.setVisibility(View.VISIBLE);
                            submit_audio.setVisibility(View.GONE);
                            submit_video.setVisibility(View.VISIBLE);
                            submit_null.setVisibility(View.GONE);
                            submit_text.setVisibility(View.GONE);
                        } else if ("6".equals(requireCommitType)) {
                            submit_photo.setVisibility(View.GONE);
                            submit_audio.setVisibility(View.VISIBLE);
                            submit_video.setVisibility(View.VISIBLE);
                            submit_null.setVisibility(View.GONE);
                            submit_text.setVisibility(View.GONE);
                        } else if ("7".equals(requireCommitType)) {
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
                    }
                    //汇总各作业项的文件
                    List<M_WorkItem> list = pubInfo.getWorkItems();
                    // Files from every work item are merged into one list, and items with a null
                    // file list are skipped; when the merged list is empty the resource area is
                    // hidden even though work items exist.
                    if (list != null && !list.isEmpty()) {
                        List<M_Resource> all = new LinkedList<>();
                        for (M_WorkItem mWorkItem : list) {
                            if (mWorkItem.getFiles() != null) {
                                for (M_Resource resource : mWorkItem.getFiles()) {
                                    all.add(resource);
                                }
                            }
                        }
                        if (all.isEmpty()) {
                            resources_view.setVisibility(View.GONE);
                        } else {
                            //类型 5 的作业按类型展示
                            if ("5".equals(workType)) {
                                // workType "5" passes the merged list to setResourcesWithType with
                                // type 5, and every other work type uses the plain setResources.
                                multiresource.setResourcesWithType(all, 5);
                            } else {
                                multiresource.setResources(all);
                            }

                            resources_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        resources_view.setVisibility(View.GONE);
                    }


                    // Shows the work item count followed by the question-count unit "道".
                    amount.setText(pubInfo.getWorkItemNum() + "道");
                    // The day count runs from now to the required commit time. A negative count
                    // shows as expired, and zero shows as today.
                    long day = DatetimeUtils.getDay(System.currentTimeMillis(), Long.parseLong(pubInfo.getRequireCommitTime()));
                    // Tracing the branches: a day count of 3 shows "最晚提交时间：3天内", 0 shows
                    // "最晚提交时间：今天" and -1 shows "已过期".
                    if (day < 0) {
                        deadline.setText("已过期");
                    } else if (day > 0) {
                        deadline.setText("最晚提交时间：" + day + "天内");
                    } else {
                        deadline.setText("最晚提交时间：" + "今天");
                    }
                    course.setText(pubInfo.getSubjectName());
                    lesson.setText(pubInfo.getUnitName());
                    // For workType "8" the lesson is hidden, and the subject name set just above
                    // is overwritten with a fixed label, so these lines must stay after the
                    // subject is set.
                    if ("8".equals(workType)) {
                        lesson.setVisibility(View.GONE);

                        course.setText("课外作业");
                    }

                    //确定是否完成
                    if (finishInfo != null && "1".equals(pubInfo.getFinishStatus())) {

                        //已完成
                        my_answer_view.setVisibility(View.VISIBLE);
                        label_for_question.setVisibility(View.VISIBLE);
                        danteng_4.setVisibility(View.GONE);
                        danteng.setVisibility(View.GONE);

                        // The answer's audio player uses the tape url after the type 5 fallback
                        // above, so an answer recorded only as a file still plays here.
                        if (TextUtils.isEmpty(finishInfo.getTapeFileUrl())) {
                            audio.setVisibility(View.GONE);
                        } else {
                            audio.setVisibility(View.VISIBLE);
                            audio.setUrl(finishInfo.getTapeFileUrl());
                        }
                        // files is the list after any removal above, so the file already used as
                        // audio is not listed again.
                        if (files == null || files.isEmpty()) {
                            resources.setVisibility(View.GONE);
                        } else {
                            resources.setVisibility(View.VISIBLE);
                            resources.setResources(files);
                        }
                        // The finish time is parsed and formatted the same way as the publish
                        // time.
                        submit_time.setText("作业完成时间：" + DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(finishInfo.getFinishTime())))));
                        content.setText(finishInfo.getFinishContent());
                        //关于等级
                        if ("2".equals(workType)) {
                            //等级
                            level_view.setVisibility(View.VISIBLE);
                            level_text.setText(finishInfo.getScorecontext());
                            score_for_student_label.setVisibility(View.GONE);
                            score_for_student.setVisibility(View.GONE);
                            level_image.setImageDrawable(UIUtils.getMagicWorkScoreIcon(result.getCorrectInfo().getScore(), false));
                        } else {
                            // All score views are hidden first and only the score pair is shown
                            // again when a score exists, so nothing is left over from an earlier
                            // load.
                            score_for_student_label.setVisibility(View.GONE);
                            score_for_student.setVisibility(View.GONE);
                            level_view.setVisibility(View.GONE);
                            //等级显示
                            if (!TextUtils.isEmpty(finishInfo.getScore())) {
                                score_for_student_label.setVisibility(View.VISIBLE);
                                score_for_student.setVisibility(View.VISIBLE);
                                // workType "7" shows the raw score text. Other types map "1" to
                                // "4" onto A to D, so "3" shows "C", while any other value shows
                                // an empty score next to a visible label.
                                if ("7".equals(workType)) {
                                    score_for_student.setText(finishInfo.getScore());
                                } else if ("1".equals(finishInfo.getScore())) {
                                    score_for_student.setText("A");
                                } else if ("2".equals(finishInfo.getScore())) {
                                    score_for_student.setText("B");
                                } else if ("3".equals(finishInfo.getScore())) {
                                    score_for_student.setText("C");
                                } else if ("4".equals(finishInfo.getScore())) {
                                    score_for_student.setText("D");
                                } else {
                                    score_for_student.setText("");
                                }
                            }
                        }
                    } else {
                        //尚未完成
                        my_answer_view.setVisibility(View.GONE);
                        // An expired, unfinished homework shows danteng_4 and hides both danteng
                        // and the question label; an unexpired one shows danteng and the label and
                        // hides danteng_4.
                        if ("1".equals(pubInfo.getIsExpire())) {
                            danteng.setVisibility(View.GONE);

                            label_for_question.setVisibility(View.GONE);

                            danteng_4.setVisibility(View.VISIBLE);
                        } else {
                            danteng.setVisibility(View.VISIBLE);
                            danteng_4.setVisibility(View.GONE);
                            label_for_question.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                blankView.setData(R.drawable.ic_blank_view_magic_card, "取不到数据，下拉刷新吧~");
                homework_question.onRefreshComplete();
            }
        });
    }

    /**
     * The request is asynchronous, so the flag is set before any response arrives; it only records
     * that a load was started, not that one succeeded.
     */
    private void init_items() {
        if (!items_inited) {
            getWorkItems(workId, workType, publishUserId, studentId);
            items_inited = true;
        }
    }


    View submit_type_view;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Returns RESULT_CANCELED to the screen that started this one with a request code.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.show_all_content_for_english:
                // The full text's current visibility decides the direction: if it is visible, the
                // click collapses to the two-line view and labels the button "全文"; otherwise it
                // expands and labels it "收起".
                boolean open_for_english = homework_content_total_for_english.getVisibility() == View.VISIBLE;
                homework_content_total_for_english.setVisibility(open_for_english ? View.GONE : View.VISIBLE);
                homework_content_2_lines_for_english.setVisibility(open_for_english ? View.VISIBLE : View.GONE);
                show_all_content_for_english.setText(open_for_english ? "全文" : "收起");
                break;
            case R.id.show_all_content:
                // Same toggle as the English case, applied to the non-English content pair.
                boolean open = homework_content_total.getVisibility() == View.VISIBLE;
                homework_content_total.setVisibility(open ? View.GONE : View.VISIBLE);
                homework_content_2_lines.setVisibility(open ? View.VISIBLE : View.GONE);
                show_all_content.setText(open ? "全文" : "收起");
                break;
            case R.id.title_right:
                // Needs a stored response with a publish info for the bank id; the challenge
                // records open with request code 0 and the current work and student ids.
                if (re_getCloudWorkDetail != null && re_getCloudWorkDetail.getPubInfo() != null)
                    MyChallengeRecordsActivity.show(this, 0, re_getCloudWorkDetail.getPubInfo().getBankId(), workId, workType, studentId);
                break;
            case R.id.show_question:
                // Opens the question screen with request code 36, passing the work id plus the
                // unit and bank ids from the stored publish info and the fixed arguments "0" and
                // 4.
                if (re_getCloudWorkDetail != null) {
                    MobileAppMagicActivity.show(this, 36, workId, re_getCloudWorkDetail.getPubInfo().getUnitId(), re_getCloudWorkDetail.getPubInfo().getBankId(), "0", 4);
                }
                break;
            default:
                // Ids without a case here, such as button_for_teacher_info, go to the superclass
                // handler.
                super.onClick(v);
                break;
        }
    }

    /**
     * Opens the answer screen with request code 33 for the commit user's user id, work type and
     * answer id, together with this screen's work id.
     */
    @Override
    public void onComment(AnswerView answerView) {
        AnswerActivity.show(this, 33, answerView.getCommitUser().getUserId(), workId, answerView.getCommitUser().getWorkType(), answerView.getCommitUser().getAnswerId());
    }

    /**
     * Behaves exactly like onComment: same screen, same request code and same arguments.
     */
    @Override
    public void onMoreComment(AnswerView answerView) {
        AnswerActivity.show(this, 33,answerView.getCommitUser().getUserId(), workId, answerView.getCommitUser().getWorkType(), answerView.getCommitUser().getAnswerId());
    }

    /**
     * Builds the Intent with the same four keys that initParams reads and hands it to the base
     * class show with this activity's class and the caller's request code.
     */
    public static void show(Activity from, int requestCode,
                            String workId, String workType, String publishUserId, String studentId) {
        Intent intent = new Intent();
        intent.putExtra("publishUserId", publishUserId);
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("studentId", studentId);
        show(from, requestCode, intent, HomeworkDetailForParentActivity.class);
    }
}
