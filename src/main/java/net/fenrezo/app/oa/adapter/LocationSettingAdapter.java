/*
 * Customises the setting list for office locations by overriding its empty, normal and title bind
 * hooks. The empty row shows a fixed "no location" message. Normal rows show the key and an
 * optional value. Title rows can show a search button.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.SettingEntity;

public class LocationSettingAdapter extends SettingAdapter {

    /**
     * Loaded from resources on the first title bind that needs it, then reused for later binds.
     */
    private Drawable mSearchDrawable;

    @Override
    protected void bindEmpty(XLBaseViewHolder helper, SettingEntity item) {
        helper.setText(R.id.tv_setting_empty, "未设置办公地点");
    }

    @Override
    protected void bindNormal(XLBaseViewHolder helper, SettingEntity item) {
        helper.setText(R.id.tv_setting_key, item.key);
        // An empty extra hides the value view, and a non-empty one makes it visible again, so
        // recycled rows never keep stale text.
        if (TextUtils.isEmpty(item.extra)) {
            helper.setVisibility(R.id.tv_setting_value, View.GONE);
        } else {
            helper.setVisibility(R.id.tv_setting_value, View.VISIBLE);
            helper.setText(R.id.tv_setting_value, item.extra);
        }
    }

    @Override
    protected void bindTitle(XLBaseViewHolder helper, SettingEntity item) {
        helper.setText(R.id.tv_setting_title, item.key);
        // A title whose value equals "1" (case-insensitive) gets a search button with the icon and
        // a child click listener. Any other value hides the button.
        if (CommonUtil.equalsIgnoreCase(item.value, "1")) {
            TextView textView = helper.getView(R.id.tv_setting_add);
            if (mSearchDrawable == null) {
                mSearchDrawable = textView.getResources().getDrawable(R.mipmap.oa_blue_search);
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText("搜索");
            textView.setCompoundDrawablesWithIntrinsicBounds(mSearchDrawable, null, null, null);
            helper.addOnClickListener(R.id.tv_setting_add);
        } else {
            helper.setVisibility(R.id.tv_setting_add, View.GONE);
        }
    }
}
