// Stand-in for kk PlayerBase's ExoPlayer decoder plan (com.kk.taurus.exoplayer). The stand-in BaseVideoView plays
// through android.media.MediaPlayer, which needs no set-up, so init has nothing to do.
package com.kk.taurus.exoplayer;

import android.content.Context;

public class ExoMediaPlayer {

    public static void init(Context context) {
    }
}
