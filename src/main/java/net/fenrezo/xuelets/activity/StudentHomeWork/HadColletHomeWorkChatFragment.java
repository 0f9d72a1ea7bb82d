/*
 * Inflates the chat layout, leaves view setup and data binding empty, and returns true from
 * doAction for every key and value.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.XLBaseFragment;

public class HadColletHomeWorkChatFragment extends XLBaseFragment {

    public HadColletHomeWorkChatFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String key, Object value) {
        return true;
    }


}
