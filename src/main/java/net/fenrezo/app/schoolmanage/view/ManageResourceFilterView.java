/*
 * Grey 45 dp bar with two actions. A dropdown label opens a popup of the options bound through
 * bindOptionList, and a detail button only notifies the listener. Choosing an option whose text
 * differs from the current one updates the label and reports key and value through
 * onFilterItemChanged; picking the same text again does nothing. setFilterPopupEnabled turns the
 * popup off, and hideFilter removes the detail button.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.schoolmanage.R;

public class ManageResourceFilterView extends RelativeLayout implements View.OnClickListener {

    private TextView mTvDropdown;
    private TextView mTvFilter;
    /**
     * Text of the last option chosen in the popup. It starts empty, and setFilterText does not
     * change it, so it only tracks popup choices.
     */
    private String mCurrentOptionText = "";
    /**
     * The caller's list is kept as given, so later changes to it show up in the next popup.
     */
    private List<KeyValuePair> mOptionList;

    private FilterListener mListener;

    public ManageResourceFilterView(Context context) {
        this(context, null);
    }

    public ManageResourceFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManageResourceFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_manage_resource_filter, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(45)));
        setBackgroundColor(Color.parseColor("#ebebeb"));

        mTvDropdown = (TextView) findViewById(R.id.tv_resource_type_filter);
        mTvFilter = (TextView) findViewById(R.id.tv_detail_filter);

        mTvDropdown.setOnClickListener(this);
        mTvFilter.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvDropdown);
        UIUtils.trySetRippleBg(mTvFilter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view id because one listener serves both text views.
        if (id == R.id.tv_resource_type_filter) {
            showFilterPopup();
        } else if (id == R.id.tv_detail_filter) {
            if (mListener != null) {
                mListener.onFilterDetailClicked();
            }
        }

    }

    private void showFilterPopup() {
        // With no options, a short toast is shown instead of an empty popup.
        if (CommonUtil.isEmpty(mOptionList)) {
            ToastUtil.shortShow(getContext(), "暂无筛选数据");
            return;
        }
        new XLMenuPopup.Builder(getContext(), mTvDropdown)
                .setOptionList(this.mOptionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String optionKey, String optionValue) {
                        // Without a listener a choice is ignored entirely, and even the label
                        // stays the same.
                        if (mListener != null) {
                            // Compares by displayed value, not key, so two options with the same
                            // text count as the same choice. For example, if the current text is
                            // All, picking All again sends no callback.
                            if (!optionValue.equals(mCurrentOptionText)) {
                                mCurrentOptionText = optionValue;
                                mTvDropdown.setText(optionValue);
                                mListener.onFilterItemChanged(optionKey, optionValue);
                            }
                        }
                    }
                })
                .setShiftY(DisplayUtil.dip2px(-8f))
                .build()
                .show();
    }

    public void setListener(FilterListener listener) {
        mListener = listener;
    }

    public void setFilterText(String filterText) {
        // Only changes the label. The next popup choice is still compared against the last picked
        // text, not this one.
        mTvDropdown.setText(filterText);
    }

    public void setFilterPopupEnabled(boolean enabled) {
        // Disabling stops clicks from reaching onClick, and dropping the left drawable hides the
        // arrow; enabling restores both.
        mTvDropdown.setEnabled(enabled);
        mTvDropdown.setCompoundDrawablesWithIntrinsicBounds(enabled ? R.mipmap.icon_arrow_down_black : 0, 0, 0, 0);
    }

    public void bindOptionList(List<KeyValuePair> optionList) {
        mOptionList = optionList;
    }

    public void hideFilter() {
        mTvFilter.setVisibility(GONE);
    }

    public interface FilterListener {
        void onFilterItemChanged(String optionKey, String optionValue);

        void onFilterDetailClicked();
    }
}
