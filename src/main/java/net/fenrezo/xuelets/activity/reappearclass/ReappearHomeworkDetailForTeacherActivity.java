/*
 * Shows a teacher one homework assignment in two tabs: each student's completion status, and the
 * assignment's own content. The launcher packs the work id, work type and class list into the
 * Intent, and onCreate reads them back and picks the first class. Each tab loads its data once
 * through an AsyncTask. That task's listener callbacks here show a loading dialog, fill the views
 * on a successful result and then dismiss the dialog. Tapping a student's answer row opens the
 * answer screen for that student.
 */
package net.fenrezo.xuelets.activity.reappearclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.commons.widget.vpullscrollview.VPullScrollView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.homework.AnswerActivity;
import net.fenrezo.xuelets.adapters.AnswersForTeacherAdapter;
import net.fenrezo.xuelets.asynctask.Task_GetWorkFinishStatus;
import net.fenrezo.xuelets.asynctask.Task_GetWorkItems;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_GetWorkFinishStatus;
import net.fenrezo.xuelets.model.re.RE_GetWorkItems;
import net.fenrezo.xuelets.ui.AnswerView;
import net.fenrezo.xuelets.ui.AudioPlayControl;
import net.fenrezo.xuelets.ui.MultiResourceView;
import net.fenrezo.xuelets.utils.DatetimeUtils;

public class ReappearHomeworkDetailForTeacherActivity extends BaseActivity implements Task_GetWorkItems.GetWorkItemsListener, Task_GetWorkFinishStatus.GetWorkFinishStatusListener, AnswerView.AnswerViewListener {

    protected Intent intent;

    protected Task_GetWorkItems task_getWorkItems;

    protected Task_GetWorkFinishStatus task_getWorkFinishStatus;

    protected TextView title,title_left,title_right;

    protected MultiResourceView multiresource;
    protected CheckBox chk_finish_detail, chk_homework_question;
    protected VPullListView finish_detail;
    protected VPullScrollView homework_question;

    protected ImageView head;
    protected TextView username,duty,time;
    protected ImageButton edit;

    protected View content_for_other;
    protected TextView homework_content_2_lines, show_all_content;
    protected TextView homework_content_total;

    protected TextView homework_content_2_lines_for_english,show_all_content_for_english;//显示内容，2行
    protected TextView homework_content_total_for_english;//显示全部，
    protected View content_for_english;
    protected TextView english_words;

    protected View submit_type_view;
    protected TextView submit_audio, submit_photo, submit_video;
    protected AudioPlayControl homework_audio;
    protected TextView amount;
    protected TextView deadline;
    protected TextView course;
    protected TextView lesson;

    protected View select_pan;

    protected String workId, workType;

    /**
     * Created in init_status before the status request starts, so onPostGetWorkFinishStatus always
     * has an adapter to fill; it is attached to finish_detail only after data arrives.
     */
    protected AnswersForTeacherAdapter answersForTeacherAdapter = null;

    /**
     * Each flag turns true as soon as its request is started, not when it succeeds, so switching
     * tabs back and forth never sends a second request during this activity's life.
     */
    protected boolean items_inited = false, status_inited = false;

    protected View resources_view;
    protected TextView resources_title,resources_content,resources_show_all;

    /**
     * Filled in onCreate from the first entry of classes and sent with the finish-status request.
     */
    protected String classId = "";

    protected ArrayList<M_Class> classes;


