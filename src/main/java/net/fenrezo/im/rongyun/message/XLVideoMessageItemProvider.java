/*
 * Renders video chat messages as a thumbnail bubble and decides, on tap, whether the video can
 * play or must first have its server transcoding status checked. Each video is identified by its
 * fileKey, from which bindView builds both the thumbnail URL and the mp4 URL. Statuses returned by
 * the server are cached per fileKey in mConvertedMap. That cache is shared by bindView, which
 * fetches quietly, and onItemClick, which fetches with a loading dialog and then acts through
 * handleConvert. newView must run first, since it stores the host activity that the dialogs and
 * toasts use.
 */
package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.RE_isConverted;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.util.Api;

@ProviderTag(messageContent = VideoMessage.class, showProgress = false)
public class XLVideoMessageItemProvider extends IContainerItemProvider.MessageProvider<VideoMessage> {

    /**
     * Shared prefix for both the thumbnail URL and the mp4 URL built from a fileKey.
     */
    private static final String DOWNLOAD_HOST = "https://dl.media.example/";
    /**
     * Set in newView from the inflating context and used by every later callback, so clicks before
     * any newView would find it null.
     */
    private XLBaseActivity mXLBaseActivity;
    /**
     * Caches the last server transcoding result per fileKey; an entry's presence stops further
     * background checks in isNeedCheck.
     */
    private final Map<String, RE_isConverted> mConvertedMap = new HashMap<>();

