/*
 * Popup menu anchored to a view, shown either as a sized dropdown list or as a full-screen sheet
 * of rows at the bottom. Builder gathers options, listener, offsets and an optional selected key.
 * build passes them to the private constructor, which resolves the key to an index and creates the
 * PopupWindow at once. Picking a row calls IMenuOptionListener with the row's key and value, then
 * dismisses. show hands the actual display to PopWindowUtils.safePopWindow as a callback, using
 * showAtLocation for BOTTOM and PopWindowUtils.showPopAtPos otherwise.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.KeyValuePair;

public class XLMenuPopup {
    private final Context mContext;

    private final View mAnchorView;

    /**
     * Created in the constructor and kept across shows; dismiss does not clear it.
     */
    private PopupWindow mPopupWindow;

    private final List<KeyValuePair> mOptionList;
    /**
     * May be null; a click then only dismisses the popup.
     */
    private final IMenuOptionListener mMenuOptionListener;

    /**
     * Passed to PopWindowUtils for dropdown sizing; stays 0 if the builder never sets it.
     */
    private final int mWidth;

    /**
     * Offsets used by both show paths.
     */
    private final int mShiftX;
    private final int mShiftY;

    private final Style mStyle;
    private int mSelectPosition = -1;  //默认不选中
    /**
     * Applied only to dropdown row text; the builder defaults it to Gravity.LEFT.
     */
    private int mContentGravity;

    public interface IMenuOptionListener {
        void onMenuClick(String key, String value);
    }

    public static class Builder {
        private Context mContext;
        private View mAnchorView;

        private List<KeyValuePair> mOptionList;
        private IMenuOptionListener mMenuOptionListener;
        private String mSelectOptionKey;
        private int mContentGravity = Gravity.LEFT;
        /**
         * Set by setSelectOptionKey even for a null key, so the lookup runs whenever that setter
         * was called.
         */
        private boolean mHasSelectKey = false;
        private Style mStyle;

        private int mWidth;

        private int mShiftX;
        private int mShiftY;

        public Builder(Context context, View anchorView) {
            mContext = context;
            mAnchorView = anchorView;

            mStyle = Style.DROPDOWN;
        }

        /**
         * The option list must be set first: both window builders read its size or hand it to an
         * adapter right away.
         */
        public XLMenuPopup build() {
            return new XLMenuPopup(mContext, mAnchorView, mOptionList, mWidth,
                    mShiftX, mShiftY, mMenuOptionListener, mStyle, mSelectOptionKey, mHasSelectKey, mContentGravity);
        }

        public Builder setContentGravity(int contentGravity) {
            mContentGravity = contentGravity;
            return this;
        }

        public Builder setMenuOptionListener(IMenuOptionListener menuOptionListener) {
            mMenuOptionListener = menuOptionListener;
            return this;
        }

        public Builder setOptionList(List<KeyValuePair> optionList) {
            mOptionList = optionList;
            return this;
        }

        /**
         * Accepts null; whether a null key matches an option is decided by CommonUtil.equals.
         */
        public Builder setSelectOptionKey(@Nullable String key) {
            mSelectOptionKey = key;
            mHasSelectKey = true;
            return this;
        }

        public Builder setShiftX(int shiftX) {
            mShiftX = shiftX;
            return this;
        }

        public Builder setShiftY(int shiftY) {
            mShiftY = shiftY;
            return this;
        }

        public Builder setStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

    }

    private XLMenuPopup(Context context, View anchor, List<KeyValuePair> optionList, int width, int shiftX,
                        int shiftY, IMenuOptionListener menuOptionListener, Style style,
                        String selectKey, boolean hasSelectKey, int menuGravity) {
        mContext = context;
        mAnchorView = anchor;
        mOptionList = optionList;
        mWidth = width;

        mShiftX = shiftX;
        mShiftY = shiftY;

        mMenuOptionListener = menuOptionListener;

        mStyle = style;
        mContentGravity = menuGravity;

        // The selected index is set before the views are built: bottom items read it when they
        // are made, and dropdown rows each time getView binds them.
        setSelectPositionByKey(hasSelectKey, selectKey);
        mPopupWindow = buildPopupWindow();
    }

    public enum Style {
        DROPDOWN,
        BOTTOM
    }

    private PopupWindow buildPopupWindow() {
        // Any style other than BOTTOM, including null, falls through to the dropdown.
        if (Style.BOTTOM == mStyle) {
            return buildBottomPopupWindow();
        }
        return buildDropDownPopupWindow();
    }

    private PopupWindow buildBottomPopupWindow() {
        final View root = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_bottom, null);
        // Full-screen and focusable, so the empty area around the option rows receives taps for
        // the root click handler below.
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so outside touches and the back key can dismiss the popup
        // on platform versions that need one.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The root fills the screen, so a tap off the option rows lands here and closes the menu.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        initBottomOptionList(root, popupWindow);
        return popupWindow;
    }

    private void initBottomOptionList(View root, final PopupWindow popupWindow) {
        LinearLayout llContainer = (LinearLayout) root.findViewById(R.id.ll_option_container);
        for (int i = 0; i < mOptionList.size(); i++) {
            // Each click handler captures its own option, so it reports that row's key and value.
            final KeyValuePair option = mOptionList.get(i);
            final TextView tvOption = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pop_menu_bottom_item,
                    llContainer, false);

            // The selected row gets a flat color; the others get a pressed-state selector.
            tvOption.setBackgroundResource(i == mSelectPosition ? R.color.color_f5f5f5 : R.drawable.selector_ffffff_f5f5f5);
            tvOption.setText(option.getValue());
            tvOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mMenuOptionListener) {
                        mMenuOptionListener.onMenuClick(option.getKey(), option.getValue());
                    }
                    popupWindow.dismiss();
                }
            });
            llContainer.addView(tvOption);
            // A 1px gray divider goes between rows only; three options give two dividers.
            if (i != mOptionList.size() - 1) {
                View line = new View(mContext, null);
                line.setBackgroundColor(Color.GRAY);
                llContainer.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
        }
    }

    private PopupWindow buildDropDownPopupWindow() {
        final View root = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_list, null);
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        initDropDownOptionList(root, popupWindow);

        return popupWindow;
    }

    private void setSelectPositionByKey(boolean hasSelectKey, String selectKey) {
        // Without setSelectOptionKey the index stays -1.
        if (!hasSelectKey) {
            return;
        }
        if (CommonUtil.isEmpty(mOptionList)) {
            return;
        }
        // There is no break, so the last matching key wins: keys [a, b, a] with selectKey a give
        // index 2.
        for (int i = 0; i < mOptionList.size(); i++) {
            //没有key默认不选中
            if (CommonUtil.equals(mOptionList.get(i).getKey(), selectKey)) {
                mSelectPosition = i;
            }
        }

    }

    private void initDropDownOptionList(View root, final PopupWindow popupWindow) {
        ListView listView = (ListView) root.findViewById(R.id.lv_pop_menu_list);
        ArrayAdapter adapter = new ArrayAdapter<KeyValuePair>(mContext, R.layout.pop_menu_list_item, mOptionList) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Recycled rows keep their old state, so gravity, text, background and the red dot
                // are all reset on every bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.pop_menu_list_item, null);
                }
                TextView view = (TextView) convertView.findViewById(R.id.tv_item_pop_menu);
                view.setGravity(mContentGravity);
                view.setText(getItem(position).getValue());
                view.setBackgroundResource(position == mSelectPosition ? R.color.color_f5f5f5 : R.drawable.transparent_gray_selector);
                convertView.findViewById(R.id.view_red_point).setVisibility((getItem(position).isShowPoint() ? View.VISIBLE : View.GONE));
                return convertView;
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mMenuOptionListener) {
                    // position indexes the same list the adapter wraps, so it maps straight to the
                    // clicked option.
                    KeyValuePair option = mOptionList.get(position);
                    mMenuOptionListener.onMenuClick(option.getKey(), option.getValue());
                }
                popupWindow.dismiss();
            }
        });

        // 根据屏幕大小，重新设定弹窗长度
        int[] height = PopWindowUtils.measureListViewContent(mWidth, adapter, mContext);
        // Runs once at build time, so the window size reflects the option list as it was then.
        PopWindowUtils.alignWindowHeight(height, popupWindow, mWidth, mAnchorView);

    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void show() {
        // Rebuilds only when no window is held; the constructor normally creates one, and dismiss
        // keeps it for reuse.
        if (null == mPopupWindow) {
            mPopupWindow = buildPopupWindow();
        }

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {

            @Override
            public void showPop() {
                if (Style.BOTTOM == mStyle) {
                    // The anchor only supplies the window to attach to; the full-screen popup sits
                    // at the bottom, with the shift values as x and y offsets.
                    mPopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, mShiftX, mShiftY);
                } else {
                    PopWindowUtils.showPopAtPos(mPopupWindow, mShiftX, mShiftY, mAnchorView);
                }
            }
        });
    }
}
