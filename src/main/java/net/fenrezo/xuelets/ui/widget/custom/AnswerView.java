/*
 * Shows one submitted answer with its author, time, text, recording, attachments, grades, praise
 * buttons and a preview of its comments, and lets the user praise, unpraise or grade it. setData
 * stores an M_CommitUser in the shared commitUser field and redraws the item from it. onClick
 * sends taps either to the listener or to praise, unPraise and score. Those three call the Api and
 * update the model and labels in their callbacks. Each callback compares the answer captured when
 * the request was sent with the current commitUser, so a view rebound to another answer in the
 * meantime keeps its own labels. Grading widgets appear only when XLLoginHelper reports a teacher
 * and the work type allows grading.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Comment;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class AnswerView extends BaseLinearLayout {

    /**
     * The four grade boxes. a to d send grades "1" to "4", and onClick keeps only the tapped one
     * checked.
     */
    private CheckBox a;
    private CheckBox b;
    private CheckBox c;
    private CheckBox d;

    /**
     * Returns the answer last passed to setData, or null before the first bind.
     */
    public M_CommitUser getCommitUser() {
        return commitUser;
    }

    /**
     * The bound answer. onClick reads its answer id and work type, and the request callbacks
     * compare against it to detect a rebind.
     */
    private M_CommitUser commitUser;
    /**
     * With no listener set, onClick returns at once, so praise, grading and comment taps all do
     * nothing.
     */
    private AnswerViewListener listener;
    private ImageView head;

    private TextView username;
    private TextView classname;
    private TextView time;
    private TextView content;
    private AudioPlayControl audio;
    private MultiResourceView resources;
    private TextView encourage;
    private TextView dis_encourage;

    private TextView comment;
    /**
     * Panel holding the a to d boxes. It is hidden at init and on every bind, opened by tapping
     * score_for_teacher, and closed again when a grade is sent.
     */
    private View score_pan;
    private TextView score_for_student;
    private TextView score_for_english;
    private TextView score_for_teacher;
    private SynclassScoresView synclass_scores;
    private View comment_view;
    private LinearLayout comment_items;
    private View more_comment;
    private View level_view;
    private ImageView level_image;
    private TextView level_text;
    private View score_view_for_english;
    private View score_for_student_label;

    public AnswerView(Context context) {
        this(context, null);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Same as the one-argument constructor; it returns the view so setListener can be chained onto
     * it.
     */
    public static AnswerView create(Context context) {
        AnswerView view = new AnswerView(context);
        return view;
    }

    /**
     * Inflates the item layout into this view and keeps its children. The views fetched through
     * bindViewWithClick are the ones onClick compares against.
     */
    private void init() {
        inflate(getContext(), R.layout.item_answer, this);
        head = (ImageView) bindView(R.id.head);
        username = (TextView) bindView(R.id.username);
        classname = (TextView) bindView(R.id.classname);
        time = (TextView) bindView(R.id.time);
        score_view_for_english =  bindView(R.id.score_view_for_english);
        score_for_english = (TextView) bindView(R.id.score_for_english);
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
        comment = (TextView) bindViewWithClick(R.id.comment);
        score_pan=bindView(R.id.score_pan);
        a = (CheckBox) bindViewWithClick(R.id.a);
        b = (CheckBox) bindViewWithClick(R.id.b);
        c = (CheckBox) bindViewWithClick(R.id.c);
        d = (CheckBox) bindViewWithClick(R.id.d);
        synclass_scores = (SynclassScoresView) bindView(R.id.synclass_scores);
        comment_view = bindView(R.id.comment_view);
        comment_items = (LinearLayout) bindView(R.id.comment_items);
        more_comment = bindViewWithClick(R.id.more_comment);

        score_for_student_label = bindView(R.id.score_for_student_label);

        score_pan.setVisibility(GONE);
        // A tap anywhere else on the item reaches onClick as the view itself and is handled like
        // the comment button.
        setOnClickListener(this);
    }

    /**
     * Sends a praise and, on success, adds one to the stored count and marks the answer praised.
     * Both praise buttons stay unclickable until either callback runs, so taps are not taken while
     * the request is open.
     */
    private void praise(String aswerId, String type) {
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
        // The answer bound when the request was sent.
        final M_CommitUser commitUser = this.commitUser;
        Api.ready().praiseAnswer(aswerId, type, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // The count is updated locally from the model's string, not read from the result.
                // For example, "4" becomes "5", and an empty count becomes "1".
                int count = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0 : Integer.parseInt(commitUser.getPraiseCount())) + 1;
                if (count < 0) {
                    count = 0;
                }
                commitUser.setPraiseCount(count + "");
                commitUser.setPraiseStatus("1");
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
                // The model is updated even after a rebind, but the buttons are redrawn only while
                // this answer is still the bound one.
                if (commitUser != AnswerView.this.commitUser) {
                    return;
                }
                encourage.setVisibility(GONE);
                dis_encourage.setVisibility(VISIBLE);

                // Same label rule as setData: the plain action name for "" or "0", and otherwise
                // the name with the count in brackets, such as "(5)".
                if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(R.string.pf_action_name));
                    dis_encourage.setText(getResources().getText(R.string.pf_action_name));
                } else {
                    encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
                    dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
                }
            }
        });
    }

    /**
     * Mirror of praise: on success it subtracts one from the stored count and marks the answer not
     * praised.
     */
    private void unPraise(String aswerId, String type) {
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
        // The answer bound when the request was sent.
        final M_CommitUser commitUser = this.commitUser;
        Api.ready().unPraise(aswerId, type, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // The clamp below keeps the count at zero or above. A count of "1" gives 0, and an
                // empty or "0" count gives -1, which is stored as "0".
                int count = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0 : Integer.parseInt(commitUser.getPraiseCount())) - 1;
                if (count < 0) {
                    count = 0;
                }
                commitUser.setPraiseCount(count + "");
                commitUser.setPraiseStatus("0");
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
                if (commitUser != AnswerView.this.commitUser) {
                    return;
                }
                encourage.setVisibility(VISIBLE);
                dis_encourage.setVisibility(GONE);
                if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(R.string.pf_action_name));
                    dis_encourage.setText(getResources().getText(R.string.pf_action_name));
                } else {
                    encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
                    dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
                }
            }
        });
    }

    /**
     * The panel closes and the grade button is locked before the request. On failure the button is
     * enabled again and the boxes show the stored grade; commitUser and the label keep their
     * previous grade.
     */
    private void score(String aswerId, final String score) {
        score_pan.setVisibility(GONE);
        score_for_teacher.setClickable(false);
        // The answer bound when the request was sent.
        final M_CommitUser scored = commitUser;
        Api.ready().score(aswerId, score, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // Restores the boxes from the grade stored on the bound answer, which undoes the
                // check onClick made before sending.
                a.setChecked("1".equals(commitUser.getScore()));
                b.setChecked("2".equals(commitUser.getScore()));
                c.setChecked("3".equals(commitUser.getScore()));
                d.setChecked("4".equals(commitUser.getScore()));
                score_for_teacher.setClickable(true);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // The grade is saved on the answer captured at send time even if the view has been
                // rebound since.
                scored.setScore(score);
                score_for_teacher.setClickable(true);
                if (scored != commitUser) {
                    return;
                }
                // Maps the grade code to its letter, so "3" shows "C". A code outside "1" to "4"
                // leaves the label unchanged.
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
        });
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == score_for_teacher) {
            score_pan.setVisibility(VISIBLE);
        } else if (v == encourage) {
            praise(commitUser.getAnswerId(), commitUser.getWorkType());
        } else if (v == dis_encourage) {
            unPraise(commitUser.getAnswerId(), commitUser.getWorkType());
        } else if (v == comment || v == AnswerView.this) {
            listener.onComment(AnswerView.this);
        } else if (v == a) {
            a.setChecked(true);
            b.setChecked(false);
            c.setChecked(false);
            d.setChecked(false);
            score(commitUser.getAnswerId(), "1");
        } else if (v == b) {
            b.setChecked(true);
            a.setChecked(false);
            c.setChecked(false);
            d.setChecked(false);
            score(commitUser.getAnswerId(), "2");
        } else if (v == c) {
            c.setChecked(true);
            b.setChecked(false);
            a.setChecked(false);
            d.setChecked(false);
            score(commitUser.getAnswerId(), "3");
        } else if (v == d) {
            d.setChecked(true);
            b.setChecked(false);
            c.setChecked(false);
            a.setChecked(false);
            score(commitUser.getAnswerId(), "4");
        } else if (v == more_comment) {
            listener.onMoreComment(AnswerView.this);
        }
    }

    /**
     * Redraws the item from the given answer. Visibilities are set again here because a reused
     * view may still show the previous answer's state.
     */
    public void setData(M_CommitUser commitUser) {
        this.commitUser = commitUser;
        // 没有录音地址时, 从附件中取出第一个语音文件作为录音
        List<M_Resource> resources = null;
        // tapeFileUrl is only read when the answer has files. With no files it stays empty, no URL
        // is copied, and the model's own tape URL is used further down.
        String tapeFileUrl = "";
        if (commitUser.getFiles() != null) {
            resources = commitUser.getFiles();
            tapeFileUrl = commitUser.getTapeFileUrl();
        }
        if (resources != null && TextUtils.isEmpty(tapeFileUrl)) {
            // Only the first attachment of file type "5" is taken. The break right after remove
            // ends the for-each before its iterator is used again. Because setTapeFileUrl then
            // stores the URL on the model, binding the same answer again skips this search and
            // removes nothing more.
            for (M_Resource resource : resources) {
                if ("5".equals(resource.getFiletype())) {
                    tapeFileUrl = resource.getUrl();
                    commitUser.getFiles().remove(resource);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(tapeFileUrl)) {
            commitUser.setTapeFileUrl(tapeFileUrl);
        }
        score_for_student.setText("");
        score_pan.setVisibility(GONE);
        if (commitUser.getUserIcon() != null) {
            ImageManager.bindImage(head, commitUser.getUserIcon());
        }
        username.setText(commitUser.getUserName());
        classname.setText(commitUser.getClassName());
        // The class name is set but then always hidden.
        classname.setVisibility(View.GONE);
        if (TextUtils.isEmpty(commitUser.getTime())) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(DateTimeUtil.friendlyTime3(commitUser.getTime()));
        }

        content.setText(commitUser.getContent());

        if (commitUser.getSynClassScores() != null && commitUser.getSynClassScores().size() > 0) {
            synclass_scores.setVisibility(View.VISIBLE);
            synclass_scores.setData(commitUser.getSynClassScores());
        } else {
            synclass_scores.setVisibility(View.GONE);
        }


        // Teacher branch. Types "2" and "3" get no grading, and type "7" shows the stored score as
        // is. Every other type shows the letter button with the matching box checked.
        if (XLLoginHelper.getInstance().isTeacher()) {
            score_for_teacher.setVisibility(View.VISIBLE);
            score_for_student.setVisibility(View.GONE);
            score_for_student_label.setVisibility(View.GONE);
            if ("2".equals(commitUser.getWorkType()) || "3".equals(commitUser.getWorkType())) {//这两种作业不允许评分
                score_view_for_english.setVisibility(GONE);
                score_for_teacher.setVisibility(GONE);
            } else if ("7".equals(commitUser.getWorkType())) {//英语题型显示得分
                score_view_for_english.setVisibility(VISIBLE);
                score_for_teacher.setVisibility(GONE); //不显示评分按钮
                score_for_english.setText(commitUser.getScore());
            } else {
                score_view_for_english.setVisibility(GONE);
                // The boxes are cleared first so a reused view doesn't keep the previous grade. An
                // empty or unknown code shows the default label instead of a letter.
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
                } else {
                    score_for_teacher.setText("评分");
                }
            }
        } else {
            // Student branch. score_for_student is made visible again on each bind because a "0"
            // grade below hides it.
            score_for_teacher.setVisibility(View.GONE);
            score_view_for_english.setVisibility(GONE);
            score_for_student.setVisibility(View.VISIBLE);
            score_for_student.setText("");
            score_for_student_label.setVisibility(View.GONE);
            // Nothing is shown for an empty score or work type "2". Type "7" shows the raw score,
            // other types map "1" to "4" onto A to D, and "0" leaves only the label visible.
            if (!TextUtils.isEmpty(commitUser.getScore()) && (!"2".equals(commitUser.getWorkType()))) {
                if ("7".equals(commitUser.getWorkType())) { // 英语默认展示分数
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
        level_text.setText(commitUser.getScorecontext());
        // Runs after both branches and overrides them for work type "2". The grade widgets are
        // hidden, and the score is shown as an icon next to the getScorecontext text.
        if ("2".equals(commitUser.getWorkType())) {
            score_for_teacher.setVisibility(View.GONE);
            level_view.setVisibility(View.VISIBLE);
            score_for_student_label.setVisibility(View.GONE);
            score_for_student.setVisibility(View.GONE);
            level_image.setImageDrawable(UIUtils.getMagicWorkScoreIcon(getContext(), commitUser.getScore(), false));
        } else {
            level_view.setVisibility(View.GONE);
        }
        // Uses the tape URL, which may just have been copied from an attachment above.
        if (TextUtils.isEmpty(commitUser.getTapeFileUrl())) {
            audio.setVisibility(View.GONE);
        } else {
            audio.setVisibility(View.VISIBLE);
            audio.setUrl(commitUser.getTapeFileUrl());
        }

        // The attachment taken as the recording was removed from the list above, so it is not
        // listed again among the resources.
        this.resources.setResources(M_Resource.toViewResources(commitUser.getFiles()));

        // Praise status "1" shows the unpraise button; any other value, null included, shows the
        // praise button.
        if ("1".equals(commitUser.getPraiseStatus())) {
            encourage.setVisibility(GONE);
            dis_encourage.setVisibility(VISIBLE);
        } else {
            encourage.setVisibility(VISIBLE);
            dis_encourage.setVisibility(GONE);
        }

        if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
            encourage.setText(getResources().getText(R.string.pf_action_name));
            dis_encourage.setText(getResources().getText(R.string.pf_action_name));
        } else {
            encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
            dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
        }

        // Old comment rows are removed before new ones are added, so rebinding doesn't duplicate
        // them. With no comments the panel is hidden and its old rows are left in place.
        if (commitUser.getComments() != null && commitUser.getComments().size() > 0) {
            comment_view.setVisibility(VISIBLE);
            comment_items.removeAllViews();
            for (M_Comment comment : commitUser.getComments()) {
                CommentView view = CommentView.create(getContext());
                view.setData(comment);
                comment_items.addView(view);
            }
            // The link appears at three or more comments: 2 hides it and 3 shows it.
            more_comment.setVisibility(commitUser.getComments().size() >= 3 ? VISIBLE : GONE);
        } else {
            comment_view.setVisibility(GONE);
        }

    }

    /**
     * Returns this so the call can be chained after create.
     */
    public AnswerView setListener(AnswerViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface AnswerViewListener {
        void onComment(AnswerView view);

        void onMoreComment(AnswerView view);
    }
}
