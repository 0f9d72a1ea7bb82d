/*
 * Shows one submitted answer: the author's icon, name and time, the text, an audio clip, attached
 * resources, scores and a praise toggle. setData must run first, because it stores the
 * M_CommitUser that onClick and the praise callbacks later read and change in place. Which score
 * views appear depends on whether the logged-in user is a teacher and on the work type, and work
 * type "2" overrides both role branches at the end. Tapping encourage or dis_encourage sends a
 * praise or unpraise request. On success the stored count and status change and the two buttons
 * swap.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.utils.UIUtils;

public class AnswerDetailView extends BaseLinearLayout {
    private ImageView head;
    private TextView username;
    private TextView time;
    private View score_view_for_english;
    private TextView score_for_english;
    private TextView score_for_teacher;
    private TextView content;
    private AudioPlayControl audio;
    private View level_view;
    private ImageView level_image;
    private TextView level_text;
    private MultiResourceView resources;
    private TextView score_for_student;
    private SynclassScoresView synclass_scores;
    /**
     * Shown while the answer is not yet praised; after setData or a successful request exactly one
     * of encourage and dis_encourage is visible, and both carry the same label.
     */
    TextView encourage;//点赞
    TextView dis_encourage;//取消点赞
    /**
     * Answer bound by the last setData. onClick reads its answer id and work type, so setData must
     * be called before any click. The praise callbacks rewrite its count and status.
     */
    M_CommitUser commitUser;

    private TextView comment_count;
    private View score_for_student_label;

    public AnswerDetailView(Context context) {
        this(context, null);
    }

    public AnswerDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AnswerDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static AnswerDetailView create(Context context) {
        return new AnswerDetailView(context);
    }

    private void init() {
        // Inflates the layout with this view as the parent; every lookup below reads a child id
        // from it.
        inflate(getContext(), R.layout.view_answer_detail_index, this);
        head = (ImageView) bindView(R.id.head);
        username = (TextView) bindView(R.id.username);
        time = (TextView) bindView(R.id.time);
        score_view_for_english = bindView(R.id.score_view_for_english);
        score_for_english = (TextView) bindView(R.id.score_for_english);
        // score_for_teacher, encourage and dis_encourage are bound with bindViewWithClick, but
        // onClick acts only on the two praise views.
        score_for_teacher = (TextView) bindViewWithClick(R.id.score_for_teacher);
        content = (TextView) bindView(R.id.content);
        audio = (AudioPlayControl) bindView(R.id.audio);
        level_view = bindView(R.id.level_view);
        level_image = (ImageView) bindView(R.id.level_image);
        level_text = (TextView) bindView(R.id.level_text);
        resources = (MultiResourceView) bindView(R.id.resources);
        score_for_student = (TextView) bindView(R.id.score_for_student);
        encourage = (TextView) bindViewWithClick(R.id.encourage);
        dis_encourage = (TextView) bindViewWithClick(R.id.dis_encourage);
        synclass_scores = (SynclassScoresView) bindView(R.id.synclass_scores);
        score_for_student_label = bindView(R.id.score_for_student_label);
        comment_count = (TextView) bindView(R.id.comment_count);
    }

    private void praise(String commentId, String commentType) {
        // Both buttons stop taking clicks until the request answers, so a second tap cannot send
        // another request while this one is pending; both callbacks turn them back on.
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
        XLApiHelper.getInstance(getContext()).praiseAnswer(commentId, commentType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // Adds one to the stored count, reading an empty count as 0: "" gives 1 and "4"
                // gives 5.
                int pcount = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0 : Integer.parseInt(commitUser.getPraiseCount())) + 1;
                pcount = pcount < 0 ? 0 : pcount;
                commitUser.setPraiseCount(pcount + "");
                commitUser.setPraiseStatus("1");
                encourage.setVisibility(View.GONE);
                dis_encourage.setVisibility(View.VISIBLE);
                // A count of "" or "0" shows only the excellent string; any other count is
                // appended in parentheses, so a count of 5 shows the string followed by (5).
                if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(R.string.excellent));
                    dis_encourage.setText(getResources().getText(R.string.excellent));
                } else {
                    encourage.setText(String.format("%s(%s)", getResources().getText(R.string.excellent), commitUser.getPraiseCount()));
                    dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.excellent), commitUser.getPraiseCount()));
                }
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }
        });
    }

    private void unPraise(String commentId, String commentType) {
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
        XLApiHelper.getInstance(getContext()).unPraise(commentId, commentType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // Subtracts one, and the clamp below keeps a stored "0" or "" at 0 instead of -1.
                // From "1" the result is 0, so the label drops its count.
                int pcount = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0 : Integer.parseInt(commitUser.getPraiseCount())) - 1;
                pcount = pcount < 0 ? 0 : pcount;
                commitUser.setPraiseCount(pcount + "");
                commitUser.setPraiseStatus("0");
                encourage.setVisibility(View.VISIBLE);
                dis_encourage.setVisibility(View.GONE);
                if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(R.string.excellent));
                    dis_encourage.setText(getResources().getText(R.string.excellent));
                } else {
                    encourage.setText(String.format("%s(%s)", getResources().getText(R.string.excellent), commitUser.getPraiseCount()));
                    dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.excellent), commitUser.getPraiseCount()));

                }
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tells the two praise views apart by identity. Any other clicked view, such as
        // score_for_teacher, falls through with no action.
        if (v == encourage) {
            praise(commitUser.getAnswerId(), commitUser.getWorkType());
            return;
        }

        if (v == dis_encourage) {
            unPraise(commitUser.getAnswerId(), commitUser.getWorkType());
            return;
        }
    }

    /**
     * Empty or "0" shows the plain label, otherwise the count goes in parentheses, so "3" shows
     * the label followed by (3). Nothing happens if the layout has no comment_count view.
     */
    public void setCommentCount(String count) {
        if (comment_count != null) {
            if (TextUtils.isEmpty(count) || "0".equals(count)) {
                comment_count.setText("评论");
            } else {
                comment_count.setText(String.format("评论(%s)", count));
            }
        }
    }

    /**
     * Binds every child view from commitUser and keeps the reference for later clicks. It also
     * changes the model: a type "5" file may move from the file list to the tape URL.
     */
    public void setData(M_CommitUser commitUser) {
        this.commitUser = commitUser;
        // audio
        List<M_Resource> files = null;
        String tapeUrl = "";
        if (commitUser.getFiles() != null) {
            files = commitUser.getFiles();
            tapeUrl = commitUser.getTapeFileUrl();
        }
        // With no tape URL set, the first file of type "5" becomes the tape. Its URL is taken and
        // the file is removed from the model's list, so it plays in the audio control and is not
        // also shown among the resources. The loop stops at that file, so only one is moved.
        if (files != null && TextUtils.isEmpty(tapeUrl)) {
            for (M_Resource file : files) {
                if ("5".equals(file.getFiletype())) {
                    tapeUrl = file.getUrl();
                    commitUser.getFiles().remove(file);
                    break;
                }
            }
        }
        // Writes the tape URL back to the model. Binding the same model again finds the URL set
        // and skips the search, leaving any further type "5" files in the list.
        if (!TextUtils.isEmpty(tapeUrl)) {
            commitUser.setTapeFileUrl(tapeUrl);
        }

        if (commitUser.getUserIcon() != null) {
            loadImage(head, commitUser.getUserIcon());
        }
        username.setText(commitUser.getUserName());
        if (!TextUtils.isEmpty(commitUser.getTime())) {
            time.setVisibility(View.VISIBLE);
            // The time string is turned into a date with the "yyyy-MM-dd HH:mm" pattern and then
            // formatted for display; an empty time hides the field.
            time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", commitUser.getTime())));
        } else {
            time.setVisibility(View.GONE);
        }
        content.setText(commitUser.getContent());

        // Teacher branch: the student score and its label are hidden. The teacher score view stays
        // shown except for work types "2" and "3", which hide it and the English score, and "7",
        // which puts the raw score in the English score view instead.
        if (LoginManager.getInstance().isTeacher()) {
            score_for_teacher.setVisibility(View.VISIBLE);
            score_for_student.setVisibility(View.GONE);
            score_for_student_label.setVisibility(View.GONE);
            if ("2".equals(commitUser.getWorkType()) || "3".equals(commitUser.getWorkType())) {
                score_view_for_english.setVisibility(View.GONE);
                score_for_teacher.setVisibility(View.GONE);
            } else if ("7".equals(commitUser.getWorkType())) {
                score_view_for_english.setVisibility(View.VISIBLE);
                score_for_teacher.setVisibility(View.GONE);
                score_for_english.setText(commitUser.getScore());
            } else {
                score_view_for_english.setVisibility(View.GONE);
            }

            // Score codes "1" to "4" map to A to D, an empty score shows the grading prompt, and
            // any other value shows the ungraded text. The text is set even when the view was
            // hidden above.
            if (TextUtils.isEmpty(commitUser.getScore())) {
                score_for_teacher.setText("评分");
            } else {
                if ("1".equals(commitUser.getScore())) {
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
            }
        } else {
            // Student branch: score_for_student is made visible and cleared first, so a view
            // hidden by an earlier bind with score "0" shows again. With an empty score or work
            // type "2", nothing more is set here.
            score_for_teacher.setVisibility(View.GONE);
            score_view_for_english.setVisibility(View.GONE);
            score_for_student.setVisibility(View.VISIBLE);
            score_for_student.setText("");
            if (!TextUtils.isEmpty(commitUser.getScore()) && !"2".equals(commitUser.getWorkType())) {
                // Work type "7" shows the raw score with its label. Other types map "1" to "4" to
                // A to D, and "0" keeps the label but hides the score; any other value leaves the
                // label over empty text.
                if ("7".equals(commitUser.getWorkType())) {
                    score_for_student_label.setVisibility(View.VISIBLE);
                    score_for_student.setText(commitUser.getScore());
                } else {
                    score_for_student_label.setVisibility(View.VISIBLE);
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

        // level_text is set for every work type, but level_view shows only for work type "2". That
        // block runs after both role branches, so its hiding of the teacher score, student score
        // and label wins over them.
        level_text.setText(commitUser.getScorecontext());
        // 根据阶段显示不同水平
        if ("2".equals(commitUser.getWorkType())) {
            // 魔法练习
            score_for_teacher.setVisibility(View.GONE);
            level_view.setVisibility(View.VISIBLE);
            score_for_student_label.setVisibility(View.GONE);
            score_for_student.setVisibility(View.GONE);
            level_image.setImageDrawable(UIUtils.getMagicWorkScoreIcon(commitUser.getScore(), false));
        } else {
            level_view.setVisibility(View.GONE);
        }
        // The audio control shows only when a tape URL exists, whether the model had one or it
        // came from a type "5" file moved above.
        if (TextUtils.isEmpty(commitUser.getTapeFileUrl())) {
            audio.setVisibility(View.GONE);
        } else {
            audio.setVisibility(View.VISIBLE);
            //audio
            audio.setUrl(commitUser.getTapeFileUrl());
        }
        // Receives the file list after any type "5" file has been removed.
        resources.setResources(commitUser.getFiles());

        // A null or empty class score list hides this view.
        if (commitUser.getSynClassScores() != null && commitUser.getSynClassScores().size() > 0) {
            synclass_scores.setVisibility(View.VISIBLE);
            synclass_scores.setData(commitUser.getSynClassScores());
        } else {
            synclass_scores.setVisibility(View.GONE);
        }

        // Status "1" means already praised, so the undo button shows. Any other value, null
        // included, shows the praise button.
        if ("1".equals(commitUser.getPraiseStatus())) {
            encourage.setVisibility(View.GONE);
            dis_encourage.setVisibility(View.VISIBLE);
        } else {
            encourage.setVisibility(View.VISIBLE);
            dis_encourage.setVisibility(View.GONE);
        }
        // Same label rule as in the praise callbacks.
        if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
            encourage.setText(getResources().getText(R.string.excellent));
            dis_encourage.setText(getResources().getText(R.string.excellent));
        } else {
            encourage.setText(String.format("%s(%s)", getResources().getText(R.string.excellent), commitUser.getPraiseCount()));
            dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.excellent), commitUser.getPraiseCount()));
        }
    }


}
