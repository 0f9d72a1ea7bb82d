/*
 * A tappable row with a text and a selection icon, set up from XML attributes. It inflates its own
 * child layout, then reads the content text, icon and index string from the SelectNotifyItemView
 * styleable. setSelected swaps the icon between a selected mipmap and an unselected one. Callers
 * can read the index string back with getSelectIndex.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.im.R;

public class SelectNotifyItemView extends LinearLayout {

    private TextView mTvContent;
    private ImageView mIvSelect;
    /**
     * Raw text of the select_index attribute. It stays null when there are no attrs or the
     * attribute is not set.
     */
    private String selectIndex;

    public SelectNotifyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setPadding(DisplayUtil.dip2px(16), DisplayUtil.dip2px(16), DisplayUtil.dip2px(16), DisplayUtil.dip2px(16));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.selector_white_gray);
        View.inflate(getContext(), R.layout.item_student_parent_select, this);
        mTvContent = (TextView) findViewById(R.id.tv_item_content);
        mIvSelect = (ImageView) findViewById(R.id.tv_item_icon);


        // Without attrs the row keeps the text and icon from the inflated layout, and selectIndex
        // stays null.
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectNotifyItemView);
        String content = ta.getString(R.styleable.SelectNotifyItemView_select_content);
        Drawable iconDrawable = ta.getDrawable(R.styleable.SelectNotifyItemView_select_icon);
        selectIndex = ta.getString(R.styleable.SelectNotifyItemView_select_index);
        // All three values are read before recycle, because a TypedArray must not be used after it
        // is recycled.
        ta.recycle();

        mTvContent.setText(content);
        // A missing select_icon leaves the layout's own icon in place instead of clearing it.
        if (iconDrawable != null) {
            mIvSelect.setImageDrawable(iconDrawable);
        }
    }


    public String getSelectIndex() {
        return selectIndex;
    }

    /**
     * Replaces whatever icon was shown, including one from select_icon, with one of two fixed
     * mipmaps based on the flag.
     */
    @Override
    public void setSelected(boolean selected) {

        if (selected) {
            mIvSelect.setImageDrawable(getResources().getDrawable(R.mipmap.circle_blue_white));
        } else {
            mIvSelect.setImageDrawable(getResources().getDrawable(R.mipmap.circle_white_gray));
        }


    }

    public SelectNotifyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

}
