package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;

/**
 * Image-loading queue whose payloads are loading callbacks. processTask passes the url and
 * callback to ImageManager.loadDrawable, and the caller reports each result through loadMore(url,
 * drawable, bitmap). That call frees the slot and notifies any extra callbacks gathered for the
 * url. Repeated requests for one url are merged instead of being queued twice.
 */
public class ImageTaskQueue extends BaseTaskQueue<ILoadingCallback> {
    /**
     * Extra callbacks per url that joined a type 1 request while it was still pending; the map is
     * created lazily.
     */
    private HashMap<String, List<ILoadingCallback>> observerTaskList;
    private Context mContext;

    public ImageTaskQueue(Context context, int maxRunningTask) {
        super(maxRunningTask);
        mContext = context;
    }

    void addObserverTask(String url, ILoadingCallback ilm) {
        if (this.observerTaskList == null) {
            this.observerTaskList = new HashMap<>(2);
        }
        if (!this.observerTaskList.containsKey(url)) {
            List<ILoadingCallback> loadingCallbacks = new ArrayList<>(2);
            this.observerTaskList.put(url, loadingCallbacks);
        }
        this.observerTaskList.get(url).add(ilm);
    }


    /**
     * A null drawable with a null bitmap counts as failure. The list is removed before the
     * callbacks run, so a callback that asks for the same url again starts a new list.
     */
    public void loadMore(String url, Drawable drawable, Bitmap bitmap) {
        super.loadMore(url);
        if (null == observerTaskList) {
            return;
        }
        if (this.observerTaskList.containsKey(url)) {
            List<ILoadingCallback> first = this.observerTaskList.get(url);
            this.observerTaskList.remove(url);
            for (int i = 0; i < first.size(); i++) {
                if (drawable == null && bitmap == null) {
                    first.get(i).onFail();
                } else {
                    first.get(i).onSuccess(drawable, bitmap);
                }
            }
        }
    }

    /**
     * Moves or inserts the id: 0 sends it to the head and any other value to the tail.
     */
    void reRangeTask(int reorderType, String uniqueId) {
        this.taskUrlList.remove(uniqueId);
        if (reorderType == 0) {
            this.taskUrlList.addFirst(uniqueId);
        } else {
            this.taskUrlList.addLast(uniqueId);
        }
    }

    @Override
    public void stop() {
        super.stop();

        if (observerTaskList != null) {
            observerTaskList.clear();
            observerTaskList = null;
        }
    }

    @Override
    public synchronized void addTask(String url, int type, int orderType, ILoadingCallback ilm) {
        String uniqueId = generateUniqueId(type, url);
        if (type == 1) {
            String otherId = generateUniqueId(0, url);
            if (this.taskUrlList.remove(otherId)) {
                this.taskHashMap.remove(otherId);
            }
            // While the request is still pending, the new callback waits as an observer and the
            // queue position stays; once it has been dispatched, the same request queues a new
            // task.
            if (this.taskHashMap.containsKey(uniqueId)) {
                addObserverTask(url, ilm);
            } else {
                reRangeTask(orderType, uniqueId);
                this.taskHashMap.put(uniqueId, ilm);
            }
        } else {
            String otherId = generateUniqueId(1, url);
            if (this.taskUrlList.contains(otherId)) {
                return;
            }
            // A repeated type 0 request moves the id and overwrites the stored callback.
            reRangeTask(orderType, uniqueId);
            this.taskHashMap.put(uniqueId, ilm);
        }
    }

    @Override
    public void processTask(String url, ILoadingCallback loadingCallback) {
        ImageManager.loadDrawable(mContext, url, loadingCallback);
    }
}
