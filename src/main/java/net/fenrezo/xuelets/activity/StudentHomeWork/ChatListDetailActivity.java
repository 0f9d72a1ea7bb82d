/*
 * Screen that lists chat detail rows in a VPullListView backed by ChatListDetailAdapter. onCreate
 * sets the activity_chatlist layout, and initViews attaches the adapter to that list.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.ChatListDetailAdapter;
import net.fenrezo.xuelets.base.BaseActivity;

public class ChatListDetailActivity extends BaseActivity{

    private VPullListView mListView;
    private ChatListDetailAdapter mAdapter;
    @Override
    protected void initParams() {

    }

    /**
     * Opens this screen with a fresh Intent through the base class helper. requestCode lets the
     * caller receive a result.
     */
    public static void show(Activity activity,int requestCode) {
        show(activity, requestCode, new Intent(), ChatListDetailActivity.class);
    }

    @Override
    protected void initViews() {
        // rv_chatlist can be found only once the layout set in onCreate is in place.
        mListView=(VPullListView)findViewById(R.id.rv_chatlist);
        mAdapter=new ChatListDetailAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatlist);
    }
}
