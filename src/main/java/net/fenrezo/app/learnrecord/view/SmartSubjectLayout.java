/*
 * Shows one row per subject from a ReSubjectList and lets the user pick a single unfinished
 * subject for the next step. bindData rebuilds the rows and wires the check listener only on rows
 * whose status is zero. onCheckedChanged keeps one selected position that serves as both the child
 * index and the list index. checkSubjectId and checkSubjectName read that position, and canDoNext
 * reports whether one is set. Clicks on finished rows open a coaching screen instead of selecting,
 * and a click is dropped when the host activity implements IUserImageCallBack and its
 * canGoChallenge is false.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CoachResultActivity;
import net.fenrezo.app.learnrecord.activity.ParentUndoCoachActivity;
import net.fenrezo.app.learnrecord.model.ReSubjectList;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.util.UserImageHelper;

public class SmartSubjectLayout extends SmartBaseView implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private LinearLayout mContentView;

    private List<ReSubjectList.WrapperBean> subjectList;


    public SmartSubjectLayout(Context context) {
        this(context, null);
    }

    public SmartSubjectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public SmartSubjectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates smart_subject_layout into this view and keeps ll_content, the container that
     * bindData refills.
     */
    private void init() {
        inflate(getContext(), R.layout.smart_subject_layout, this);
        mContentView = findViewById(R.id.ll_content);
    }

    public static final int NONE_CHECK = -1;

    /**
     * Holds the selected row's position in subjectList and in mContentView at once; NONE_CHECK
     * (-1) means no selection.
     */
    private int mCurrentCheckedPosition = NONE_CHECK;

    /**
     * Clears the old rows and the selection first, since a stale position would point at a row
     * that no longer exists. Rows are added in list order, so row i is child i of mContentView. A
     * non-zero status marks the row complete and leaves it without the check listener, so only
     * zero-status rows can become the selection.
     */
    public void bindData(ReSubjectList data) {
        subjectList = data.getWrapper();
        mContentView.removeAllViews();
        mCurrentCheckedPosition = NONE_CHECK;
        for (ReSubjectList.WrapperBean datum : subjectList) {
            int index = subjectList.indexOf(datum);
            ItemSmartSubject itemChooseSubject = new ItemSmartSubject(getContext());
            itemChooseSubject.bindData(datum, index);
            mContentView.addView(itemChooseSubject);
            itemChooseSubject.setOnClickListener(this);
            UIUtils.trySetRippleBg(itemChooseSubject);
            if (!CommonUtil.isZero(datum.getStatus())) {
                itemChooseSubject.setComplete(true);
            } else {
                itemChooseSubject.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Next is allowed only once a checked position maps to an entry in the list.
     */
    @Override
    public boolean canDoNext() {
        return checkSubjectId() != null;
    }

    @Nullable
    public String checkSubjectId() {
        // Returns null when nothing is checked, or when the stored position is past the end of the
        // list.
        if (mCurrentCheckedPosition != NONE_CHECK) {
            if (mCurrentCheckedPosition >= subjectList.size()) {
                return null;
            }
            return subjectList.get(mCurrentCheckedPosition).getSubjectId();
        }
        return null;
    }

    /**
     * Uses the same position lookup as checkSubjectId but returns the subject name, and returns
     * null under the same conditions.
     */
    @Nullable
    public String checkSubjectName() {
        if (mCurrentCheckedPosition != NONE_CHECK) {
            if (mCurrentCheckedPosition >= subjectList.size()) {
                return null;
            }
            return subjectList.get(mCurrentCheckedPosition).getSubjectName();
        }
        return null;
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.SUBJECT;
    }

    /**
     * Unchecks the previously selected row before recording the new one, so the earlier row is
     * cleared. The button's tag is read as the row's position, and an unchecked event leaves the
     * stored position unchanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCurrentCheckedPosition != NONE_CHECK) {
            ((ItemSmartSubject) mContentView.getChildAt(mCurrentCheckedPosition)).unCheck();
        }

        if (isChecked) {
            mCurrentCheckedPosition = (int) buttonView.getTag();
        }
    }

    @Override
    public void onClick(View v) {
        // A null activity, or one that does not implement IUserImageCallBack, lets the click
        // through; only an implementing activity whose canGoChallenge is false blocks it.
        Activity activity = UIUtils.getActivity(v);
        if (activity != null
                && activity instanceof UserImageHelper.IUserImageCallBack
                && !((UserImageHelper.IUserImageCallBack) activity).canGoChallenge()) {
            return;
        }
        if (v instanceof ItemSmartSubject) {
            ItemSmartSubject subject = (ItemSmartSubject) v;
            // Complete rows open a coaching screen, while other rows call check() to become the
            // selection.
            if (subject.isComplete()) {
                // task status 3: parent has not finished the coaching yet
                if (3 == subject.getTaskStatus()) {
                    ParentUndoCoachActivity.show(getContext());
                } else {
                    // Any other status on a complete row opens the coaching result for that row's
                    // task id.
                    CoachResultActivity.showCoachResult(getContext(), subject.getTaskId());
                }
            } else {
                subject.check();
            }

        }
    }
}
