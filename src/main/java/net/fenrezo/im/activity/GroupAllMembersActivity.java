/*
 * Shows every member of one group chat by name and opens a member's detail page on tap. start
 * packs the group id and type into the intent, initParams reads the id back, and initViews
 * requests the group detail from GroupChatManager for that id. A successful reply refills mMembers
 * and the adapter together and puts the member count in the title. A failed one only shows a
 * toast, which leaves the list empty and the title without a count.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.GroupChatManager;
import net.fenrezo.im.model.RE_QueryGroupDetail;

/**
 * Every member of a group chat; a tap opens the member's detail page.
 */
public class GroupAllMembersActivity extends XLBaseActivity {
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static final String PARAM_GROUP_TYPE = "PARAM_GROUP_TYPE";

    /**
     * Same order as the adapter rows, so a click position picks the member whose userId and
     * userName go to the detail page.
     */
    private final List<RE_QueryGroupDetail.GroupDetailMemberSummaryDTO> mMembers = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private String mGroupId;

    public static void start(Activity activity, String groupId, int groupType, int requestCode) {
        Intent intent = new Intent(activity, GroupAllMembersActivity.class);
        intent.putExtra(PARAM_GROUP_ID, groupId);
        intent.putExtra(PARAM_GROUP_TYPE, groupType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_all_members);
    }

    @Override
    protected void initParams() {
        // initViews sends the detail request with mGroupId, so it must already be set from the
        // intent by then.
        mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
    }

    @Override
    protected void initViews() {
        // final so the reply callback can update the title once the member count is known.
        final XLActionbarLayout actionbar = (XLActionbarLayout) findViewById(R.id.rl_actionbar);
        actionbar.setTitle("群成员");
        ListView listView = (ListView) findViewById(R.id.lv_member);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RE_QueryGroupDetail.GroupDetailMemberSummaryDTO member = mMembers.get(position);
                UserDetailActivity.start(GroupAllMembersActivity.this, member.userId, member.userName);
            }
        });
        GroupChatManager.getInstance().getGroupDetail(mGroupId, this, new ReqCallBackV2<RE_QueryGroupDetail>() {
            @Override
            public void onReqSuccess(RE_QueryGroupDetail result) {
                mMembers.clear();
                // A null memberList is treated as no members.
                if (result.memberList != null) {
                    mMembers.addAll(result.memberList);
                }
                mAdapter.clear();
                for (RE_QueryGroupDetail.GroupDetailMemberSummaryDTO member : mMembers) {
                    mAdapter.add(member.userName);
                }
                // For example, five members give the title "群成员(5)", and zero members give
                // "群成员(0)".
                actionbar.setTitle(String.format("群成员(%d)", mMembers.size()));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorMessage);
            }
        });
    }
}
