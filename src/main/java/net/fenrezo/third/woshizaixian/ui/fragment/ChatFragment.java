/*
 * Shows the chat area of a live room: a message list above an input box that sends text on the
 * keyboard's send action. The chat control comes from the host activity in onAttach and the user
 * and teacher ids come from the arguments in onCreate. The adapter is built with those ids in
 * initViews, and bindDatas then fills it with the room's history. After that the host pushes
 * single new messages or a full replacement list through doAction. The close button reports back
 * to the host activity.
 */
package net.fenrezo.third.woshizaixian.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.baijiayun.brtm.models.chatresponse.IBRTMMessageModel;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.ui.adapter.LiveChatAdapter;
import net.fenrezo.third.woshizaixian.util.IControlBridge;
import net.fenrezo.third.woshizaixian.util.LiveBrtmControl;

/**
 * 直播间聊天区
 */
public class ChatFragment extends XLBaseFragment {

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_TEACHER_ID = "PARAM_TEACHER_ID";

    /**
     * Action names that doAction accepts. GET_MESSAGE carries one message model and
     * GET_ALL_MESSAGE carries a whole list.
     */
    public static final String ACTION_GET_MESSAGE = "ACTION_GET_MESSAGE";
    public static final String ACTION_GET_ALL_MESSAGE = "ACTION_GET_ALL_MESSAGE";

    private XLRecyclerView mRvChatList;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private AppCompatEditText mEtChatInput;

    private LiveChatAdapter mLiveChatListAdapter;

    /**
     * Taken from the host in onAttach, so the host context must implement IControlBridge or the
     * cast throws ClassCastException.
     */
    private LiveBrtmControl mLiveBrtmControl;

    private String mUserId;
    private String mTeacherId;

    public static ChatFragment newInstance(String userId, String teacherId) {
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_USER_ID, userId);
        bundle.putString(PARAM_TEACHER_ID, teacherId);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    /**
     * The guard keeps an empty list from scrolling to position -1. With 5 items it scrolls to
     * index 4.
     */
    private void scrollToMessageHistoryEnd() {

        if (mLiveChatListAdapter.getItemCount() > 0) {
            mRvChatList.smoothScrollToPosition(mLiveChatListAdapter.getItemCount() - 1);
        }
    }

    /**
     * Blank input is not sent, but the box is cleared either way. Returning true tells the editor
     * listener that the send action was handled.
     */
    private boolean sendMessage() {

        if (!TextUtils.isEmpty(mEtChatInput.getText().toString())) {
            mLiveBrtmControl.sendChat(mEtChatInput.getText().toString());
        }
        mEtChatInput.setText("");
        return true;
    }

    @Override
    public void bindDatas() {
        // Loads the history kept by the chat control into the list as a full refresh.
        mRecyclerViewHelper.handleRefreshSuccess(mLiveBrtmControl.getChatMessageHistory(), false);
    }

    @Override
    public boolean doAction(String action, Object data) {

        // Any other action string reaches only the base class. A data value of the wrong type
        // makes either cast throw.
        switch (action) {
            case ACTION_GET_MESSAGE:
                // Appends and then scrolls, so the newest message is shown.
                mLiveChatListAdapter.add((IBRTMMessageModel) data);
                scrollToMessageHistoryEnd();
                break;
            case ACTION_GET_ALL_MESSAGE:
                // Replaces the whole list instead of appending.
                mRecyclerViewHelper.handleRefreshSuccess((List) data, false);
                break;
        }
        return super.doAction(action, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initViews() {

        mRvChatList = (XLRecyclerView) bindView(R.id.rv_chat_list);
        mEtChatInput = (AppCompatEditText) bindView(R.id.et_chat_input);
        // Gives the input box a background with 10dp rounded corners on every side.
        mEtChatInput.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFF2F6FC).setAllRoundDp(10).build());
        bindViewWithClick(R.id.fl_chat_close);

        mEtChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME send action is handled here; returning false lets the editor handle
                // other actions as usual.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    return sendMessage();
                }

                return false;
            }
        });
        // Uses the ids stored by onCreate. If no argument bundle was set they stay null.
        mLiveChatListAdapter = new LiveChatAdapter(mTeacherId, mUserId);

        mRvChatList.setAdapter(mLiveChatListAdapter);
        // The helper is built over the same adapter, so list updates made through it show in this
        // view.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvChatList, mLiveChatListAdapter, this);

        // Only the top two corners are rounded (20dp), so the panel looks like a sheet with a
        // square bottom.
        bindView(R.id.fl_chat_top).setBackground(XLRoundDrawable.backGroundColor(Color.WHITE)
        .setRightTopDp(20).setLeftTopDp(20).build());

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mLiveBrtmControl = ((IControlBridge) context).getBRTMRoom();
    }

    @Override
    public void onClick(View v) {

        // Forwards the close to the host activity, which must be an XLBaseActivity for this cast
        // to work.
        if (v.getId() == R.id.fl_chat_close) {
            ((XLBaseActivity) getMyActivity()).doAction("ACTION_USER_CLOSE", null);
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both ids stay null and are passed to the adapter that way.
        if (getArguments() != null) {
            mUserId = getArguments().getString(PARAM_USER_ID);
            mTeacherId = getArguments().getString(PARAM_TEACHER_ID);
        }
    }
}
