/*
 * Card row for one subject's work: a title built from subject, grade and semester, an icon chosen
 * by subject name, a scores strip handled by MagicWorkScoresLayout, and an action label. Tapping
 * the detail container opens MagicSubjectDetailListActivity for the item's book and subject.
 * bindData must run after construction, since initView only looks up the child views.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.magicWork.MagicSubjectDetailListActivity;
import net.fenrezo.xuelets.ui.model.M_WorkInfo;

public class MagicSubjectListItemView extends CardView {
    /**
     * Compared exactly against the subject name in setSubjectIcon to choose the icon.
     */
    private static final String SUBJECT_MATH = "数学";
    private static final String SUBJECT_PHYSICS = "物理";
    private static final String SUBJECT_CHEMISTRY = "化学";
    private static final String SUBJECT_SCIENCE = "科学";

    private TextView mSubjectNameTextView;
    private MagicWorkScoresLayout mMagicWorkScoresLayout;
    Context mContext;
    public MagicSubjectListItemView(Context context) {
        this(context, null);
    }

    public MagicSubjectListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicSubjectListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_magic_list_item, this, true);
        mSubjectNameTextView = (TextView) rootView.findViewById(R.id.m_subject_name_textview);
        mMagicWorkScoresLayout = (MagicWorkScoresLayout) rootView.findViewById(R.id.m_work_scores_layout);
    }

    public void bindData(final M_WorkInfo info, int totalScore, int classAverage, boolean showChallenge) {
        // A null item leaves the card as it was.
        if (info == null) {
            return;
        }
        // The parts are joined with no separator; a null part appears as "null".
        String subjectName = info.getSubjectName() + info.getGradeName() + info.getSemesterDesc();
        mSubjectNameTextView.setText(subjectName);
        setSubjectIcon(info.getSubjectName());

        mMagicWorkScoresLayout.bindView(info.getRecords(), totalScore, classAverage);

        TextView lookTextView = (TextView) findViewById(R.id.m_look_textview);
        // showChallenge changes only the label; the click always opens the same detail activity.
        lookTextView.setText(showChallenge ? "进入挑战" : "查看统计");
        findViewById(R.id.m_subject_detail_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured at bind time; binding again replaces this listener.
                MagicSubjectDetailListActivity.start(mContext, info.getBookId(), info.getSubjectName());
            }
        });
    }

    public void setSubjectIcon(String subjectName) {
        if (TextUtils.isEmpty(subjectName)) {
            return;
        }
        // -1 marks no match, so any other subject name keeps whatever compound drawable the title
        // already has.
        int drawableId = -1;
        if (subjectName.equals(SUBJECT_MATH)) {
            drawableId = R.drawable.ic_magic_math;
        } else if (subjectName.equals(SUBJECT_PHYSICS)) {
            drawableId = R.drawable.ic_magic_physics;
        } else if (subjectName.equals(SUBJECT_CHEMISTRY)) {
            drawableId = R.drawable.ic_magic_chemistry;
        } else if (subjectName.equals(SUBJECT_SCIENCE)) {
            drawableId = R.drawable.ic_magic_science;
        }

        if (drawableId != -1) {
            // Puts the drawable to the left of the title at its intrinsic size.
            mSubjectNameTextView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(drawableId), null, null, null);
        }
    }
}
