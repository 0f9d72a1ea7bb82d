/*
 * Lists the names of the group chats the user belongs to and opens the chat for a tapped row.
 * initViews sets up the list and then asks GroupChatManager for the groups through a callback. A
 * successful reply is shown as it is. A failure shows the error as a toast and falls back to the
 * list GroupChatManager returns from its no-argument getGroupList. showGroups is the one place
 * that refills both mGroups and the adapter.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.GroupChatManager;
import net.fenrezo.im.model.GroupChatDTO;
import net.fenrezo.im.util.push.XLRongYunHelper;

/**
 * The group chats the signed-in user is in (GroupChatManager); a tap opens the group chat.
 */
public class ContactGroupListActivity extends XLBaseActivity {

    /**
     * Parallel to the adapter's rows: row n shows mGroups.get(n).name, which is how a click
     * position is turned back into a group id and name.
     */
    private final List<GroupChatDTO> mGroups = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvEmpty;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, ContactGroupListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_contact_group_list);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbar = (XLActionbarLayout) findViewById(R.id.rl_actionbar);
        actionbar.setTitle("群聊");
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_group);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mGroups directly, so this holds only while showGroups keeps
                // both lists in the same order.
                GroupChatDTO group = mGroups.get(position);
                XLRongYunHelper.startGroupChat(ContactGroupListActivity.this, group.id, group.name);
            }
        });
        GroupChatManager.getInstance().getGroupList(new ReqCallBackV2<List<GroupChatDTO>>() {
            @Override
            public void onReqSuccess(List<GroupChatDTO> result) {
                showGroups(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorMessage);
                showGroups(GroupChatManager.getInstance().getGroupList());
            }
        });
    }

    /**
     * A null list counts as empty. For example, null clears everything, leaves zero rows and shows
     * tv_empty, while three groups give three rows and hide it.
     */
    private void showGroups(List<GroupChatDTO> groups) {
        mGroups.clear();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        mAdapter.clear();
        for (GroupChatDTO group : mGroups) {
            mAdapter.add(group.name);
        }
        mTvEmpty.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
