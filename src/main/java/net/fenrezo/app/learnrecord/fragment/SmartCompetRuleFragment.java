/*
 * Shows the competition rules page in a web view. The URL arrives in a sticky event-bus event, and
 * a query naming the user's role is added to it. The role query is built once in initParams. A
 * parent passed through doAction("action_refresh") gets "action_refresh_complete" when a page load
 * finishes.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.webview.CommonWebViewFragment;
import net.fenrezo.app.learnrecord.event.SmartCompetRuleUrlEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SmartCompetRuleFragment extends CommonWebViewFragment {

    private String mIdentity;
    private XLBaseFragment mParentFragment;

    public static SmartCompetRuleFragment newInstance() {
        return new SmartCompetRuleFragment();
    }


    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Parent is checked before teacher, and anyone who is neither counts as a student, giving
        // for example "identity=TEACHER".
        String identity = LoginManager.getInstance().isParent() ? "PARENT" :
                (LoginManager.getInstance().isTeacher() ? "TEACHER" : "STUDENT");
        mIdentity = "identity=" + identity;
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public boolean doAction(String action, Object arg) {
        if (CommonUtil.equals(action, "action_refresh")) {
            if (arg instanceof XLBaseFragment) {
                mParentFragment = ((XLBaseFragment) arg);
            }
            // Reloads whatever mURL currently holds; the URL itself changes only through the rule
            // event.
            loadUrl();
            return true;
        }
        return false;
    }

    @Override
    protected void loadComplete() {
        if (mParentFragment != null) {
            mParentFragment.doAction("action_refresh_complete", this);
        }
    }

    /**
     * Sticky, so a URL posted before this fragment registered is still delivered once it
     * registers, and the page then loads right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSmartCompetRuleEvent(SmartCompetRuleUrlEvent event) {
        mURL = URLUtils.addQuery(event.url, mIdentity);
        loadUrl();
    }
}