    /**
     * Queries the server for the converted file, named by the fileKey plus the suffix "_mp4", and
     * caches the result whatever isPlay is. Only when isPlay is true does it go on to play or
     * toast, and close the loading dialog that onItemClick opened.
     */
    private void checkIsConvert(final VideoMessage xlVideoMessage, final View view, final boolean isPlay) {
        String fileKey = xlVideoMessage.fileKey;
        Api.ready.existconvertfile(fileKey + "_mp4").request(new ReqCallBack<RE_isConverted>() {
            @Override
            public void onReqSuccess(RE_isConverted result) {
                // Caching happens before the isPlay branch, so a quiet check from bindView still
                // lets a later tap skip the round trip when the status is 4.
                mConvertedMap.put(xlVideoMessage.fileKey, result);
                if (isPlay) {
                    handleConvert(result, view, xlVideoMessage);
                    mXLBaseActivity.dismissLoadingDlg();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed quiet check caches nothing, so the next bind or tap tries again.
                if (isPlay) {
                    ToastUtil.toastBottom(view.getContext(), "网络错误");
                    mXLBaseActivity.dismissLoadingDlg();
                }
            }
        });
    }

    /**
     * For fileKey "abc" this yields the prefix followed by "mediaimages/1/200x200_abc.jpg".
     */
    private String getSmallUrlByFileKey(String fileKey) {
        return String.format("%smediaimages/1/200x200_%s.jpg", DOWNLOAD_HOST, fileKey);
    }

    /**
     * For fileKey "abc" this yields the prefix followed by "files/mp4_abc.mp4"; play reads the
     * result through message.remoteUrl.
     */
    private String getUrlByFileKey(String fileKey) {
        return String.format("%sfiles/mp4_%s.mp4", DOWNLOAD_HOST, fileKey);
    }

    /**
     * Plays at once when CommonUtil.isOne accepts result.status. Otherwise convertstatus decides:
     * 3 shows a re-upload toast, 4 plays, and any other value shows a try-later toast.
     */
    private void handleConvert(RE_isConverted result, View view, VideoMessage message) {
        if (CommonUtil.isOne(result.status)) {
            play(message, view);
        } else {
            switch (result.convertstatus) {
                case 3:
                    ToastUtil.toastBottom(mXLBaseActivity, "视频转码失败，请重新上传");
                    break;
                case 4:
                    play(message, view);
                    break;
                default:
                    ToastUtil.toastBottom(mXLBaseActivity, "视频转码中，请稍后再试");
            }
        }
    }

    /**
     * True only for a cached result whose convertstatus is 4; a cached status that passed only
     * through result.status does not count here.
     */
    private boolean isHasConvert(String fileKey) {
        return mConvertedMap.get(fileKey) != null && mConvertedMap.get(fileKey).convertstatus == 4;
    }

    /**
     * A message with a diskId never needs a check, and neither does one already cached. Otherwise
     * a check is needed only when no local video file exists, so a sender holding the original
     * file skips the server.
     */
    private boolean isNeedCheck(VideoMessage message) {
        if (!TextUtils.isEmpty(message.diskId)) {
            return false;
        }
        // 检查是否已有转码状态缓存
        if (mConvertedMap.get(message.fileKey) != null) {
            return false;
        }
        //判断有本地视频
        return TextUtils.isEmpty(message.localVideoPath) || !(new File(message.localVideoPath).exists());
    }

    /**
     * A local path is kept only if the file still exists, and either path alone is enough for
     * FileOpenHelper. When both are empty it shows the re-upload toast instead.
     */
    private void play(VideoMessage message, View view) {
        String remotePath = message.remoteUrl;
        String localPath = message.localVideoPath;
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            localPath = "";
        }
        if (TextUtils.isEmpty(remotePath) && TextUtils.isEmpty(localPath)) {
            ToastUtil.toastBottom(mXLBaseActivity, "视频转码失败，请重新上传");
            return;
        }
        FileOpenHelper.from(view).remoteUrl(remotePath).localPath(localPath).fileName(message
                .fileName).fileSize(message.fileSize).go();
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_message, group, false);
        ViewHolder vh = new ViewHolder();
        vh.img = (AsyncImageView) view.findViewById(R.id.iv_thumbnail);
        vh.message = (TextView) view.findViewById(R.id.tv_msgDes);
        view.setTag(vh);
        mXLBaseActivity = (XLBaseActivity) context;
        return view;
    }

    @Override
    public void bindView(View v, int position, final VideoMessage xlVideoMessage, UIMessage uiMessage) {

        // Fires a background status fetch for uncached messages, so that a later tap can often
        // decide without a request.
        if (isNeedCheck(xlVideoMessage)) {
            checkIsConvert(xlVideoMessage, v, false);
        }

        ViewHolder vh = (ViewHolder) v.getTag();

        // Both URLs are rewritten from fileKey on every bind, overwriting whatever the message
        // carried; play depends on remoteUrl having been set here.
        xlVideoMessage.smallUrl = getSmallUrlByFileKey(xlVideoMessage.fileKey);
        xlVideoMessage.remoteUrl = getUrlByFileKey(xlVideoMessage.fileKey);

        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {

            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }
        //显示缩略图
        if (!TextUtils.isEmpty(xlVideoMessage.localThumbPath) && new File(xlVideoMessage
                .localThumbPath).exists()) {
            vh.img.setResource("file://" + xlVideoMessage.localThumbPath, R.mipmap.ic_default_video);

        } else if (!TextUtils.isEmpty(xlVideoMessage.smallUrl)) {
            vh.img.setResource(xlVideoMessage.smallUrl, R.mipmap.ic_default_video);
        }

        int progress = uiMessage.getProgress();

        // The percentage shows only while sending and below 100; any other state hides it.
        if (uiMessage.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100) {
            vh.message.setText(progress + "%");
            vh.message.setVisibility(View.VISIBLE);
        } else {
            vh.message.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(VideoMessage data) {
        // For a file named "a.mp4" the summary is the video label, a space, then "a.mp4".
        return new SpannableString(new StringBuilder()
                .append("视频").append(" ")
                .append(data.fileName));
    }

    @Override
    public void onItemClick(View view, int position, VideoMessage xlVideoMessage, UIMessage uiMessage) {

        // A missing status that needs checking, or a cached status that is not 4, goes back to the
        // server with the loading dialog shown. Otherwise the video plays immediately.
        if (isNeedCheck(xlVideoMessage)) {
            mXLBaseActivity.displayLoadingDlg();
            checkIsConvert(xlVideoMessage, view, true);
        } else {
            // With no cache entry here, isNeedCheck returned false because of a diskId or an
            // existing local file, so the video plays directly.
            if (mConvertedMap.get(xlVideoMessage.fileKey) == null || isHasConvert(xlVideoMessage.fileKey)) {
                play(xlVideoMessage, view);
            } else {
                mXLBaseActivity.displayLoadingDlg();
                checkIsConvert(xlVideoMessage, view, true);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position, VideoMessage content, UIMessage message) {
        // The name comes from the message's own user info first and then from the user info cache.
        // It stays null when there is no sender id or neither source knows the user.
        String userName = null;
        if (message.getSenderUserId() != null) {
            UserInfo userInfo = message.getUserInfo();
            if (userInfo == null) {
                userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            }
            if (userInfo != null) {
                userName = userInfo.getName();
            }
        }

        // Current time is corrected by the SDK's delta so that it can be compared with the
        // message's sent time.
        long delta = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - delta;
        boolean isNormal = !message.getSentStatus().equals(Message.SentStatus.SENDING) &&
                !message.getSentStatus().equals(Message.SentStatus.FAILED);
        boolean enableMessageRecall = false;
        int messageRecallInterval = -1;
        // If either resource is missing, the defaults false and -1 stay in place and the lookup
        // error is logged.
        try {
            enableMessageRecall = XLApp.get().getResources().getBoolean(io.rong.imkit.R.bool.rc_enable_message_recall);
            messageRecallInterval = XLApp.get().getResources().getInteger(io.rong.imkit.R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("FileMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }

        // No menu appears while a send is still in progress below 100 percent.
        if (!message.getSentStatus().equals(Message.SentStatus.SENDING) || message.getProgress() >= 100) {

            // Recall is offered only for a delivered message sent by the current user, with recall
            // enabled and the elapsed time within the interval. For example, an interval of 120
            // gives a window of 120000 ms.
            ArraysDialogFragment fragment = ArraysDialogFragment.newInstance(userName,
                    (isNormal && enableMessageRecall &&
                            (normalTime - message.getSentTime()) <= (messageRecallInterval * 1000) &&
                            message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) ?
                            new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete),
                                    view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_recall)} :
                            new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete)});

            fragment.setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                @Override
                public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                    // Delete is item 0 in both arrays, so index 0 always deletes and index 1 only
                    // exists when recall was offered. Any pending image send is cancelled before
                    // the local delete.
                    if (which == 0) {
                        SendImageManager.getInstance().cancelSendingImage(message.getConversationType(), message.getTargetId(), message.getMessageId());
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                    } else if (which == 1) {
                        RongIM.getInstance().recallMessage(message.getMessage(), "对方撤回了一条消息");
                    }
                }
            });

            fragment.show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
        }
    }

    /**
     * Holds the thumbnail and progress views found once in newView and reused through the view tag
     * in bindView.
     */
    class ViewHolder {
        AsyncImageView img;
        TextView message;
    }
}
