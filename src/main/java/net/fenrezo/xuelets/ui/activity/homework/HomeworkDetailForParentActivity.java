/*
 * Shows one published homework and one student's finished work for a parent, using the data from
 * the cloud work detail request. The static launcher puts the work id, work type, publisher id and
 * student id into the intent. initParams reads them back, and initViews binds the views and starts
 * the first fetch; a pull on the scroll view fetches again. Each successful response fills the
 * header, content, submission types, resources and deadline. It then shows either the student's
 * answer and score or an unfinished placeholder, and the work type string decides which sections
 * appear. The stored response later feeds the buttons that open the original questions and the
 * challenge records.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.commons.widget.vpullscrollview.VPullScrollView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.yunstuday.MobileAppMagicActivity;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.ui.model.M_FinishInfo;
import net.fenrezo.xuelets.ui.model.M_Homework;
import net.fenrezo.xuelets.ui.model.M_WorkItem;
import net.fenrezo.xuelets.ui.model.re.RE_GetCloudWorkDetail;
import net.fenrezo.xuelets.ui.widget.custom.AnswerView;
import net.fenrezo.xuelets.ui.widget.custom.AudioPlayControl;
import net.fenrezo.xuelets.ui.widget.custom.BlankView;
import net.fenrezo.xuelets.ui.widget.custom.MultiResourceView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * Also acts as the AnswerView listener, so an answer row can open the answer screen through
 * onComment and onMoreComment.
 */
public class HomeworkDetailForParentActivity extends XLBaseActivity implements AnswerView.AnswerViewListener {
    private String publishUserId;
    private String workId;
    /**
     * Compared against the codes "2", "3", "5", "6", "7" and "8" in the success handler and passed
     * on to other screens; a null value matches none of them and gives the default layout.
     */
    private String workType;
    private String studentId;
    private TextView title_right;
    private BlankView blankView;
    private View un_blank;

    private ImageView head;
    private TextView username;
    private TextView duty;
    private View duty_line;
    private TextView time;
    private View content_for_other;
    private TextView homework_content_2_lines;
    private TextView homework_content_2_lines_for_english;
    private TextView show_all_content;
    private TextView homework_content_total;
    private TextView homework_content_total_for_english;
    private TextView show_all_content_for_english;

    private View content_for_english;
    private TextView english_words;

    private View submit_type_view;
    private TextView submit_audio;
    private TextView submit_photo;
    private TextView submit_video;
    private TextView submit_null;
    private TextView submit_text;
    private AudioPlayControl homework_audio;
    private TextView amount;
    private TextView deadline;
    private TextView course;
    private TextView lesson;
    private VPullScrollView homework_question;
    private MultiResourceView multiresource;
    private View show_question;
    private View resources_view;

    private TextView content;
    private AudioPlayControl audio;
    private View level_view;
    private ImageView level_image;
    private TextView level_text;
    private MultiResourceView resources;
    private TextView score_for_student;
    private TextView score_for_student_label;
    private TextView submit_time;
    private View my_answer_view;
    private View label_for_question;
    private View danteng;
    private View danteng_4;
    /**
     * Guards init_items so the first load runs once per instance; pull-to-refresh calls
     * getWorkItems directly and never reads or sets this flag.
     */
    private boolean items_inited = false;

    /**
     * Holds the last response whose published info was non-null. It stays null until such a
     * response arrives, which is why the click handlers check it before opening other screens.
     */
    private RE_GetCloudWorkDetail re_getCloudWorkDetail = null;

