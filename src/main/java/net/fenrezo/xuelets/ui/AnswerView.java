/*
 * Renders one submitted answer as a list item: setData binds an M_CommitUser into the inflated
 * child views and picks which score, level, audio, praise and comment widgets show, based on the
 * logged-in user's duty id and on the answer's work type and score strings. Clicks go through
 * onClick, which either forwards comment actions to an AnswerViewListener or starts one of three
 * async tasks (praise, unpraise, score). Each task reports back through the matching pre/post
 * callback. The pre callback disables the related controls while the request runs. The post
 * callback then patches both the widgets and the shared commitUser in place rather than reloading.
 * setData must run before any click, because it binds the views and sets commitUser.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.Task_Praise;
import net.fenrezo.xuelets.asynctask.Task_Score;
import net.fenrezo.xuelets.asynctask.Task_UnPraise;
import net.fenrezo.xuelets.model.M_Comment;
import net.fenrezo.xuelets.model.M_CommitUser;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.re.RE_Praise;
import net.fenrezo.xuelets.model.re.RE_Score;
import net.fenrezo.xuelets.model.re.RE_UnPraise;
import net.fenrezo.xuelets.utils.DatetimeUtils;

public class AnswerView extends BaseLinearLayout implements Task_Praise.PraiseListener, Task_UnPraise.UnPraiseListener, Task_Score.ScoreListener {

    protected ImageView head;
    protected TextView username;
    protected TextView classname;
    protected TextView time;
    protected View score_view_for_english;
    protected TextView score_for_english;
    protected TextView score_for_teacher;
    protected TextView content;
    protected AudioPlayControl audio;
    protected MultiResourceView resources;
    protected TextView score_for_student;
    protected TextView encourage;
    protected TextView dis_encourage;
    protected TextView comment;
    protected View comment_view;
    protected LinearLayout comment_items;
    protected View more_comment;
    protected SynclassScoresView synclass_scores;

    protected View level_view;
    protected ImageView level_image;
    protected TextView level_text;
    protected View score_pan;

    protected View score_for_student_label;
    /**
     * Four grade boxes for the score strings "1" to "4" (A to D); onClick and onPostScore leave at
     * most one of them checked.
     */
    protected CheckBox a,b,c,d;

    /**
     * Inflates item_answer with no parent and casts the root, so that layout's root must be an
     * AnswerView; its child fields stay unbound until setData is called.
     */
    public static AnswerView create(Context context) {
        return (AnswerView) LayoutInflater.from(context).inflate(R.layout.item_answer, null);
    }

    public AnswerView(Context context) {
        super(context);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs on every setData, so the view fields stay null until the first bind. It also makes this
     * the click listener of the whole item, and onClick routes that click to onComment.
     */
    protected void init() {
        head = (ImageView) bindView(R.id.head);
        username = (TextView) bindView(R.id.username);
        classname = (TextView) bindView(R.id.classname);
        time = (TextView) bindView(R.id.time);
        score_view_for_english = (View) bindView(R.id.score_view_for_english);
        score_for_english = (TextView) bindView(R.id.score_for_english);
        score_for_teacher = (TextView) bindViewWithClick(R.id.score_for_teacher);
        content = (TextView) bindView(R.id.content);
        audio = (AudioPlayControl) bindView(R.id.audio);
        level_view = (View) bindView(R.id.level_view);
        level_image = (ImageView) bindView(R.id.level_image);
        level_text = (TextView) bindView(R.id.level_text);
        resources = (MultiResourceView) bindView(R.id.resources);
        score_for_student = (TextView) bindView(R.id.score_for_student);
        encourage = (TextView) bindViewWithClick(R.id.encourage);
        dis_encourage = (TextView) bindViewWithClick(R.id.dis_encourage);
        comment = (TextView) bindViewWithClick(R.id.comment);
        score_pan=(View) bindView(R.id.score_pan);
        a= (CheckBox) bindViewWithClick(R.id.a);
        b= (CheckBox) bindViewWithClick(R.id.b);
        c= (CheckBox) bindViewWithClick(R.id.c);
        d= (CheckBox) bindViewWithClick(R.id.d);

        synclass_scores = (SynclassScoresView) bindView(R.id.synclass_scores);

        // The grading panel starts hidden on each bind and opens only from a click on
        // score_for_teacher.
        score_pan.setVisibility(GONE);
        comment_view = (View) bindView(R.id.comment_view);
        comment_items = (LinearLayout) bindView(R.id.comment_items);
        more_comment = (View) bindViewWithClick(R.id.more_comment);
        score_for_student_label=(View) bindView(R.id.score_for_student_label);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch, praise and scoring included, is ignored while no listener is set.
        if (listener != null) {
            if (view == score_for_teacher) {
                score_pan.setVisibility(VISIBLE);
            }else if (view == encourage) {

                // Praise and unpraise send the logged-in user's id and token plus this answer's id
                // and work type; the reply arrives in onPostPraise or onPostUnPraise.
                praise(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(), commitUser.getAnswerId(),commitUser.getWorkType());
            } else if (view == dis_encourage) {

                unPraise(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(), commitUser.getAnswerId(),commitUser.getWorkType());
            } else if (view == comment || view == this) {
                listener.onComment(this);
            }else if(view==a){
                a.setChecked(true);
                b.setChecked(false);
                c.setChecked(false);
                d.setChecked(false);

                score(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(),commitUser.getAnswerId(),"1");
            }else if(view==b){
                b.setChecked(true);
                a.setChecked(false);
                c.setChecked(false);
                d.setChecked(false);
                score(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(),commitUser.getAnswerId(),"2");
            }else if(view==c){
                c.setChecked(true);
                b.setChecked(false);
                a.setChecked(false);
                d.setChecked(false);
                score(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(),commitUser.getAnswerId(),"3");
            }else if(view==d){
                d.setChecked(true);
                b.setChecked(false);
                c.setChecked(false);
                a.setChecked(false);
                score(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(),commitUser.getAnswerId(),"4");
            }else if (view == more_comment) {
                listener.onMoreComment(this);
            }
        }
    }

    protected AnswerViewListener listener;
    /**
     * Model shown by this view; setData stores it, and the callbacks change it in place (praise
     * count and status, score, tape url, file list).
     */
    protected M_CommitUser commitUser;

    public M_CommitUser getCommitUser(){
        return commitUser;
    }

    public void setData(M_CommitUser commitUser) {
        init();
        this.commitUser = commitUser;
        //文件
        List<M_Resource> resources=null;
        String tapeurl="";

        // A tape url is read from the model only when a file list exists; otherwise tapeurl stays
        // empty and the model's own tape url is left as it is.
        if (commitUser.getFiles() != null) {
            resources=commitUser.getFiles();
            tapeurl=commitUser.getTapeFileUrl();
        }
        // With no tape url, the first file of type "5" becomes the tape url and is removed from
        // the model's list, so it plays in the audio control rather than showing among the
        // resources. The loop breaks right after the removal, so the for-each iterator never moves
        // over the changed list. The model keeps the new url, so binding the same model again
        // removes nothing more.
        if(resources!=null && TextUtils.isEmpty(tapeurl)){
            for (M_Resource resource:resources){
                if ("5".equals(resource.getFiletype())){
                    tapeurl=resource.getUrl();
                    commitUser.getFiles().remove(resource);
                    break;
                }
            }
        }
        if(!TextUtils.isEmpty(tapeurl))
            commitUser.setTapeFileUrl(tapeurl);
        //文件


        score_for_student.setText("");
        // Without an icon the head image is not reloaded and keeps whatever it showed before.
        if (commitUser.getUserIcon() != null) {
            loadImage("head", head, commitUser.getUserIcon());
        }

        username.setText(commitUser.getUserName());
        classname.setText(commitUser.getClassName());
        classname.setVisibility(View.GONE);
        // An empty time hides the label; otherwise the value is converted and formatted through
        // DatetimeUtils.
        if (TextUtils.isEmpty(commitUser.getTime())) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", commitUser.getTime())));
        }

        content.setText(commitUser.getContent());

        //同校平均分
        if (commitUser.getSynClassScores() != null && commitUser.getSynClassScores().size() > 0) {
            synclass_scores.setVisibility(View.VISIBLE);
            synclass_scores.setData(commitUser.getSynClassScores());
        } else {
            synclass_scores.setVisibility(View.GONE);
        }

        // Users with duty id "TEACHER" get the grading controls; every other user gets a read-only
        // score text.
        if ("TEACHER".equals(getApp().getLoginInfo().getUser().getDutyId())) {
            score_for_teacher.setVisibility(View.VISIBLE);

            score_for_student.setVisibility(View.GONE);
            score_for_student_label.setVisibility(View.GONE);

            // Work types "2" and "3" hide all teacher scoring here, while "7" shows the raw score
            // string instead of a grade.
            if ("2".equals(commitUser.getWorkType()) || "3".equals(commitUser.getWorkType()) ) {
                score_view_for_english.setVisibility(View.GONE);
                score_for_teacher.setVisibility(View.GONE);
            } else if("7".equals(commitUser.getWorkType())){
                score_view_for_english.setVisibility(View.VISIBLE);
                score_for_teacher.setVisibility(View.GONE);
                score_for_english.setText(commitUser.getScore());
            }else {
                score_view_for_english.setVisibility(View.GONE);

                // Scores "1" to "4" check the matching box and label the button A to D. An empty
                // or any other value leaves all boxes clear and shows the placeholder label.
                a.setChecked(false);
                b.setChecked(false);
                c.setChecked(false);
                d.setChecked(false);

                if (TextUtils.isEmpty(commitUser.getScore())) {
                    score_for_teacher.setText("评分");
                } else if ("1".equals(commitUser.getScore())) {
                    a.setChecked(true);
                    score_for_teacher.setText("A");
                } else if ("2".equals(commitUser.getScore())) {
                    b.setChecked(true);
                    score_for_teacher.setText("B");
                } else if ("3".equals(commitUser.getScore())) {
                    c.setChecked(true);
                    score_for_teacher.setText("C");
                } else if ("4".equals(commitUser.getScore())) {
                    d.setChecked(true);
                    score_for_teacher.setText("D");
                }else {
                    score_for_teacher.setText("评分");
                }
            }
        } else {
            score_for_teacher.setVisibility(View.GONE);
            score_view_for_english.setVisibility(View.GONE);
            score_for_student.setVisibility(View.VISIBLE);
            score_for_student.setText("");
            score_for_student_label.setVisibility(View.GONE);
            // A student sees a score only when it is non-empty and the work type is not "2". Work
            // type "7" shows the value verbatim, and "1" to "4" show A to D. "0" keeps the label
            // but hides the value, and any other value leaves the value empty.
            if (!TextUtils.isEmpty(commitUser.getScore()) && !"2".equals(commitUser.getWorkType())) {
                if("7".equals(commitUser.getWorkType())){
                    score_for_student_label.setVisibility(View.VISIBLE);
                    score_for_student.setText(commitUser.getScore());
                }else {
                    score_for_student_label.setVisibility(View.VISIBLE);
                    if ("1".equals(commitUser.getScore())) {
                        score_for_student.setText("A");
                    } else if ("2".equals(commitUser.getScore())) {
                        score_for_student.setText("B");
                    } else if ("3".equals(commitUser.getScore())) {
                        score_for_student.setText("C");
                    } else if ("4".equals(commitUser.getScore())) {
                        score_for_student.setText("D");
                    }else if ("0".equals(commitUser.getScore())) {
                        score_for_student_label.setVisibility(View.VISIBLE);
                        score_for_student.setVisibility(View.GONE);
                    }
                }
            }
        }


        level_text.setText(commitUser.getScorecontext());
        //星级评分
        if ("2".equals(commitUser.getWorkType())) {
            score_for_teacher.setVisibility(View.GONE);
            level_view.setVisibility(View.VISIBLE);
            score_for_student_label.setVisibility(View.GONE);
            score_for_student.setVisibility(View.GONE);
            switch (TextUtils.isEmpty(commitUser.getScore()) ? 0 : Integer.parseInt(commitUser.getScore())) {
                case 5:
                    level_image.setImageResource(R.mipmap.ic_level_6);
                    break;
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
                    level_image.setImageResource(R.mipmap.ic_level_7);
                    break;
            }
        } else {
            level_view.setVisibility(View.GONE);
        }

        // The audio control appears only with a non-empty tape url, which may be the file pulled
        // out of the list above.
        if (TextUtils.isEmpty(commitUser.getTapeFileUrl())) {
            audio.setVisibility(View.GONE);
        } else {
            audio.setVisibility(View.VISIBLE);
            audio.setUrl(commitUser.getTapeFileUrl());
        }
        this.resources.setResources(commitUser.getFiles());

        // Praise status "1" means already praised, so only dis_encourage shows and the next tap
        // sends an unpraise; any other status shows encourage.
        if ("1".equals(commitUser.getPraiseStatus())) {
            encourage.setVisibility(View.GONE);
            dis_encourage.setVisibility(View.VISIBLE);
        } else {
            encourage.setVisibility(View.VISIBLE);
            dis_encourage.setVisibility(View.GONE);
        }

        // Both buttons carry the same text: the action name alone for a count of "" or "0",
        // otherwise the name followed by the count in brackets, so a count of "4" gives name(4).
        if("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())){
            encourage.setText(getResources().getText(R.string.pf_action_name));
            dis_encourage.setText(getResources().getText(R.string.pf_action_name));
        }else {
            encourage.setText(getResources().getText(R.string.pf_action_name)+"("+commitUser.getPraiseCount()+")");
            dis_encourage.setText(getResources().getText(R.string.pf_action_name)+"("+commitUser.getPraiseCount()+")");
        }

        // Old rows are removed before rebuilding, so a reused view drops the rows of an earlier
        // answer. The more-comments link shows once there are three or more comments.
        if (commitUser.getComments() != null && commitUser.getComments().size() > 0) {
            comment_view.setVisibility(View.VISIBLE);
            comment_items.removeAllViews();
            for (M_Comment comment : commitUser.getComments()) {
                CommentView cmt = CommentView.create(getContext());
                cmt.setData(comment);
                comment_items.addView(cmt);
            }
            more_comment.setVisibility(commitUser.getComments().size() >= 3 ? View.VISIBLE : View.GONE);
        } else {
            comment_view.setVisibility(View.GONE);
        }
    }

    public AnswerView setListener(AnswerViewListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onPrePraise() {
        // Both praise buttons stop taking clicks while the request runs; the post callbacks enable
        // them again whatever the reply was.
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
    }

    @Override
    public void onPostPraise(RE_Praise result) {
        if (result != null) {
            if ("1".equals(result.getState())) {
                // On success the count and status change only locally, with no refetch.
                // An empty praiseCount counts as 0. The count is clamped at zero.
                int count = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0 : Integer.parseInt(commitUser.getPraiseCount())) + 1;
                // Example: praiseCount "4" becomes 5 and is stored as "5", so both buttons read
                // name(5); an empty count gives 1.
                if (count < 0) {
                    count = 0;
                }
                commitUser.setPraiseCount("" + count);
                commitUser.setPraiseStatus("1");

                // After a successful praise the buttons swap exactly as setData does for status
                // "1".
                encourage.setVisibility(View.GONE);
                dis_encourage.setVisibility(View.VISIBLE);

                if("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())){
                    encourage.setText(getResources().getText(R.string.pf_action_name));
                    dis_encourage.setText(getResources().getText(R.string.pf_action_name));
                }else {
                    encourage.setText(getResources().getText(R.string.pf_action_name)+"("+commitUser.getPraiseCount()+")");
                    dis_encourage.setText(getResources().getText(R.string.pf_action_name)+"("+commitUser.getPraiseCount()+")");
                }

            }
        }
        encourage.setClickable(true);
        dis_encourage.setClickable(true);
    }

    @Override
    public void onPreUnPraise() {
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
    }

    @Override
    public void onPostUnPraise(RE_UnPraise result) {
        if (result != null) {
            if ("1".equals(result.getState())) {
                // Example: count "1" drops to 0 and both buttons show the bare name; an empty
                // count gives -1, which the clamp raises to 0.
                int count = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0 : Integer.parseInt(commitUser.getPraiseCount())) - 1;
                if (count < 0) {
                    count = 0;
                }
                commitUser.setPraiseCount("" + count);
                commitUser.setPraiseStatus("0");

                encourage.setVisibility(View.VISIBLE);
                dis_encourage.setVisibility(View.GONE);

                if("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())){
                    encourage.setText(getResources().getText(R.string.pf_action_name));
                    dis_encourage.setText(getResources().getText(R.string.pf_action_name));
                }else {
                    encourage.setText(getResources().getText(R.string.pf_action_name)+"("+commitUser.getPraiseCount()+")");
                    dis_encourage.setText(getResources().getText(R.string.pf_action_name)+"("+commitUser.getPraiseCount()+")");
                }
            }
        }
        encourage.setClickable(true);
        dis_encourage.setClickable(true);
    }
    @Override
    public void onPreScore() {
        // Starting a score request closes the grading panel, and the teacher button stays
        // unclickable until onPostScore runs.
        score_pan.setVisibility(GONE);
        score_for_teacher.setClickable(false);
    }

    @Override
    public void onPostScore(RE_Score result , String score) {
        if (result != null) {
            if ("1".equals(result.getState())) {
                // Only a reply state of "1" stores the new score and relabels the teacher button;
                // otherwise the model and the label keep their old value.
                commitUser.setScore(score);
                if ("1".equals(commitUser.getScore())) {
                    score_for_teacher.setText("A");
                } else if ("2".equals(commitUser.getScore())) {
                    score_for_teacher.setText("B");
                } else if ("3".equals(commitUser.getScore())) {
                    score_for_teacher.setText("C");
                } else if ("4".equals(commitUser.getScore())) {
                    score_for_teacher.setText("D");
                }
            }
        }
        // The boxes are rebuilt from the model in every case, which undoes the early check from
        // onClick when the request failed.
        a.setChecked("1".equals(commitUser.getScore()));
        b.setChecked("2".equals(commitUser.getScore()));
        c.setChecked("3".equals(commitUser.getScore()));
        d.setChecked("4".equals(commitUser.getScore()));
        score_for_teacher.setClickable(true);
    }


    /**
     * Receives comment actions; onComment fires both for the comment button and for a tap anywhere
     * else on the item.
     */
    public static interface AnswerViewListener {
        public void onComment(AnswerView answerView);

        public void onMoreComment(AnswerView answerView);
    }

    protected Task_UnPraise task_unPraise;

    /**
     * An earlier praise task that is not yet cancelled gets cancelled first. The new task then
     * reports to this view and receives user id, token, answer id and work type, in that order.
     */
    protected void praise(String userId, String token, String answerId,String workType) {
        if (task_praise != null && !task_praise.isCancelled()) {
            task_praise.cancel(true);
        }
        task_praise = new Task_Praise();
        task_praise.setListener(this);
        task_praise.execute(new String[]{userId, token, answerId,workType});
    }

    protected Task_Praise task_praise;

    /**
     * Same pattern as praise, with its own task field, so a praise request and an unpraise request
     * can run side by side.
     */
    protected void unPraise(String userId, String token, String answerId,String workType) {
        if (task_unPraise != null && !task_unPraise.isCancelled()) {
            task_unPraise.cancel(true);
        }
        task_unPraise = new Task_UnPraise();
        task_unPraise.setListener(this);
        task_unPraise.execute(new String[]{userId, token, answerId,workType});
    }


    /**
     * The score sent is the grade string "1" to "4" chosen in onClick; an unfinished earlier score
     * task is cancelled first.
     */
    protected void score(String userId, String token, String answerId, String score) {
        if (task_score != null && !task_score.isCancelled()) {
            task_score.cancel(true);
        }
        task_score = new Task_Score();
        task_score.setListener(this);
        task_score.execute(new String[]{userId, token, answerId, score});
    }

    protected Task_Score task_score;
}
