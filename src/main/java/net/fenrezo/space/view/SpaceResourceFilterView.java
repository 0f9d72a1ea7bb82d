/*
 * Builds a horizontal bar of three tappable labels for grade, subject and resource type. Tapping a
 * label fetches that category's option list from the shared helper and shows it as a popup
 * anchored to the label. The chosen option goes to the listener registered for that category, and
 * a listener left unset is passed on as null. setHelper must run before any tap or updateUI call,
 * because both read the helper without a null check.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLMenuPopup.IMenuOptionListener;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.SpaceResourceFragmentDataHelper;

public class SpaceResourceFilterView extends LinearLayout implements View.OnClickListener {

    TextView mGrade;
    TextView mSubject;
    TextView mType;

    private SpaceResourceFragmentDataHelper mHelper;
    private IMenuOptionListener mGradeListener;
    private IMenuOptionListener mSubjectListener;
    private IMenuOptionListener mTypeListener;

    public SpaceResourceFilterView(Context context) {
        super(context);
        init();
    }

    public SpaceResourceFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpaceResourceFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.view_space_resource_filter, this);
        mGrade = ((TextView) findViewById(R.id.tv_filter_class));
        mSubject = ((TextView) findViewById(R.id.tv_filter_subject));
        mType = ((TextView) findViewById(R.id.tv_filter_type));

        // All three labels share this view as their click handler, and onClick tells them apart by
        // reference.
        mGrade.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        mType.setOnClickListener(this);
    }

    /**
     * An empty option list shows no popup, so a category with nothing to choose ignores the tap.
     */
    private void showMenu(View anchor, List<KeyValuePair> list, IMenuOptionListener listener) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        new XLMenuPopup.Builder(getContext(), anchor)
                .setOptionList(list)
                .setMenuOptionListener(listener)
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        List<KeyValuePair> pairs = null;
        IMenuOptionListener listener = null;
        // Each branch pairs the category's option list with its own listener, so a selection is
        // only reported to the matching setter's listener.
        if (v == mGrade) {
            pairs = mHelper.getGradePair();
            listener = mGradeListener;
        } else if (v == mSubject) {
            pairs = mHelper.getSubjectPair();
            listener = mSubjectListener;
        } else if (v == mType) {
            pairs = mHelper.getResourceTypePair();
            listener = mTypeListener;
        }

        // pairs stays null when the clicked view is not one of the three labels, or when the
        // helper returns null for that category.
        if (pairs == null) {
            return;
        }

        showMenu(v, pairs, listener);
    }

    public void setGradeListener(IMenuOptionListener gradeListener) {
        mGradeListener = gradeListener;
    }

    public void setSubjectListener(IMenuOptionListener subjectListener) {
        mSubjectListener = subjectListener;
    }

    public void setTypeListener(IMenuOptionListener typeListener) {
        mTypeListener = typeListener;
    }

    /**
     * Assigning the helper refreshes the label texts straight away, so the bar never shows its
     * layout defaults after this call.
     */
    public void setHelper(SpaceResourceFragmentDataHelper helper) {
        mHelper = helper;

        updateUI();
    }

    /**
     * Re-reads all three label texts from the helper, so it should be called after the helper's
     * selections change, for example from a menu listener.
     */
    public void updateUI() {
        mGrade.setText(mHelper.getGradeText());
        mSubject.setText(mHelper.getSubjectText());
        mType.setText(mHelper.getTypeText());
    }
}
