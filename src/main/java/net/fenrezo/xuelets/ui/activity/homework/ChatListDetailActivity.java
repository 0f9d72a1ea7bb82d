/*
 * Shows a pull-to-refresh list backed by a ChatListDetailAdapter created in initViews; it reads no
 * launch extras and sends no requests.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.ChatListDetailAdapter;

public class ChatListDetailActivity extends XLBaseActivity {
    private VPullListView mListView;
    private ChatListDetailAdapter mAdapter;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ChatListDetailActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // Looked up with findViewById instead of a bind helper, so no click handler is attached to
        // the list.
        mListView = (VPullListView) findViewById(R.id.listview);
        mAdapter = new ChatListDetailAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chatlist_detail);
    }
}
