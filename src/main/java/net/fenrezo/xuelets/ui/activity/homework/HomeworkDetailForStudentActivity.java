/*
 * Shows one homework item to a student and sends them on to answer, submit or review it. Two tabs
 * share the screen: a scroll view with the assignment and the student's own finished work, filled
 * by getWorkItems, and a paged list of other students' submissions, filled by getWorkFinishStatus.
 * The last detail response is kept in re_getCloudWorkDetail, and most click handlers read it, so
 * they do nothing or launch little until the first load succeeds. Child screens are opened with
 * request codes 33, 35 and 36, and onActivityResult uses those codes to reload the right tab or to
 * chain into the submit screen.
 */
package net.fenrezo.xuelets.ui.activity.homework;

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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.commons.widget.vpullscrollview.VPullScrollView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.yunstuday.MobileAppMagicActivity;
import net.fenrezo.xuelets.ui.adapters.AnswersForStudentAdapter;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.ui.model.M_FinishInfo;
import net.fenrezo.xuelets.ui.model.M_Homework;
import net.fenrezo.xuelets.ui.model.M_WorkItem;
import net.fenrezo.xuelets.ui.model.re.RE_GetCloudWorkDetail;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkCommunation;
import net.fenrezo.xuelets.ui.widget.custom.AnswerView;
import net.fenrezo.xuelets.ui.widget.custom.AudioPlayControl;
import net.fenrezo.xuelets.ui.widget.custom.BlankView;
import net.fenrezo.xuelets.ui.widget.custom.MultiResourceView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class HomeworkDetailForStudentActivity extends XLBaseActivity implements AnswerView.AnswerViewListener {

    /**
     * Read from the launching intent in initParams; all four are passed unchanged to every server
     * request, and workType's string codes pick the layout branches throughout.
     */
    private String publishUserId, workId, workType, studentId;
    private TextView title_right, time, username, duty, amount, content, score_for_student, score_for_student_label, submit_time, english_words, homework_content_2_lines_for_english, homework_content_total_for_english, homework_content_2_lines, homework_content_total, level_text, deadline, course, lesson, score_for_sync;
    /**
     * Paging cursor for the submissions list: set to the time of the last item on each non-empty
     * page and sent on load-more; "0" means start from the first page.
     */
    private String last_time = "0";
    private AudioPlayControl audio, homework_audio;
    private ImageView head;
    private View view_for_dsb_2, duty_line, danteng, content_for_english, score_for_sync_view;
    private CheckBox chk_finish_detail, chk_homework_question;
    private MultiResourceView resources, multiresource;
    private View select_pan, un_blank, submit_type_view, button_view_for_dsb, resources_view, content_for_other, my_answer_view, label_for_question, show_question, level_view, button_view;
    private BlankView blankView;
    private VPullScrollView homework_question;
    private VPullListView finish_detail;
    private ImageView level_image;
    private AnswersForStudentAdapter answersForStudentAdapter = null;
    /**
     * One-shot guards so each tab fetches its data only the first time it is opened; later reloads
     * come from pull-to-refresh or activity results.
     */
    private boolean items_inited = false, status_inited = false;
    private TextView submit_audio, submit_video, submit_photo, submit_null, submit_text;
    private TextView show_all_content, show_all_content_for_english;

    /**
     * Null until the first successful detail load with a non-null pubInfo; onClick and
     * onActivityResult check it or rely on it before launching child screens.
     */
    private RE_GetCloudWorkDetail re_getCloudWorkDetail;
    private String classId = "";
    /**
     * Computed in getWorkItems from the item count and passed to MobileAppMagicActivity when a
     * type "2" homework is submitted; stays 0 until then.
     */
    private long tf_time = 0L;

    @Override
    protected void initParams() {
        // The extra keys must match the ones written in show(), or the fields stay null and the
        // requests are sent with nulls.
        Intent t = getIntent();
        publishUserId = t.getStringExtra("publishUserId");
        workId = t.getStringExtra("workId");
        workType = t.getStringExtra("workType");
        studentId = t.getStringExtra("studentId");
    }

    /**
     * Packs the four ids into an intent under the keys initParams reads, then hands resultCode as
     * the request code to the base class helper that starts this activity.
     */
    public static void show(Activity ac, int resultCode, String work_id, String work_type, String publish_user_id, String student_id) {
        Intent t = new Intent();
        t.putExtra("publishUserId", publish_user_id);
        t.putExtra("workId", work_id);
        t.putExtra("workType", work_type);
        t.putExtra("studentId", student_id);
        show(ac, resultCode, t, HomeworkDetailForStudentActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_homework_detail_for_student);
    }

    @Override
    protected void initViews() {
        // bindViewWithClick wires the view to this activity's onClick, which is why the title
        // buttons, tabs and submit buttons below are handled there by id.
        TextView title_text = (TextView) bindViewWithClick(R.id.title_text);
        TextView title_left_text = (TextView) bindViewWithClick(R.id.title_left_text);
        title_right = (TextView) bindViewWithClick(R.id.title_right_text);
        title_text.setText("作业详情");
        title_left_text.setText("返回");
        title_right.setText("挑战记录");
        title_text.setVisibility(View.VISIBLE);
        title_left_text.setVisibility(View.VISIBLE);


        multiresource = (MultiResourceView) bindView(R.id.multiresource);
        select_pan = bindView(R.id.select_pan);
        chk_finish_detail = (CheckBox) bindViewWithClick(R.id.chk_finish_detail);
        chk_homework_question = (CheckBox) bindViewWithClick(R.id.chk_homework_question);
        finish_detail = (VPullListView) bindView(R.id.finish_detail);
        // A placeholder adapter so the list has one before any data loads; getWorkFinishStatus
        // swaps in answersForStudentAdapter on its first full refresh.
        finish_detail.setAdapter(new AnswersForStudentAdapter(this));
        homework_question = (VPullScrollView) bindView(R.id.homework_question);

        // This tab state is overridden a few lines below, so the screen opens on the question tab
        // with the submissions list hidden.
        finish_detail.setVisibility(View.VISIBLE);
        chk_finish_detail.setChecked(true);
        chk_homework_question.setChecked(false);
        homework_question.setVisibility(View.GONE);

        head = (ImageView) bindView(R.id.head);
        username = (TextView) bindView(R.id.username);
        duty = (TextView) bindView(R.id.duty);
        duty_line = bindView(R.id.duty_line);
        time = (TextView) bindView(R.id.time);

        bindViewWithClick(R.id.edit);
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
        submit_null = (TextView) bindView(R.id.submit_null);//不需要提交类型
        submit_text = (TextView) bindView(R.id.submit_text);

        homework_audio = (AudioPlayControl) bindView(R.id.homework_audio);
        amount = (TextView) bindView(R.id.amount);
        deadline = (TextView) bindView(R.id.deadline);
        course = (TextView) bindView(R.id.course);
        lesson = (TextView) bindView(R.id.lesson);

        // Final starting state: the homework question tab is shown, matching the init_items call
        // at the end of this method.
        chk_finish_detail.setChecked(false);
        chk_homework_question.setChecked(true);
        finish_detail.setVisibility(View.GONE);
        homework_question.setVisibility(View.VISIBLE);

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

        bindViewWithClick(R.id.submit);
        bindViewWithClick(R.id.submit_for_dsb);
        button_view = bindView(R.id.button_view);
        button_view_for_dsb = bindView(R.id.button_view_for_dsb);

        show_question = bindViewWithClick(R.id.show_question);

        blankView = (BlankView) bindView(R.id.blank);
        // Shown until a detail load succeeds; a failed load only changes its message, so un_blank
        // stays hidden if no load has ever worked.
        blankView.setData(R.mipmap.ic_danteng_1, "还没有取到数据，好着急~");
        un_blank = bindView(R.id.un_blank);

        score_for_sync_view = bindView(R.id.score_for_sync_view);
        score_for_sync = (TextView) bindView(R.id.score_for_sync);

        view_for_dsb_2 = bindView(R.id.view_for_dsb_2);
        bindViewWithClick(R.id.submit_for_dsb_2);
        // This panel appears only when the submissions tab is opened while the list is not allowed
        // (see the chk_finish_detail case in onClick); it carries its own submit button.
        view_for_dsb_2.setVisibility(View.GONE);

        // Pulling the question tab refetches the whole detail with the same ids that init_items
        // used.
        homework_question.setRefreshListener(new VPullScrollView.OnRefreshListener() {
            @Override
            public void onRefresh(VPullScrollView vPullScrollView) {
                getWorkItems(workId, workType, publishUserId, studentId);
            }
        });
        // Refresh passes "0" so getWorkFinishStatus clears the adapter, while load-more passes
        // last_time so the server returns the page after the last shown item.
        finish_detail.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                getWorkFinishStatus(workId, workType, publishUserId, last_time);
            }

            @Override
            public void onRefresh() {
                getWorkFinishStatus(workId, workType, publishUserId, "0");
            }
        });
        // Starts the first detail fetch and sets items_inited, so switching back to this tab later
        // does not fetch again.
        init_items();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code belongs to one kind of child screen: 33 for AnswerActivity, 35 for the
        // submit screens, 36 for MobileAppMagicActivity.
        switch (requestCode) {
            case 33:
                // After viewing or commenting on an answer, the list is reloaded from its first
                // page, whatever the result code.
                getWorkFinishStatus(workId, workType, publishUserId, "0");
                break;
            case 36:
                switch (resultCode) {
                    // Only RESULT_FIRST_USER continues on to submission: the score and challengeId
                    // from the exercise are forwarded to SubmitHomeworkActivity under request 35,
                    // so its result returns to the case below. Request 36 is only started after
                    // re_getCloudWorkDetail was set, which getPubInfo depends on here.
                    case RESULT_FIRST_USER:
                        Intent t1 = data;
                        String score = t1.getStringExtra("score");
                        String challengeId = t1.getStringExtra("challengeId");
                        SubmitHomeworkActivity.show(this, 35, workId, workType, challengeId, score, submitType, re_getCloudWorkDetail.getPubInfo().isNoRequireCommitType());
                        break;
                }
                break;
            case 35:
                // Only codes above zero, such as RESULT_FIRST_USER (1), trigger a reload of the
                // detail; RESULT_OK (-1) and RESULT_CANCELED (0) leave the screen as it is.
                if (resultCode > 0) {
                    getWorkItems(workId, workType, publishUserId, studentId);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_all_content_for_english:
                // Whether the full text is currently visible decides the toggle: visible means
                // collapse back to the two-line view and relabel the button for expanding, and the
                // reverse. The English and general layouts each have their own pair of views, kept
                // in step by separate cases.
                boolean visisble_for_english = homework_content_total_for_english.getVisibility() == View.VISIBLE;
                homework_content_total_for_english.setVisibility(visisble_for_english ? View.GONE : View.VISIBLE);
                homework_content_2_lines_for_english.setVisibility(visisble_for_english ? View.VISIBLE : View.GONE);
                show_all_content_for_english.setText(visisble_for_english ? "全文" : "收起");
                break;
            case R.id.show_all_content:
                boolean visisble = homework_content_total.getVisibility() == View.VISIBLE;
                homework_content_total.setVisibility(visisble ? View.GONE : View.VISIBLE);
                homework_content_2_lines.setVisibility(visisble ? View.VISIBLE : View.GONE);
                show_all_content.setText(visisble ? "全文" : "收起");
                break;
            case R.id.show_question:
                // Nothing happens before a detail load has succeeded, because the unit and bank
                // ids come from its pubInfo.
                if (re_getCloudWorkDetail == null) {
                    return;
                } else {
                    M_Homework info = re_getCloudWorkDetail.getPubInfo();
                    // The expire status picks the last argument, 3 or 4, passed to
                    // MobileAppMagicActivity; its result comes back under request 36.
                    if ("1".equals(info.getExpireStatus())) {
                        MobileAppMagicActivity.show(this, 36, workId, info.getUnitId(), info.getBankId(), "0", 3);
                    } else {
                        MobileAppMagicActivity.show(this, 36, workId, info.getUnitId(), info.getBankId(), "0", 4);
                    }
                }
                break;
            // Because init_items fetches only once, switching to this tab normally just changes
            // visibility; the data refreshes by pulling or after a successful submission.
            case R.id.chk_homework_question:
                chk_finish_detail.setChecked(false);
                chk_homework_question.setChecked(true);
                finish_detail.setVisibility(View.GONE);
                homework_question.setVisibility(View.VISIBLE);
                view_for_dsb_2.setVisibility(View.GONE);
                init_items();
                break;
            case R.id.chk_finish_detail:
                chk_finish_detail.setChecked(true);
                chk_homework_question.setChecked(false);
                homework_question.setVisibility(View.GONE);
                // The submissions list is shown only when the student has finished ("1") or
                // getIsExpire is "0"; in every other case, including before the first load, the
                // view_for_dsb_2 panel is shown in its place. The first time the list is allowed,
                // init_status builds the adapter and loads page one.
                if (re_getCloudWorkDetail != null && re_getCloudWorkDetail.getPubInfo() != null
                        && ("1".equals(re_getCloudWorkDetail.getPubInfo().getFinishStatus()) || "0".equals(re_getCloudWorkDetail.getPubInfo().getIsExpire()))) {
                    finish_detail.setVisibility(View.VISIBLE);
                    view_for_dsb_2.setVisibility(View.GONE);
                    init_status();
                } else {
                    finish_detail.setVisibility(View.GONE);
                    view_for_dsb_2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.submit:
            case R.id.submit_for_dsb:
            case R.id.submit_for_dsb_2:
                // All three submit buttons share one path, chosen by workType: "2" goes to
                // MobileAppMagicActivity with tf_time under request 36, "7" to the English submit
                // screen with the word list, and every other type to SubmitHomeworkActivity with
                // the parsed submitType; the last two report back under request 35.
                if (re_getCloudWorkDetail != null) {
                    M_Homework info = re_getCloudWorkDetail.getPubInfo();
                    if ("2".equals(workType)) {
                        MobileAppMagicActivity.show(this, 36, workId, info.getUnitId(), info.getBankId(), "", 1, tf_time);
                    } else {
                        if ("7".equals(workType)) {
                            SubmitHomeworkEnglishActivity.show(this, 35, workId, workType, info.getEnglishWords());
                        } else {
                            SubmitHomeworkActivity.show(this, 35, workId, workType, "", "", submitType, info.isNoRequireCommitType());
                        }
                    }
                }
                break;
            case R.id.title_right_text:
                // The challenge-records button is only made visible for workType "2" in
                // getWorkItems, and it needs the bank id from a loaded detail.
                if (re_getCloudWorkDetail != null && re_getCloudWorkDetail.getPubInfo() != null)
                    MyChallengeRecordsActivity.show(this, 0, re_getCloudWorkDetail.getPubInfo().getBankId(), workId, workType);
                break;
            case R.id.title_left_text:
                // Leaving through the title button always reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Parsed from pubInfo's required commit type in getWorkItems and forwarded to
     * SubmitHomeworkActivity; if that field is empty it keeps its previous value, starting at 0.
     */
    private int submitType = 0;//提交类型

    /**
     * Fetches the homework detail and redraws the whole question tab from it. Each callback first
     * ends the pull-to-refresh; a failure only changes the blank view's message, and a success
     * with a null pubInfo leaves every view and re_getCloudWorkDetail unchanged.
     */
    private void getWorkItems(String workId, String workType, String publishUserId, String userId) {
        Api.ready().getCloudWorkDetail(workId, workType, publishUserId, userId, new ReqCallBack<RE_GetCloudWorkDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                homework_question.onRefreshComplete();
                blankView.setData(R.mipmap.ic_danteng_1, "取不到数据，下拉刷新吧~");
            }

            @Override
            public void onReqSuccess(RE_GetCloudWorkDetail result) {
                homework_question.onRefreshComplete();
                M_Homework pubInfo = result.getPubInfo();
                if (pubInfo != null) {
                    M_FinishInfo finishInfo = result.getFinishInfo();
                    List<M_Resource> os = null;
                    String audioUrl = "";
                    if (finishInfo != null) {
                        os = finishInfo.getFiles();
                        audioUrl = finishInfo.getTapeFileUrl();
                    }
                    // without a tape url, the first file of type "5" is moved out of the files and used as the tape
                    if (os != null && TextUtils.isEmpty(audioUrl)) {
                        // Breaking right after remove stops the for-each before it reads the
                        // changed list again, so only the first type "5" file is moved.
                        for (M_Resource o : os) {
                            if ("5".equals(o.getFiletype())) {
                                audioUrl = o.getUrl();
                                finishInfo.getFiles().remove(o);
                                break;
                            }
                        }
                    }
                    // Storing the found url back on finishInfo lets the finished-work branch
                    // further down read it from getTapeFileUrl like a real tape.
                    if (!TextUtils.isEmpty(audioUrl) && finishInfo != null) {
                        finishInfo.setTapeFileUrl(audioUrl);
                    }
                    // The challenge-records button is only useful for workType "2", so it is
                    // hidden for all other types on every load.
                    if ("2".equals(workType)) {
                        title_right.setVisibility(View.VISIBLE);
                    } else {
                        title_right.setVisibility(View.GONE);
                    }
                    show_question.setVisibility(View.GONE);
                    blankView.setVisibility(View.GONE);
                    un_blank.setVisibility(View.VISIBLE);
                    // Stored only here, after pubInfo was checked for null, so handlers that read
                    // getPubInfo from it find a value.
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
                    ImageManager.bindImage(head, pubInfo.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                    time.setText(DateTimeUtil.friendlyTime3(pubInfo.getPublishTime()));
                    homework_content_2_lines.setText(pubInfo.getContent());
                    homework_content_2_lines_for_english.setText(pubInfo.getContent());
                    homework_content_total.setText(pubInfo.getContent());
                    homework_content_total_for_english.setText(pubInfo.getContent());
                    english_words.setText(pubInfo.getEnglishWords());
                    if ("7".equals(workType)) {//英语
                        content_for_english.setVisibility(View.VISIBLE);
                        content_for_other.setVisibility(View.GONE);
                    } else {
                        content_for_english.setVisibility(View.GONE);
                        content_for_other.setVisibility(View.VISIBLE);
                    }
                    // For type "2" the show-question button appears only when getIsExpire is "0"
                    // or the work is finished, the same test that opens the submissions list.
                    // Otherwise tf_time is set from the item count: "5" items gives 5 * 6000 =
                    // 30000. parseInt throws if the count is not numeric.
                    if ("2".equals(workType) && ("0".equals(pubInfo.getIsExpire()) || "1".equals(pubInfo.getFinishStatus()))) {
                        show_question.setVisibility(View.VISIBLE);
                    } else {
                        show_question.setVisibility(View.GONE);
                        tf_time = Integer.parseInt(pubInfo.getWorkItemNum()) * 6000;
                    }
                    if (!TextUtils.isEmpty(pubInfo.getTapeFileUrl())) {
                        homework_audio.setUrl(pubInfo.getTapeFileUrl());
                        homework_audio.setVisibility(View.VISIBLE);
                    } else {
                        homework_audio.setVisibility(View.GONE);
                    }

                    //提交作业类型
                    submit_type_view.setVisibility(View.VISIBLE);
                    // The submit-type row is hidden for work types "6", "3" and "7", whatever the
                    // commit type says.
                    if ("6".equals(workType) || "3".equals(workType) || "7".equals(workType)) {
                        submit_type_view.setVisibility(View.GONE);
                    }
                    // parseInt throws on a non-numeric commit type; an empty one skips parsing, so
                    // submitType keeps its earlier value.
                    if (!TextUtils.isEmpty(pubInfo.getRequireCommitType())) {
                        submitType = Integer.parseInt(pubInfo.getRequireCommitType());
                    }
                    // The no-commit flag wins over the numeric code. Otherwise the codes work as
                    // bits, checked case by case: 1 shows photo, 2 audio, 4 video, and their sums
                    // combine them, for example 3 = 1 + 2 shows photo and audio, and 7 shows all
                    // three. Any other code shows only the text label.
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

                    // Every file from every work item is gathered into one list for multiresource,
                    // and the section is hidden when no item has files. The fully qualified type
                    // is needed because the imported M_Resource is a different class.
                    List<M_WorkItem> items = pubInfo.getWorkItems();
                    if (items != null && !items.isEmpty()) {
                        List<net.fenrezo.android.common.model.M_Resource> resources = new LinkedList<>();
                        for (M_WorkItem workItem : items) {
                            if (workItem.getFiles() != null) {
                                for (net.fenrezo.android.common.model.M_Resource resoure : workItem.getFiles()) {
                                    resources.add(resoure);
                                }
                            }
                        }
                        if (resources.isEmpty()) {
                            resources_view.setVisibility(View.GONE);
                        } else {
                            multiresource.setResources(resources);
                            resources_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        resources_view.setVisibility(View.GONE);
                    }
                    // The count is shown as the raw string from the server with a unit suffix, so
                    // it is not parsed here.
                    amount.setText(pubInfo.getWorkItemNum() + "道");
                    // The deadline must be a numeric string, or parseLong throws. Negative days show
                    // as expired, positive days as "within N days", and zero as today.
                    long days = DateTimeUtil.daysDiff(System.currentTimeMillis(), Long.parseLong(pubInfo.getRequireCommitTime()));
                    if (days < 0) {
                        deadline.setText("已过期");
                    } else if (days > 0) {
                        deadline.setText("最晚提交时间：" + days + "天内");
                    } else {
                        deadline.setText("最晚提交时间：今天");
                    }

                    // For workType "8" the unit name is hidden and the course text is replaced by
                    // a fixed label; nothing in this method makes the lesson view visible again on
                    // a later load.
                    course.setText(pubInfo.getSubjectName());
                    lesson.setText(pubInfo.getUnitName());
                    if ("8".equals(workType)) {//课外作业
                        lesson.setVisibility(View.GONE);
                        course.setText("课外作业");
                    }
                    // Work counts as finished only when finishInfo exists and getFinishStatus is
                    // "1". Unfinished work hides my_answer_view. When getIsExpire is "1" the
                    // submit buttons show, the magic-exercise variant for type "2" and the plain
                    // one otherwise; any other value shows the danteng view and hides both sets of
                    // buttons.
                    if (finishInfo == null || !"1".equals(pubInfo.getFinishStatus())) {//未完成
                        my_answer_view.setVisibility(View.GONE);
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
                    } else {
                        // Finished work shows the student's own answer: the tape url found earlier
                        // drives the audio player, and the remaining files fill the resources
                        // view, drawn with type 5 handling only when workType is "5".
                        my_answer_view.setVisibility(View.VISIBLE);
                        label_for_question.setVisibility(View.VISIBLE);
                        button_view.setVisibility(View.GONE);
                        button_view_for_dsb.setVisibility(View.GONE);
                        danteng.setVisibility(View.GONE);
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
                            if ("5".equals(workType)) {
                                resources.setResourcesWithType(M_Resource.toViewResources(finishInfo.getFiles()), 5);
                            } else {
                                resources.setResources(M_Resource.toViewResources(finishInfo.getFiles()));
                            }
                        }
                        submit_time.setText("作业完成时间：" + (DateTimeUtil.friendlyTime3(pubInfo.getPublishTime())));
                        content.setText(finishInfo.getFinishContent());
                        // The correction score drives one of three displays, chosen by workType:
                        // type "2" shows a level icon plus the finish info's score text, type "7"
                        // shows the raw score, and other types map "1" to "4" onto A to D.
                        String score = result.getCorrectInfo().getScore();

                        if ("2".equals(workType)) {
                            score_for_sync_view.setVisibility(View.GONE);
                            level_view.setVisibility(View.VISIBLE);
                            level_text.setText(finishInfo.getScorecontext());

                            score_for_student_label.setVisibility(View.GONE);
                            score_for_student.setVisibility(View.GONE);
                            level_image.setImageDrawable(UIUtils.getMagicWorkScoreIcon(HomeworkDetailForStudentActivity.this, score, false));
                        } else {
                            if ("7".equals(workType)) {//score 直接显示
                                score_for_sync_view.setVisibility(View.VISIBLE);
                                score_for_sync.setText(score);
                                score_for_student_label.setVisibility(View.GONE);
                                score_for_student.setVisibility(View.GONE);
                                level_view.setVisibility(View.GONE);
                            } else {//score 1-4 显示为 A-D
                                score_for_sync_view.setVisibility(View.GONE);
                                score_for_student_label.setVisibility(View.GONE);
                                score_for_student.setVisibility(View.VISIBLE);
                                score_for_student.setText("");
                                level_view.setVisibility(View.GONE);
                                // An empty score leaves an empty letter view with the label
                                // hidden; a non-empty score outside "1" to "4" shows the label and
                                // hides the letter.
                                if (!TextUtils.isEmpty(score)) {
                                    score_for_student_label.setVisibility(View.VISIBLE);
                                    score_for_student.setVisibility(View.VISIBLE);
                                    if ("7".equals(workType)) {
                                        score_for_student.setText(score);
                                    } else {
                                        if ("1".equals(score)) {
                                            score_for_student.setText("A");
                                        } else if ("2".equals(score)) {
                                            score_for_student.setText("B");
                                        } else if ("3".equals(score)) {
                                            score_for_student.setText("C");
                                        } else if ("4".equals(score)) {
                                            score_for_student.setText("D");
                                        } else {
                                            score_for_student_label.setVisibility(View.VISIBLE);
                                            score_for_student.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The detail is fetched at most once through this guard; refreshes and activity results call
     * getWorkItems directly.
     */
    private void init_items() {
        if (!items_inited) {
            getWorkItems(workId, workType, publishUserId, studentId);
            items_inited = true;
        }
    }

    /**
     * The adapter is created here with this activity as its listener, so onComment and
     * onMoreComment fire from its rows; it has to exist before getWorkFinishStatus runs, because
     * every success path writes into it.
     */
    private void init_status() {
        if (!status_inited) {
            answersForStudentAdapter = new AnswersForStudentAdapter(this);
            answersForStudentAdapter.setListener(this);
            getWorkFinishStatus(workId, workType, publishUserId, "0");
            status_inited = true;
        }
    }

    /**
     * Loads one page of other students' submissions. A time of "0" is a fresh load: it ends the
     * pull-to-refresh, empties the adapter and sets it on the list again. Any other time is a
     * load-more page appended to the end, after which the load-more indicator is closed with
     * false.
     */
    private void getWorkFinishStatus(final String workId, String workType, String publishUserId, final String time) {
        final boolean isnew = "0".equals(time);
        Api.ready().getWorkCommunation(workId, workType, publishUserId, time, new ReqCallBack<RE_GetWorkCommunation>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (isnew) finish_detail.onRefreshComplete();
                else finish_detail.onLoadMoreComplete(false);
            }

            @Override
            public void onReqSuccess(RE_GetWorkCommunation result) {
                if (isnew) finish_detail.onRefreshComplete();
                else finish_detail.onLoadMoreComplete(false);
                if (isnew) answersForStudentAdapter.removeAll();
                List<M_CommitUser> commitUsers = result.getTheirWorks();
                answersForStudentAdapter.addCommitUsers(commitUsers);
                if (commitUsers != null && !commitUsers.isEmpty()) {
                    // The next cursor is the time of the last returned item; an empty page keeps
                    // the old cursor, so the next load-more asks for the same position again.
                    last_time = commitUsers.get(commitUsers.size() - 1).getTime();
                }
                if (isnew) finish_detail.setAdapter(answersForStudentAdapter);
            }
        });
    }

    @Override
    public void onComment(AnswerView view) {
        M_CommitUser user = view.getCommitUser();
        // Opens the selected answer with request 33, so returning reloads the submissions list
        // from its first page.
        AnswerActivity.show(this, 33, user.getUserId(), workId, user.getWorkType(), user.getAnswerId());
    }

    @Override
    public void onMoreComment(AnswerView view) {
        M_CommitUser user = view.getCommitUser();
        // Same as onComment: both row actions open AnswerActivity for the row's user, work type
        // and answer id.
        AnswerActivity.show(this, 33, user.getUserId(), workId, user.getWorkType(), user.getAnswerId());
    }
}
