/*
 * Reports each guidance image that stays continuously visible for more than three seconds, polling
 * once a second on the main thread. start() resets the marks and schedules the first tick. Each
 * tick asks the IGuidanceOwner for its image layouts and records when each unique key was first
 * seen. Once a key has been visible long enough, GuidanceHelper.dotBJGuidanceRes is called and the
 * stored time is replaced by a marker, so the key is not reported again until the marks are
 * cleared. Keys that leave view before being reported lose their start time, and stop() ends the
 * tick chain.
 */
package net.fenrezo.space.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.view.GuidanceItemImageLayout;

public class GuidanceResBJDotHelper {
    //ms
    private static final long MIN_DURATION_DOT_MILLION_SECONDS = 3 * 1000;
    private static final long TICK_DURATION_MILLION_SECONDS = 1000;
    /**
     * Stored instead of a start time once a key is reported; elapsedRealtime is never negative, so
     * it cannot collide with a real time.
     */
    private static final long FLAG_RES_HAS_DOT = -1;
    private static final int MSG_CODE_TICK_DOT = 1;

    /**
     * Maps each unique key to the elapsedRealtime when its current visible streak began, or to
     * FLAG_RES_HAS_DOT once reported.
     */
    private HashMap<String, Long> mGuidanceMarkList = new HashMap<>();

    private IGuidanceOwner mGuidanceOwner;
    /**
     * Checked on every tick; once false, the handler neither processes nor reschedules.
     */
    private boolean mIsRunning;

    public GuidanceResBJDotHelper(IGuidanceOwner guidanceOwner) {
        this.mGuidanceOwner = guidanceOwner;
    }

    /**
     * Walks adapter positions from the first to the last visible one, looks up the image view by
     * id, and keeps the non-null views whose canSee() is true; the cast requires that view to be a
     * GuidanceItemImageLayout.
     */
    public static List<GuidanceItemImageLayout> getImageLayoutList(LinearLayoutManager layoutManager, XLBaseAdapter baseAdapter) {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        List<GuidanceItemImageLayout> list = new ArrayList<>();
        GuidanceItemImageLayout itemImageLayout;
        for (; firstVisiblePosition <= lastVisiblePosition; firstVisiblePosition++) {
            itemImageLayout = (GuidanceItemImageLayout) baseAdapter.getViewByPosition(firstVisiblePosition, R.id.fl_guidanceItem_imgLayout);
            if (itemImageLayout != null && itemImageLayout.canSee()) {
                list.add(itemImageLayout);
            }
        }
        return list;
    }

    private void processGuidanceImage() {
        List<GuidanceItemImageLayout> imageLayoutList = mGuidanceOwner.getImageLayoutList();

        // With nothing to check, all pending start times are dropped, but reported marks are kept.
        if (CommonUtil.isEmpty(imageLayoutList)) {
            dropHiddenMarks(new HashSet<String>());
            return;
        }
        //不会溢出
        long tsNow = SystemClock.elapsedRealtime();

        String guidanceUniqueKey;
        long lastVisibleTs;
        long duration;
        Set<String> visibleKeys = new HashSet<>();
        for (GuidanceItemImageLayout itemImageLayout : imageLayoutList) {
            // A skipped layout is not added to visibleKeys, so its pending start time is pruned
            // after the loop.
            if (!itemImageLayout.canSee()) {
                continue;
            }
            guidanceUniqueKey = itemImageLayout.generateUniqueKey();
            visibleKeys.add(guidanceUniqueKey);

            //不存在:end
            if (!mGuidanceMarkList.containsKey(guidanceUniqueKey)) {
                // The first sighting only starts the timer, so a report can come no earlier than a
                // later tick.
                mGuidanceMarkList.put(guidanceUniqueKey, tsNow);
                continue;
            }
            //存在 如果已打点:end
            lastVisibleTs = mGuidanceMarkList.get(guidanceUniqueKey);
            if (lastVisibleTs == FLAG_RES_HAS_DOT) {
                continue;
            }
            // The start time is dropped once the image leaves the visible list, so only
            // continuous visibility counts. Example: an image seen on every tick from 10000 to
            // 13500 is reported, with a duration of 3500.
            duration = tsNow - lastVisibleTs;
            //中途丢弃: end
            if (duration <= MIN_DURATION_DOT_MILLION_SECONDS) {
                continue;
            }
            //存在 未惯例 则打点并标识已打点 :end
            mGuidanceMarkList.put(guidanceUniqueKey, FLAG_RES_HAS_DOT);
            GuidanceHelper.dotBJGuidanceRes(itemImageLayout.getGuidanceResource());
        }
        // Pruning runs after the loop so that every key seen on this tick keeps its start time.
        dropHiddenMarks(visibleKeys);
    }

    /**
     * Removes pending entries whose key was not visible on this tick; reported entries stay
     * regardless, so an image that leaves and returns is not reported again. Iterator.remove
     * avoids a ConcurrentModificationException.
     */
    private void dropHiddenMarks(Set<String> visibleKeys) {
        Iterator<Map.Entry<String, Long>> iterator = mGuidanceMarkList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (entry.getValue() != FLAG_RES_HAS_DOT && !visibleKeys.contains(entry.getKey())) {
                iterator.remove();
            }
        }
    }


    /**
     * Forgets reported keys too, so the same images can be reported again.
     */
    public void clearResMark() {
        mGuidanceMarkList.clear();
    }

    public void start() {
        // Calling stop first cancels any queued tick, so repeated start calls never run two tick
        // chains, and it also resets the marks.
        stop();
        mIsRunning = true;
        //开启倒计时重置数据
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TICK_DOT, TICK_DURATION_MILLION_SECONDS);
    }

    public void stop() {
        // Clearing the marks here means a later start() reports images anew.
        mIsRunning = false;
        //清空页面数据
        clearResMark();
        mHandler.removeMessages(MSG_CODE_TICK_DOT);
    }

    /**
     * Bound to the main looper, so ticks and the view checks inside them run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CODE_TICK_DOT) {
                if (!mIsRunning) {
                    return;
                }
                processGuidanceImage();
                // Rescheduling after processing spaces ticks one second plus processing time
                // apart.
                mHandler.sendEmptyMessageDelayed(MSG_CODE_TICK_DOT, TICK_DURATION_MILLION_SECONDS);
            }
        }
    };


}
