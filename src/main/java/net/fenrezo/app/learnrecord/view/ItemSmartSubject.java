/*
 * Shows one subject row in a smart-practice picker: the subject name, a one-line HTML description,
 * and either a radio button or an "already done" label. The owner calls bindData for each bean,
 * then uses check and unCheck to drive the selection and setComplete to swap the radio button for
 * the done label. taskId and taskStatus are copied from the bean so the owner can read them back
 * from the row later.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReSubjectList;

public class ItemSmartSubject extends RelativeLayout {

    TextView mTvSmartSubjectName;
    TextView mTvSmartSubjectDesc;
    RadioButton mRbSmartSubjectCheck;
    TextView mTvSmartSubjectAlready;

    private boolean isComplete;

    private String taskId;
    private int taskStatus;

    public ItemSmartSubject(Context context) {
        super(context);
        init();
    }

    public ItemSmartSubject(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemSmartSubject(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the row layout into this view and caches its child views; every constructor runs
     * it, so the fields are set before any other method is called.
     */
    private void init() {
        inflate(getContext(), R.layout.item_smart_subject, this);

        mTvSmartSubjectName = (TextView) findViewById(R.id.tv_smart_subject_name);
        mTvSmartSubjectDesc = (TextView) findViewById(R.id.tv_smart_subject_desc);
        mRbSmartSubjectCheck = (RadioButton) findViewById(R.id.rb_smart_subject_check);
        mTvSmartSubjectAlready = (TextView) findViewById(R.id.tv_smart_subject_already);
    }

    /**
     * A null bean leaves the row showing whatever it was last bound to. The description picks one
     * of three texts: a status that CommonUtil.isZero does not treat as zero shows the expected
     * question count; otherwise a not-mastered count of 0 gives the fixed praise text; any other
     * count, such as 4, shows that number passed through HtmlUtil.wrapColor.
     */
    public void bindData(ReSubjectList.WrapperBean bean, int position) {
        if (bean == null) {
            return;
        }

        taskId = bean.getTaskId();
        taskStatus = bean.getTaskStatus();

        mTvSmartSubjectName.setText(bean.getSubjectName());
        // Storing the adapter position on the radio button lets a listener set through
        // setOnCheckedChangeListener tell which row fired by reading the button's tag.
        mRbSmartSubjectCheck.setTag(position);

        String desc;
        if (!CommonUtil.isZero(bean.getStatus())) {
            desc = String.format("期望掌握题数： %s", HtmlUtil.wrapColor(String.valueOf(bean.getQuestNum()), "#b8af8a"));
        } else if (bean.getNotMasteredCount() == 0) {
            desc = "表现不错，薄弱知识点  0";
        } else {
            desc = String.format("薄弱知识点： %s", HtmlUtil.wrapColor(String.valueOf(bean.getNotMasteredCount()), "#b8af8a"));
        }
        // The whole description, including the plain praise text, goes through Html.fromHtml, so
        // any markup from wrapColor is rendered as styled text.
        mTvSmartSubjectDesc.setText(Html.fromHtml(desc));
    }

    public void check() {
        if (mRbSmartSubjectCheck != null) {
            mRbSmartSubjectCheck.setChecked(true);
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * bindData does not touch this state, so a reused row keeps its previous complete flag until
     * this is called again.
     */
    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;

        mRbSmartSubjectCheck.setVisibility(isComplete ? GONE : VISIBLE);
        mTvSmartSubjectAlready.setVisibility(isComplete ? VISIBLE : GONE);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (mRbSmartSubjectCheck != null) {
            mRbSmartSubjectCheck.setOnCheckedChangeListener(listener);
        }
    }

    public void unCheck() {
        if (mRbSmartSubjectCheck != null) {
            mRbSmartSubjectCheck.setChecked(false);
        }
    }
}
