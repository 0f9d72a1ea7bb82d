/*
 * Re-enables the view right after onSingleClick returns, but only on clicks the base class
 * accepted; rejected clicks leave the view untouched.
 */
package net.fenrezo.android.common.component;

import android.view.View;

import net.fenrezo.android.common.tools.ViewUtil;

/**
 * 点击事件，继承此类即可避免多次点击
 * 点击处理后自动恢复可点状态
 */
public abstract class AutoSingleClickListener extends BaseSingleClickListener {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mCanClick) {
            ViewUtil.setCanClick(v, true);
        }
    }
}
