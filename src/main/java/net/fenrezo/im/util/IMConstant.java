/*
 * Builds the display list for the chat conversation list and holds small IM helpers.
 * refreshMessage fills in each conversation's name, icon and type from the local contact and group
 * caches. Entries that cannot be filled in locally go to queryNotFound, which batches their ids
 * into one user query and one group query on an XLTask. The task binds the results and moves
 * matched entries into the shared result list. msgCallback then receives that list, and
 * dirtyCallBack receives any entries still unresolved. The other static methods sort entries
 * newest first, switch the RongIM connection by the social-limit flag, show a delete menu, fetch
 * conversations, rewrite group wording and map message content to a label.
 */
package net.fenrezo.im.util;

import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.contact.GroupChatManager;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.GroupChatDTO;
import net.fenrezo.im.model.RE_BatchQueryGroupChat;
import net.fenrezo.im.model.ReGetSeverUsers;
import net.fenrezo.im.model.ServerUser;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.util.push.XLRongYunHelper;

public class IMConstant {


    public static final int CHART_TYPE_PRIVATE = 1;
    public static final int CHART_TYPE_GROUP = 2;

    private static final String GROUP = "群聊";
    private static final String DISCUSSION = "讨论组";
    private static final String GROUP_EXIST_NO = "不在该群";
    private static final String DISCUSSION_EXIST_NO = "不在该讨论组";
    private static final String GROUP_NAME_CHANGE = "修改群名称";
    private static final String DISCUSSION_NAME_CHANGE = "修改讨论组名称";

    public static final String MSG_TYPE_INTERACTIVE = "2";



    //将消息不在通讯录的信息拉出来对应...
    public interface IDirtyMessageCallBack {
        /**
         * Receives the entries that neither the local caches nor the server queries could resolve,
         * and is called only when at least one such entry remains.
         */
        void onDirtyMessageFound(ArrayList<MessageList> dirtyMessageList);
    }

    public interface IRefreshMsgCallback {
        /**
         * Receives the resolved entries, either synchronously from refreshMessage or later from
         * the task started in queryNotFound.
         */
        void onMsgComplete(ArrayList<MessageList> msgList);
    }


    //更新列表显示信息
    public static void refreshMessage(List<Conversation> dataList, final IDirtyMessageCallBack dirtyCallBack, final IRefreshMsgCallback msgCallback) {
        final ArrayList<MessageList> msgList = new ArrayList<>();
        final ArrayList<MessageList> notFoundMsgList;
        // With no conversations the callback fires at once with an empty list, and dirtyCallBack
        // is not called.
        if (CommonUtil.isEmpty(dataList)) {
            msgCallback.onMsgComplete(msgList);
            return;
        }



        notFoundMsgList = new ArrayList<>();
        for (Conversation conversation : dataList) {
            final MessageList messageList;
            boolean tryFindMsg = false;
            String targetId = conversation.getTargetId();
            // Conversations without a target id are dropped and reach neither callback.
            if (TextUtils.isEmpty(targetId)) {
                continue;
            }

            Conversation.ConversationType type = conversation.getConversationType();
            messageList = new MessageList(conversation);
            // Lookup checks the contact list first, then the cache of users seen outside it, and
            // defers the entry for a server query only when both miss.
            if (type == Conversation.ConversationType.PRIVATE) {
                Pair<Integer, UserContactDTO> pair = ContactManagerV2.getInstance().getUser(targetId);
                if (pair != null) {
                    //在通讯录里
                    messageList.bindData(pair.second.realName, pair.second.getAvatar(), pair.first);
                } else {
                    ServerUser user = ContactManagerV2.getInstance().getNotInContact(targetId);
                    if (user != null) {
                        bindMsgUser(messageList, user);
                    } else {
                        tryFindMsg = true;
                    }
                }
            } else if (type == Conversation.ConversationType.GROUP) {
                // Groups follow the same two-step lookup through GroupChatManager.
                Pair<Integer, GroupChatDTO> pair = GroupChatManager.getInstance().getGroupById(targetId);
                if (pair != null) {
                    //在通讯录里
                    messageList.bindData(pair.second.name, pair.second.icon, pair.first);
                } else {
                    RE_BatchQueryGroupChat.BatchChatGroupDTO groupDTO = GroupChatManager.getInstance().getNotInContact(targetId);
                    if (groupDTO != null) {
                        bindMsgGroup(messageList, groupDTO);
                    } else {
                        tryFindMsg = true;
                    }
                }
            }

            // Conversation types other than PRIVATE and GROUP never set tryFindMsg, so they land
            // in msgList without any bound name or icon.
            if (tryFindMsg) {
                notFoundMsgList.add(messageList);
            } else {
                msgList.add(messageList);
            }
        }

        // When every entry was resolved locally, the method completes synchronously without
        // starting a background task.
        if (CommonUtil.isEmpty(notFoundMsgList)) {
            msgCallback.onMsgComplete(msgList);
            return;
        }

        // queryNotFound returns false once it has started the background task, which calls
        // msgCallback itself; on true nothing was queried, so the callback must be made here.
        if (!queryNotFound(msgList, notFoundMsgList, dirtyCallBack, msgCallback)) {
            msgCallback.onMsgComplete(msgList);
        }
    }

