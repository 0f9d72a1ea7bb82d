/*
 * Shows a teacher's check-homework screen for one assignment, with two panes: a per-class
 * completion list and the assignment's own content. The static show method packs the work id, work
 * type and class list into an intent, and initParams reads them back. initViews builds the class
 * menu, selects the first class and loads the completion status. Switching panes, picking a class
 * or pulling to refresh sends a new Api request. The fields classId, answersForTeacherAdapter and
 * re_getWorkItems carry state between those requests and their callbacks, and returning from the
 * answer screen with request code 33 reloads the status list.
 */
package net.fenrezo.xuelets.ui.activity.homework;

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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.commons.widget.vpullscrollview.VPullScrollView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.yunstuday.MobileAppMagicActivity;
import net.fenrezo.xuelets.ui.adapters.AnswersForTeacherAdapter;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.ui.model.M_WorkItem;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkFinishStatus;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkItems;
import net.fenrezo.xuelets.ui.widget.custom.AnswerView;
import net.fenrezo.xuelets.ui.widget.custom.AudioPlayControl;
import net.fenrezo.xuelets.ui.widget.custom.BlankView;
import net.fenrezo.xuelets.ui.widget.custom.FinishStatusView;
import net.fenrezo.xuelets.ui.widget.custom.MultiResourceView;
import net.fenrezo.xuelets.ui.widget.custom.SelectImageMenuView;
import net.fenrezo.xuelets.utils.Api;

/*
* 作业详情-检查作业（教师端）
* */
public class HomeworkDetailForTeacherActivity extends XLBaseActivity implements AnswerView.AnswerViewListener, FinishStatusView.FinishStatusViewListener, SelectImageMenuView.SelectImageMenuViewListener {

    /**
     * Set once from the intent and passed unchanged to every Api request made by this screen; null
     * if the caller left the extra out.
     */
    private String workId;
    private String workType;
    /**
     * Null when the intent carries no "classes" extra; initViews checks for that before building
     * the class menu.
     */
    private ArrayList<M_Class> classes;

    /**
     * Shows the selected class name once a class exists; tapping it opens student_menu.
     */
    private TextView title;
    /**
     * Overlay holding one SelectImageMenuView per class; hidden at start, shown by a title tap,
     * and hidden again by a tap on itself or by picking a class.
     */
    private View student_menu;
    private CheckBox chk_finish_detail;
    private CheckBox chk_homework_question;
    /**
     * The two panes switch with the two check boxes, and at most one is visible at a time.
     */
    private VPullListView finish_detail;
    private VPullScrollView homework_question;
    private ImageView head;
    private TextView username;
    private TextView duty;
    private View duty_line;
    private TextView time;
    private TextView amount;
    private TextView deadline;
    /**
     * Each pair of content views is either a two-line preview or the full text, swapped by its
     * show_all button.
     */
    private TextView show_all_content;
    private TextView homework_content_2_lines;
    private TextView homework_content_total;
    private TextView show_all_content_for_english;
    private TextView homework_content_2_lines_for_english;
    private TextView homework_content_total_for_english;
    private TextView english_words;

    /**
     * Exactly one of these two blocks is shown: the English block for work type "7", the other
     * block for every other type.
     */
    private View content_for_english;
    private View content_for_other;

    private TextView course;
    private TextView lesson;

    /**
     * Which of these labels shows is decided in getWorkItems from the required submit type.
     */
    private TextView submit_audio;
    private TextView submit_photo;
    private TextView submit_video;
    private TextView submit_null;
    private TextView submit_text;

    private MultiResourceView multiresource;

    /**
     * Placeholder shown until a work-items request succeeds; its message changes on failure.
     */
    private BlankView blankView;
    private View un_blank;

    private View sync_view;
    private MultiResourceView multisync;
    private View resources_view;
    private View show_question;
    private View submit_type_view;
    private AudioPlayControl homework_audio;

    /**
     * Created by init_status and reused for every status reload until status_inited is cleared;
     * the status callbacks dereference it, so init_status must run before the first
     * getWorkFinishStatus.
     */
    private AnswersForTeacherAdapter answersForTeacherAdapter = null;

    private boolean items_inited = false;
    /**
     * When false, the next init_status builds a new adapter; a class change clears it.
     */
    private boolean status_inited = false;

    /**
     * Empty until initViews picks the first class or the user picks one; with a null or empty
     * class list, status and reminder requests are sent with "".
     */
    private String classId = "";
    /**
     * Last successful work-items result; stays null until the content pane has loaded, and
     * show_question taps do nothing while it is null.
     */
    private RE_GetWorkItems re_getWorkItems = null;