    //请求作业信息
    private void getWorkItems(String workId, String workType, String publishUserId, String studentId) {
        // The result comes back through the callback, and both outcomes call onRefreshComplete so
        // the pull indicator stops whether the request fails or succeeds.
        Api.ready().getCloudWorkDetail(workId, workType, publishUserId, studentId, new ReqCallBack<RE_GetCloudWorkDetail>() {
            @Override
            public void onReqFailed(String errorMessage) {
                // Only the blank view's message changes here; the visibility of neither panel
                // changes, so content shown by an earlier successful load stays visible after a
                // failed refresh.
                blankView.setData(R.mipmap.ic_danteng_1, "取不到数据，下拉刷新吧~");
                homework_question.onRefreshComplete();
            }

            @Override
            public void onReqSuccess(RE_GetCloudWorkDetail re_getWorkItems) {
                homework_question.onRefreshComplete();
                M_Homework re_info = re_getWorkItems.getPubInfo();
                // A response without published info stops here after the refresh ends, so the
                // panels stay as they were and the response is not stored for the click handlers.
                if (re_info == null) return;
                M_FinishInfo correctInfo = re_getWorkItems.getFinishInfo();
                // This local list shadows the view field of the same name, which is why the view
                // is later reached through HomeworkDetailForParentActivity.this.resources.
                List<M_Resource> resources = null;
                String tapeFileUrl = "";
                if (correctInfo != null) {
                    resources = correctInfo.getFiles();
                    tapeFileUrl = correctInfo.getTapeFileUrl();
                }

                // without a recorded tape, the first audio attachment is used as the tape
                if (resources != null && TextUtils.isEmpty(tapeFileUrl)) {
                    for (M_Resource resource : resources) {
                        if ("5".equals(resource.getFiletype())) {
                            tapeFileUrl = resource.getUrl();
                            // Removing inside the for-each loop works only because break follows
                            // at once; going on with the iteration after the removal would make
                            // the usual fail-fast list iterators throw
                            // ConcurrentModificationException.
                            resources.remove(resource);
                            break;
                        }
                    }
                }

                // Writes the chosen URL back onto the finish info so the answer section below
                // reads it through correctInfo.getTapeFileUrl(); with an empty URL the stored
                // value is left alone.
                if (correctInfo != null && !TextUtils.isEmpty(tapeFileUrl)) {
                    correctInfo.setTapeFileUrl(tapeFileUrl);
                }


                // Only a response with published info gets this far, and it switches the screen
                // from the blank view to the content panel.
                blankView.setVisibility(View.GONE);
                un_blank.setVisibility(View.VISIBLE);
                re_getCloudWorkDetail = re_getWorkItems;

                username.setText(re_info.getUserName());
                // The duty label and its divider are hidden together when the position is empty,
                // so no separator is left standing alone.
                if (TextUtils.isEmpty(re_info.getUserPosition())) {
                    duty.setVisibility(View.GONE);
                    duty_line.setVisibility(View.GONE);
                } else {
                    duty.setVisibility(View.VISIBLE);
                    duty_line.setVisibility(View.VISIBLE);
                    duty.setText(re_info.getUserPosition());
                }
                ImageManager.bindImage(HomeworkDetailForParentActivity.this, head, re_info.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                time.setText(DateTimeUtil.friendlyTime3(ConvertUtil.toLong(re_info.getPublishTime())));

                // The collapsed and full text views of both layouts get the same content; the
                // show-all buttons in onClick switch between them.
                homework_content_2_lines.setText(re_info.getContent());
                homework_content_2_lines_for_english.setText(re_info.getContent());
                homework_content_total.setText(re_info.getContent());
                homework_content_total_for_english.setText(re_info.getContent());
                english_words.setText(re_info.getEnglishWords());

                // Code "7" uses the English layout with the word list; every other code, null
                // included, uses the general layout.
                if ("7".equals(workType)) {
                    content_for_english.setVisibility(View.VISIBLE);
                    content_for_other.setVisibility(View.GONE);
                } else {
                    content_for_english.setVisibility(View.GONE);
                    content_for_other.setVisibility(View.VISIBLE);
                }

                // The original-question button and the title's challenge-record link appear only
                // for code "2"; both of them open screens that need the stored response.
                if ("2".equals(workType)) {
                    show_question.setVisibility(View.VISIBLE);
                    title_right.setVisibility(View.VISIBLE);
                } else {
                    show_question.setVisibility(View.GONE);
                    title_right.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(re_info.getTapeFileUrl())) {
                    homework_audio.setUrl(re_info.getTapeFileUrl());
                    homework_audio.setVisibility(View.VISIBLE);
                } else {
                    homework_audio.setVisibility(View.GONE);
                }

                // Shown by default and then hidden for codes "6", "3" and "7", whatever required
                // commit type the homework has.
                submit_type_view.setVisibility(View.VISIBLE);
                if ("6".equals(workType) || "3".equals(workType) || "7".equals(workType)) {
                    submit_type_view.setVisibility(View.GONE);
                }
                if (re_info.isNoRequireCommitType()) {
                    submit_photo.setVisibility(View.GONE);
                    submit_audio.setVisibility(View.GONE);
                    submit_video.setVisibility(View.GONE);
                    submit_null.setVisibility(View.VISIBLE);
                    submit_text.setVisibility(View.GONE);
                } else {
                    // Every branch sets all five submit views, so nothing left over from an
                    // earlier refresh survives. The codes work like bit sums of photo 1, audio 2
                    // and video 4: "6" = 2 + 4 shows audio and video, and "5" = 1 + 4 shows photo
                    // and video. Any other code shows only the text marker.
                    String type = re_info.getRequireCommitType();
                    if ("1".equals(type)) {
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_audio.setVisibility(View.GONE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("2".equals(type)) {
                        submit_photo.setVisibility(View.GONE);
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("3".equals(type)) {
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("4".equals(type)) {
                        submit_photo.setVisibility(View.GONE);
                        submit_audio.setVisibility(View.GONE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("5".equals(type)) {
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_audio.setVisibility(View.GONE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("6".equals(type)) {
                        submit_photo.setVisibility(View.GONE);
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("7".equals(type)) {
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

                //资源
                List<M_WorkItem> re_workItems = re_info.getWorkItems();
                // Files of every work item are joined in order into one list, and items with a
                // null file list are skipped. The section is hidden both when there are no items
                // and when the items carry no files.
                if (re_workItems == null || re_workItems.isEmpty()) {
                    resources_view.setVisibility(View.GONE);
                } else {
                    List<net.fenrezo.android.common.model.M_Resource> re_resources = new LinkedList<net.fenrezo.android.common.model.M_Resource>();
                    for (M_WorkItem item : re_workItems) {
                        if (item.getFiles() != null) {
                            for (net.fenrezo.android.common.model.M_Resource resource : item.getFiles()) {
                                re_resources.add(resource);
                            }
                        }
                    }
                    if (re_resources.isEmpty()) {
                        resources_view.setVisibility(View.GONE);
                    } else {
                        // Code "5" passes the type value 5 to the resource view together with the
                        // list; every other code uses the plain setter.
                        if ("5".equals(workType)) {
                            multiresource.setResourcesWithType(re_resources, 5);
                        } else {
                            multiresource.setResources(re_resources);
                        }
                        resources_view.setVisibility(View.VISIBLE);
                    }
                }

                // The question count is followed by the suffix "道", so a count of 10 shows "10道".
                amount.setText(re_info.getWorkItemNum() + "道");
                // The day count runs from the current time to the required commit time. For
                // example, a result of 3 shows "最晚提交时间：3天内", 0 shows "今天", and any negative
                // value shows "已过期". The commit time must parse as a long value.
                long daysDiff = DateTimeUtil.daysDiff(System.currentTimeMillis(), Long.parseLong(re_info.getRequireCommitTime()));
                if (daysDiff < 0) {
                    deadline.setText("已过期");
                } else if (daysDiff > 0) {
                    deadline.setText("最晚提交时间：" + daysDiff + "天内");
                } else {
                    deadline.setText("最晚提交时间：今天");
                }
                course.setText(re_info.getSubjectName());
                lesson.setText(re_info.getUnitName());

                // Code "8" hides the unit and replaces the subject name just set with a fixed
                // label.
                if ("8".equals(workType)) {
                    lesson.setVisibility(View.GONE);
                    course.setText("课外作业");
                }

                // The answer section shows only when finish info exists and the finish status is
                // "1"; otherwise the branch below uses the expire flag to choose between two
                // placeholder states.
                if (correctInfo != null && "1".equals(re_info.getFinishStatus())) {
                    my_answer_view.setVisibility(View.VISIBLE);
                    label_for_question.setVisibility(View.VISIBLE);
                    danteng_4.setVisibility(View.GONE);
                    danteng.setVisibility(View.GONE);
                    // This URL may be the one taken from the first type "5" file above; that file
                    // has already been removed from resources, so it does not appear a second time
                    // in the file list.
                    if (TextUtils.isEmpty(correctInfo.getTapeFileUrl())) {
                        audio.setVisibility(View.GONE);
                    } else {
                        audio.setVisibility(View.VISIBLE);
                        audio.setUrl(correctInfo.getTapeFileUrl());
                    }
                    // Here resources is the local file list from the finish info and the qualified
                    // field is the view; the list is converted with M_Resource.toViewResources
                    // before it is displayed.
                    if (resources == null || resources.isEmpty()) {
                        HomeworkDetailForParentActivity.this.resources.setVisibility(View.GONE);
                    } else {
                        HomeworkDetailForParentActivity.this.resources.setVisibility(View.VISIBLE);
                        HomeworkDetailForParentActivity.this.resources.setResources(M_Resource.toViewResources(resources));
                    }

                    submit_time.setText("作业完成时间：" + DateTimeUtil.friendlyTime3(re_info.getPublishTime()));
                    HomeworkDetailForParentActivity.this.content.setText(correctInfo.getFinishContent());

                    // Code "2" shows the level view, with text from the finish info and an icon
                    // that UIUtils derives from the score, and hides the letter score and its
                    // label.
                    if ("2".equals(workType)) {
                        level_view.setVisibility(View.VISIBLE);
                        level_text.setText(correctInfo.getScorecontext());
                        score_for_student_label.setVisibility(View.GONE);
                        score_for_student.setVisibility(View.GONE);
                        //图标
                        level_image.setImageDrawable(UIUtils.getMagicWorkScoreIcon(HomeworkDetailForParentActivity.this, re_getWorkItems.getCorrectInfo().getScore(), false));
                    } else {
                        // The score and its label are hidden first and shown again only when a
                        // score string exists, so an empty score leaves both hidden.
                        score_for_student_label.setVisibility(View.GONE);
                        score_for_student.setVisibility(View.GONE);
                        level_view.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(correctInfo.getScore())) {
                            score_for_student_label.setVisibility(View.VISIBLE);
                            score_for_student.setVisibility(View.VISIBLE);
                            // Code "7" shows the score as given. Other codes map "1" to "4" onto
                            // letters, so "3" shows "C", and any other value shows an empty score
                            // beside a visible label.
                            if ("7".equals(workType)) {
                                score_for_student.setText(correctInfo.getScore());
                            } else {
                                if ("1".equals(correctInfo.getScore())) {
                                    score_for_student.setText("A");
                                } else if ("2".equals(correctInfo.getScore())) {
                                    score_for_student.setText("B");
                                } else if ("3".equals(correctInfo.getScore())) {
                                    score_for_student.setText("C");
                                } else if ("4".equals(correctInfo.getScore())) {
                                    score_for_student.setText("D");
                                } else {
                                    score_for_student.setText("");
                                }
                            }
                        }
                    }
                } else {
                    my_answer_view.setVisibility(View.GONE);
                    // Unfinished work: an expire flag of "1" shows danteng_4 and hides the
                    // question label, and any other value, null included, shows danteng and keeps
                    // the label visible.
                    if ("1".equals(re_info.getIsExpire())) {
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
        });
    }

    /**
     * Sends the request only on the first call for this instance; later calls do nothing, and
     * refreshing goes through getWorkItems instead.
     */
    private void init_items() {
        if (!items_inited) {
            getWorkItems(workId, workType, publishUserId, studentId);
            items_inited = true;
        }
    }

    /**
     * The four extra keys must match the ones read in initParams; the request code is handed to
     * the base class's show helper together with the intent and the target class.
     */
    public static void show(Activity context, int requestCode, String workId, String workType, String publishUserId, String studentId) {
        Intent intent = new Intent();
        intent.putExtra("publishUserId", publishUserId);
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("studentId", studentId);

        show(context, requestCode, intent, HomeworkDetailForParentActivity.class);
    }


    @Override
    protected void initParams() {
        // An extra that is missing comes back as null; a null workType then matches no code in the
        // success handler.
        Intent i = getIntent();
        this.publishUserId = i.getStringExtra("publishUserId");
        this.workId = i.getStringExtra("workId");
        this.workType = i.getStringExtra("workType");
        this.studentId = i.getStringExtra("studentId");
    }

    @Override
    protected void initViews() {
        // Views bound with a click listener send their clicks to onClick. title_right is kept as a
        // field because the success handler changes its visibility.
        TextView title_text = bindViewWithClick(R.id.title_text);
        TextView title_left_text = bindViewWithClick(R.id.title_left_text);
        title_right = bindViewWithClick(R.id.title_right_text);

        title_text.setText("作业详情");
        title_left_text.setText("返回");
        title_right.setText("挑战记录");
        title_text.setVisibility(View.VISIBLE);
        title_left_text.setVisibility(View.VISIBLE);

        multiresource = bindView(R.id.multiresource);

        homework_question = bindView(R.id.homework_question);
        homework_question.setVisibility(View.VISIBLE);

        head = bindView(R.id.head);
        username = bindView(R.id.username);
        duty = bindView(R.id.duty);
        duty_line = bindView(R.id.duty_line);
        time = bindView(R.id.time);
        // The edit button is registered for clicks but has no case in onClick, so its click goes
        // to super.onClick through the default branch.
        bindViewWithClick(R.id.edit);//编辑按钮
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
        danteng_4 = bindView(R.id.danteng_4);
        show_question = bindViewWithClick(R.id.show_question);
        blankView = bindView(R.id.blank);
        // This first message stays until a response arrives; a failed request replaces it with the
        // pull-to-refresh hint.
        blankView.setData(R.mipmap.ic_danteng_1, "还没有取到数据，好着急~");
        un_blank = bindView(R.id.un_blank);

        // Every pull sends a new request whatever items_inited says, and the callback ends the
        // refresh animation.
        homework_question.setRefreshListener(new VPullScrollView.OnRefreshListener() {
            @Override
            public void onRefresh(VPullScrollView view) {
                getWorkItems(workId, workType, publishUserId, studentId);
            }
        });

        // Called last so that every view the callback touches is already bound before the request
        // goes out.
        init_items();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_text:
                // The back button closes with RESULT_CANCELED, so the caller gets a cancelled
                // result.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.show_question://挑战原题
                // getPubInfo() was non-null when the response was stored, so only the stored
                // response is checked here; request code 36 is used for the opened screen.
                if (re_getCloudWorkDetail != null) {
                    MobileAppMagicActivity.show(this, 36, workId, re_getCloudWorkDetail.getPubInfo().getUnitId(), re_getCloudWorkDetail.getPubInfo().getBankId(), "0", 4);
                }
                break;
            case R.id.show_all_content_for_english: {
                // The full text's current visibility is the toggle state. If it is shown, the text
                // collapses back to two lines and the button reads "全文"; otherwise it expands and
                // the button reads "收起".
                boolean isAllContent = homework_content_total_for_english.getVisibility() == View.VISIBLE;
                homework_content_total_for_english.setVisibility(isAllContent ? View.GONE : View.VISIBLE);
                homework_content_2_lines_for_english.setVisibility(isAllContent ? View.VISIBLE : View.GONE);
                show_all_content_for_english.setText(isAllContent ? "全文" : "收起");
            }
            break;
            case R.id.show_all_content: {
                // Same toggle as above, applied to the general layout's text views and button.
                boolean isAllContent = homework_content_total.getVisibility() == View.VISIBLE;
                homework_content_total.setVisibility(isAllContent ? View.GONE : View.VISIBLE);
                homework_content_2_lines.setVisibility(isAllContent ? View.VISIBLE : View.GONE);
                show_all_content.setText(isAllContent ? "全文" : "收起");
            }
            break;
            case R.id.title_right_text:
                if (re_getCloudWorkDetail != null && re_getCloudWorkDetail.getPubInfo() != null) {
                    // Opens the challenge records with request code 0, passing the bank id from
                    // the stored response along with this screen's work id, work type and student
                    // id.
                    MyChallengeRecordsActivity.show(this, 0, re_getCloudWorkDetail.getPubInfo().getBankId(), workId, workType, studentId);
                }
                break;
            default:
                // Any other id goes to the base activity's click handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onComment(AnswerView av) {
        M_CommitUser commitUser = av.getCommitUser();
        // Takes the user id, work type and answer id from the row's commit user, but the work id
        // from this screen, and opens the answer screen with request code 33.
        AnswerActivity.show(this, 33, commitUser.getUserId(), workId, commitUser.getWorkType(), commitUser.getAnswerId());

    }

    @Override
    public void onMoreComment(AnswerView av) {
        M_CommitUser commitUser = av.getCommitUser();
        // Same launch as onComment, so the comment action and the more-comments action open the
        // same answer screen with the same arguments.
        AnswerActivity.show(this, 33, commitUser.getUserId(), workId, commitUser.getWorkType(), commitUser.getAnswerId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout that holds every id bound in initViews.
        setContentView(R.layout.ac_homework_detail_for_parent);
    }
}
