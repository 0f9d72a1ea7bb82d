/*
 * Three-line summary of a teaching material: the subject shown as its first character, then the
 * book name and the unit name, each bound once through bindData after the layout is inflated into
 * this view.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class MaterialSummaryView extends RelativeLayout {
    private TextView mSubjectNameTextView;
    private TextView mBookNameTextView;
    private TextView mUnitNameTextView;

    public MaterialSummaryView(Context context) {
        this(context, null);
    }

    public MaterialSummaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View materialView = LayoutInflater.from(context).inflate(R.layout.material_summary_view, this, true);

        mSubjectNameTextView = (TextView) materialView.findViewById(R.id.tv_material_subjectName);
        mBookNameTextView = (TextView) materialView.findViewById(R.id.tv_material_bookName);
        mUnitNameTextView = (TextView) materialView.findViewById(R.id.tv_material_unitName);
    }

    /**
     * subjectName must be non-empty: only charAt(0) is shown, e.g. "Math" becomes "M", and an
     * empty string throws StringIndexOutOfBoundsException.
     */
    public void bindData(String subjectName, String bookName, String unitName) {
        mSubjectNameTextView.setText(subjectName.charAt(0) + "");
        mBookNameTextView.setText(bookName);
        mUnitNameTextView.setText(unitName);
    }

}