    /**
     * The extra keys must match those read in initParams; the list goes in as a Serializable, so
     * its M_Class elements must be serializable at runtime.
     */
    public static void show(Activity activity, int requestCode, String workid, String worktype, ArrayList<M_Class> classes) {
        Intent it = new Intent();
        it.putExtra("workId", workid);
        it.putExtra("workType", worktype);
        it.putExtra("classes", classes);
        show(activity, requestCode, it, HomeworkDetailForTeacherActivity.class);
    }

    @Override
    protected void initParams() {
        // Each read returns null when the matching extra was not put by show.
        Intent it = getIntent();
        workId = it.getStringExtra("workId");
        workType = it.getStringExtra("workType");
        // Unchecked cast matching the Serializable put by show.
        classes = (ArrayList<M_Class>) it.getSerializableExtra("classes");
    }

    @Override
    protected void initViews() {

        // All three title views are bound with a click listener; the right one has no case in
        // onClick, so its taps fall through to the base handler.
        title = (TextView) bindViewWithClick(R.id.title_text);
        TextView title_left_text = (TextView) bindViewWithClick(R.id.title_left_text);
        TextView title_right_text = (TextView) bindViewWithClick(R.id.title_right_text);

        title.setText("检查作业");
        title_left_text.setText("返回");
        title_right_text.setText("提交");

        title.setVisibility(View.VISIBLE);
        title_left_text.setVisibility(View.VISIBLE);

        student_menu = bindViewWithClick(R.id.student_menu);
        student_menu.setVisibility(View.GONE);

        // Bound with a click listener, but its case in onClick is empty, so a tap on it does
        // nothing.
        LinearLayout student_items = (LinearLayout) bindViewWithClick(R.id.student_items);

        multiresource = (MultiResourceView) bindView(R.id.multiresource);

        View select_chack_view = bindView(R.id.select_pan);
        chk_finish_detail = (CheckBox) bindViewWithClick(R.id.chk_finish_detail);
        chk_homework_question = (CheckBox) bindViewWithClick(R.id.chk_homework_question);

        finish_detail = (VPullListView) bindView(R.id.finish_detail);
        homework_question = (VPullScrollView) bindView(R.id.homework_question);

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
        submit_null = (TextView) bindView(R.id.submit_null);
        submit_text = (TextView) bindView(R.id.submit_text);
        homework_audio = (AudioPlayControl) bindView(R.id.homework_audio);

        amount = (TextView) bindView(R.id.amount);
        deadline = (TextView) bindView(R.id.deadline);
        course = (TextView) bindView(R.id.course);
        lesson = (TextView) bindView(R.id.lesson);


        // The status pane starts selected and visible, matching the status load that init_status
        // starts below.
        chk_finish_detail.setChecked(true);
        chk_homework_question.setChecked(false);
        finish_detail.setVisibility(View.VISIBLE);
        homework_question.setVisibility(View.GONE);

        show_question = bindViewWithClick(R.id.show_question);
        resources_view = bindView(R.id.resources_view);

        blankView = (BlankView) bindView(R.id.blank);
        // Initial placeholder text; a failed items request swaps it for a pull-to-refresh prompt.
        blankView.setData(R.mipmap.ic_danteng_1, "还没有取到数据，好着急~");

        un_blank = bindView(R.id.un_blank);

        sync_view = bindView(R.id.sync_view);
        multisync = (MultiResourceView) bindView(R.id.multisync);

        // With classes [A, B], two menu entries are added, classId becomes A's id, the title
        // becomes A's name and the arrow is attached; with an empty list the title stays "检查作业"
        // and classId stays "".
        if (classes != null) {
            for (M_Class mc : classes) {
                // Each entry is keyed by its class id and reports taps to this activity through
                // onClick(SelectImageMenuView).
                SelectImageMenuView sim = SelectImageMenuView.create(this, mc.getClassid(), mc.getClassname());
                sim.setListener(this);
                student_items.addView(sim);
            }
            if (classes.size() > 0) {
                M_Class mc = classes.get(0);
                classId = mc.getClassid();
                title.setText(mc.getClassname());
            }
            // The arrow drawable is attached only when there are at least two classes to choose
            // from.
            if (classes.size() > 1) {
                Resources resources = this.getResources();
                Drawable drawable = resources.getDrawable(R.mipmap.ic_arrow_white);
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }
        // Runs after classId is set, so the first status request already uses the first class.
        init_status();

        // Pulling the status list reloads it for the current classId; the load-more callback is
        // empty.
        finish_detail.lockLoadMore();
        finish_detail.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                getWorkFinishStatus(workId, workType, classId);
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Pulling the content pane re-requests the work items; they do not depend on classId.
        homework_question.setRefreshListener(new VPullScrollView.OnRefreshListener() {
            @Override
            public void onRefresh(VPullScrollView view) {
                getWorkItems(workId, workType);
            }
        });
    }

    /**
     * Creates and wires the adapter once per status_inited cycle, with this activity as both
     * answer and warn listener. The status request then runs on every call, so each tap on the
     * status tab reloads the list.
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
     * Requests the work items on every call; the flag set here does not gate the request.
     */
    private void init_items() {
        if (!items_inited) {
            items_inited = true;
        }
        getWorkItems(workId, workType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_text:
                // The back text ends the screen with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.student_items:
                break;
            case R.id.title_text:
                student_menu.setVisibility(View.VISIBLE);
                break;
            case R.id.student_menu:
                student_menu.setVisibility(View.GONE);
                break;
            case R.id.chk_finish_detail:
                // A fresh adapter with no listeners is shown until the status reply calls
                // setAdapter again with the shared answersForTeacherAdapter.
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
                // Each switch to the content pane reloads the work items.
                init_items();
                break;
            case R.id.show_question:
                if (re_getWorkItems != null) {
                    // Needs a loaded items result for its unit and bank ids; the other arguments
                    // are passed as fixed values.
                    MobileAppMagicActivity.show(this, 36, workId, re_getWorkItems.getUnitId(), re_getWorkItems.getBankId(), "0", 4);
                }
                break;
            case R.id.show_all_content_for_english:
                // Here the flag is true when the full English text is showing, the reverse of the
                // show_all_content case. A tap then hides the full text, shows the two-line view
                // and sets the label to "全文".
                boolean is_visiable_for_english = homework_content_total_for_english.getVisibility() == View.VISIBLE;
                homework_content_total_for_english.setVisibility(is_visiable_for_english ? View.GONE : View.VISIBLE);
                homework_content_2_lines_for_english.setVisibility(is_visiable_for_english ? View.VISIBLE : View.GONE);
                show_all_content_for_english.setText(is_visiable_for_english ? "全文" : "收起");
                break;
            case R.id.show_all_content:
                // is_visiable is true when the full text is currently hidden, so this tap expands
                // it.
                boolean is_visiable = homework_content_total.getVisibility() != View.VISIBLE;
                homework_content_total.setVisibility(is_visiable ? View.VISIBLE : View.GONE);
                homework_content_2_lines.setVisibility(is_visiable ? View.GONE : View.VISIBLE);
                show_all_content.setText(is_visiable ? "收起" : "全文");
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onClick(SelectImageMenuView view) {
        classId = view.getKey();
        title.setText(view.getText());
        status_inited = false;
        if (finish_detail.getVisibility() == View.VISIBLE) {
            init_status();
        }
        student_menu.setVisibility(View.GONE);
    }

    @Override
    public void onComment(AnswerView view) {
        // Opens the answer screen for the tapped student's submission with request code 33, which
        // onActivityResult uses to refresh the list.
        AnswerActivity.show(this, 33, view.getCommitUser().getUserId(), workId, view.getCommitUser().getWorkType(), view.getCommitUser().getAnswerId());
    }

    @Override
    public void onMoreComment(AnswerView view) {
        // Same navigation as onComment, so both actions refresh the list on return.
        AnswerActivity.show(this, 33, view.getCommitUser().getUserId(), workId, view.getCommitUser().getWorkType(), view.getCommitUser().getAnswerId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews binds its ids from this layout.
        setContentView(R.layout.ac_homework_detail_for_teacher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 33:
                // Any result from request 33, including a cancel, reloads the status for the
                // current class; other request codes are ignored.
                getWorkFinishStatus(workId, workType, classId);
                break;
            default:
                break;
        }
    }

    @Override
    public void Warn(FinishStatusView view) {
        warnSub(workId, workType, classId);
    }

    /**
     * Shows a loading dialog and asks the Api for the status of one work in one class. Both
     * outcomes end the pull refresh and close the dialog, clear the shared adapter and attach it
     * again, so the list is rebuilt from the latest reply.
     */
    private void getWorkFinishStatus(String workId, String workType, String classId) {
        displayLoadingDlg("加载中...");
        Api.ready().getWorkFinishStatus(workId, workType, classId, new ReqCallBack<RE_GetWorkFinishStatus>() {
            @Override
            public void onReqSuccess(RE_GetWorkFinishStatus result) {
                finish_detail.onRefreshComplete();
                dismissLoadingDlg();
                // Cleared before refilling, so a reload or class change does not keep rows from
                // the previous reply.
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
                answersForTeacherAdapter.removeAll();
                // On failure, the dashboard and uncommitted users are reset to null and no
                // committed users are added, leaving an empty list after the toast.
                answersForTeacherAdapter.setDashboard(null);
                answersForTeacherAdapter.setUnCommitUsers(null);
                finish_detail.setAdapter(answersForTeacherAdapter);
            }
        });
    }

    /**
     * Loads the assignment content and fills the header, text, audio, submit-type, resource,
     * count, deadline and subject views from one reply. On failure, only the refresh state, the
     * dialog and the placeholder message change.
     */
    private void getWorkItems(String workId, String workType) {
        displayLoadingDlg("加载中...");
        Api.ready().getWorkItems(workId, workType, new ReqCallBack<RE_GetWorkItems>() {
            @Override
            public void onReqSuccess(RE_GetWorkItems result) {
                homework_question.onRefreshComplete();
                dismissLoadingDlg();
                // Shows the content and hides the placeholder, and resets both resource panels to
                // hidden; they reopen below only when the reply has files.
                blankView.setVisibility(View.GONE);
                un_blank.setVisibility(View.VISIBLE);
                sync_view.setVisibility(View.GONE);
                resources_view.setVisibility(View.GONE);

                // Kept for show_question, which reads the unit and bank ids from it.
                re_getWorkItems = result;

                M_User user = result.getUser();
                // When the reply has no user, the name, duty and avatar keep whatever they showed
                // before.
                if (user != null) {
                    username.setText(user.getUsername());
                    // The duty text and its separator line are hidden or shown together, depending
                    // on whether the duty name is empty.
                    if (TextUtils.isEmpty(user.getPositionOrDutyName())) {
                        duty.setVisibility(View.GONE);
                        duty_line.setVisibility(View.GONE);
                    } else {
                        duty.setVisibility(View.VISIBLE);
                        duty_line.setVisibility(View.VISIBLE);
                        duty.setText(user.getPositionOrDutyName());
                    }
                    ImageManager.bindImage(HomeworkDetailForTeacherActivity.this, head, user.getUserhead(), ImageManager.getCommonProvider().getCircleAvatarOption());
                }
                time.setText(DateTimeUtil.friendlyTime3(result.getPublishTime()));
                String homework_content = result.getContent();
                // The same text goes into all four views; the work type and the toggle state
                // decide which one is visible.
                homework_content_2_lines.setText(homework_content);
                homework_content_2_lines_for_english.setText(homework_content);
                homework_content_total.setText(homework_content);
                homework_content_total_for_english.setText(homework_content);

                english_words.setText(result.getEnglishWords());
                if ("7".equals(workType)) {
                    content_for_english.setVisibility(View.VISIBLE);
                    content_for_other.setVisibility(View.GONE);
                } else {
                    content_for_english.setVisibility(View.GONE);
                    content_for_other.setVisibility(View.VISIBLE);
                }
                // The question button appears only for work type "2".
                show_question.setVisibility("2".equals(workType) ? View.VISIBLE : View.GONE);

                // The audio player is shown only when the tape URL is non-empty, and it gets that
                // URL before being made visible.
                if (!TextUtils.isEmpty(result.getTapeFileUrl())) {
                    homework_audio.setUrl(result.getTapeFileUrl());
                    homework_audio.setVisibility(View.VISIBLE);
                } else {
                    homework_audio.setVisibility(View.GONE);
                }

                // Made visible first, then hidden for work types "6", "3" and "7".
                submit_type_view.setVisibility(View.VISIBLE);
                if ("6".equals(workType) || "3".equals(workType) || "7".equals(workType)) {
                    submit_type_view.setVisibility(View.GONE);
                }
                // A value of "1" here overrides the required type: only the submit_null label is
                // shown.
                if ("1".equals(result.getIsNoRequireCommitType())) {
                    submit_photo.setVisibility(View.GONE);
                    submit_audio.setVisibility(View.GONE);
                    submit_video.setVisibility(View.GONE);
                    submit_null.setVisibility(View.VISIBLE);
                    submit_text.setVisibility(View.GONE);
                } else {
                    // Exactly one branch runs; any unmatched value, null included, falls through
                    // to showing only the text label.
                    String RequireCommitType = result.getRequireCommitType();
                    if ("1".equals(RequireCommitType)) {// 1图片
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_audio.setVisibility(View.GONE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("2".equals(RequireCommitType)) {// 2声音
                        submit_photo.setVisibility(View.GONE);
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("3".equals(RequireCommitType)) {// 3图片+声音
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("4".equals(RequireCommitType)) {// 4视频
                        submit_photo.setVisibility(View.GONE);
                        submit_audio.setVisibility(View.GONE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("5".equals(RequireCommitType)) {// 5图片+视频
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_audio.setVisibility(View.GONE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("6".equals(RequireCommitType)) {// 6声音+视频
                        submit_photo.setVisibility(View.GONE);
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else if ("7".equals(RequireCommitType)) {// 7图片+声音+视频
                        submit_photo.setVisibility(View.VISIBLE);
                        submit_audio.setVisibility(View.VISIBLE);
                        submit_video.setVisibility(View.VISIBLE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.GONE);
                    } else {// 其他：文本
                        submit_photo.setVisibility(View.GONE);
                        submit_audio.setVisibility(View.GONE);
                        submit_video.setVisibility(View.GONE);
                        submit_null.setVisibility(View.GONE);
                        submit_text.setVisibility(View.VISIBLE);
                    }
                }

                // Flattens the files of every work item into one list, skipping items whose file
                // list is null; for example, items with 2, null and 1 files give 3 files.
                List<M_WorkItem> workItems = result.getWorkItems();
                if (workItems != null && !workItems.isEmpty()) {
                    List<net.fenrezo.android.common.model.M_Resource> files = new LinkedList<>();
                    for (M_WorkItem mwi : workItems) {
                        if (mwi.getFiles() != null) {
                            for (net.fenrezo.android.common.model.M_Resource mr : mwi.getFiles()) {
                                files.add(mr);
                            }
                        }
                    }
                    // The list is never null here; when it is empty, both resource panels stay
                    // hidden from the reset above.
                    if (files != null && !files.isEmpty()) {
                        // Work type "5" and any other type except "3" fill multiresource; "3"
                        // fills multisync. The numeric type argument is passed to the view as-is.
                        if ("5".equals(workType)) {
                            resources_view.setVisibility(View.VISIBLE);
                            multiresource.setResourcesWithType(files, 5);
                        } else if ("3".equals(workType)) {
                            sync_view.setVisibility(View.VISIBLE);
                            multisync.setResourcesWithType(files, 6);
                        } else {
                            resources_view.setVisibility(View.VISIBLE);
                            multiresource.setResources(files);
                        }
                    }
                } else {
                    resources_view.setVisibility(View.GONE);
                }

                // %s accepts any value from getWorkItemNum; for example 5 gives "5道".
                amount.setText(String.format("%s道", result.getWorkItemNum()));
                // The deadline must be a numeric string; otherwise Long.parseLong throws inside the
                // callback. Only the sign and size of days matter, for example -1 gives "已过期", 0
                // gives "今天", and 3 gives "3天内".
                long days = DateTimeUtil.daysDiff(System.currentTimeMillis(), Long.parseLong(result.getRequireCommitTime()));
                if (days < 0) {
                    deadline.setText("已过期");
                } else if (days > 0) {
                    deadline.setText(String.format("最晚提交时间：%d天内", days));
                } else {
                    deadline.setText("最晚提交时间：今天");
                }

                // The course and lesson labels are each hidden when their name is empty.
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

                // Work type "8" overrides the labels above: the lesson is hidden and the course
                // label always reads "课外作业".
                if ("8".equals(workType)) {// 课外作业：隐藏章节
                    lesson.setVisibility(View.GONE);
                    course.setText("课外作业");
                    course.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The failure path does not change the visibility of blankView or un_blank, only
                // the placeholder message.
                homework_question.onRefreshComplete();
                dismissLoadingDlg();
                blankView.setData(R.mipmap.ic_danteng_1, "取不到数据，下拉刷新吧~");
            }
        });
    }

    /**
     * Sends a reminder for one work and class behind a "提醒中..." dialog, and toasts either success
     * or the error message.
     */
    private void warnSub(String workId, String workType, String classId) {
        displayLoadingDlg("提醒中...");
        Api.ready().warnSub(workId, workType, classId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("提醒成功");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // TextUtils.isEmpty treats null and "" alike, so both show the generic "服务器错误"
                // toast.
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("服务器错误");
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }
}
