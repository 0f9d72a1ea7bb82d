/*
 * Singleton that downloads word audio files over HTTP on a shared pool and reports each step to
 * registered observers. download builds a DownloadBean, marks it waiting, stores it and a
 * DownloadTask under the word's EnId, and submits the task. The task streams the body into a
 * ".temp" file in a per-type directory. When the byte count matches Content-Length it renames the
 * file to its final name and records the word in the database. Observers get every state change
 * and a progress call after each chunk. pause flags the bean so a running task stops at its next
 * chunk. getCurrentState reports success when the final file is on disk, and otherwise returns the
 * tracked or a fresh bean.
 */
package net.fenrezo.xuelets.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.xuelets.ui.model.DownloadBean;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.xuelets.utils.datebase.DatabaseManager;

public class DownloadManager {
    private final static int STATE_PASS = 6;

    // 文件可能不存在的状态
    public static final int STATE_NONE = 0;
    /**
     * Values kept in DownloadBean's state. This class moves them from NONE to WAITING to
     * DOWNLOADING, then to SUCCESS, FAILED or PAUSE.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_SUCCESS = 4;
    public static final int STATE_FAILED = 5;

    private static DownloadManager instance;

    public interface DownloadObserver {
        void onDownloadStateChange(DownloadManager downloadManager, DownloadBean bean);

        void onDownloadProgressChange(DownloadManager downloadManager, DownloadBean downloadInfo);
    }

    /**
     * Beans keyed by the word's EnId. This class only adds to it, and a second download of the
     * same word replaces the entry.
     */
    private Map<String, DownloadBean> mDownloadInfos = new LinkedHashMap<>();
    private Map<String, Integer> mSuccessCount = new LinkedHashMap<>();
    private List<DownloadObserver> mObservers = new LinkedList<>();
    /**
     * Running or queued tasks keyed by EnId. run removes its own entry in its finally block.
     */
    private Map<String, DownloadTask> mTasks = new LinkedHashMap<>();
    public static Map<M_Word, String> fileUrlMap = new LinkedHashMap<>(); //将文件名和地址关联


    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        // Locking on the class lets concurrent first calls share one instance.
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }

            return instance;
        }
    }

    public static String getMp3Dir(String filePath) {
        // Directory named after the type's EkName under the downloads root, the same path run and
        // getCurrentState use.
        return CacheFileUtils.getDownLoadsRootPath() + "/" + filePath;
    }

    public static String getMp3File(String file) {
        return file ;
    }

    private String getTempDir(String filePath) {
        return CacheFileUtils.getDownLoadsRootPath() + "/" + filePath + ".temp";
    }

    private String getTempFile(String file) {
        // For example "w1.mp3" becomes "w1.mp3.temp".
        return file + ".temp";
    }

    public void addObserver(DownloadObserver observer) {
        // Null is rejected outright, and adding the same observer twice has no effect.
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!mObservers.contains(observer))
                mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(DownloadObserver observer) {
        mObservers.remove(observer);
    }


    /**
     * The file name is EnId plus ".mp3", matching the name getCurrentState checks. Observers get a
     * NONE notification on every call, including calls from getCurrentState.
     */
    private DownloadBean initDownloadBean(M_Word word) {
        DownloadBean bean = new DownloadBean();
        bean.setDownloadUrl(word.getFileUrl());
        bean.setFileName(word.getEnId() + ".mp3");
        bean.setDownloadState(STATE_NONE);
        notifyStateChange(bean);
        return bean;
    }

    private void notifyStateChange(DownloadBean downloadInfo) {
        // Observers are called on the caller's thread, which is a pool thread for updates sent
        // from DownloadTask.
        ListIterator<DownloadObserver> iterator = mObservers.listIterator();
        while (iterator.hasNext()) {
            iterator.next().onDownloadStateChange(this, downloadInfo);
        }
    }

    private void notifyProgressChange(DownloadBean downloadInfo) {
        ListIterator<DownloadObserver> iterator = mObservers.listIterator();
        while (iterator.hasNext()) {
            iterator.next().onDownloadProgressChange(this, downloadInfo);
        }
    }

    /**
     * Observers see NONE and then WAITING before the task is stored and submitted.
     */
    public void download(final M_Word word, M_Type type, String tId) {
        DownloadBean bean = initDownloadBean(word);
        bean.setDownloadState(STATE_WAITING);
        notifyStateChange(bean);
        mDownloadInfos.put(word.getEnId(), bean);
        DownloadTask downloadTask = new DownloadTask(bean, type, tId, word);
        mTasks.put(word.getEnId(), downloadTask);
        ThreadManager.getDownloadPool().execute(downloadTask);
    }

    class DownloadTask implements Runnable {
        private DownloadBean mBean;
        private M_Type type;
        private M_Word word;
        private String userId;
        private File mMusicSourceFile;
        private File mMusicDescFile;

        public DownloadTask(DownloadBean bean, M_Type type, String userId, M_Word word) {
            this.mBean = bean;
            this.type = type;
            this.userId = userId;
            this.word = word;
        }

        @Override
        public void run() {
            mBean.setDownloadState(STATE_DOWNLOADING);
            notifyStateChange(mBean);
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            // Bytes written in this run. Success later depends on this count matching
            // Content-Length.
            long downloadedSzie = 0;

            try {
                File dir = new File(getMp3Dir(type.getEkName()));
                if (!dir.exists()) {
                    // mkdir creates only this last level, so the downloads root has to exist
                    // already.
                    dir.mkdir();
                }

                //临时文件和目标文件

                mMusicSourceFile = new File(dir, getTempFile(mBean.getFileName()));
                mMusicDescFile = new File(dir, getMp3File(mBean.getFileName()));
                // When both files already exist, the method returns into finally, so the task
                // entry is removed and no further state is sent.
                if (mMusicSourceFile.exists() && mMusicDescFile.exists()) {
                    return;
                }

                URL url = new URL(word.getFileUrl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                // Connecting may take up to 10 s and each read may block up to 4 s. Going past
                // either throws, and the catch block marks the bean FAILED.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(4 * 1000);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("GET");
                connection.connect();
                inputStream = connection.getInputStream();
                long fileSize = connection.getContentLength();
                //准备文件空间
                if (downloadedSzie == 0) {
                    fileOutputStream = new FileOutputStream(mMusicSourceFile);
                } else {
                    fileOutputStream = new FileOutputStream(mMusicSourceFile, true);
                }
                //开始拷贝数据
                byte[] bytes = new byte[1024];
                int len = 0;
                boolean cancel = false;
                // Each chunk is written before the pause check, so the chunk in hand stays in the
                // temp file.
                while ((len = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                    downloadedSzie += len;
                    notifyProgressChange(mBean);
                    // pause sets this state from another thread, and the loop sees it after its
                    // current chunk.
                    if (mBean.getDownloadState() == STATE_PAUSE) {
                        //暂停的时候跳出循环
                        cancel = true;
                        break;
                    }
                }

                if (cancel) {
                    // The bean already holds PAUSE, so observers are told of the pause.
                    notifyStateChange(mBean);
                } else {
                    //下载完成后，修改状态，重命名文件
                    if (downloadedSzie == fileSize) {
                        mBean.setDownloadState(STATE_SUCCESS);
                        mMusicSourceFile.renameTo(mMusicDescFile);
                        //插入数据库
                        word.setLocalFileUrl(dir.getAbsolutePath());
                        DatabaseManager.getInstance(XLApp.get()).insertWordTable(word, type, userId, mMusicDescFile.getAbsolutePath());
                        notifyStateChange(mBean);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                mBean.setDownloadState(STATE_FAILED);
                notifyStateChange(mBean);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The entry is removed on every exit path, so a later pause finds no task for this
                // word.
                mTasks.remove(word.getEnId());
            }

        }
    }

    public DownloadBean getCurrentState(M_Type type, M_Word word) {
        if (word == null) {
            return null;
        }
        // Builds dir/EnId.mp3, the same name initDownloadBean gives the file.
        File file = new File(getMp3Dir(type.getEkName()) + "/" + getMp3File(word.getEnId()) + ".mp3");


        if (file.exists()) {
            // A fresh bean is built rather than the tracked one, so observers get a NONE
            // notification before SUCCESS is set.
            DownloadBean bean = initDownloadBean(word);
            bean.setDownloadState(STATE_SUCCESS);
            return bean;
        } else {
            DownloadBean bean = mDownloadInfos.get(word.getEnId());
            if (bean == null) {

                // An untracked word gets a NONE bean that is not stored in mDownloadInfos.
                bean = initDownloadBean(word);
            }
            return bean;
        }
    }

    public void pause(M_Word word, M_Type type) {
        // Only words started through download have a bean here. For any other word the call does
        // nothing.
        DownloadBean bean = mDownloadInfos.get(word.getEnId());
        if (bean != null) {
            bean.setDownloadState(STATE_PAUSE);
            // Passes the task to the pool's remove. A task that is already running stops through
            // the PAUSE check in its copy loop.
            ThreadManager.getDownloadPool().remove(mTasks.get(word.getEnId()));
        }
    }
}
