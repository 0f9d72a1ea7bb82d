package net.fenrezo.android.media.play2.util;

import android.content.Context;
import android.text.TextUtils;

import com.kk.taurus.exoplayer.ExoMediaPlayer;
import com.kk.taurus.playerbase.e.a;
import com.kk.taurus.playerbase.i.g_2;
import com.kk.taurus.playerbase.i.o_2;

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
     * Empty only when b() is empty and k() is null; a null source also counts as empty.
     */
    public static boolean isEmpty(a dataSource) {
        if (dataSource == null) {
            return true;
        }
        if (!TextUtils.isEmpty(dataSource.b()) || dataSource.k() != null) {
            return false;
        }
        return true;
    }

    public static boolean isLive(a dataSource) {
        if (dataSource == null) {
            return false;
        }
        // k() takes precedence over b() when both are set.
        String url = dataSource.k() != null ? dataSource.k().toString() : dataSource.b();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        if (url.contains(".m3u8") || !url.contains(".")) {
            return true;
        }

        return false;
    }

    public static o_2 getReceiverGroup(Context context) {
        return getReceiverGroup(context, null);
    }

    /**
     * eventHandler may be null, as the one-argument overload passes. Every call builds new cover
     * instances.
     */
    public static o_2 getReceiverGroup(Context context, g_2 eventHandler) {
        o_2 receiverGroup = new o_2(eventHandler);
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
