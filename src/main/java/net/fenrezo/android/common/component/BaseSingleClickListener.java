/*
 * Drops repeated clicks in two ways: by the view's own can-click flag from ViewUtil, and by a
 * minimum gap of getDuration milliseconds since the last accepted click. Rejected clicks may show
 * getNotifyText as a toast.
 */
package net.fenrezo.android.common.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;

/**
 * 点击事件，继承此类即可避免多次点击
 */
public abstract class BaseSingleClickListener implements View.OnClickListener {
    private long mLastClickTime = 0;

    /**
     * True only while the current onClick has passed both checks; subclasses read it after
     * super.onClick.
     */
    protected boolean mCanClick;

    public abstract void onSingleClick(View view);

    public int getDuration() {
        return 1000;
    }

    public String getNotifyText() {
        return null;
    }

    private void toast(Context context) {
        if (!TextUtils.isEmpty(getNotifyText()) && context != null) {
            ToastUtil.toastBottom(context, getNotifyText());
        }
    }

    @Override
    public void onClick(View v) {
        mCanClick = false;
        if (!ViewUtil.canClick(v)) {
            toast(v.getContext());
            return;
        }

        long now = System.currentTimeMillis();
        // With the default 1000 ms, a click at 0 is accepted, one at 600 is dropped and one at
        // 1000 passes; dropped clicks do not move mLastClickTime.
        if (now - mLastClickTime < getDuration()) {
            toast(v.getContext());
            return;
        }

        mLastClickTime = now;
        mCanClick = true;
        //点击后使按钮不可点，自动恢复状态由子类控制调用setCanClick 恢复
        ViewUtil.setCanClick(v, false);
        onSingleClick(v);
    }
}
