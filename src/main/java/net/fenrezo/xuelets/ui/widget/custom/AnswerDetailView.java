/*
 * Renders one submitted answer: avatar, name, submit time, text, a grade that depends on the
 * viewer's role and the work type, an audio tape, attached resources, class scores and a praise
 * toggle. setData stores the M_CommitUser and fills every child view. The praise and unPraise
 * callbacks then change that same object's praise count and status and redraw the buttons. init
 * runs from the constructors and binds the children, so setData must be called before any tap,
 * because onClick reads commitUser. encourage and dis_encourage are a pair: encourage is shown
 * while the answer is not praised, and dis_encourage after it is.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class AnswerDetailView extends BaseLinearLayout {
    private ImageView head;
    private TextView username;
    private TextView time;
    private TextView score_for_english;
    private TextView score_for_teacher;
    private TextView content;
    private AudioPlayControl audio;
    private TextView level_text;
    private MultiResourceView resources;
    private TextView score_for_student;
    private View score_for_student_label;
    private SynclassScoresView synclass_scores;
    private TextView encourage;
    private TextView dis_encourage;
    private View level_view;
    private ImageView level_image;
    private TextView comment_count;
    private View score_view_for_english;
    /**
     * The model shared by setData, onClick and both request callbacks; the callbacks write the new
     * praise count and status back into it.
     */
    private M_CommitUser commitUser;
    private Context mContext;

    public AnswerDetailView(Context context) {
        this(context, null);
    }

    public AnswerDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AnswerDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    public static AnswerDetailView create(Context context) {
        return new AnswerDetailView(context);
    }

    /**
     * The three views bound with bindViewWithClick are the click targets; onClick only acts on
     * encourage and dis_encourage, so a tap on score_for_teacher takes no branch there.
     */
    private void init() {
        inflate(getContext(), R.layout.item_answer_detail, this);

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

    //----------------赞------------------------
    private void praise(String answerId, String workType) {
        // Both buttons are disabled while the request is in flight, so a second tap cannot send a
        // duplicate request. They are enabled again on success and on failure.
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
        Api.ready().praiseAnswer(answerId, workType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result response) {
                // An empty count counts as 0, and 1 is added to it, e.g. "4" becomes 5 and ""
                // becomes 1.
                int count = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0 : Integer.parseInt(commitUser.getPraiseCount())) + 1;
                count = count < 0 ? 0 : count;
                commitUser.setPraiseCount("" + count);
                // Status "1" matches the rule in setData that "1" shows dis_encourage, so a later
                // setData with this model keeps the same button.
                commitUser.setPraiseStatus("1");
                encourage.setVisibility(View.GONE);
                dis_encourage.setVisibility(View.VISIBLE);
                // After a praise the count is at least 1, so the label takes the form name(count),
                // e.g. name(5).
                if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(R.string.pf_action_name));
                    dis_encourage.setText(getResources().getText(R.string.pf_action_name));
                } else {
                    encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
                    dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
                }
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // On failure the model and the visibility are left as they were; only the buttons
                // are unlocked.
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }
        });
    }


    private void unPraise(String answerId, String workType) {
        encourage.setClickable(false);
        dis_encourage.setClickable(false);
        Api.ready().unPraise(answerId, workType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result response) {
                // The count is lowered by one and floored at zero, e.g. "3" becomes 2, while "0"
                // or "" gives -1, which the next line turns into 0.
                int count = (TextUtils.isEmpty(commitUser.getPraiseCount()) ? 0 : Integer.parseInt(commitUser.getPraiseCount())) - 1;
                count = count < 0 ? 0 : count;
                commitUser.setPraiseCount("" + count);
                // Status "0" makes encourage the visible button again, matching the visibility set
                // just below.
                commitUser.setPraiseStatus("0");
                encourage.setVisibility(View.VISIBLE);
                dis_encourage.setVisibility(View.GONE);
                if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
                    encourage.setText(getResources().getText(R.string.pf_action_name));
                    dis_encourage.setText(getResources().getText(R.string.pf_action_name));
                } else {
                    encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
                    dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
                }
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                encourage.setClickable(true);
                dis_encourage.setClickable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == encourage) {
            praise(commitUser.getAnswerId(),commitUser.getWorkType());
        } else if (v == dis_encourage) {
            unPraise(commitUser.getAnswerId(),commitUser.getWorkType());
        }
    }
    /**
     * An empty value or "0" shows the plain label; otherwise the count is added, e.g. "12" gives
     * 评论(12). Nothing happens if comment_count is null.
     */
    public void setCommentCount(String result){
        if(comment_count!=null){
            if(TextUtils.isEmpty(result)||"0".equals(result)){
                comment_count.setText("评论");
            }else{
                comment_count.setText(String.format("评论(%s)",result));
            }
        }
    }

    /**
     * Steps run in a fixed order: the audio file is taken out of the files first, then the
     * role-based score, then the work type "2" override, then audio, resources, class scores and
     * praise. Each later step can hide views that an earlier step showed.
     */
    public void setData(M_CommitUser commitUser) {
        this.commitUser = commitUser;
        List<M_Resource> files = null;
        String audio = "";
        // The file list and the tape URL are read only when the list is non-null; otherwise audio
        // stays empty and the tape URL already on the model is used unchanged further down.
        if (commitUser.getFiles() != null) {
            files = commitUser.getFiles();
            audio = commitUser.getTapeFileUrl();
        }

        // When there is no tape URL, the first file with filetype "5" becomes the tape and is
        // removed from the model's list, so it is not shown again among the resources. The break
        // right after remove stops the for-each loop before it would iterate the changed list.
        // Because the URL is written back, a second setData on the same model removes nothing.
        if (files != null && TextUtils.isEmpty(audio)) {
            for (M_Resource file : files) {
                if ("5".equals(file.getFiletype())) {
                    audio = file.getUrl();
                    commitUser.getFiles().remove(file);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(audio)) {
            commitUser.setTapeFileUrl(audio);
        }
        //用户头像
        if (commitUser.getUserIcon() != null) {
            ImageManager.bindImage(head, commitUser.getUserIcon());
        }
        //用户姓名
        username.setText(commitUser.getUserName());
        //用户提交作业时间
        if (!TextUtils.isEmpty(commitUser.getTime())) {
            time.setVisibility(View.VISIBLE);
            time.setText(DateTimeUtil.friendlyTime3(commitUser.getTime()));
        } else {
            time.setVisibility(View.GONE);
        }
        content.setText(commitUser.getContent());
        // Teachers: work types "2" and "3" hide both teacher score views, type "7" shows the raw
        // English score in place of the letter, and any other type keeps the letter view.
        if (XLLoginHelper.getInstance().isTeacher()) {
            score_for_teacher.setVisibility(View.VISIBLE);
            score_for_student.setVisibility(View.GONE);
            score_for_student_label.setVisibility(View.GONE);

            if (!"2".equals(commitUser.getWorkType()) && !"3".equals(commitUser.getWorkType())) {
                if ("7".equals(commitUser.getWorkType())) {
                    score_view_for_english.setVisibility(View.VISIBLE);
                    score_for_teacher.setVisibility(View.GONE);
                    score_for_english.setText(commitUser.getScore());
                } else {
                    score_view_for_english.setVisibility(View.GONE);
                }
            } else {
                score_view_for_english.setVisibility(View.GONE);
                score_for_teacher.setVisibility(View.GONE);
            }

            // The letter text is set even when the view was hidden above. "1" to "4" map to A to
            // D, an empty score shows 评分, and any other value, e.g. "0", shows 未评分.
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
        } else {
            // Students: the grade text is cleared first. The label and the grade appear only when
            // a score exists and the work type is not "2". Type "7" shows the raw score. For other
            // types "1" to "4" become letters, and "0" shows the label but hides the value.
            score_for_teacher.setVisibility(View.GONE);
            score_view_for_english.setVisibility(View.GONE);
            score_for_student.setVisibility(View.VISIBLE);
            score_for_student.setText("");

            if (!TextUtils.isEmpty(commitUser.getScore()) && !"2".equals(commitUser.getWorkType())) {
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

        level_text.setText(commitUser.getScorecontext());

        // This runs after both role branches, so for work type "2" it wins: the letter and student
        // grade are hidden and level_view shows an icon chosen by UIUtils from the score.
        if ("2".equals(commitUser.getWorkType())) {
            score_for_teacher.setVisibility(View.GONE);
            level_view.setVisibility(View.VISIBLE);
            score_for_student_label.setVisibility(View.GONE);
            score_for_student.setVisibility(View.GONE);
            level_image.setImageDrawable(UIUtils.getMagicWorkScoreIcon(mContext, commitUser.getScore(), false));
        } else {
            level_view.setVisibility(View.GONE);
        }

        // This uses the tape URL after the promotion above, so an answer whose only audio was a
        // type "5" file still gets the player.
        if (TextUtils.isEmpty(commitUser.getTapeFileUrl())) {
            this.audio.setVisibility(View.GONE);
        } else {
            this.audio.setVisibility(View.VISIBLE);
            this.audio.setUrl(commitUser.getTapeFileUrl());
        }

        // The files are read after the audio file was removed from the list.
        this.resources.setResources(M_Resource.toViewResources(commitUser.getFiles()));

        if (commitUser.getSynClassScores() != null && commitUser.getSynClassScores().size() > 0) {
            synclass_scores.setVisibility(View.VISIBLE);
            synclass_scores.setData(commitUser.getSynClassScores());
        } else {
            synclass_scores.setVisibility(View.GONE);
        }

        if ("1".equals(commitUser.getPraiseStatus())) {//是否已经被赞过：0： 未点赞；1：已点赞
            encourage.setVisibility(View.GONE);
            dis_encourage.setVisibility(View.VISIBLE);
        } else {
            encourage.setVisibility(View.VISIBLE);
            dis_encourage.setVisibility(View.GONE);
        }

        // Same label rule as in the praise callbacks, so the text looks the same after a rebind as
        // after a tap.
        if ("".equals(commitUser.getPraiseCount()) || "0".equals(commitUser.getPraiseCount())) {
            encourage.setText(getResources().getText(R.string.pf_action_name));
            dis_encourage.setText(getResources().getText(R.string.pf_action_name));
        } else {
            encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
            dis_encourage.setText(String.format("%s(%s)", getResources().getText(R.string.pf_action_name), commitUser.getPraiseCount()));
        }

    }


}
