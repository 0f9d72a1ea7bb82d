/*
 * Runs video compression jobs for bound clients and relays each job's events to every registered
 * callback. A client binds, receives mVideoCompressImpl, registers an IVideoCompressCallbackAIDL
 * and queues jobs by path; each job is a CompressProcess whose listener turns its events into
 * action codes for notifyCallback. notifyCallback broadcasts the matching callback method and,
 * after success, failure or cancellation, drops the job through cleanTask, which
 * removeCompressTask also uses. onDestroy cancels the jobs still listed and kills the callback
 * list.
 */
package net.fenrezo.android.common.compress.serv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import net.fenrezo.android.common.compress.CompressProcess;
import net.fenrezo.android.common.compress.ICompressListener;
import net.fenrezo.android.common.tools.CommonUtil;

public class SingleVideoCompressService extends Service {

    /**
     * Each for-each over this copy-on-write list walks a snapshot, so removing inside cleanTask's
     * loop cannot throw ConcurrentModificationException while Binder threads add tasks.
     */
    private List<CompressProcess> mCompressTaskList = new CopyOnWriteArrayList<>();
    private RemoteCallbackList<IVideoCompressCallbackAIDL> mCallbackList = new RemoteCallbackList<>();


    /**
     * Action codes read only by notifyCallback; ACTION_START (0) stays private because only this
     * class's listener sends it.
     */
    public static final int ACTION_PROGRESS = 1;
    public static final int ACTION_SUCCESS = 2;
    public static final int ACTION_FAIL = 3;
    public static final int ACTION_CANCEL = 4;

    private static final int ACTION_START = 0;


    IVideoCompressAIDL.Stub mVideoCompressImpl = new IVideoCompressAIDL.Stub() {
        @Override
        public void addCompressTask(final String videoPath, int pParentWidth) {
            // A second request for a path already listed returns without starting anything, so the
            // first job's pParentWidth stays in effect.
            for (CompressProcess compressProcess : mCompressTaskList) {
                if (CommonUtil.equalsIgnoreCase(videoPath, compressProcess.getVideoInfo().getSourcePath())) {
                    //已经在执行了
                    return;
                }
            }
            CompressProcess process = new CompressProcess(videoPath, pParentWidth);
            process.setCompressListener(new ICompressListener() {
                @Override
                public void onStart() {
                    notifyCallback(videoPath, ACTION_START, 0);
                }

                @Override
                public void onProgress(int pPercent) {
                    notifyCallback(videoPath, ACTION_PROGRESS, pPercent);
                }

                @Override
                public void onSuccess() {
                    notifyCallback(videoPath, ACTION_SUCCESS, 0);
                }

                @Override
                public void onFail() {
                    notifyCallback(videoPath, ACTION_FAIL, 0);
                }

                @Override
                public void onCanceled() {
                    notifyCallback(videoPath, ACTION_CANCEL, 0);
                }
            });
            process.start();
            mCompressTaskList.add(process);
        }

        @Override
        public void removeCompressTask(String pPath) {
            cleanTask(pPath);
        }

        @Override
        public void register(IVideoCompressCallbackAIDL pCallback) {
            mCallbackList.register(pCallback);
        }

        @Override
        public void unregister(IVideoCompressCallbackAIDL pCallback) {
            mCallbackList.unregister(pCallback);
        }
    };


    /**
     * Synchronized because RemoteCallbackList broadcasts cannot overlap, and a second
     * beginBroadcast before finishBroadcast would throw. Each callback is a blocking Binder call,
     * so a slow client delays the caller and every callback after it.
     */
    private synchronized void notifyCallback(String pPath, int pAction, int pPercent) {
        int n = mCallbackList.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                IVideoCompressCallbackAIDL callback = mCallbackList.getBroadcastItem(i);
                try {
                switch (pAction) {
                    case ACTION_START:
                        callback.onStart(pPath);
                        break;
                    case ACTION_PROGRESS:
                        callback.onProgress(pPath, pPercent);
                        break;
                    case ACTION_SUCCESS:
                        callback.onSuccess(pPath);
                        break;
                    case ACTION_FAIL:
                        callback.onFail(pPath);
                        break;
                    case ACTION_CANCEL:
                        callback.onCanceled(pPath);
                        break;
                }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            mCallbackList.finishBroadcast();
        }

        // For ACTION_SUCCESS on "/v/a.mp4", every callback's onSuccess has run before the task
        // leaves the list.
        if (pAction == ACTION_SUCCESS
                || pAction == ACTION_FAIL
                || pAction == ACTION_CANCEL) {
            //认为执行完成
            cleanTask(pPath);
        }
    }

    /**
     * Cancels and removes the first task whose source path matches pPath; a path with no listed
     * task changes nothing.
     */
    private void cleanTask(String pPath) {
        for (CompressProcess compressProcess : mCompressTaskList) {
            if (CommonUtil.equalsIgnoreCase(compressProcess.getVideoInfo().getSourcePath(), pPath)) {
                compressProcess.cancel();
                mCompressTaskList.remove(compressProcess);
                // Stopping right after the removal keeps later matches untouched.
                break;
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mVideoCompressImpl;
    }

    @Override
    public void onDestroy() {
        for (CompressProcess compressProcess : mCompressTaskList) {
            compressProcess.cancel();
        }
        // kill unregisters every callback and makes later register calls fail, so any event after
        // this reaches no client.
        mCallbackList.kill();
        super.onDestroy();
    }
}