    /**
     * The extra keys must match the ones read in onCreate; classes travels as a Serializable
     * extra, so every M_Class in it has to be serializable at runtime.
     */
    public static void show(Activity activity, int requestCode, String workId, String workType, ArrayList<M_Class> classes) {
        Intent intent = new Intent();
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("classes",classes);
        show(activity, requestCode, intent, ReappearHomeworkDetailForTeacherActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        workId = intent.getStringExtra("workId");
        workType = intent.getStringExtra("workType");
        // classes must be non-null and hold at least one entry, otherwise the get(0) below throws
        // before the layout is set.
        classes = (ArrayList<M_Class>)intent.getSerializableExtra("classes");

        //默认class_id, 此功能需要加强
        classId = classes.get(0).getClassid();

        setContentView("REAPPEARHOMEWORKDETAILFORTEACHER");
    }

    /**
     * Binds every widget and opens on the completion-status tab with the question panel hidden. It
     * ends by starting the status load, so that tab has data without a click. Widgets bound with
     * bindViewWithClick are the ones onClick below handles.
     */
    @Override
    protected void initViews() {

        title = (TextView) bindViewWithClick(R.id.title_text);
        title_left = (TextView) bindViewWithClick(R.id.title_left_text);
        title_right = (TextView) bindViewWithClick(R.id.title_right_text);

        title.setText("检查作业");
        title_left.setText("返回");
        title_right.setText("提交");

        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);

        multiresource = (MultiResourceView) bindView(R.id.multiresource);
        select_pan = (View) bindView(R.id.select_pan);
        chk_finish_detail = (CheckBox) bindViewWithClick(R.id.chk_finish_detail);
        chk_homework_question = (CheckBox) bindViewWithClick(R.id.chk_homework_question);

        finish_detail = (VPullListView)bindView(R.id.finish_detail);
        homework_question = (VPullScrollView)bindView(R.id.homework_question);

        finish_detail.setVisibility(View.VISIBLE);
        chk_finish_detail.setChecked(true);
        chk_homework_question.setChecked(false);

        homework_question.setVisibility(View.GONE);

        head = (ImageView) bindView(R.id.head);
        username = (TextView) bindView(R.id.username);
        duty = (TextView) bindView(R.id.duty);
        time = (TextView) bindView(R.id.time);
        edit = (ImageButton) bindViewWithClick(R.id.edit);

        content_for_other = (View) bindView(R.id.content_for_other);
        homework_content_2_lines = (TextView) bindView(R.id.homework_content_2_lines);
        homework_content_2_lines_for_english = (TextView) bindView(R.id.homework_content_2_lines_for_english);

        show_all_content = (TextView) bindViewWithClick(R.id.show_all_content);
        homework_content_total = (TextView) bindView(R.id.homework_content_total);

        homework_content_total_for_english = (TextView) bindView(R.id.homework_content_total_for_english);
        show_all_content_for_english = (TextView)bindViewWithClick(R.id.show_all_content_for_english);
        content_for_english = (View) bindView(R.id.content_for_english);
        english_words = (TextView) bindView(R.id.english_words);

        submit_type_view = (View) bindView(R.id.submit_type_view);
        submit_audio = (TextView) bindView(R.id.submit_audio);
        submit_photo = (TextView) bindView(R.id.submit_photo);
        submit_video = (TextView) bindView(R.id.submit_video);

        homework_audio = (AudioPlayControl) bindView(R.id.homework_audio);
        amount = (TextView) bindView(R.id.amount);
        deadline = (TextView) bindView(R.id.deadline);
        course = (TextView) bindView(R.id.course);
        lesson = (TextView) bindView(R.id.lesson);

        chk_finish_detail.setChecked(true);
        chk_homework_question.setChecked(false);
        finish_detail.setVisibility(View.VISIBLE);
        homework_question.setVisibility(View.GONE);


        resources_view = (View)bindView(R.id.resources_view);
        resources_title = (TextView)bindView((R.id.resources_title));
        resources_content = (TextView)bindView(R.id.resources_content);
        resources_show_all = (TextView)bindView(R.id.resources_show_all);


        init_status();
    }

    /**
     * The two check boxes act as a pair of tabs: each click forces its own box checked and the
     * other unchecked, swaps which panel is visible, then calls the matching init method, which
     * does nothing after the first load. The back text finishes with RESULT_CANCELED, and every
     * other id goes to BaseActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chk_homework_question:
                chk_finish_detail.setChecked(false);
                chk_homework_question.setChecked(true);

                finish_detail.setVisibility(View.GONE);
                homework_question.setVisibility(View.VISIBLE);

                init_items();

                break;

            case R.id.chk_finish_detail:
                chk_finish_detail.setChecked(true);
                chk_homework_question.setChecked(false);

                finish_detail.setVisibility(View.VISIBLE);
                homework_question.setVisibility(View.GONE);

                init_status();
                break;

            case R.id.title_left_text:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The user and token are read on each call, but a request is sent only on the first; workId
     * and workType come from the launching Intent.
     */
    protected void init_items(){
        M_User currentUser = getApp().getLoginInfo().getUser();

        if(!items_inited){
            getWorkItems(currentUser.getUserid(), getApp().getLoginInfo().getToken(),workId,workType);
            items_inited = true;
        }
    }