    /**
     * Splits the unresolved entries into private and group id sets, so a repeated id is queried
     * once, and runs both batch queries in one XLTask. Returns true when there was nothing to
     * query and false once the task has started; the task then mutates both lists passed in.
     */
    private static boolean queryNotFound(final ArrayList<MessageList> msgList, final ArrayList<MessageList> notFoundMsgList
            , final IDirtyMessageCallBack dirtyCallBack, final IRefreshMsgCallback msgCallback) {
        if (CommonUtil.isEmpty(notFoundMsgList)) {
            return true;
        }
        //查找不在通讯录里
        Set<String> privateList = null;
        Set<String> groupList = null;
        //用户和讨论组来回跑服务器
        int size = CommonUtil.getSize(notFoundMsgList);
        for (int i = 0; i < size; i++) {
            MessageList messageList = notFoundMsgList.get(i);
            String targetId = messageList.getMessageId();
            final Conversation.ConversationType type = messageList.getConversationType();
            if (type == Conversation.ConversationType.PRIVATE) {
                if (privateList == null) {
                    privateList = new HashSet<>();
                }
                privateList.add(targetId);
            } else {
                if (groupList == null) {
                    groupList = new HashSet<>();
                }
                groupList.add(targetId);
            }
        }

        final String batchUserIds = CollectionUtil.combineStr(privateList);
        final String batchGroupIds = CollectionUtil.combineStr(groupList);

        // When neither joined id string has content, no task starts and true hands completion back
        // to the caller.
        if (TextUtils.isEmpty(batchUserIds) && TextUtils.isEmpty(batchGroupIds)) {
            return true;
        }
        new XLTask<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                // Users are queried before groups in one background pass. An exception from either
                // is caught, so entries resolved before it stay in msgList and the rest stay in
                // notFoundMsgList.
                try {
                    processUser(msgList, notFoundMsgList, batchUserIds);
                    processGroup(msgList, notFoundMsgList, batchGroupIds);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                // Delivers the resolved entries, then reports the leftovers only if the server did
                // not return some of the ids.
                msgCallback.onMsgComplete(msgList);
                if (!CommonUtil.isEmpty(notFoundMsgList)) {
                    dirtyCallBack.onDirtyMessageFound(notFoundMsgList);
                }
            }
        }.execute();

