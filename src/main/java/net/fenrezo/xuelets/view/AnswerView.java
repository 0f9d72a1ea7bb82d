/*
 * Shows one submitted answer to an assignment as a list row, and lets the viewer praise it,
 * un-praise it, comment on it and, as a teacher, grade it. setData copies the M_CommitUser model
 * into the child views. Which score widgets appear depends on the viewer's role and on the
 * answer's work type. Clicks come through onClick. Praise and grading go to XLApiHelper directly,
 * while comment taps are passed to the AnswerViewListener. Each network callback keeps the model
 * it started with and only updates the views if that model is still bound. This way a view that
 * has since been given another answer is not overwritten.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.ui.model.M_Comment;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.utils.UIUtils;

public class AnswerView extends BaseLinearLayout {

    private ImageView head;
    private TextView username;
    private TextView classname;
    private TextView time;
    private TextView content;
    private MultiResourceView resources;
    private TextView comment;
    private TextView encourage;
    private TextView dis_encourage;
    private TextView score_for_teacher;
    private AudioPlayControl audio;

    private View score_view_for_english;
    private TextView score_for_english;

    private View level_view;
    private ImageView level_image;
    private TextView level_text;

    private TextView score_for_student;
    private View score_for_student_label;

    /**
     * Panel holding the four grade boxes A to D. It stays hidden until a teacher taps
     * score_for_teacher, and it is hidden again by setData and after a grade is chosen.
     */
    private View score_pan;
    private CheckBox checkBoxA;
    private CheckBox checkBoxB;
    private CheckBox checkBoxC;
    private CheckBox checkBoxD;

    private SynclassScoresView synclass_scores;
    private View more_comment;
    private View comment_view;
    private LinearLayout comment_items;

    /**
     * Each callback passes the view itself, so the host can read the answer through getCommitUser.
     */
    public interface AnswerViewListener {
        void onComment(AnswerView view);
        void onMoreComment(AnswerView view);
    }

    private AnswerViewListener listener;
    /**
     * Answer currently shown, set by setData. The async praise and score callbacks compare against
     * it to detect that the view was given a different answer while the request was in flight.
     */
    M_CommitUser commitUser;

    public AnswerView(Context context) {
        this(context, null);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static AnswerView create(Context context) {
        return new AnswerView(context);
    }

    /**
     * The views fetched with bindViewWithClick are the ones onClick tells apart.
     */
    private void init() {
        inflate(getContext(), R.layout.detail_answer_item, this);

        head = bindView(R.id.head);
        username = bindView(R.id.u_name);
        classname = bindView(R.id.class_name);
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
        comment = bindViewWithClick(R.id.comment);

        score_pan = bindView(R.id.score_pan);
        checkBoxA = bindViewWithClick(R.id.checkBoxA);
        checkBoxB = bindViewWithClick(R.id.checkBoxB);
        checkBoxC = bindViewWithClick(R.id.checkBoxC);
        checkBoxD = bindViewWithClick(R.id.checkBoxD);

        synclass_scores = bindView(R.id.synclass_scores);
        comment_view = bindView(R.id.linearLayout2);
        comment_items = bindView(R.id.comment_items);
        more_comment = bindViewWithClick(R.id.more_comment);

        score_for_student_label = bindView(R.id.score_for_student_label);

        score_pan.setVisibility(GONE);
        // A tap anywhere on the row reaches onClick as v == this and opens commenting, the same as
        // the comment button.
        setOnClickListener(this);
    }

    public M_CommitUser getCommitUser() {
        return commitUser;
    }

    @Override
    public void onClick(View v) {
        // Every action, praising and grading included, is ignored until setListener has been
        // called.
        if (listener != null) {
            if (v == score_for_teacher) {
                score_pan.setVisibility(VISIBLE);
            } else if (v == encourage) {
                praise(commitUser.getAnswerId(), commitUser.getWorkType());
            } else if (v == dis_encourage) {
                unPraise(commitUser.getAnswerId(), commitUser.getWorkType());
            } else if (v == comment || v == this) {
                listener.onComment(this);
            } else if (v == checkBoxA) {

                // The four boxes behave as one radio group: the tapped box is checked and the
                // other three are cleared before the request goes out. If the request fails,
                // score() resets the boxes to the stored grade.
                checkBoxA.setChecked(true);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);

                // Grade codes "1" to "4" stand for A to D, the same mapping setData and score use
                // to label them.
                score(commitUser.getAnswerId(), "1");
            } else if (v == checkBoxB) {
                checkBoxB.setChecked(true);
                checkBoxA.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);

                score(commitUser.getAnswerId(), "2");

            } else if (v == checkBoxC) {

                checkBoxC.setChecked(true);
                checkBoxB.setChecked(false);
                checkBoxA.setChecked(false);
                checkBoxD.setChecked(false);
                score(commitUser.getAnswerId(), "3");
            } else if (v == checkBoxD) {

                checkBoxD.setChecked(true);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxA.setChecked(false);
                score(commitUser.getAnswerId(), "4");
            } else if (v == more_comment) {
                listener.onMoreComment(this);
            }
        }
    }

    /**
     * Must be called before any click is handled, because onClick reads commitUser. Every widget
     * is set on each call, so leftovers from a previous binding are cleared.
     */
    public void setData(M_CommitUser commitUser) {
        this.commitUser = commitUser;

        String tapFileUrl = "";

        // The recording comes from getTapeFileUrl if it is set. Otherwise it is the first file
        // whose type is "5".
        if (commitUser.getFiles() != null) {
            List<M_Resource> files = commitUser.getFiles();

            if (!TextUtils.isEmpty(commitUser.getTapeFileUrl())) {
                tapFileUrl = commitUser.getTapeFileUrl();
            } else { //没有音频地址时，从提交资料中取出第一个音频文件用于播放
                for (M_Resource file : files) {
                    if ("5".equals(file.getFiletype())) {
                        tapFileUrl = file.getUrl();
                        // Removing the chosen file keeps it from also appearing in the resources
                        // strip. Its URL is saved to the tape field below, so binding the same
                        // model again takes the first branch and removes nothing more.
                        commitUser.getFiles().remove(file);
                        break;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(tapFileUrl)) {
            commitUser.setTapeFileUrl(tapFileUrl);
        }


        // Clear the grade text and close the grade panel left over from the previous binding.
        score_for_student.setText("");
        score_pan.setVisibility(GONE);

        if (commitUser.getUserIcon() != null) {
            loadImage(head, commitUser.getUserIcon());
        }

        username.setText(commitUser.getUserName());
        classname.setText(commitUser.getClassName());
        classname.setVisibility(GONE);
        // getTime holds a long timestamp that is formatted as "yyyy-MM-dd HH:mm" and then passed
        // through transferDateTimeForDSB.
        if (TextUtils.isEmpty(commitUser.getTime())) {
            time.setVisibility(GONE);
        } else {
            time.setVisibility(VISIBLE);
            time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", commitUser.getTime())));
        }

        content.setText(commitUser.getContent());

        if (commitUser.getSynClassScores() != null && commitUser.getSynClassScores().size() > 0) {
            synclass_scores.setVisibility(VISIBLE);
            synclass_scores.setData(commitUser.getSynClassScores());
        } else {
            synclass_scores.setVisibility(GONE);
        }

        // Teachers get the grading control. Students instead get a read-only score with its label.
        if (LoginManager.getInstance().isTeacher()) {
            score_for_teacher.setVisibility(VISIBLE);
            score_for_student.setVisibility(GONE);
            score_for_student_label.setVisibility(GONE);

            // Work types "2" and "3" show no grading control at all. Type "7" shows the raw score
            // as text instead of a letter grade.
            if ("2".equals(commitUser.getWorkType())
                    || "3".equals(commitUser.getWorkType())) {

                score_view_for_english.setVisibility(GONE);
                score_for_teacher.setVisibility(GONE);

            } else if ("7".equals(commitUser.getWorkType())) {
                score_view_for_english.setVisibility(VISIBLE);

                score_for_teacher.setVisibility(GONE);
                score_for_english.setText(commitUser.getScore());
            } else {
                score_view_for_english.setVisibility(GONE);
                // Clear all boxes first so a grade from the previous binding does not stay
                // checked.
                checkBoxA.setChecked(false);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);

                // Example: score "3" checks box C and labels the button "C". An empty or unknown
                // score shows the "评分" prompt instead.
                if (TextUtils.isEmpty(commitUser.getScore())) {
                    score_for_teacher.setText("评分");
                } else if ("1".equals(commitUser.getScore())) {
                    checkBoxA.setChecked(true);
                    score_for_teacher.setText("A");
                } else if ("2".equals(commitUser.getScore())) {
                    checkBoxB.setChecked(true);
                    score_for_teacher.setText("B");
                } else if ("3".equals(commitUser.getScore())) {
                    checkBoxC.setChecked(true);
                    score_for_teacher.setText("C");
                } else if ("4".equals(commitUser.getScore())) {
                    checkBoxD.setChecked(true);
                    score_for_teacher.setText("D");
                } else {
                    score_for_teacher.setText("评分");
                }
            }
        } else {
            score_for_teacher.setVisibility(GONE);
            score_view_for_english.setVisibility(GONE);

            score_for_student.setVisibility(VISIBLE);
            score_for_student.setText("");
            score_for_student_label.setVisibility(GONE);
            // Nothing is shown to a student when there is no score or the work type is "2". Type
            // "7" shows the score as given, and other types map "1" to "4" onto A to D.
            if (!TextUtils.isEmpty(commitUser.getScore()) && !"2".equals(commitUser.getWorkType())) {
                if ("7".equals(commitUser.getWorkType())) {
                    score_for_student_label.setVisibility(VISIBLE);
                    score_for_student.setText(commitUser.getScore());
                } else {
                    score_for_student_label.setVisibility(VISIBLE);
                    if ("1".equals(commitUser.getScore())) {
                        score_for_student.setText("A");
                    } else if ("2".equals(commitUser.getScore())) {
                        score_for_student.setText("B");
                    } else if ("3".equals(commitUser.getScore())) {
                        score_for_student.setText("C");
                    } else if ("4".equals(commitUser.getScore())) {
                        score_for_student.setText("D");
                    } else if ("0".equals(commitUser.getScore())) {
                        score_for_student_label.setVisibility(VISIBLE);
                        score_for_student.setVisibility(GONE);
                    }
                }
            }
        }

        level_text.setText(commitUser.getScorecontext());
        // Type "2" answers show a level icon, chosen from the score, plus the scorecontext text.
        // This block hides the score widgets set above, so it must stay after the role branches.
        if ("2".equals(commitUser.getWorkType())) {
            score_for_teacher.setVisibility(GONE);
            level_view.setVisibility(VISIBLE);

            score_for_student_label.setVisibility(GONE);
            score_for_student.setVisibility(GONE);

            level_image.setImageDrawable(UIUtils.getMagicWorkScoreIcon(commitUser.getScore(), false));
        } else {
            level_view.setVisibility(GONE);
        }

        // The tape URL may have been filled from the file list at the top of this method.
        if (TextUtils.isEmpty(commitUser.getTapeFileUrl())) {
            audio.setVisibility(GONE);
        } else {
            audio.setVisibility(VISIBLE);
            audio.setUrl(commitUser.getTapeFileUrl());
        }
        resources.setResources(commitUser.getFiles());
        // A praise status of "1" means the viewer has already praised, so the undo button
        // dis_encourage is shown. Both buttons get the same text, so whichever one is visible
        // shows the count.
        if ("1".equals(commitUser.getPraiseStatus())) {
            encourage.setVisibility(GONE);
            dis_encourage.setVisibility(VISIBLE);
        } else {
            encourage.setVisibility(VISIBLE);
            dis_encourage.setVisibility(GONE);
        }

        // Example: count "5" gives "<label>(5)". An empty count or "0" gives the plain label.
        if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
            encourage.setText(getResources().getText(R.string.aa_encourage));
            dis_encourage.setText(getResources().getText(R.string.aa_encourage));
        } else {

            encourage.setText(String.format("%s(%s)", getResources().getText(R.string.aa_encourage), commitUser.getPraiseCount()));
            dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.aa_encourage), commitUser.getPraiseCount()));
        }

        if (commitUser.getComments() != null && commitUser.getComments().size() > 0) {
            comment_view.setVisibility(VISIBLE);

            // Old comment rows are removed first so that rebinding does not append a second copy.
            comment_items.removeAllViews();
            for (M_Comment comment : commitUser.getComments()) {
                CommentView commentView = CommentView.create(getContext());
                commentView.setData(comment);
                comment_items.addView(commentView);
            }

            // The "more" link appears once the answer has 3 or more comments.
            more_comment.setVisibility(commitUser.getComments().size() >= 3 ? VISIBLE : GONE);
        } else {
            comment_view.setVisibility(GONE);
        }
    }

    /**
     * Both praise buttons are disabled until the reply arrives, so a second tap cannot send a
     * duplicate request.
     */
    private void praise(String answerId, String workType) {
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
        // The answer bound when the request was sent.
        final M_CommitUser commitUser = this.commitUser;
        XLApiHelper.getInstance(getContext()).praiseAnswer(answerId, workType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                String praiseCount = commitUser.getPraiseCount();
                // The count is kept as a decimal string. Example: "4" becomes 5 and an empty count
                // becomes 1.
                int num = (TextUtils.isEmpty(praiseCount) ? 0 : Integer.parseInt(praiseCount)) + 1;
                if (num < 0) {
                    num = 0;
                }
                // The model is updated even if the view has been given another answer. Binding
                // that model again later then shows the new count.
                commitUser.setPraiseCount("" + num);
                commitUser.setPraiseStatus("1");
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
                // Stop here if setData bound a different answer meanwhile, leaving its views
                // untouched.
                if (commitUser != AnswerView.this.commitUser) {
                    return;
                }
                encourage.setVisibility(GONE);
                dis_encourage.setVisibility(VISIBLE);

                if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(R.string.aa_encourage));
                    dis_encourage.setText(getResources().getText(R.string.aa_encourage));
                } else {
                    encourage.setText(String.format("%s(%s)", getResources().getText(R.string.aa_encourage), commitUser.getPraiseCount()));
                    dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.aa_encourage), commitUser.getPraiseCount()));
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }
        });
    }

    private void unPraise(String answerId, String workType) {
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
        // The answer bound when the request was sent.
        final M_CommitUser commitUser = this.commitUser;
        XLApiHelper.getInstance(getContext()).unPraise(answerId, workType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                String praiseCount = commitUser.getPraiseCount();
                // Example: "1" becomes 0, which then shows the plain label. An empty count gives
                // -1, which the clamp below raises to 0.
                int num = (TextUtils.isEmpty(praiseCount) ? 0 : Integer.parseInt(praiseCount)) - 1;
                if (num < 0) {
                    num = 0;
                }
                commitUser.setPraiseCount("" + num);
                commitUser.setPraiseStatus("0");
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
                if (commitUser != AnswerView.this.commitUser) {
                    return;
                }
                encourage.setVisibility(VISIBLE);
                dis_encourage.setVisibility(GONE);

                if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(R.string.aa_encourage));
                    dis_encourage.setText(getResources().getText(R.string.aa_encourage));
                } else {
                    encourage.setText(String.format("%s(%s)", getResources().getText(R.string.aa_encourage), commitUser.getPraiseCount()));
                    dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.aa_encourage), commitUser.getPraiseCount()));
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }
        });
    }

    /**
     * The grade panel is closed and the grade button disabled until the reply. On success the
     * grade is stored on the model captured here, and the label is updated only if that model is
     * still bound.
     */
    private void score(String answerId, final String score) {
        score_pan.setVisibility(GONE);
        score_for_teacher.setClickable(false);
        // The answer bound when the request was sent.
        final M_CommitUser scored = commitUser;
        XLApiHelper.getInstance(getContext()).score(answerId, score, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The model and the label change only on success. On failure the boxes go back to
                // the stored grade.
                scored.setScore(score);
                score_for_teacher.setClickable(true);
                if (scored != commitUser) {
                    return;
                }

                // Example: score "2" relabels the button "B".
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

            @Override
            public void onReqFailed(String errorMessage) {
                // These lines read the field, so they restore the stored grade of whichever answer
                // is bound now. Example: stored "2" leaves only box B checked.
                checkBoxA.setChecked("1".equals(commitUser.getScore()));
                checkBoxB.setChecked("2".equals(commitUser.getScore()));
                checkBoxC.setChecked("3".equals(commitUser.getScore()));
                checkBoxD.setChecked("4".equals(commitUser.getScore()));
                score_for_teacher.setClickable(true);
            }
        });
    }

    /**
     * Returns this so the call can be chained after create.
     */
    public AnswerView setListener(AnswerViewListener listener) {
        this.listener = listener;
        return this;
    }
}
