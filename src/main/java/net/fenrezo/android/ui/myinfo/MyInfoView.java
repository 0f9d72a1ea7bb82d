/*
 * Builds one tile in code: a centred vertical column holding an icon and a name fills the frame,
 * and a red badge text sits over its top-end corner. The constructor only lays out the views.
 * bindData fills them and decides whether the badge shows, so it must be called before the tile
 * shows anything.
 */
package net.fenrezo.android.ui.myinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * One tile of MyInfoLayout: an icon over its name, with a small badge showing newFlag when set.
 */
public class MyInfoView extends FrameLayout {
    private final ImageView mIvIcon;
    private final TextView mTvName;
    private final TextView mTvNew;

    public MyInfoView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mIvIcon = new ImageView(context);
        // The icon is a fixed 32dp square whatever the picture's own size.
        content.addView(mIvIcon, new LinearLayout.LayoutParams(DisplayUtil.dip2px(32f), DisplayUtil.dip2px(32f)));
        mTvName = new TextView(context);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvName.setTextColor(0xFF333333);
        mTvName.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = DisplayUtil.dip2px(8f);
        content.addView(mTvName, nameParams);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The badge is added to the frame after the content, so it draws above the icon and name.
        // It starts GONE, so an unbound tile shows no badge.
        mTvNew = new TextView(context);
        mTvNew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTvNew.setTextColor(0xFFFFFFFF);
        mTvNew.setBackgroundColor(0xFFFF5252);
        mTvNew.setVisibility(GONE);
        addView(mTvNew, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void bindData(String name, @DrawableRes int icon, String newFlag) {
        mTvName.setText(name);
        mIvIcon.setImageResource(icon);
        mTvNew.setText(newFlag);
        // TextUtils.isEmpty treats null and "" alike, so both hide the badge, while any text such
        // as "NEW" shows it.
        mTvNew.setVisibility(TextUtils.isEmpty(newFlag) ? GONE : VISIBLE);
    }
}
