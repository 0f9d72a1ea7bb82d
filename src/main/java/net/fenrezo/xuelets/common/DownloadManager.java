/*
 * Downloads per-word MP3 audio on a shared pool and reports state changes to registered observers.
 * download builds a DownloadBean, records it and its task by enId, and queues a DownloadTask. The
 * task streams into a .temp file under a directory named after the type's ekName, renames it on
 * success and records the path through DatabaseManager. pause flips the bean's state, which the
 * running loop checks after every chunk, and getCurrentState answers from the finished file first,
 * then from the recorded bean.
 */
package net.fenrezo.xuelets.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.tools.IOUtils;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.model.DownloadBean;
import net.fenrezo.xuelets.model.M_Type;
import net.fenrezo.xuelets.model.M_Word;

/**
 * 单词音频下载管理
 */
public class DownloadManager {
    /**
     * These are the states kept in DownloadBean. A bean starts at NONE, download sets WAITING, and
     * run sets DOWNLOADING, then ends at SUCCESS or FAILED, or stops at PAUSE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_SUCCESS = 4;
    public static final int STATE_FAILED = 5;
    private static final int STATE_PASS = 6;
    public static Map<M_Word, String> fileUrlMap = new LinkedHashMap<>();
    private static DownloadManager instance = null;
    /**
     * Holds the latest bean per enId, the same object its task mutates, so pause and
     * getCurrentState see the state the task writes.
     */
    private Map<String, DownloadBean> mDownloadInfos = new LinkedHashMap<String, DownloadBean>();
    private Map<String, Integer> mSuccessCount = new LinkedHashMap<String, Integer>();
    Map<String, DownloadTask> mTasks = new LinkedHashMap<String, DownloadTask>();
    private List<DownloadObserver> mObservers = new LinkedList<DownloadObserver>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }

        return instance;
    }

    /**
     * Callbacks run on the calling thread, usually a pool thread, while the manager's lock is
     * held; an observer must not add or delete observers inside a callback, because the list is
     * being iterated.
     */
    final void notifyStateChange(DownloadBean info) {
        synchronized (this) {
            ListIterator<DownloadObserver> iterator = mObservers.listIterator();
            while (iterator.hasNext()) {
                iterator.next().onDownloadStateChange(this, info);
            }
        }
    }

    final void notifyProgressChange(DownloadBean info) {
        synchronized (this) {
            ListIterator<DownloadObserver> iterator = mObservers.listIterator();
            while (iterator.hasNext()) {
                iterator.next().onDownloadProgressChange(this, info);
            }
        }
    }

    /**
     * 注册观察者对象，被注册的观察者可以及时收到数据更新的消息
     *
     * @param observer 观察者对象
     */
    public void addObserver(DownloadObserver observer) {
        // Null is rejected, and an observer that is already registered is not added again, so each
        // observer is called once per event.
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }

        synchronized (this) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * 移除已经注册过的观察者对象
     *
     * @param observer 观察者对象
     */
    public synchronized void deleteObserver(DownloadObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * 开始下载
     *
     * @param enId
     */
    public void download(M_Word enId, M_Type type, String userId) {
        // initDownloadBean already notifies observers with NONE, so each call produces a NONE
        // event and then a WAITING event. Calling again for the same enId replaces both map
        // entries while an older task may still be running.
        DownloadBean info = initDownloadBean(enId);
        info.setDownloadState(STATE_WAITING);
        notifyStateChange(info);
        mDownloadInfos.put(enId.getEnId(), info);
        DownloadTask task = new DownloadTask(this, info, type, userId, enId);
        mTasks.put(enId.getEnId(), task);
        ThreadManager.getDownloadPool().execute(task);
    }

    /**
     * 暂停下载
     *
     * @param v
     */
    public void pause(M_Word v, M_Type type) {
        // Only words started through download have a bean; otherwise nothing happens. A task still
        // in the queue is removed from the pool, while a running one sees PAUSE after its current
        // chunk.
        DownloadBean info = mDownloadInfos.get(v.getEnId());
        if (info != null) {
            info.setDownloadState(STATE_PAUSE);
            ThreadManager.getDownloadPool().remove(mTasks.get(v.getEnId()));
        }
    }

    static class DownloadTask implements Runnable {

        final DownloadManager manager;
        private DownloadBean mBean;
        private M_Type type;
        private String userId;
        private M_Word word;

        public DownloadTask(DownloadManager manager, DownloadBean info, M_Type type, String userId, M_Word word) {
            this.manager = manager;
            this.mBean = info;
            this.type = type;
            this.userId = userId;
            this.word = word;
        }

        @Override
        public void run() {

            mBean.setDownloadState(STATE_DOWNLOADING);
            manager.notifyStateChange(mBean);

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            long downloaded = 0;
            try {
                // File.mkdir creates only this last directory, so the downloads root must already
                // exist; otherwise the file open fails and the state becomes FAILED.
                File file = new File(getMp3Dir(type.getEkName()));
                if (!file.exists()) {
                    file.mkdir();
                }
                // Both names derive from the bean's fileName. For enId w1, the temp file is
                // w1.mp3.temp and the final file is w1.mp3, since getMp3File returns its argument
                // unchanged.
                final File musicSourceFile = new File(file, manager.getTempFile(mBean.getFileName()));
                final File musicDescFile = new File(file, getMp3File(mBean.getFileName()));

                // When both files already exist, the task returns before any network work; the
                // finally block still runs and clears the task entry.
                if (musicSourceFile.exists() && musicDescFile.exists()) {
                    return;
                }

                final URL _URL = new URL(word.getFileUrl());
                final HttpURLConnection connection = (HttpURLConnection) _URL.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(4000);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("GET");
                connection.connect();
                inputStream = connection.getInputStream();

                // Success requires the bytes read to equal this length. When the server sends no
                // length, it is -1 and any complete stream counts.
                long count = connection.getContentLength();

                // downloaded is still 0 here, so the temp file is opened fresh and any earlier
                // partial copy is overwritten; a paused word restarts from the beginning.
                if (downloaded == 0) {
                    fileOutputStream = new FileOutputStream(musicSourceFile);
                } else {
                    fileOutputStream = new FileOutputStream(musicSourceFile, true);
                }
                byte[] buffer = new byte[1024];
                int offset = 0;
                boolean pause = false;
                // Reads 1 KB at a time; each chunk is written before the pause check, and
                // observers get one progress callback per chunk.
                while ((offset = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, offset);
                    downloaded += offset;
                    manager.notifyProgressChange(mBean);
                    if (mBean.getDownloadState() == STATE_PAUSE) {
                        pause = true;
                        break;
                    }
                }

                if (pause) {
                    manager.notifyStateChange(mBean);
                    return;
                } else if (downloaded == count || count < 0) {
                    // For example, a Content-Length of 2048 with 2048 bytes read succeeds, while
                    // 1024 bytes read falls through to FAILED.
                    mBean.setDownloadState(STATE_SUCCESS);
                    //完成后重命名
                    musicSourceFile.renameTo(musicDescFile);
                    //插入Word表文件路径
                    word.setLocalFileUrl(file.getAbsolutePath());
                    DatabaseManager.getInstance(App.getInstance()).insertWordTable(word, type, userId, musicDescFile.getAbsolutePath());
                    manager.notifyStateChange(mBean);
                } else {
                    mBean.setDownloadState(STATE_FAILED);
                    manager.notifyStateChange(mBean);
                }
            } catch (Exception e) {
                // Any exception, including a bad URL, a timeout from the 10000 ms connect or 4000
                // ms read limits, or a file error, ends in FAILED.
                e.printStackTrace();
                mBean.setDownloadState(STATE_FAILED);
                manager.notifyStateChange(mBean);
            } finally {
                IOUtils.close(inputStream);
                IOUtils.close(fileOutputStream);
                // Removes the entry only if it still points at this task, so a newer task queued
                // for the same enId by a later download call is not dropped.
                if (manager.mTasks.get(word.getEnId()) == this) {
                    manager.mTasks.remove(word.getEnId());
                }
            }
        }
    }

    /**
     * word下载进度观察者使用这个方法获取当前最新的下载状态
     *
     * @param type
     * @param word
     * @return
     */
    public DownloadBean getCurrentState(M_Type type, M_Word word) {
        DownloadBean bean = null;
        if (word == null) {
            return bean;
        }

        // 本地已存在该mp3文件则直接视为下载成功
        String fullPath = getMp3Dir(type.getEkName()) + "/" + getMp3File(word.getEnId()) + ".mp3";
        // The path matches the task's final file, so a completed download counts as SUCCESS even
        // when this manager never ran it; the bean is new on each call and is not stored.
        File file = new File(fullPath);
        if (file.exists()) {
            bean = initDownloadBean(word);
            bean.setDownloadState(STATE_SUCCESS);
        } else {
            // Otherwise the in-memory bean is used, or else a fresh NONE bean that is not stored;
            // each fresh bean also notifies observers.
            bean = mDownloadInfos.get(word.getEnId());
            if (bean == null) {
                bean = initDownloadBean(word);
            }
        }
        return bean;
    }

    public interface DownloadObserver {
        /**
         * 状态发生切换时回调的方法
         *
         * @param manager
         * @param info
         */
        void onDownloadStateChange(DownloadManager manager, DownloadBean info);

        /**
         * 进度发生变化时回调的方法
         *
         * @param manager
         * @param info
         */
        void onDownloadProgressChange(DownloadManager manager, DownloadBean info);
    }

    public static String getMp3File(String v) {
        return v;
    }

    public static String getMp3Dir(String ekName) {
        return CacheFileUtils.getDownLoadsRootPath() + "/" + ekName;
    }

    private String getTempDir(String ekName) {
        return CacheFileUtils.getDownLoadsRootPath() + "/" + ekName + ".temp";
    }

    final String getTempFile(String fileName) {
        return fileName + ".temp";
    }

    /**
     * Names the file as the enId plus .mp3, and announces the NONE state to observers before
     * returning.
     */
    private DownloadBean initDownloadBean(M_Word info) {
        final DownloadBean bean = new DownloadBean();
        bean.setDownloadUrl(info.getFileUrl());//fileUrl
        bean.setFileName(info.getEnId() + ".mp3");//enId
        bean.setDownloadState(STATE_NONE);
        notifyStateChange(bean);
        return bean;
    }
}
