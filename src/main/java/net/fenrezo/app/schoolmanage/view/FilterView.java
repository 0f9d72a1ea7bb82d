/*
 * Builds a horizontal row of filter labels, one for each id passed to bindFiler, and hands the
 * options and texts to a FilterListener. Each label is tagged with its filter type and kept in a
 * SparseArray keyed by that type. A click can then ask the listener for that type's options, and a
 * later refresh can find the label again. Picking an option reports the type, key and value to the
 * listener and then redraws that label from getFilterText, so the listener must store the new
 * choice before onFilterChange returns.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.schoolmanage.R;

public class FilterView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_HEIGHT = DisplayUtil.dip2px(300f);


    /**
     * Maps each filter type to its label. bindFiler replaces entries whose type repeats but does
     * not clear the map, and updateUI() walks every key present.
     */
    private SparseArray<TextView> mFilterTextViews = new SparseArray<>();


    private FilterListener mFilterListener;


    public FilterView(Context context) {
        super(context);
        init();
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }


    /**
     * The listener is stored before the loop because updateUI(filterType) reads it to fill in each
     * new label's text. If an id is duplicated, two labels are added but the map keeps only the
     * last one, so only that one is refreshed later.
     */
    public void bindFiler(FilterListener filterListener, int... viewIds) {
        removeAllViews();
        mFilterListener = filterListener;
        for (int filterType : viewIds) {
            // Inflated with a null root, so the layout's root must be a TextView, and it gets the
            // LinearLayout's default layout params when it is added.
            TextView textView = (TextView) inflate(getContext(), R.layout.view_fiter, null);
            textView.setTag(filterType);
            mFilterTextViews.put(filterType, textView);
            textView.setOnClickListener(this);
            addView(textView);
            updateUI(filterType);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in bindFiler holds the filter type, and the unboxing assumes every clicked
        // view is one of those labels.
        int filterType = (int) v.getTag();
        if (mFilterListener != null) {
            showMenu(v, mFilterListener.getFilterKeyValuePair(filterType), filterType);
        }
    }

    private void showMenu(View anchorView, List<KeyValuePair> optionList, final int filterType) {
        // No popup is shown when the listener returns no options.
        if (CommonUtil.isEmpty(optionList)) {
            return;
        }
        new XLMenuPopup.Builder(getContext(), anchorView)
                .setContentGravity(Gravity.LEFT)
                .setOptionList(optionList)
                .setShiftY(-DisplayUtil.dip2px(5f))
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String optionKey, String optionValue) {
                        if (mFilterListener != null) {
                            mFilterListener.onFilterChange(filterType, optionKey, optionValue);
                        }
                        // Runs after the listener is notified, so the label shows whatever
                        // getFilterText returns once the change has been handled.
                        updateUI(filterType);
                    }
                }).build().show();
    }

    /**
     * Re-reads the text for every filter type in the map, for when the listener's state changes
     * outside a popup.
     */
    public void updateUI() {
        for (int i = 0; i < mFilterTextViews.size(); i++) {
            int type = mFilterTextViews.keyAt(i);
            updateUI(type);
        }
    }

    public void updateUI(int type) {
        TextView textView = mFilterTextViews.get(type);
        if (textView != null) {
            if (mFilterListener != null) {
                // Without a listener the label keeps its inflated text.
                textView.setText(mFilterListener.getFilterText(type));
            }
        }
    }

    public interface FilterListener {

        List<KeyValuePair> getFilterKeyValuePair(int filterType);

        String getFilterText(int filterType);

        void onFilterChange(int filterType, String optionKey, String optionValue);
    }
}
