/*
 * Forwards clicks to onSingleClick only while clicking is enabled. mCanClick starts false, so
 * setCanClick(true) must come first; a blocked click shows a bottom toast only when getNotifyText
 * is overridden to return text.
 */
package net.fenrezo.commons.tools;

import android.text.TextUtils;
import android.view.View;

public abstract class XLSingleClickListener implements View.OnClickListener {

    private boolean mCanClick;

    public abstract void onSingleClick(View v);


    @Override
    public void onClick(View v) {
        if (mCanClick) {
            onSingleClick(v);
        } else {
            String notifyText = getNotifyText();
            if (!TextUtils.isEmpty(notifyText) && v.getContext() != null) {
                ToastUtil.toastBottom(v.getContext(), notifyText);
            }
        }
    }

    public String getNotifyText(){
        return null;
    }

    public void setCanClick(boolean canCilck) {
        this.mCanClick = canCilck;
    }

}
