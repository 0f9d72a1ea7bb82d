/*
 * A list item for a self-training entry, showing the subject and how many weak knowledge points
 * remain, with a start button. bindData hides the item when given null and otherwise fills it. A
 * click then opens the smart-question screen for the subject, passing no task id.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CoachSmartQuestionActivity;
import net.fenrezo.app.learnrecord.model.ReCoachSubjectList;

public class ItemAutoCoachSelf extends RelativeLayout implements View.OnClickListener {


    TextView mTvCoachSelfSubject;
    TextView mIvCoachSelfStatus;
    Button mIvCoachItemStart;
    private ReCoachSubjectList.Training mTraining;

    public ItemAutoCoachSelf(Context context) {
        super(context);
        init();
    }

    public ItemAutoCoachSelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemAutoCoachSelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        RelativeLayout.inflate(getContext(), R.layout.item_auto_coach_self, this);

        mTvCoachSelfSubject = (TextView) findViewById(R.id.tv_coach_self_subject);
        mIvCoachSelfStatus = (TextView) findViewById(R.id.iv_coach_self_status);
        mIvCoachItemStart = (Button) findViewById(R.id.iv_coach_item_start);
        ViewUtil.singleClick(mIvCoachItemStart, this);
    }

    /**
     * On null the item is hidden and any earlier mTraining is kept.
     */
    public void bindData(ReCoachSubjectList.Training training) {
        if (training == null) {
            setVisibility(GONE);
            return;
        }
        mTraining = training;
        setVisibility(VISIBLE);


        mIvCoachItemStart.setText("加强训练");
        mIvCoachItemStart.setBackgroundResource(R.drawable.coach_item_self_selector);
        mTvCoachSelfSubject.setText(training.getSubjectName());
        // A zero count uses fixed praise text. Any other count is wrapped in a color tag and
        // parsed as HTML, so only the number is tinted. For example, 3 shows "薄弱知识点： 3" with the 3
        // in color.
        if (training.getNotMasteredCount() == 0) {
            mIvCoachSelfStatus.setText("表现不错，薄弱知识点  0");
        } else {
            String format = "薄弱知识点： %s";
            String knowledgeNum = String.valueOf(training.getNotMasteredCount());
            knowledgeNum = HtmlUtil.wrapColor(knowledgeNum, "#b8af8a");
            mIvCoachSelfStatus.setText(Html.fromHtml(String.format(format, knowledgeNum)));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the subject id is checked, since an empty task id is passed. The context must be an
        // Activity for the cast.
        if (mTraining != null && !TextUtils.isEmpty(mTraining.getSubjectId())) {
            CoachSmartQuestionActivity.start((Activity) getContext(), "", mTraining.getSubjectId(), "", 321);
        }
    }
}
