/*
 * A list item that shows a subject name next to a checkbox; tapping the surrounding container
 * toggles the box. bindData stores the selection helper, the subject and the position, then calls
 * updateUI. updateUI tags the checkbox with the position and restores its checked state from the
 * helper, so a listener attached through setCheckedChangeListener can read the tag to tell which
 * row changed.
 */
package net.fenrezo.xuelets.app.user.userinit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.helper.CheckBoxHelper;

public class UserInitAddClassSubjectView extends FrameLayout {

    private View mLlCbContainer;
    CheckBox mCbSelectSubject;
    TextView mTvSelectSubjectName;

    private M_Subject subject;
    private int position;

    private CheckBoxHelper mCheckBoxHelper;

    public UserInitAddClassSubjectView(Context context) {
        super(context);
        init();
    }

    public UserInitAddClassSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserInitAddClassSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_user_init_add_class_subject, this);
        mTvSelectSubjectName = (TextView) findViewById(R.id.tv_select_subject_name);
        mCbSelectSubject = (CheckBox) findViewById(R.id.cb_select_subject);

        mLlCbContainer = findViewById(R.id.ll_cb_container);

        UIUtils.trySetRippleBg(new View[]{mLlCbContainer});

        mLlCbContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the checked state here fires any OnCheckedChangeListener set on the
                // checkbox.
                mCbSelectSubject.setChecked(!mCbSelectSubject.isChecked());
            }
        });
    }

    /**
     * updateUI dereferences both the helper and the subject, so it must only run after this method
     * has set them.
     */
    public void bindData(CheckBoxHelper helper, M_Subject item, int position) {
        this.mCheckBoxHelper = helper;
        this.subject = item;
        this.position = position;
        updateUI();
    }

    public CheckBox getCheckBox() {
        return mCbSelectSubject;
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCbSelectSubject.setOnCheckedChangeListener(listener);
    }

    public void updateUI() {
        ViewGroup.LayoutParams layoutParams = mLlCbContainer.getLayoutParams();
        // If the container has no layout params yet, default ones are created. In either case the
        // width is later forced to MATCH_PARENT.
        if (layoutParams == null) {
            layoutParams = this.generateDefaultLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        mCbSelectSubject.setTag(position);
        // setChecked calls a listener that is already attached whenever the state changes, so
        // restoring a row can fire the same callback a user tap would.
        mCbSelectSubject.setChecked(mCheckBoxHelper.isCheck(position));

        mTvSelectSubjectName.setText(subject.getSubjectName());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLlCbContainer.setLayoutParams(layoutParams);
    }
}