    /**
     * Follows the same once-only rule as init_items. A fresh adapter, with this activity as its
     * AnswerView listener, is made just before the request so onComment can receive clicks from
     * its rows.
     */
    protected void init_status(){
        M_User currentUser = getApp().getLoginInfo().getUser();

        if(!status_inited){

            answersForTeacherAdapter = new AnswersForTeacherAdapter(this);
            answersForTeacherAdapter.setListener(this);

            getWorkFinishStatus(currentUser.getUserid(), getApp().getLoginInfo().getToken(),workId,workType, classId);
            status_inited = true;
        }
    }

    //获取作业项
    protected void getWorkItems(String userId, String token, String workId, String workType){
        // An unfinished earlier task is cancelled before a new one starts, and a new instance is
        // needed because an AsyncTask can execute only once. The argument order userId, token,
        // workId, workType is the order Task_GetWorkItems receives as params.
        if(task_getWorkItems != null && !task_getWorkItems.isCancelled()){
            task_getWorkItems.cancel(true);
        }

        task_getWorkItems = new Task_GetWorkItems();
        task_getWorkItems.setListener(this);
        task_getWorkItems.execute(userId, token, workId, workType);
    }

    //完成情况
    protected void getWorkFinishStatus(String userid, String token, String workId, String workType, String classId){
        // Same cancel-then-recreate pattern as getWorkItems, with classId passed as the fifth
        // argument.
        if(task_getWorkFinishStatus != null && !task_getWorkFinishStatus.isCancelled()){
            task_getWorkFinishStatus.cancel(true);
        }

        task_getWorkFinishStatus = new Task_GetWorkFinishStatus();
        task_getWorkFinishStatus.setListener(this);
        task_getWorkFinishStatus.execute(userid, token, workId, workType, classId);
    }

    @Override
    public void onPreGetWorkItems() {
        displayLoadingDlg("加载中...");
    }

