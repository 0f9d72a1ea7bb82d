/*
 * A list item for a coaching task, showing the subject name, avatar, optional reward and question
 * counts. Clicking the start button opens the smart-question screen. bindData stores the task and
 * calls updateUI. updateUI also runs from init, where the null task makes it return without
 * touching the views.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CoachSmartQuestionActivity;
import net.fenrezo.app.learnrecord.model.ReCoachSubjectList;

public class ItemAutoCoachParent extends RelativeLayout implements View.OnClickListener {
    ImageView mIvHead;
    TextView mIvName;
    TextView mIvExerciseStatus;
    Button mIvStart;
    TextView mIvAward;
    private ReCoachSubjectList.Task mTask;

    public ItemAutoCoachParent(Context context) {
        super(context);
        init();
    }

    public ItemAutoCoachParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemAutoCoachParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        RelativeLayout.inflate(getContext(), R.layout.item_auto_coach_parent, this);
        mIvHead = (ImageView) findViewById(R.id.iv_coach_item_head);
        mIvName = (TextView) findViewById(R.id.iv_coach_item_name);
        mIvExerciseStatus = (TextView) findViewById(R.id.iv_coach_item_exercise_status);
        mIvStart = (Button) findViewById(R.id.iv_coach_item_start);
        // The start button is wired through ViewUtil.singleClick, with this view as the listener.
        ViewUtil.singleClick(mIvStart, this);
        mIvAward = (TextView) findViewById(R.id.iv_coach_item_award);
        updateUI();
    }

    public void bindData(ReCoachSubjectList.Task task) {
        mTask = task;
        updateUI();
    }

    /**
     * The screen is started only when a task is bound and both its subject id and task id are
     * non-empty. It passes an empty string and the fixed 321, and needs the context to be an
     * Activity because of the cast.
     */
    @Override
    public void onClick(View v) {
        if (mTask != null && !TextUtils.isEmpty(mTask.getSubjectId()) && !TextUtils.isEmpty(mTask.getTaskId())) {
            CoachSmartQuestionActivity.start((Activity) getContext(), mTask.getTaskId(), mTask.getSubjectId(), "", 321);
        }
    }

    public void updateUI() {
        if (mTask == null) {
            return;
        }
        mIvName.setText(mTask.getSubjectName());
        // The reward line appears only for a positive count. For example, itgNum 5 gives "奖励5云朵",
        // while 0 hides the line.
        if (mTask.getItgNum() > 0) {
            mIvAward.setText(String.format("奖励%s云朵", String.valueOf(mTask.getItgNum())));
            mIvAward.setVisibility(VISIBLE);
        } else {
            mIvAward.setVisibility(GONE);
        }
        // Total and practised counts share one line. For example, questNum 20 and subNum 8 give
        // "题目总数: 20   |   已练习: 8".
        mIvExerciseStatus.setText(String.format("题目总数: %s   |   已练习: %s", String.valueOf(mTask.getQuestNum()),
                String.valueOf(mTask.getSubNum())));
        ImageManager.bindImage(mIvHead, mTask.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
    }

}
