/*
 * Shows a titled field whose text opens a dropdown of key/value options and remembers the picked
 * pair. bindData fills the options, can preselect the entry whose key equals initValue, and
 * attaches a PopWindowTextHelper to the text field. Choosing an option stores it as the selected
 * item and forwards its key and value to the listener. setSelectText and setTitleText only change
 * displayed text and leave the selection as it is.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.schoolmanage.R;

public class GroupSelectView extends LinearLayout {

    private TextView mTextView;
    private TextView mTvTitle;
    private OnSelectOptionItemListener mOnSelectOptionItemListener;
    private ArrayList<KeyValuePair> mKeyValuePairs = new ArrayList<>();
    /**
     * The last chosen or preselected pair. It stays null until one is set, and rebinding without a
     * match keeps the earlier value.
     */
    private KeyValuePair mSelectItem;

    public GroupSelectView(Context context) {
        this(context, null);
    }

    public GroupSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.sm_view_group_select, this);
        mTextView = (TextView) findViewById(R.id.tv_group_select);
        mTvTitle = (TextView) findViewById(R.id.tv_group_select_title);
        UIUtils.trySetRippleBg(mTextView);
    }

    public void bindData(@Nullable ArrayList<KeyValuePair> keyValuePairs) {
        bindData(keyValuePairs, null);
    }

    public KeyValuePair getSelectItem() {
        return mSelectItem;
    }

    public void setOnSelectOptionItemListener(OnSelectOptionItemListener onSelectOptionItemListener) {
        mOnSelectOptionItemListener = onSelectOptionItemListener;
    }

    public void setSelectText(String selectText) {
        mTextView.setText(selectText);
    }

    /**
     * The list is reset first, so an empty input leaves no options and returns before any popup is
     * attached. The matching loop does not stop at the first hit, so if several keys equal
     * initValue, the last one becomes both the selected item and the shown text.
     */
    public void bindData(@Nullable ArrayList<KeyValuePair> keyValuePairs, String initValue) {
        mKeyValuePairs = new ArrayList<>();

        if (CommonUtil.isEmpty(keyValuePairs)) {
            return;
        }
        mKeyValuePairs = keyValuePairs;

        if (!TextUtils.isEmpty(initValue)) {
            for (KeyValuePair keyValuePair : keyValuePairs) {
                if (TextUtils.equals(keyValuePair.getKey(), initValue)) {
                    mSelectItem = keyValuePair;
                    // Matching is done on the key, while the field shows the value.
                    mTextView.setText( keyValuePair.getValue());
                }
            }
        }

        // Each call builds a new helper over mTextView with a down-arrow icon. The callback
        // creates a new KeyValuePair rather than reusing the list's entry, and it does not set the
        // field's text itself.
        PopWindowTextHelper window = new PopWindowTextHelper.Builder(mTextView,
                mKeyValuePairs, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String optionKey, String optionValue) {
                mSelectItem = new KeyValuePair(optionKey, optionValue);
                if (mOnSelectOptionItemListener != null) {
                    mOnSelectOptionItemListener.onSelect(optionKey, optionValue);
                }
            }
        })
                .contentGravity(Gravity.LEFT)
                .build();

        window.go();
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    public interface OnSelectOptionItemListener {

        void onSelect(String key, String value);
    }
}
