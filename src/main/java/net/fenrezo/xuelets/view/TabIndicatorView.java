/*
 * Draws one tab of a tab bar: an icon, a title and an unread badge inflated from
 * layout_tabindicator. setTabIcon stores the normal and selected icon ids, and setTabSelected
 * later switches the icon and title colour between the two states. Icons must therefore be set
 * before selection is toggled. The badge starts hidden because initView sets the unread count to
 * 0.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.UIUtils;

public class TabIndicatorView extends RelativeLayout {
    private TextView mTvTitle;
    private TextView mTvUnread;
    private ImageView mIvIcon;
    /**
     * Stays 0 until setTabIcon is called, and setTabSelected reads it together with
     * mSelectedResId.
     */
    private int mNormalResId;
    private int mSelectedResId;
    private int mNormalColId;
    private int mSelectedColId;
    private boolean mSelected;

    public TabIndicatorView(Context context) {
        super(context);
        initView();
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 控件初始化,赋予默认值
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_tabindicator, this);
        mTvTitle = ((TextView) findViewById(R.id.tv_title));
        mTvUnread = ((TextView) findViewById(R.id.tv_unread));
        mIvIcon = ((ImageView) findViewById(R.id.iv_icon));

        //默认未读数为0
        setTabUnread(0);
    }

    public void setTabIcon(int normalIcon,int selectedIcon){
        mNormalResId = normalIcon;
        mSelectedResId = selectedIcon;
        mIvIcon.setImageResource(normalIcon);
    }

    public void setTabSelected(boolean selected){
        mSelected = selected;
        mIvIcon.setImageResource(mSelected?mSelectedResId:mNormalResId);
        // Selected titles take R.color.main_color, and unselected ones R.color.text_level2_color.
        mTvTitle.setTextColor(mSelected ? UIUtils.getResources().getColor(R.color.main_color) : UIUtils.getResources().getColor(R.color.text_level2_color));
    }

    public void setTabTitle(String  title){
        mTvTitle.setText(title);
    }

    public void setTabUnread(int unread){
        // Zero or negative counts hide the badge, and counts of 100 or more are capped, so 42
        // shows "42" and 150 shows "99+".
        if(unread<=0){
            mTvUnread.setVisibility(GONE);
        }else{
            mTvUnread.setVisibility(VISIBLE);
            if (unread >= 100){
                mTvUnread.setText("99+");
            }else {
                mTvUnread.setText(""+unread);
            }
        }
    }
}
