/*
 * Turns a TextView into a dropdown selector: a Builder gathers the options and go() binds the
 * view. With no data it hides the view, makes a click show a tip toast, or leaves the view alone;
 * with data it shows the preselected entry and, unless that is the only entry, adds a trailing
 * drawable and opens an XLMenuPopup of the data on click. A choice in the popup can replace the
 * text and move the stored selection index, which the next popup reads to highlight the current
 * entry, and is then passed on to the caller's listener.
 */
package net.fenrezo.android.common.tools;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.DrawableRes;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;

public class PopWindowTextHelper {
    /**
     * Builder default for the selection index, meaning nothing is preselected.
     */
    private static final int POSITION_INVALIDATE = -1;
    public TextView mTextView;
    public List<KeyValuePair> mData;
    public XLMenuPopup.IMenuOptionListener mListener;
    private int mDrawableRes;
    /**
     * Index into mData of the current entry; a value outside 0..size-1 means none. Read by go()
     * and again each time the popup opens.
     */
    private int mDefaultSelectIndex;
    private boolean mIsAutoGone;
    private int mContentGravity;
    private String mNoDataTipStr;

    private boolean mAutoSelectText;
    private boolean mKeepCurrentSelect;

    /**
     * Nothing is applied to the view until this runs.
     */
    public void go() {
        prepareTextPop(this);
    }

    private void prepareTextPop(PopWindowTextHelper helper) {
        final TextView textView = helper.mTextView;
        final List<KeyValuePair> data = helper.mData;//可控内容
        final XLMenuPopup.IMenuOptionListener listener = helper.mListener;//可控选择回调
        // With empty data, goneWhenEmpty takes precedence over the tip; with neither set the view
        // is left untouched.
        if (CommonUtil.isEmpty(data)) {//快速检查
            if (helper.mIsAutoGone) {
                textView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mNoDataTipStr)) {
                textView.setClickable(true);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.xToast(mNoDataTipStr);
                    }
                });
            }
            return;
        }

        // An index past the end, such as 3 for two entries, counts as no preselection and leaves
        // the existing text.
        boolean hasDefaultSelected = helper.mDefaultSelectIndex >= 0 && helper.mDefaultSelectIndex < data.size();
        if (hasDefaultSelected) {
            textView.setText(data.get(helper.mDefaultSelectIndex).toString());
        }
        // Made visible only when there is text, whether set just above or already in the view.
        if (!TextUtils.isEmpty(textView.getText())) {//自带保险加强版..
            textView.setVisibility(View.VISIBLE);
        }
        //->内容准备完成

        if (hasDefaultSelected && data.size() == 1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setOnClickListener(null);
        } else {
            textView.setClickable(true);
            // A drawableRes of 0 puts no drawable on the right.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, helper.mDrawableRes, 0);
            textView.setCompoundDrawablePadding(DisplayUtil.dip2px(8f));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting defers building the popup until the current click handling has
                    // returned.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            new XLMenuPopup.Builder(UIUtils.getActivity(textView), textView)
                                    .setOptionList(data)
                                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                                        @Override
                                        public void onMenuClick(String key, String str) {
                                            // With autoSelectText the chosen label replaces the
                                            // text and the index moves to that key, so the next
                                            // popup highlights it.
                                            if (mAutoSelectText) {
                                                textView.setText(str);
                                                setDefaultSelectIndexByKey(key);
                                            }
                                            listener.onMenuClick(key, str);
                                        }
                                    })
                                    .setContentGravity(mContentGravity)
                                    .setSelectOptionKey(mKeepCurrentSelect && mDefaultSelectIndex >= 0 && mDefaultSelectIndex < data.size() ? data.get(mDefaultSelectIndex).getKey() : null)
                                    .build().show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Changes only the stored index; text already bound by go() stays, though the next popup
     * highlights the new index.
     */
    public void setDefaultSelectIndex(int defaultSelectIndex) {
        this.mDefaultSelectIndex = defaultSelectIndex;
    }

    public void setDefaultSelectIndexByKey(String key) {
        if (CommonUtil.isEmpty(mData)) {
            return;
        }
        // There is no break, so with duplicate keys the last match wins, and an unknown key leaves
        // the index unchanged.
        for (int i = 0; i < mData.size(); i++) {
            if (CommonUtil.equals(mData.get(i).getKey(), key)) {
                mDefaultSelectIndex = i;
            }
        }
    }

    private PopWindowTextHelper(Builder builder) {
        mTextView = builder.mTextView;
        mData = builder.mData;
        mDrawableRes = builder.mDrawableRes;
        mListener = builder.mListener;
        mDefaultSelectIndex = builder.mSelectPosition;
        mIsAutoGone = builder.mGoneWhenEmpty;
        mAutoSelectText = builder.mAutoSelectText;
        mKeepCurrentSelect = builder.mKeepCurrentSelect;
        mContentGravity = builder.mContentGravity;
        mNoDataTipStr = builder.mNoDataTipStr;
    }

    public static final class Builder {
        private TextView mTextView;
        private List<KeyValuePair> mData;
        private int mDrawableRes;
        private XLMenuPopup.IMenuOptionListener mListener;
        private int mSelectPosition;
        private boolean mGoneWhenEmpty;

        private String mNoDataTipStr;
        private boolean mAutoSelectText;
        private boolean mKeepCurrentSelect;
        private int mContentGravity;

        public Builder(@NonNull TextView textView, List<KeyValuePair> data, @DrawableRes int drawableRes,
                       @NonNull XLMenuPopup.IMenuOptionListener listener) {
            // Defaults: nothing preselected, view kept when data is empty, chosen text applied,
            // current choice highlighted, popup content left-aligned.
            this.mSelectPosition = POSITION_INVALIDATE;
            this.mGoneWhenEmpty = false;
            this.mAutoSelectText = true;
            this.mKeepCurrentSelect = true;
            this.mContentGravity = Gravity.LEFT;

            this.mTextView = textView;
            this.mData = data;
            this.mDrawableRes = drawableRes;
            this.mListener = listener;
        }

        public Builder selectPosition(final int val) {
            mSelectPosition = val;
            return this;
        }

        public Builder goneWhenEmpty(final boolean val) {
            mGoneWhenEmpty = val;
            return this;
        }

        public Builder autoSelectText(boolean autoSelectText) {
            mAutoSelectText = autoSelectText;
            return this;
        }

        public Builder contentGravity(int contentGravity) {
            mContentGravity = contentGravity;
            return this;
        }

        public Builder setNoDataTipStr(String noDataTipStr) {
            mNoDataTipStr = noDataTipStr;
            return this;
        }

        public PopWindowTextHelper build() {
            return new PopWindowTextHelper(this);
        }

        /**
         * 默认为true
         *
         * @param keepCurrentSelect 按mData的index，决定是否要keep住选中项
         * @return this
         */
        public Builder setKeepCurrentSelect(boolean keepCurrentSelect) {
            mKeepCurrentSelect = keepCurrentSelect;
            return this;
        }
    }
}
