/*
 * Lets the user pick a recent private or group conversation, or a contact, to share an image or
 * resource to. Loading is driven by the list's refresh listener: it clears the adapter and asks
 * IMConstant for conversations through mCallback. A non-empty result goes to
 * IMConstant.refreshMessage with this activity passed as both callbacks, and onMsgComplete sorts
 * the rows and shows them. Tapping a row or picking a contact opens SendResourcePopActivity with
 * the incoming URL and resource, and a successful send closes this screen with RESULT_OK. When the
 * screen is destroyed, the shared file may be deleted.
 */
package net.fenrezo.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.IndexMsgAdapter;
import net.fenrezo.im.model.TinyContactUserInfo;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.IMConstant;

/**
 * 最近聊天 -> 选择界面
 * 这个界面进去就获取最近联系人
 */
@Route("space/shareImage")
public class RYShareActivity extends XLBaseNotifyActivity implements
        IMConstant.IRefreshMsgCallback,
        IMConstant.IDirtyMessageCallBack {

    /**
     * Request codes for the contact picker and the send popup; onActivityResult uses them to tell
     * the two returns apart.
     */
    public static final int REQUEST_CODE_CONTACT = 3;
    public static final int REQUEST_CODE_SEND_POP = 4;

    private XLRecyclerView mXRecyclerView;
    private IndexMsgAdapter mAdapter;

    private ArrayList<MessageList> mArrayListChat = new ArrayList<>();

    private Conversation.ConversationType mConversationTypePrivate;
    private Conversation.ConversationType mConversationTypeGroup;

    private String mUrl;
    private M_Resource mResource;
    private String mShouldDelete;

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Starts the first load; the refresh listener set in initViews does the actual fetching.
        mXRecyclerView.refresh();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // IMAGE_URL serves both as the path handed to the send popup and as a local file path that
        // deleteFile may remove.
        mUrl = getNotifyParam("IMAGE_URL");
        mResource = getJsonNotifyParam("PARAM_RESOURCE", M_Resource.class);
        mShouldDelete = getNotifyParam("SHOULD_DELETE");//是否要删除分享的文件
    }

    @Override
    protected void initViews() {
        mConversationTypePrivate = Conversation.ConversationType.PRIVATE;
        mConversationTypeGroup = Conversation.ConversationType.GROUP;

        mXRecyclerView = bindView(R.id.xrc_chat_share);
        mAdapter = new IndexMsgAdapter(mArrayListChat);
        mXRecyclerView.setAdapter(mAdapter);

        mXRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears first so that old rows are not kept while the new conversation list
                // loads.
                mAdapter.clear();
                IMConstant.getConversationsFormRongIm(mCallback, mConversationTypePrivate, mConversationTypeGroup);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageList item = mAdapter.getItem(position);
                //去处理这条数据
                SendResourcePopActivity.show(RYShareActivity.this, item, mUrl, mResource, REQUEST_CODE_SEND_POP);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A send confirmed by the popup ends the whole share flow, and RESULT_OK is passed back to
        // whoever opened this screen.
        if (requestCode == REQUEST_CODE_SEND_POP && resultCode == RESULT_OK) {
            //从pop回来（发送消息成功）
            setResult(RESULT_OK);
            finish();
            return;
        }
        // A contact chosen on the contact screen goes to the same popup as a row tap, so both
        // paths finish in the REQUEST_CODE_SEND_POP branch above.
        if (requestCode == REQUEST_CODE_CONTACT && resultCode == RESULT_OK) {
            //从联系人回来的时候
            TinyContactUserInfo tinyContactUserInfo = (TinyContactUserInfo)
                    data.getSerializableExtra("PARAM_TINY_CONTACT_USER_INFO");

            if (tinyContactUserInfo != null) {
                SendResourcePopActivity.show(this,tinyContactUserInfo, mUrl, mResource, REQUEST_CODE_SEND_POP);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_text) {
            finish();
        } else if (id == R.id.title_right_image) {
            // 进入选择联系人页面
            ContactSelectPersonActivity.show(this, REQUEST_CODE_CONTACT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_share);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deleteFile reads mUrl, so it must run before mUrl is cleared.
        deleteFile();
        mUrl = "";
    }

    private void deleteFile() {
        // Deletes only when a path was given and SHOULD_DELETE passes CommonUtil.isOne; the result
        // of delete is ignored.
        if (!TextUtils.isEmpty(mUrl) && CommonUtil.isOne(mShouldDelete)) {
            File file = new File(mUrl);
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    @Override
    public void onMsgComplete(ArrayList<MessageList> messageLists) {
        mXRecyclerView.refreshComplete();
        // An empty result shows the no-contacts indicator and returns without touching the
        // adapter.
        if (CommonUtil.isEmpty(messageLists)) {
            mXRecyclerView.indicatorEmpty(getResources()
                    .getDrawable(R.mipmap.im_ic_no_contact), "没有最近联系人");
            return;
        }

        mArrayListChat = messageLists;
        // Sorting works on the list passed in, which mArrayListChat now refers to, so the rows are
        // added in sorted order.
        IMConstant.sortMessageListTimeRank(messageLists);
        this.mAdapter.clear();
        mAdapter.addAll(mArrayListChat);
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDirtyMessageFound(ArrayList<MessageList> unreadMessageLists) {

    }

    private void getContacts(List<Conversation> conversationList) {
        // With no conversations, refreshMessage is not called and no later callback is set up, so
        // the refresh has to be ended here.
        if (CommonUtil.isEmpty(conversationList)) {
            mXRecyclerView.refreshComplete();
            mXRecyclerView.indicatorEmpty(getResources()
                    .getDrawable(R.mipmap.im_ic_no_contact), "没有最近联系人");
        } else {
            IMConstant.refreshMessage(conversationList, this, this);
        }
    }

    private RongIMClient.ResultCallback<List<Conversation>> mCallback = new RongIMClient.ResultCallback<List<Conversation>>() {
        @Override
        public void onSuccess(List<Conversation> conversationList) {
            getContacts(conversationList);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            // On error the spinner is stopped without the empty indicator, so the list stays as
            // the refresh listener cleared it.
            mXRecyclerView.refreshComplete();
        }
    };
}
