package net.fenrezo.android.media.play2.util;

import android.content.Context;
import android.text.TextUtils;

import com.kk.taurus.exoplayer.ExoMediaPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.media.play2.cover.CompleteCover;
import net.fenrezo.android.media.play2.cover.ControllerCover;
import net.fenrezo.android.media.play2.cover.ErrorCover;
import net.fenrezo.android.media.play2.cover.LoadingCover;

public class PlayerTools {

    public static final String ACTION_ON_LONG_PRESS = "ACTION_ON_LONG_PRESS";

    public static void initPlayer() {
        ExoMediaPlayer.init(XLApp.get());
    }

    /**
     * Empty only when getData() is empty and getUri() is null; a null source also counts as empty.
     */
    public static boolean isEmpty(DataSource dataSource) {
        if (dataSource == null) {
            return true;
        }
        if (!TextUtils.isEmpty(dataSource.getData()) || dataSource.getUri() != null) {
            return false;
        }
        return true;
    }

    public static boolean isLive(DataSource dataSource) {
        if (dataSource == null) {
            return false;
        }
        // getUri() takes precedence over getData() when both are set.
        String url = dataSource.getUri() != null ? dataSource.getUri().toString() : dataSource.getData();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        if (url.contains(".m3u8") || !url.contains(".")) {
            return true;
        }

        return false;
    }

    public static ReceiverGroup getReceiverGroup(Context context) {
        return getReceiverGroup(context, null);
    }

    /**
     * groupValue may be null, as the one-argument overload passes. Every call builds new cover
     * instances.
     */
    public static ReceiverGroup getReceiverGroup(Context context, GroupValue groupValue) {
        ReceiverGroup receiverGroup = new ReceiverGroup(groupValue);
        // loading cover.
        receiverGroup.addReceiver("loading_cover", new LoadingCover(context));
        // controller cover.
        receiverGroup.addReceiver("controller_cover", new ControllerCover(context));
        // complete cover.
        receiverGroup.addReceiver("complete_cover", new CompleteCover(context));
        // error cover.
        receiverGroup.addReceiver("error_cover", new ErrorCover(context));
        return receiverGroup;
    }

}
