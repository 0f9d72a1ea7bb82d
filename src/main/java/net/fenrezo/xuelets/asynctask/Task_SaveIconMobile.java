/*
 * Uploads one local file, named by a path string, through SaveIconMobileHelper on a worker thread,
 * and reports start, progress and result to one optional listener. The task registers itself as
 * the helper's progress listener and forwards each progress report unchanged, so callers only deal
 * with SaveIconMobileListener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import java.io.File;

import net.fenrezo.xuelets.upload.ResultJson;
import net.fenrezo.xuelets.upload.SaveIconMobileHelper;

public class Task_SaveIconMobile extends AsyncTask<String, String, ResultJson>
        implements SaveIconMobileHelper.SaveIconMobileHelperListener
{

    public interface SaveIconMobileListener
    {
        public void onPreSaveIconMobile();

        public void onPostSaveIconMobile(ResultJson re);

        /**
         * 上传
         */
        public void transferred(long fileSize, long contentSize, long sendedSize);
    }

    protected SaveIconMobileListener listener = null;

    public void setListener(SaveIconMobileListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected ResultJson doInBackground(String... params)
    {
        // Only params[0] is read, as a file path; any further arguments are ignored.
        File file = new File(params[0]);
        SaveIconMobileHelper saveIconMobileHelper = new SaveIconMobileHelper();
        // Registering this task routes the helper's progress reports into transferred below.
        saveIconMobileHelper.setListener(this);
        return saveIconMobileHelper.put(file);
    }

    @Override
    protected void onPreExecute()
    {
        if (this.listener != null)
            this.listener.onPreSaveIconMobile();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ResultJson re)
    {
        super.onPostExecute(re);
        if (this.listener != null)
            this.listener.onPostSaveIconMobile(re);
    }

    /**
     * Passes the three sizes on unchanged, on whatever thread the helper calls it from.
     */
    @Override
    public void transferred(long fileSize, long contentSize, long sendedSize)
    {
        if (this.listener != null)
            this.listener.transferred(fileSize, contentSize, sendedSize);
    }
}
