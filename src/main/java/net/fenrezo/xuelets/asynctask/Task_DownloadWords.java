/*
 * Downloads the audio for each word into a folder named after the type's getEkName under the
 * download directory, and records each finished word in the database. doInBackground goes through
 * the words in index order, pairing words.get(i) with beans.get(i), and stops at the first
 * failure. Each Download streams the word's URL into name plus ".temp" and checks the byte count
 * against Content-Length. It then sets the bean's state, renames the temp to the final name and
 * inserts the word row with that file's absolute path. The HttpUtils client is created lazily and
 * shared by all words in one run.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import net.fenrezo.xuelets.common.DatabaseManager;
import net.fenrezo.xuelets.model.DownloadBean;
import net.fenrezo.xuelets.model.M_Type;
import net.fenrezo.xuelets.model.M_Word;
import net.fenrezo.xuelets.utils.FileUtils;
import net.fenrezo.xuelets.utils.IOUtils;
import net.fenrezo.xuelets.utils.UIUtils;

public class Task_DownloadWords extends AsyncTask<String,String,Boolean> {

    private HttpUtils mHttpUtils ;
    /**
     * Both file fields are overwritten for every word, so they only ever describe the word
     * currently being downloaded.
     */
    private File mMusicSourceFile;//下载的原始文件
    private File mMusicDescFile;//从原始文件读取的文件
    /**
     * Must have at least as many entries as words; beans.get(i) gives the file name for
     * words.get(i).
     */
    private List<DownloadBean> beans;
    private List<M_Word> words;
    private M_Type type;
    private String userId;




    public Task_DownloadWords(List<DownloadBean> beans,M_Type type,String userId, List<M_Word> words) {
        this.words = words;
        this.beans = beans;
        this.userId = userId;
        this.type = type;
    }

    /**
     * For example, dir "abc" becomes the download directory plus "/abc".
     */
    public static String getMp3Dir(String dir) {
        return FileUtils.getDownloadDir() + "/" + dir;
    }

    /**
     * Returns the name unchanged, so the final file keeps exactly the bean's file name.
     */
    public static String getMp3File(String name) {
        return name;
    }

    public boolean Download(DownloadBean mBean,M_Type type,String userId,M_Word word){
        InputStream is = null ;
        FileOutputStream fos = null ;
        try {
            File mMusicDescDir = new File(getMp3Dir(type.getEkName()));
            if (!mMusicDescDir.exists()) {
                // mkdir creates only this last folder; the download directory itself has to exist
                // already, or the later stream open fails and returns false.
                mMusicDescDir.mkdir();
            }
            mMusicSourceFile = new File(mMusicDescDir, getTempFile( mBean.getFileName()));
            mMusicDescFile = new File(mMusicDescDir, getMp3File( mBean.getFileName()));
            // Resume offset: with 0 the temp is opened for overwrite, otherwise for append, and
            // progress starts from this value.
            long range = 0;//已经下载的文件的长度
            // A word is skipped when its final file already exists.
            if (mMusicDescFile.exists()) {
                // A skipped word counts as success but gets no state change and no new database
                // row.
                if(mMusicDescFile.exists())
                    return true;
            }
            if (mHttpUtils == null){
                mHttpUtils = new HttpUtils();
            }

            // The URL comes from the word, while the bean only supplies the file name. sendSync
            // blocks this worker thread until the response arrives.
            ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.GET, word.getFileUrl());
            is = rs.getBaseStream();
            long size = rs.getContentLength();//文件总长度
			boolean isPause = false;
            long progress = range;
            if (range == 0) {
                fos = new FileOutputStream(mMusicSourceFile);
            } else {
                fos = new FileOutputStream(mMusicSourceFile, true);
            }
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                progress += len;
            }
            // A negative size (length unknown) skips the check. Otherwise, for example, size 50000
            // with progress 49000 returns false and leaves the .temp file, which ends the whole
            // batch.
            if (isPause || (size >= 0 && progress != size)) {
                return false;
			}
            // The order is state, then rename, then database insert, so the row always points at
            // the final file path, not the temp.
            mBean.setDownloadState(4);
            mMusicSourceFile.renameTo(mMusicDescFile);
            System.out.println(word.getEnId() + "下载成功");

            DatabaseManager.getInstance(UIUtils.getContext()).insertWordTable(word, type, userId, mMusicDescFile.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e. printStackTrace();
            return false;
        }finally {
            IOUtils.close(is);
            IOUtils.close(fos);
        }
    }

    private String getTempFile(String name) {
        return name + ".temp";
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Sequential and all-or-stop: words before a failure stay saved and later ones are not
        // tried. An empty word list returns true.
        for (int i =0;i<words.size();i++)
            if(!Download(beans.get(i), type, userId, words.get(i)))
                return false;
        return true;
    }
}
