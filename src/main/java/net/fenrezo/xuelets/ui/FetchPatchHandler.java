/*
 * Keeps asking TinkerPatch for patch updates on a repeating timer. fetchPatchWithInterval sets the
 * SDK's hourly interval, stores it in milliseconds and posts message 0. Each time handleMessage
 * runs it fetches once and queues the next message.
 */
package net.fenrezo.xuelets.ui;

import android.os.Handler;
import android.os.Message;

import com.tinkerpatch.sdk.TinkerPatch;

public class FetchPatchHandler extends Handler {
    public static final long HOUR_INTERVAL = 3600000L;

    private long checkInterval;

    public void fetchPatchWithInterval(int hour) {
        // 设置下查询间隔
        TinkerPatch.with().setFetchPatchIntervalByHours(hour);
        // The int hour is widened to long before multiplying, so large values do not overflow; 2
        // hours gives 7,200,000 ms.
        checkInterval = hour * HOUR_INTERVAL;
        sendEmptyMessage(0);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 获取补丁更新
        TinkerPatch.with().fetchPatchUpdate(false);
        // The next check waits the interval plus ten minutes: 2 hours gives 7,800,000 ms.
        sendEmptyMessageDelayed(0, checkInterval + 600000L);
    }
}