    @Override
    public void onPostGetWorkItems(RE_GetWorkItems result) {

        // Only a state of 1 fills the views; any other value skips straight to the dismissal
        // below. That dismissal runs for every outcome, so the dialog opened in onPreGetWorkItems
        // is always closed.
        switch (checkResultState(result)) {
            case 1:

                // The publisher block keeps its previous contents when the result carries no user.
                if(null != result.getUser()) {
                    username.setText(result.getUser().getUsername());
                    duty.setText(result.getUser().getDutyname());

                    loadImage(result.getUser().getUserhead(),head,result.getUser().getUserhead());
                }

                // getPublishTime must be a decimal long string; Long.parseLong throws
                // NumberFormatException on null or any other text. The number is formatted with
                // the pattern yyyy-MM-dd HH:mm and then passed through transferDateTimeForSB.
                time.setText(DatetimeUtils.transferDateTimeForSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(result.getPublishTime())))));

                // The content goes into both the two-line and the full views of both the English
                // and the general block, so whichever block is shown below already holds it.
                homework_content_2_lines.setText(result.getContent());
                homework_content_2_lines_for_english.setText(result.getContent());

                homework_content_total.setText(result.getContent());
                homework_content_total_for_english.setText(result.getContent());
                english_words.setText(result.getEnglishWords());

                // The choice rests on workType from the Intent, not on the result: only "7" shows
                // the English block with its word list.
                if("7".equals(workType)){
                    content_for_english.setVisibility(View.VISIBLE);
                    content_for_other.setVisibility(View.GONE);
                }else{
                    content_for_english.setVisibility(View.GONE);
                    content_for_other.setVisibility(View.VISIBLE);
                }

                if(!TextUtils.isEmpty(result.getTapeFileUrl())){
                    homework_audio.setUrl(result.getTapeFileUrl());
                    homework_audio.setVisibility(View.VISIBLE);
                }else {
                    homework_audio.setVisibility(View.GONE);
                }


                // The panel is shown first and hidden again only when the commit type matches none
                // of "1" to "7"; for example "3" shows photo and audio and hides video.
                submit_type_view.setVisibility(View.VISIBLE);
                if(("1").equals(result.getRequireCommitType())){//photo
                    submit_photo.setVisibility(View.VISIBLE);
                    submit_audio.setVisibility(View.GONE);
                    submit_video.setVisibility(View.GONE);
                }else if(("2").equals(result.getRequireCommitType())){//audio
                    submit_photo.setVisibility(View.GONE);
                    submit_audio.setVisibility(View.VISIBLE);
                    submit_video.setVisibility(View.GONE);
                }else if(("3").equals(result.getRequireCommitType())){//photo & audio
                    submit_photo.setVisibility(View.VISIBLE);
                    submit_audio.setVisibility(View.VISIBLE);
                    submit_video.setVisibility(View.GONE);
                }else if(("4").equals(result.getRequireCommitType())){//video
                    submit_photo.setVisibility(View.GONE);
                    submit_audio.setVisibility(View.GONE);
                    submit_video.setVisibility(View.VISIBLE);
                }else if(("5").equals(result.getRequireCommitType())){//photo & video
                    submit_photo.setVisibility(View.VISIBLE);
                    submit_audio.setVisibility(View.GONE);
                    submit_video.setVisibility(View.VISIBLE);
                }else if(("6").equals(result.getRequireCommitType())){//audio & video
                    submit_photo.setVisibility(View.GONE);
                    submit_audio.setVisibility(View.VISIBLE);
                    submit_video.setVisibility(View.VISIBLE);
                }else if(("7").equals(result.getRequireCommitType())){//photo & audio & video
                    submit_photo.setVisibility(View.VISIBLE);
                    submit_audio.setVisibility(View.VISIBLE);
                    submit_video.setVisibility(View.VISIBLE);
                }else{
                    submit_type_view.setVisibility(View.GONE);
                }

                // Only visibility is set here; the panel's title and content views are not filled
                // by this method, and a null list counts as empty.
                if(result.getWorkItems() != null && result.getWorkItems().size() != 0){
                    resources_view.setVisibility(View.VISIBLE);

                }else{
                    resources_view.setVisibility(View.GONE);
                }

                //作业信息
                amount.setText(result.getWorkItemNum()+"道");
                deadline.setText(result.getRequireCommitTime());

                course.setText(result.getSubjectName());//科目
                lesson.setText(result.getUnitName());

                //资料
                multiresource.setVisibility(View.GONE);
                break;
        }

        dismissLoadingDlg();

    }

    @Override
    public void onPreGetWorkFinishStatus() {
        displayLoadingDlg("加载中...");
    }

    @Override
    public void onPostGetWorkFinishStatus(RE_GetWorkFinishStatus result) {
        // As in onPostGetWorkItems, only a state of 1 updates anything, and the dialog is
        // dismissed in every case.
        switch (checkResultState(result)) {
            case 1:
                answersForTeacherAdapter.setDashboard(result.getDashboard());

                // Uncommitted users are set while committed users are added. Because init_status
                // runs only once per activity, this add happens once.
                answersForTeacherAdapter.setUnCommitUsers(result.getUnCommitUsers());
                answersForTeacherAdapter.addCommitUsers(result.getCommitUsers());
                //兼容下刷新
                finish_detail.setAdapter(answersForTeacherAdapter);
                break;
        }

        dismissLoadingDlg();

    }

    @Override
    public void onComment(AnswerView answerView) {
        // The user id, work type and answer id come from the tapped row's commit user, while the
        // work id is this screen's own; 33 is the request code.
        AnswerActivity.show(this,
                33,
                answerView.getCommitUser().getUserId(),
                this.workId,
                answerView.getCommitUser().getWorkType(),
                answerView.getCommitUser().getAnswerId());
    }

    @Override
    public void onMoreComment(AnswerView answerView) {

    }

}
