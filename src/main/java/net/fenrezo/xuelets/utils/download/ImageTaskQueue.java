/*
 * Queues image loads on top of the capped base queue. Its items are ILoadingCallback objects, and
 * processTask hands each URL and callback to ImageManager.loadDrawable. The addTask override
 * merges a repeat priority-1 request for a URL still pending by keeping the extra callback in a
 * per-URL list instead of queueing it again. loadMore(url, drawable, bitmap) frees the slot
 * through the base class and then sends the result to those extra callbacks. stop also drops the
 * lists.
 */
package net.fenrezo.xuelets.utils.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;

public class ImageTaskQueue extends BaseTaskQueue<ILoadingCallback> {

    private Context mContext;

    //同一个资源的多个观察者
    private HashMap<String, List<ILoadingCallback>> observerTaskList;

    public ImageTaskQueue(Context context, int maxRunningTask) {
        super(maxRunningTask);
        mContext = context;
    }

    void addObserverTask(String url, ILoadingCallback loadingCallback) {
        if (observerTaskList == null) {
            observerTaskList = new HashMap<>(2);
        }
        if (!observerTaskList.containsKey(url)) {
            List<ILoadingCallback> list = new ArrayList<>(2);
            observerTaskList.put(url, list);
        }

        // Callbacks are kept in arrival order and called in that order by loadMore.
        observerTaskList.get(url).add(loadingCallback);
    }

    @Override
    public synchronized void addTask(String url, int priority, int position, ILoadingCallback item) {
        String uniqueId = generateUniqueId(priority, url);

        if (priority == 1) {
            String normalUniqueId = generateUniqueId(0, url);
            boolean removeSuccess = taskUrlList.remove(normalUniqueId);
            if (removeSuccess) {
                taskHashMap.remove(normalUniqueId);
            }
            //合并资源。

            if (taskHashMap.containsKey(uniqueId)) {
                addObserverTask(url, item);
                return;
            }

            reRangeTask(position, uniqueId);
            taskHashMap.put(uniqueId, item);
        } else {

            String urgentUniqueId = generateUniqueId(1, url);

            if (taskUrlList.contains(urgentUniqueId)) {
                return;
            }

            reRangeTask(position, uniqueId);
            taskHashMap.put(uniqueId, item);
        }
    }


    /**
     * The list is removed before the callbacks run, so each merged callback is called at most once
     * per load.
     */
    public void loadMore(String url, Drawable drawable, Bitmap bitmap) {
        super.loadMore(url);
        if (observerTaskList == null || !observerTaskList.containsKey(url)) {
            return;
        }
        List<ILoadingCallback> list = observerTaskList.get(url);
        observerTaskList.remove(url);
        for (int i = 0; i < list.size(); i++) {
            // When both drawable and bitmap are null, every merged callback gets onFail. Otherwise
            // each gets onSuccess with the same pair.
            if (drawable == null && bitmap == null) {
                list.get(i).onFail();
            } else {
                list.get(i).onSuccess(drawable, bitmap);
            }
        }
    }

    @Override
    public void processTask(String url, ILoadingCallback loadingCallback) {
        ImageManager.loadDrawable(mContext, url, loadingCallback);
    }

    void reRangeTask(int position, String uniqueId) {
        // Removing first keeps the id in the list only once before it is placed at the head or the
        // tail.
        taskUrlList.remove(uniqueId);
        if (position == 0) {
            taskUrlList.addFirst(uniqueId);
        } else {
            taskUrlList.addLast(uniqueId);
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Merged callbacks still waiting are discarded without any call.
        if (observerTaskList != null) {
            observerTaskList.clear();
            observerTaskList = null;
        }
    }
}
