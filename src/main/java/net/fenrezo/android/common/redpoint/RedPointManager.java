package net.fenrezo.android.common.redpoint;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * description 红点管理器，合并远程红点和本地红点并通知观察者
 */
public class RedPointManager implements IRedPointSubject, LifecycleObserver {

    private static RedPointManager instance;

    /**
     * This is a set, so registering the same observer twice is harmless and each observer is
     * notified once per change.
     */
    private final Set<IRedPointObserver> mObservers = new HashSet<>();

    /**
     * Holds remote entries first, then local ones. It is rebuilt on every change and passed to
     * observers by reference.
     */
    private final List<RE_FindRedNodes.RedPointInfo> mTotalRedPointInfoList = new ArrayList<>();

    //远程红点
    private final List<RE_FindRedNodes.RedPointInfo> mRemoteRedInfoList = new ArrayList<>();

    /**
     * Only the latest findRedNodes call is kept, so a new request can cancel the old one.
     */
    private XLCall mXLCall;

    private RedPointManager() {
    }

    public static RedPointManager getInstance() {
        if (instance == null) {
            synchronized (RedPointManager.class) {
                if (instance == null) {
                    instance = new RedPointManager();
                }
            }
        }
        return instance;
    }

    private void cancelCall() {
        if (mXLCall != null && !mXLCall.isCanceled()) {
            mXLCall.cancel();
        }
    }

    /**
     * Removes every remote entry with this key locally, without a server call. The next fetch can
     * bring them back.
     */
    public void deleteRemotePointByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (CommonUtil.isEmpty(mRemoteRedInfoList)) {
            return;
        }

        boolean hasChange = false;
        Iterator<RE_FindRedNodes.RedPointInfo> iterator = mRemoteRedInfoList.iterator();
        while (iterator.hasNext()) {
            if (CommonUtil.equals(iterator.next().businessKey, key)) {
                iterator.remove();
                hasChange = true;
            }
        }
        if (hasChange) {
            onRedDataChanged();
        }
    }

    /**
     * Refreshes from the server whether the disable request succeeds or fails.
     */
    public void disableAndUpdateRedNode(String redNode) {
        RedPointApi.ready.disableCoachRedNode(redNode)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        updateFromServer();
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        updateFromServer();
                    }
                });

    }

    /**
     * Replaces the remote list instead of merging into it. Null or empty input clears all remote
     * points.
     */
    public void handleRedPoint(List<RE_FindRedNodes.RedPointInfo> wrapper) {
        mRemoteRedInfoList.clear();
        if (!CommonUtil.isEmpty(wrapper)) {
            mRemoteRedInfoList.addAll(wrapper);
        }
        onRedDataChanged();
    }

    @Override
    public void notifyObservers() {
        for (IRedPointObserver observer : mObservers) {
            observer.update(mTotalRedPointInfoList);
        }
    }

    /**
     * 任何红点更新都要调用此处
     */
    void onRedDataChanged() {
        // Local entries are pruned during this rebuild, so a local count of 0 disappears here.
        mTotalRedPointInfoList.clear();
        mTotalRedPointInfoList.addAll(mRemoteRedInfoList);
        mTotalRedPointInfoList.addAll(LocalRedPointManager.getInstance().getLocalRedPointInfo());

        notifyObservers();
    }

    @Override
    public void register(IRedPointObserver observer) {
        mObservers.add(observer);
    }

    /**
     * Pushes the current data at once, so a newly attached view shows the right state without
     * waiting for the next change.
     */
    void registerAndNotify(@NonNull IRedPointObserver observer) {
        register(observer);
        observer.update(mTotalRedPointInfoList);
    }

    @Override
    public void unRegister(IRedPointObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void updateFromServer() {
        // Cancels first so an older response cannot overwrite a newer one.
        cancelCall();
        mXLCall = RedPointApi.ready.findRedNodes()
                .requestV2(new ReqCallBackV2<RE_FindRedNodes>() {
                    @Override
                    public void onReqSuccess(RE_FindRedNodes result) {
                        handleRedPoint(result.wrapper);
                    }

                    // On failure the previous remote data stays in place.
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {

                    }
                });
    }
}