        return false;
    }


    /**
     * Looks up the given user ids with a blocking request, which is why it runs inside
     * doInBackground. Each returned user is cached through recordNotInContact and bound to the
     * first deferred private entry whose id matches ignoring case. That entry then moves from
     * notFoundList to msgList.
     */
    private static void processUser(ArrayList<MessageList> msgList, List<MessageList> notFoundList, String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        ReGetSeverUsers response = Api.ready.getUsersByIds(ids).execute().body();
        // A null body or an empty contact list leaves every deferred private entry in
        // notFoundList.
        if (response == null || CommonUtil.isEmpty(response.getContacts())) {
            return;
        }
        for (ServerUser user : response.getContacts()) {
            String userId = user.getUserId();
            ContactManagerV2.getInstance().recordNotInContact(user);
            for (MessageList messageList : notFoundList) {
                //找到
                if (messageList.getConversationType() != Conversation.ConversationType.PRIVATE
                        || !CommonUtil.equalsIgnoreCase(messageList.getMessageId(), userId)) {
                    continue;
                }
                bindMsgUser(messageList, user);
                msgList.add(messageList);
                //已经找到...
                notFoundList.remove(messageList);
                // Leaving the loop right after the removal is required, because continuing a
                // for-each over a list that was just modified would throw
                // ConcurrentModificationException.
                break;

            }
        }
    }

    /**
     * Follows the same flow as processUser for group ids, using batchQueryGroupChat and
     * GroupChatManager.recordNotInContact.
     */
    private static void processGroup(ArrayList<MessageList> msgList, List<MessageList> notFoundList, String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }

        RE_BatchQueryGroupChat response = Api.ready.batchQueryGroupChat(ids).execute().body();
        if (response == null || CommonUtil.isEmpty(response.groupChatList)) {
            return;
        }

        for (RE_BatchQueryGroupChat.BatchChatGroupDTO groupDTO : response.groupChatList) {
            String gid = groupDTO.groupChatId;
            GroupChatManager.getInstance().recordNotInContact(groupDTO);
            // Any non-private entry is a group candidate here, matching how queryNotFound split
            // the ids.
            for (MessageList messageList : notFoundList) {
                //找到
                if (messageList.getConversationType() == Conversation.ConversationType.PRIVATE
                        || !CommonUtil.equalsIgnoreCase(messageList.getMessageId(), gid)) {
                    continue;
                }
                bindMsgGroup(messageList, groupDTO);
                msgList.add(messageList);

                //已经找到...
                notFoundList.remove(messageList);
                // This break is needed for the same reason as in processUser: the list was just
                // modified.
                break;
            }
        }

    }

    private static void bindMsgUser(MessageList messageList, ServerUser user) {
        // Users outside the contact list, whether cached or fetched, are bound with the fixed type
        // value -3301 rather than a value from a contact lookup.
        messageList.bindData(user.getRealName(), user.getIcon(), -3301);
    }

    private static void bindMsgGroup(MessageList messageList
            , RE_BatchQueryGroupChat.BatchChatGroupDTO groupDTO) {
        // The group type comes from the server DTO's groupCahtType field.
        messageList.bindData(groupDTO.groupChatName, groupDTO.groupChatIcon, groupDTO.groupCahtType);
    }

    //排序
    public static void sortMessageListTimeRank(List<MessageList> list) {
        // Sorts in place, newest first.
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        Collections.sort(list, new Comparator<MessageList>() {
            @Override
            public int compare(MessageList l, MessageList r) {
                long lv = ConvertUtil.toLong(l.getMessageTime());
                long rv = ConvertUtil.toLong(r.getMessageTime());
                // Gives descending order: for times 200 and 100, compare(200, 100) returns -1, so
                // 200 comes first. Comparing rather than subtracting keeps large long values from
                // overflowing the int result.
                return lv == rv ? 0 : (lv > rv ? -1 : 1);
            }
        });
    }


    //IM 限制开关
    public static void switchIMStatusByLimit() {
        // When the RongIM connection is switched off globally, the social-limit flag is ignored.
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            return;
        }
        try {
            boolean isUseRongYun = XLRongYunHelper.isConnect();
            // With the social limit on, an existing connection is dropped; with it off, the client
            // connects if it is not already connected. When the state already matches, no call is
            // made.
            if (XLInfoSyncManager.getInstance().isSocialLimit()) {
                if (isUseRongYun) {
                    RongIM.getInstance().disconnect(false);
                }
            } else {
                if (!isUseRongYun) {
                    XLRongYunHelper.connectIM(XLApp.get().getApplicationContext());
                }
            }
        } catch (Exception e) {
            // Connection errors are reported rather than thrown, so callers need no try block.
            XLErrorReporter.get().handle(e);
        }
    }

    public interface IMsgDeletePopWindow {
        void onDeleteMsg();
    }

    /**
     * Only the view's context is used, and the single delete option forwards the click to
     * deletePopWindow.
     */
    public static void showMsgDeleteWindow(View view, final IMsgDeletePopWindow deletePopWindow) {
        BottomMenuDialog.from(view.getContext())
                .addOption("删除", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        deletePopWindow.onDeleteMsg();
                    }
                })
                .build()
                .show();

    }





    //融云会话列表查询
    public static void getConversationsFormRongIm(
            RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... conversationTypes) {
        try {
            // Results arrive through callback from RongIM. If the call itself throws, the callback
            // still gets UNKNOWN so the caller is not left waiting, unless callback is null.
            RongIM.getInstance().getConversationList(callback, conversationTypes);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.UNKNOWN);
            }
        }
    }

    //文件类型是否为apk
    public static boolean isApk(String type) {
        // True when XLFileExtension classifies the type as the code string "3301", compared
        // ignoring case.
        return CommonUtil.equalsIgnoreCase(XLFileExtension.getFileType(type), "3301");
    }



    //修改群为讨论
    public static String handleMessageUI(final String input) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        String result = input;
        try {
            StringBuilder builder = new StringBuilder(input);
            // Only the last occurrence of each phrase is replaced, so a text holding GROUP twice
            // keeps its first GROUP.
            int start = builder.lastIndexOf(GROUP);
            if (start >= 0) {
                builder.replace(start, start + GROUP.length(), DISCUSSION);
            }

            // The three replacements are separate checks on the already-edited builder, applied in
            // this order.
            start = builder.lastIndexOf(GROUP_EXIST_NO);
            if (start >= 0) {
                builder.replace(start, start + GROUP_EXIST_NO.length(), DISCUSSION_EXIST_NO);
            }

            start = builder.lastIndexOf(GROUP_NAME_CHANGE);
            if (start >= 0) {
                builder.replace(start, start + GROUP_NAME_CHANGE.length(), DISCUSSION_NAME_CHANGE);
            }

            result = builder.toString();
        } catch (Exception e) {

        }
        // If anything throws, result still holds the original input, so no partly rewritten text
        // is returned.
        return result;
    }


    // 扩展类型
    public static String getMsgDotType(MessageContent content) {
        // Maps the content class to a label. A null content and any unlisted type fall through to
        // "word", the same label as TextMessage.
        if (content instanceof TextMessage) {
            return "word";
        }
        if (content instanceof VoiceMessage) {
            return "audio";
        }
        if (content instanceof ImageMessage) {
            return "picture";
        }

        if (content instanceof VideoMessage) {
            return "video";
        }

        if (content instanceof FileMessage) {
            return "file";
        }
        if (content instanceof CloudMessage) {
            return "disk";
        }

        return "word";
    }


}
