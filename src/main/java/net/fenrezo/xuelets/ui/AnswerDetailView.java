/*
 * Shows one submitted answer. setData first binds the child views, then fills them from an
 * M_CommitUser: avatar, name, time, text, audio, attached resources, scores, level and praise
 * button. Which parts show depends on whether the logged-in user's duty id is "TEACHER" and on the
 * answer's work type. Tapping praise or un-praise starts a task, and the listener callbacks lock
 * both buttons while it runs. On a "1" state they adjust the stored praise count and status and
 * redraw the labels. commitUser is shared by setData, onClick and the callbacks, so setData must
 * run before any click.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.Task_Praise;
import net.fenrezo.xuelets.asynctask.Task_UnPraise;
import net.fenrezo.xuelets.model.M_CommitUser;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.re.RE_Praise;
import net.fenrezo.xuelets.model.re.RE_UnPraise;
import net.fenrezo.xuelets.utils.DatetimeUtils;

public class AnswerDetailView extends BaseLinearLayout implements Task_UnPraise.UnPraiseListener, Task_Praise.PraiseListener {

    /**
     * The latest task of each kind, kept so that a new click can cancel a previous one that is
     * still live.
     */
    protected Task_UnPraise task_unPraise;
    protected Task_Praise task_praise;

    public AnswerDetailView(Context context) {
        super(context);
    }

    public AnswerDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AnswerDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates with no parent view, so the cast needs the root of item_answer_detail to be this
     * class; setData must still be called before use.
     */
    public static AnswerDetailView create(Context context) {
        return (AnswerDetailView) LayoutInflater.from(context).inflate(R.layout.item_answer_detail, null);
    }

    protected ImageView head;
    protected TextView content;
    protected TextView username;
    protected TextView time;
    protected TextView score_for_teacher;
    protected TextView score_for_student;
    protected View score_view_for_english;
    protected TextView score_for_english;
    protected TextView encourage;
    protected TextView dis_encourage;
    protected MultiResourceView resources;
    protected SynclassScoresView synclass_scores;
    protected TextView comment_count;
    protected AudioPlayControl audio;

    protected ImageView level_image;
    protected TextView level_text;
    protected View level_view;
    protected View score_for_student_label;

    /**
     * Runs at the start of every setData call, so the child lookups are repeated each time data is
     * set.
     */
    protected void init() {
        head = bindView(R.id.head);
        username = bindView(R.id.username);
        time = bindView(R.id.time);

        score_view_for_english = bindView(R.id.score_view_for_english);
        score_for_english = bindView(R.id.score_for_english);

        score_for_teacher = bindViewWithClick(R.id.score_for_teacher);
        content = bindView(R.id.content);
        audio = bindView(R.id.audio);

        level_view = bindView(R.id.level_view);
        level_image = bindView(R.id.level_image);
        level_text = bindView(R.id.level_text);

        resources = bindView(R.id.resources);
        score_for_student = bindView(R.id.score_for_student);

        encourage = bindViewWithClick(R.id.encourage);
        dis_encourage = bindViewWithClick(R.id.dis_encourage);
        synclass_scores = bindView(R.id.synclass_scores);

        score_for_student_label = bindView(R.id.score_for_student_label);
        comment_count = bindView(R.id.comment_count);
    }

    /**
     * Only encourage and dis_encourage start work here; both send the logged-in user's id and
     * token with this answer's id and work type.
     */
    @Override
    public void onClick(View v) {
        if (v == encourage) {
            praise(getApp().getLoginInfo().getUser()
                            .getUserid(),
                    getApp().getLoginInfo().getToken(),
                    commitUser.getAnswerId(), commitUser.getWorkType());
        } else if (v == dis_encourage) {
            unPraise(getApp().getLoginInfo().getUser()
                            .getUserid(),
                    getApp().getLoginInfo().getToken(),
                    commitUser
                            .getAnswerId(),
                    commitUser.getWorkType());
        }
    }

    protected M_CommitUser commitUser;

    /**
     * Stores commitUser and updates it in place: a tape URL may be filled in, and an audio file
     * may be moved out of the files list.
     */
    public void setData(M_CommitUser commitUser) {
        init();

        this.commitUser = commitUser;

        // When files is null, r stays null and tap stays empty, so the audio search below is
        // skipped.
        List<M_Resource> r = null;
        String tap = "";
        if (commitUser.getFiles() != null) {
            r = commitUser.getFiles();
            tap = commitUser.getTapeFileUrl();
        }
        // With no tape URL, the first file of type "5" becomes the tape URL and is taken out of
        // files so it is not shown again among the resources. Example: files [image, audio "5"]
        // with an empty tape give tap = the audio URL and files [image]. Breaking right after
        // remove stops the for-each before it touches the changed list.
        if (r != null && TextUtils.isEmpty(tap)) {
            for (M_Resource m : r) {
                if ("5".equals(m.getFiletype())) {// 音频
                    tap = m.getUrl();
                    commitUser.getFiles().remove(m);
                    break;
                }
            }
        }
        // Only a non-empty value is written back, so an existing tape URL is never cleared.
        if (!TextUtils.isEmpty(tap)) {
            commitUser.setTapeFileUrl(tap);
        }

        if (commitUser.getUserIcon() != null) {
            loadImage("head", head, commitUser.getUserIcon());
        }
        username.setText(commitUser.getUserName());
        // The time is formatted as "yyyy-MM-dd HH:mm" and then converted again for display; an
        // empty time hides the field.
        if (!TextUtils.isEmpty(commitUser.getTime())) {
            time.setVisibility(View.VISIBLE);
            time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", commitUser.getTime())));
        } else {
            time.setVisibility(View.GONE);
        }
        content.setText(commitUser.getContent());
        // 老师端
        if ("TEACHER".equals(getApp().getLoginInfo().getUser().getDutyId())) {
            // Teacher view: the teacher score is shown and the student score is hidden. Work types
            // "2" and "3" then hide the teacher score, and "7" shows the raw score in the English
            // score view instead.
            score_for_teacher.setVisibility(View.VISIBLE);
            score_for_student.setVisibility(View.GONE);
            score_for_student_label.setVisibility(View.GONE);

            if ("2".equals(commitUser.getWorkType()) || "3".equals(commitUser.getWorkType())) {
//            非数字化训练  背诵默写
                score_view_for_english.setVisibility(View.GONE);
                score_for_teacher.setVisibility(View.GONE);
            } else if ("7".equals(commitUser.getWorkType())) {
//           左右自测
                score_view_for_english.setVisibility(View.VISIBLE);
                score_for_teacher.setVisibility(View.GONE);
                score_for_english.setText(commitUser.getScore());
            } else {
                score_view_for_english.setVisibility(View.GONE);
            }

            // Maps the score code to a label: empty gives "评分", "1" to "4" give A to D, and
            // anything else gives "未评分". Example: "3" gives "C". The text is set even when the
            // view was hidden above.
            if (TextUtils.isEmpty(commitUser.getScore())) {
                score_for_teacher.setText("评分");
            } else if ("1".equals(commitUser.getScore())) {
                score_for_teacher.setText("A");
            } else if ("2".equals(commitUser.getScore())) {
                score_for_teacher.setText("B");
            } else if ("3".equals(commitUser.getScore())) {
                score_for_teacher.setText("C");
            } else if ("4".equals(commitUser.getScore())) {
                score_for_teacher.setText("D");
            } else {
                score_for_teacher.setText("未评分");
            }
        } else {//学生端
            // Student view: the score text is cleared first, so stale text does not stay when the
            // score is empty or its code is unknown.
            score_for_teacher.setVisibility(View.GONE);
            score_view_for_english.setVisibility(View.GONE);
            score_for_student.setVisibility(View.VISIBLE);
            score_for_student.setText("");
            if (!TextUtils.isEmpty(commitUser.getScore())) {
                // Work type "2" shows nothing here because the level block below handles it; "7"
                // shows the raw score.
                if ("2".equals(commitUser.getWorkType())) {//智学堂
                } else if ("7".equals(commitUser.getWorkType())) {//左右自测、
                    score_for_student_label.setVisibility(View.VISIBLE);
                    score_for_student.setText(commitUser.getScore());
                } else {//其他
                    score_for_student_label.setVisibility(View.VISIBLE);
                    // Codes "1" to "4" map to A to D. Code "0" keeps the label but hides the score
                    // view itself.
                    if ("1".equals(commitUser.getScore())) {
                        score_for_student.setText("A");
                    } else if ("2".equals(commitUser.getScore())) {
                        score_for_student.setText("B");
                    } else if ("3".equals(commitUser.getScore())) {
                        score_for_student.setText("C");
                    } else if ("4".equals(commitUser.getScore())) {
                        score_for_student.setText("D");
                    } else if ("0".equals(commitUser.getScore())) {
                        score_for_student_label.setVisibility(View.VISIBLE);
                        score_for_student.setVisibility(View.GONE);
                    }
                }

            }
        }
        // Work type "2" overrides the score visibility set above for both roles and shows a level
        // image instead. An empty score counts as 0.
        level_text.setText(commitUser.getScorecontext());
        if ("2".equals(commitUser.getWorkType())) {
            score_for_teacher.setVisibility(View.GONE);

            level_view.setVisibility(View.VISIBLE);

            score_for_student_label.setVisibility(View.GONE);
            score_for_student.setVisibility(View.GONE);

            int score = TextUtils.isEmpty(commitUser.getScore()) ? 0 : Integer.parseInt(commitUser.getScore());
            // 6 to 10 map in reverse to ic_level_5 down to ic_level_1; anything else, including 0,
            // shows ic_level_6. Example: "9" gives ic_level_2.
            switch (score) {
                case 6:
                    level_image.setImageResource(R.mipmap.ic_level_5);

                    break;
                case 7:
                    level_image.setImageResource(R.mipmap.ic_level_4);
                    break;

                case 8:
                    level_image.setImageResource(R.mipmap.ic_level_3);
                    break;

                case 9:
                    level_image.setImageResource(R.mipmap.ic_level_2);
                    break;

                case 10:
                    level_image.setImageResource(R.mipmap.ic_level_1);
                    break;
                default:
                    // 未评级
                    level_image.setImageResource(R.mipmap.ic_level_6);
                    break;
            }
        } else {

            level_view.setVisibility(View.GONE);
        }


        // The audio control shows only when there is a tape URL, which may be the one taken from
        // files above.
        if (TextUtils.isEmpty(commitUser.getTapeFileUrl())) {
            audio.setVisibility(View.GONE);
        } else {
            audio.setVisibility(View.VISIBLE);
            audio.setUrl(commitUser.getTapeFileUrl());
        }
        // Receives the files list after any audio entry was removed from it.
        resources.setResources(commitUser.getFiles());// 资源


        // The score list is shown only when it is non-null and has at least one entry.
        if (commitUser.getSynClassScores() != null && commitUser.getSynClassScores().size() > 0) {// 评分
            synclass_scores.setVisibility(View.VISIBLE);
            synclass_scores.setData(commitUser.getSynClassScores());
        } else {
            synclass_scores.setVisibility(View.GONE);
        }


        // Status "1" means already praised, so only dis_encourage is shown; otherwise only
        // encourage. Exactly one of the two is visible.
        if ("1".equals(commitUser.getPraiseStatus())) {
            encourage.setVisibility(View.GONE);
            dis_encourage.setVisibility(View.VISIBLE);
        } else {
            encourage.setVisibility(View.VISIBLE);
            dis_encourage.setVisibility(View.GONE);
        }

        // Both buttons get the same label, with the count in brackets unless it is "" or "0".
        // Example: "5" gives the action name followed by "(5)".
        if (("").equals(commitUser.getPraiseCount())
                || ("0").equals(commitUser.getPraiseCount())) {
            encourage.setText(getResources().getText(
                    R.string.pf_action_name));
            dis_encourage.setText(getResources().getText(
                    R.string.pf_action_name));
        } else {
            encourage.setText(getResources().getText(R.string.pf_action_name)
                    + "(" + commitUser.getPraiseCount() + ")");
            dis_encourage.setText(getResources()
                    .getText(R.string.pf_action_name)
                    + "(" + commitUser.getPraiseCount() + ")");
        }


    }

    /**
     * Does nothing before init has bound comment_count. Empty or "0" gives "评论"; for example, "12"
     * gives "评论(12)".
     */
    public void setCommentCount(String count) {
        if (comment_count != null) {
            if (TextUtils.isEmpty(count) || "0".equals(count)) {
                comment_count.setText("评论");
            } else {
                comment_count.setText("评论(" + count + ")");
            }
        }
    }

    /**
     * Cancels the previous praise task unless it is already cancelled, then starts a new one with
     * this view as the listener; arguments go in the order userid, token, answerId, workType.
     */
    protected void praise(String userid, String token, String answerId, String workType) {
        if (task_praise != null && !task_praise.isCancelled()) {
            task_praise.cancel(true);
        }
        task_praise = new Task_Praise();
        task_praise.setListener(this);
        task_praise.execute(userid, token, answerId, workType);
    }

    /**
     * Same flow as praise, with its own task field, so a praise task and an un-praise task can
     * both be live at once.
     */
    protected void unPraise(String userid, String token, String answerId, String workType) {
        if (task_unPraise != null && !task_unPraise.isCancelled()) {
            task_unPraise.cancel(true);
        }
        task_unPraise = new Task_UnPraise();
        task_unPraise.setListener(this);
        task_unPraise.execute(userid, token, answerId, workType);
    }

    @Override
    public void onPrePraise() {
        // Both buttons stay disabled until onPostPraise re-enables them.
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
    }

    @Override
    public void onPostPraise(RE_Praise result) {
        if (result != null) {
            // Only a non-null result with state "1" changes the count, status or labels.
            if ("1".equals(result.getState())) {
                {
                    // an empty praise count counts as zero
                    int n = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0
                            : Integer.parseInt(commitUser.getPraiseCount())) + 1;
                    // The clamp matters only when the stored count was negative. Example: "4"
                    // becomes 5, and an empty count becomes 1.
                    if (n < 0) {
                        n = 0;
                    }
                    commitUser.setPraiseCount("" + n);
                }

                // Marks the answer as praised, swaps to dis_encourage and redraws both labels with
                // the same rule setData uses.
                commitUser.setPraiseStatus("1");
                encourage.setVisibility(View.GONE);
                dis_encourage.setVisibility(View.VISIBLE);
                if (("").equals(commitUser.getPraiseCount())
                        || ("0").equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(
                            R.string.pf_action_name));
                    dis_encourage.setText(getResources().getText(
                            R.string.pf_action_name));
                } else {
                    encourage.setText(getResources().getText(
                            R.string.pf_action_name)
                            + "(" + commitUser.getPraiseCount() + ")");
                    dis_encourage.setText(getResources().getText(
                            R.string.pf_action_name)
                            + "(" + commitUser.getPraiseCount() + ")");
                }

            }
        }
        // Re-enabled whatever the result, so a failed or null result does not leave the buttons
        // locked.
        encourage.setClickable(true);
        dis_encourage.setClickable(true);
    }

    @Override
    public void onPreUnPraise() {
        // Both buttons stay disabled until onPostUnPraise re-enables them.
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
    }

    @Override
    public void onPostUnPraise(RE_UnPraise result) {
        if (result != null) {
            // Only a non-null result with state "1" changes the count, status or labels.
            if ("1".equals(result.getState())) {
                {
                    // an empty praise count counts as zero
                    int n = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0
                            : Integer.parseInt(commitUser.getPraiseCount())) - 1;
                    // Keeps the count at zero or above. Example: "1" becomes 0, which shows the
                    // bare label, and "0" gives -1, which is clamped to 0.
                    if (n < 0) {
                        n = 0;
                    }
                    commitUser.setPraiseCount("" + n);
                }
                // Marks the answer as not praised and swaps back to encourage.
                commitUser.setPraiseStatus("0");
                encourage.setVisibility(View.VISIBLE);
                dis_encourage.setVisibility(View.GONE);
                if (("").equals(commitUser.getPraiseCount())
                        || ("0").equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(
                            R.string.pf_action_name));
                    dis_encourage.setText(getResources().getText(
                            R.string.pf_action_name));
                } else {
                    encourage.setText(getResources().getText(
                            R.string.pf_action_name)
                            + "(" + commitUser.getPraiseCount() + ")");
                    dis_encourage.setText(getResources().getText(
                            R.string.pf_action_name)
                            + "(" + commitUser.getPraiseCount() + ")");
                }
            }
        }
        // Re-enabled whatever the result, as in onPostPraise.
        encourage.setClickable(true);
        dis_encourage.setClickable(true);
    }
}
