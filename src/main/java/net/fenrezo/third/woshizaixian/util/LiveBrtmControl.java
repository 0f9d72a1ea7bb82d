/*
 * Runs the plan's signalling room and is itself the room's OnRoomListener. joinBrtmRoom creates
 * the room and enters it. Member list and auth changes go to UserAvStateService together with the
 * room's online-user view model, and hands-up signals go there too. Chat, kick-out, document and
 * whiteboard events go to OnBrtmControlListener. Most methods use mRoom directly, so joinBrtmRoom
 * must run first; only getCurrentDocument and destroy check for null.
 */
package net.fenrezo.third.woshizaixian.util;

import android.content.Context;

import com.baijiayun.brtm.BRTMRoom;
import com.baijiayun.brtm.IBRTMDocument;
import com.baijiayun.brtm.context.BRTMError;
import com.baijiayun.brtm.models.BRTMConfig;
import com.baijiayun.brtm.models.BRTMUserModel;
import com.baijiayun.brtm.models.chatresponse.IBRTMMessageModel;
import com.baijiayun.brtm.models.doc.BRTMDocModel;
import com.baijiayun.brtm.models.imodels.IUserModel;
import com.baijiayun.brtm.models.response.BRTMResRoomDocAllModel;

import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;

/**
 * 辅导课堂的信令房间（BRTM）：成员与授权、聊天、举手、白板。成员和授权交给 UserAvStateService，其余交给界面。
 */
public class LiveBrtmControl implements BRTMRoom.OnRoomListener {

    /**
     * Signal keys. handsUp sends SIGNAL_HANDS_UP to the teacher, and onReceiveSignal acts on these
     * two keys only; any other key is ignored.
     */
    public static final String SIGNAL_HANDS_UP = "hands_up";
    public static final String SIGNAL_KICK_OUT = "kick_out";

    public interface OnBrtmControlListener {
        void onAllDocumentsReceived(BRTMResRoomDocAllModel brtmResRoomDocAllModel);

        void onGetMessageAll(List<IBRTMMessageModel> messageModelList);

        void onReceiveMessage(IBRTMMessageModel messageModel);

        void onPageSelected();

        void onSingleTapConfirmed();

        void onKickOut();

        void onError(String errorMsg);
    }

    private final OnBrtmControlListener mListener;
    /**
     * Created in joinBrtmRoom; null until then.
     */
    private BRTMRoom mRoom;

    public LiveBrtmControl(OnBrtmControlListener listener) {
        mListener = listener;
    }

    /**
     * The plan id is the room id; the user enters under the room user id with the sign the server gave.
     */
    public void joinBrtmRoom(Context context, String userName, String avatar, String userId, String appId, String sign, Long planId) {
        // sAppId is static, so it applies process-wide. It is set before the room is constructed.
        BRTMRoom.sAppId = appId;
        BRTMConfig config = new BRTMConfig();
        // As in the audio/video room, the plan id in text form is the room id.
        config.roomId = String.valueOf(planId);
        config.sig = sign;
        config.userInfo = new BRTMUserModel(userId, userName, avatar);
        mRoom = new BRTMRoom(context);
        // This object is passed as the room listener, so every room callback below belongs to this
        // room.
        mRoom.enterRoom(config, this);
    }

    /**
     * @return false when the teacher is not in the room
     */
    public boolean handsUp(String teacherId) {
        // Sends nothing unless the service lists the given teacher as present.
        if (!UserAvStateService.getInstance().hasTeacher(teacherId)) {
            return false;
        }
        // A null return from sendSignal is taken as sent; any returned object means false.
        return mRoom.sendSignal(teacherId, SIGNAL_HANDS_UP) == null;
    }

    public void handsDown() {
        // Lowering the hand sends no signal; it only clears the hands-up state in the service.
        UserAvStateService.getInstance().resetUserHandsUp();
    }

    public void setUserAuthWithIndex(String userId, int index, boolean openAuth) {
        // userId, index and openAuth pass straight to the view model. A returned error is only
        // shown as a toast; the caller gets no result.
        BRTMError error = mRoom.getOnlineUserVM().setUserAuthWithIndex(userId, index, openAuth);
        if (error != null) {
            ToastUtil.xToast(error.getMessage());
        }
    }

    public void sendChat(String content) {
        mRoom.sendMessage(content);
    }

    public List<IBRTMMessageModel> getChatMessageHistory() {
        return mRoom.getMessageList();
    }

    public void enableDocumentService() {
        mRoom.enableDocumentService();
    }

    public IBRTMDocument getCurrentDocument() {
        // Null-checked, so it returns null before joinBrtmRoom instead of throwing.
        return mRoom == null ? null : mRoom.getCurrentDocument();
    }

    public List<BRTMDocModel> getCurrentDocList() {
        return mRoom.getDocList();
    }

    public void destroy() {
        // Can be called before a room exists; it then does nothing.
        if (mRoom != null) {
            mRoom.quitRoom();
        }
    }

    @Override
    public void onEnterRoom(BRTMError error) {
        // On a failed entry only onError fires, and the message history is not read.
        if (error != null) {
            mListener.onError(error.getMessage());
            return;
        }
        // The existing history is handed over once here. Later messages arrive one at a time
        // through onReceiveMessage.
        mListener.onGetMessageAll(mRoom.getMessageList());
    }

    @Override
    public void onOnlineUserChanged(List<IUserModel> users) {
        // The service gets the online-user view model along with the list, so it can read each
        // user's auth there.
        UserAvStateService.getInstance().updateUserList(users, mRoom.getOnlineUserVM());
    }

    @Override
    public void onUserAuthChanged(String number) {
        // Only the changed user's number is passed; the service reads that user's auth again from
        // the view model.
        UserAvStateService.getInstance().updateUserAuthAtIndex(number, mRoom.getOnlineUserVM());
    }

    @Override
    public void onReceiveMessage(IBRTMMessageModel message) {
        mListener.onReceiveMessage(message);
    }

    @Override
    public void onReceiveSignal(String fromNumber, String key) {
        // The constants are compared against key, so a null key falls through both checks without
        // throwing.
        if (SIGNAL_HANDS_UP.equals(key)) {
            UserAvStateService.getInstance().updateUserHandsUp(fromNumber);
        } else if (SIGNAL_KICK_OUT.equals(key)) {
            mListener.onKickOut();
        }
    }

    @Override
    public void onAllDocuments(BRTMResRoomDocAllModel docAll) {
        mListener.onAllDocumentsReceived(docAll);
    }

    @Override
    public void onPageChanged() {
        mListener.onPageSelected();
    }

    @Override
    public void onWhiteboardTap() {
        mListener.onSingleTapConfirmed();
    }
}
