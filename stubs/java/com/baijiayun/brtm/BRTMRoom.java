// Stand-in for the live-class messaging SDK's room (com.baijiayun.brtm.BRTMRoom). The SDK talks to its own room
// servers; this one is a room that holds only the users who entered it in this process: the online list, the users'
// audio/video permissions, chat messages, signals between users and one whiteboard document of blank pages.
package com.baijiayun.brtm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.brtm.context.BRTMConstants;
import com.baijiayun.brtm.context.BRTMError;
import com.baijiayun.brtm.models.BRTMConfig;
import com.baijiayun.brtm.models.chatresponse.IBRTMMessageModel;
import com.baijiayun.brtm.models.doc.BRTMDocModel;
import com.baijiayun.brtm.models.imodels.IUserModel;
import com.baijiayun.brtm.models.response.BRTMResRoomDocAllModel;
import com.baijiayun.brtm.viewmodels.interfaces.IBRTMOnlineUserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BRTMRoom {
    public static String sAppId;

    /** Room events, called on the main thread. */
    public interface OnRoomListener {
        /** error is null when the room was entered. */
        void onEnterRoom(BRTMError error);

        void onOnlineUserChanged(List<IUserModel> users);

        void onUserAuthChanged(String number);

        void onReceiveMessage(IBRTMMessageModel message);

        void onReceiveSignal(String fromNumber, String key);

        void onAllDocuments(BRTMResRoomDocAllModel docAll);

        void onPageChanged();

        void onWhiteboardTap();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IUserModel> onlineUsers = new ArrayList<>();
    private final Map<String, boolean[]> auths = new HashMap<>();
    private final List<IBRTMMessageModel> messages = new ArrayList<>();
    private final OnlineUserManager onlineUserManager = new OnlineUserManager();
    private BRTMConfig config;
    private OnRoomListener listener;
    private Whiteboard document;

    public BRTMRoom(Context context) {
        this.context = context;
    }

    public void enterRoom(BRTMConfig config, OnRoomListener listener) {
        this.config = config;
        this.listener = listener;
        // Only the user number is checked here; roomId and sig are never looked at, where the
        // SDK's servers can refuse either.
        if (config.userInfo == null || TextUtils.isEmpty(config.userInfo.getNumber())) {
            post(() -> listener.onEnterRoom(new BRTMError("用户信息错误")));
            return;
        }
        onlineUsers.add(config.userInfo);
        post(() -> {
            listener.onEnterRoom(null);
            listener.onOnlineUserChanged(new ArrayList<>(onlineUsers));
        });
    }

    /**
     * Dropping the listener makes post skip callbacks already queued; messages, permissions and
     * the whiteboard are kept.
     */
    public void quitRoom() {
        onlineUsers.clear();
        listener = null;
    }

    public IBRTMOnlineUserManager getOnlineUserVM() {
        return onlineUserManager;
    }

    public void sendMessage(String content) {
        Message message = new Message(config.userInfo, content);
        messages.add(message);
        // The message comes back only to this process's own listener; no other user receives it.
        post(() -> listener.onReceiveMessage(message));
    }

    public List<IBRTMMessageModel> getMessageList() {
        return new ArrayList<>(messages);
    }

    /** Sends a signal to one online user, or to every other online user when toNumber is null. */
    public BRTMError sendSignal(String toNumber, String key) {
        for (IUserModel user : onlineUsers) {
            if (user.getNumber().equals(toNumber)) {
                // only this process's own user is in the room
                if (toNumber.equals(config.userInfo.getNumber())) {
                    post(() -> listener.onReceiveSignal(config.userInfo.getNumber(), key));
                }
                return null;
            }
        }
        // A null toNumber matches no user above, so it ends here with null and nothing sent, there
        // being no other user.
        return toNumber == null ? null : new BRTMError("用户不在线");
    }

    /** Opens the room's documents: a whiteboard of one blank page, announced by onAllDocuments. */
    public void enableDocumentService() {
        if (document == null) {
            document = new Whiteboard();
        }
        BRTMResRoomDocAllModel docAll = new BRTMResRoomDocAllModel();
        docAll.docList.addAll(document.pages);
        post(() -> listener.onAllDocuments(docAll));
    }

    public IBRTMDocument getCurrentDocument() {
        return document;
    }

    public List<BRTMDocModel> getDocList() {
        return document == null ? new ArrayList<>() : new ArrayList<>(document.pages);
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            if (listener != null) {
                runnable.run();
            }
        });
    }

    private class OnlineUserManager implements IBRTMOnlineUserManager {
        @Override
        public List<IUserModel> getOnlineUser() {
            return new ArrayList<>(onlineUsers);
        }

        @Override
        public BRTMError setUserAuthWithIndex(String number, int index, boolean openAuth) {
            if (index < 1 || index > 2) {
                return new BRTMError("权限类型错误");
            }
            boolean online = false;
            for (IUserModel user : onlineUsers) {
                online |= user.getNumber().equals(number);
            }
            if (!online) {
                return new BRTMError("用户不在线");
            }
            authOf(number)[index] = openAuth;
            post(() -> listener.onUserAuthChanged(number));
            return null;
        }

        @Override
        public boolean getUserAuthAtIndex(String number, int index) {
            return index >= 1 && index <= 2 && authOf(number)[index];
        }

        private boolean[] authOf(String number) {
            boolean[] auth = auths.get(number);
            if (auth == null) {
                // a user who enters may speak and show video until the teacher takes it back
                auth = new boolean[]{true, true, true};
                auths.put(number, auth);
            }
            return auth;
        }
    }

    private static class Message implements IBRTMMessageModel {
        private final IUserModel from;
        private final String content;
        private final Date timestamp = new Date();

        Message(IUserModel from, String content) {
            this.from = from;
            this.content = content;
        }

        @Override
        public IUserModel getFrom() {
            return from;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public Date getTimestamp() {
            return timestamp;
        }
    }

    private class Whiteboard implements IBRTMDocument {
        private static final int MAX_PAGES = 10;
        final List<BRTMDocModel> pages = new ArrayList<>();
        private final FrameLayout view = new FrameLayout(context);
        private int currentPage;
        private BRTMConstants.ShapeType shapeType = BRTMConstants.ShapeType.Doodle;
        private BRTMConstants.ShapeOperateMode operateMode = BRTMConstants.ShapeOperateMode.Normal;
        private final StringBuilder text = new StringBuilder();

        Whiteboard() {
            pages.add(new BRTMDocModel("0", 0));
            view.setBackgroundColor(0xFFFFFFFF);
            view.setOnClickListener(v -> post(() -> listener.onWhiteboardTap()));
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public int getCurrentPageIndex() {
            return currentPage;
        }

        @Override
        public int getTotalPage() {
            return pages.size();
        }

        @Override
        public void goToPage(int index) {
            if (index >= 0 && index < pages.size() && index != currentPage) {
                currentPage = index;
                post(() -> listener.onPageChanged());
            }
        }

        @Override
        public void pageStepForward() {
            goToPage(currentPage + 1);
        }

        @Override
        public void pageStepBackward() {
            goToPage(currentPage - 1);
        }

        @Override
        public BRTMError addPageToDocument(String docId) {
            if (!"0".equals(docId)) {
                return new BRTMError("只能给白板加页");
            }
            if (pages.size() >= MAX_PAGES) {
                return new BRTMError("白板页数已达上限");
            }
            pages.add(new BRTMDocModel(docId, pages.size()));
            goToPage(pages.size() - 1);
            return null;
        }

        @Override
        public BRTMError deletePageFromDocument(String docId, int index) {
            // docId is not checked on delete; only the index decides, so any id removes a
            // whiteboard page.
            if (pages.size() <= 1) {
                return new BRTMError("至少保留一页白板");
            }
            if (index < 0 || index >= pages.size()) {
                return new BRTMError("页码错误");
            }
            pages.remove(index);
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).index = i;
            }
            currentPage = Math.min(currentPage, pages.size() - 1);
            post(() -> listener.onPageChanged());
            return null;
        }

        @Override
        public BRTMConstants.ShapeType getShapeType() {
            return shapeType;
        }

        @Override
        public void setShapeType(BRTMConstants.ShapeType shapeType) {
            this.shapeType = shapeType;
        }

        @Override
        public void setShapeOperateMode(BRTMConstants.ShapeOperateMode mode) {
            this.operateMode = mode;
        }

        /**
         * This and the other styling and clearing calls have empty bodies: nothing is ever drawn,
         * so the board stays a white page.
         */
        @Override
        public void setShapeStrokeWidth(float width) {
        }

        @Override
        public void setPaintColor(int color) {
        }

        @Override
        public void setPaintTextSize(float size) {
        }

        @Override
        public void setPaintTextBold(boolean bold) {
        }

        @Override
        public void setPaintTextItalic(boolean italic) {
        }

        @Override
        public void sendText(String beforeText, String afterText) {
            // Only the latest text is held, and sendTextComplete discards it; it never reaches the
            // board.
            text.setLength(0);
            text.append(afterText);
        }

        @Override
        public void sendTextComplete() {
            text.setLength(0);
        }

        @Override
        public void clearSelectedShapes() {
        }

        @Override
        public void clearAllShapes() {
        }

        @Override
        public Bitmap getScreenshotOfAllShape() {
            // Before layout the size is zero and null comes back; after it the bitmap is the blank
            // white view.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }

        @Override
        public void setUserScrollEnable(boolean enable) {
        }
    }
}
