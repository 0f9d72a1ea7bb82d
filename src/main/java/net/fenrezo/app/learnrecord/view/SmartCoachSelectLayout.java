/*
 * A horizontal row of SmartCoachSelectView tabs built from a list of beans. bindData rebuilds the
 * row and selects the first tab. A click deselects all, selects the clicked tab and reports its
 * index; setSelect does the same from code without calling the listener.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.learnrecord.model.SmartCoachSelectBean;

public class SmartCoachSelectLayout extends LinearLayout implements View.OnClickListener {

    private ArrayList<SmartCoachSelectView> mViewArray = new ArrayList<>(3);
    private IOnTableClickListener mIOnTableClickListener;

    public SmartCoachSelectLayout(Context context) {
        this(context, null);
    }

    public SmartCoachSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCoachSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void refreshAllView() {
        for (SmartCoachSelectView view : mViewArray) {
            view.setUnSelect();
        }
    }

    /**
     * Old tabs are cleared first, so null or empty data leaves an empty row. Every tab shares one
     * params object with width 0 and weight 1, which gives them equal widths.
     */
    public void bindData(ArrayList<SmartCoachSelectBean> data) {
        mViewArray.clear();
        removeAllViews();
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        for (int i = 0; i < data.size(); i++) {
            SmartCoachSelectView view = new SmartCoachSelectView(getContext());
            view.setLayoutParams(params);
            view.bindData(data.get(i));
            if (i == 0) {
                view.setSelect();
            }
            view.setOnClickListener(this);
            mViewArray.add(view);
            addView(view);
        }
    }

    /**
     * Returns the live internal list.
     */
    public ArrayList<SmartCoachSelectView> getViewArray() {
        return mViewArray;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isEmpty(mViewArray)) {
            return;
        }
        if (v instanceof SmartCoachSelectView) {
            refreshAllView();
            ((SmartCoachSelectView) v).setSelect();
            if (mIOnTableClickListener != null) {
                // The index comes from the list order, which matches the order the tabs were
                // added.
                mIOnTableClickListener.onTableClick(mViewArray.indexOf(v));
            }
        }
    }

    public void setIOnTableClickListener(IOnTableClickListener iOnTableClickListener) {
        mIOnTableClickListener = iOnTableClickListener;
    }

    public void setSelect(int position) {
        // A position at or past the end is ignored.
        if (CommonUtil.isEmpty(mViewArray) || mViewArray.size() <= position || mViewArray.get(position) == null) {
            return;
        }
        refreshAllView();
        mViewArray.get(position).setSelect();
    }

    public interface IOnTableClickListener {
        void onTableClick(int position);
    }
}
