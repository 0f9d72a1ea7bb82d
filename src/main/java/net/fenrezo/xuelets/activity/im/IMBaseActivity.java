/*
 * Base for the IM screens: after the parent setup, it builds a ConversationsHelper for this
 * activity and the logged-in user's id.
 */
package net.fenrezo.xuelets.activity.im;

import android.os.Bundle;

import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public abstract class IMBaseActivity extends BaseActivity {
    protected ConversationsHelper conversationsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        conversationsHelper = new ConversationsHelper(this, XLLoginHelper.getInstance().getUserId());
    }
}
