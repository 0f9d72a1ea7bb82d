/*
 * Calls the API's uploadFileToCloudDisk on a worker thread with three strings and a JSONArray
 * taken from an Object array, and reports start and result to an optional listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_UploadFileToCloudDisk;
import net.fenrezo.xuelets.utils.APIs;

import org.json.JSONArray;

/**
 * Object is the parameter type so that the strings and the JSONArray can travel in one execute
 * call.
 */
public class Task_UploadFileToCloudDisk extends AsyncTask<Object, String, RE_UploadFileToCloudDisk>
{
    public interface UploadFileToCloudDiskListener
    {
        public void onPreUploadFileToCloudDisk();

        public void onPostUploadFileToCloudDisk(RE_UploadFileToCloudDisk rufctd);
    }

    protected UploadFileToCloudDiskListener listener = null;

    public void setListener(UploadFileToCloudDiskListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected RE_UploadFileToCloudDisk doInBackground(Object... params)
    {
        // Expects params[0] to params[2] as Strings and params[3] as an org.json JSONArray; any
        // other type throws ClassCastException.
        return APIs.getInstance().uploadFileToCloudDisk((String) params[0], (String) params[1], (String) params[2], (JSONArray) params[3]);
    }

    @Override
    protected void onPreExecute()
    {
        if (this.listener != null)
            this.listener.onPreUploadFileToCloudDisk();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_UploadFileToCloudDisk rufctd)
    {
        super.onPostExecute(rufctd);
        if (this.listener != null)
            this.listener.onPostUploadFileToCloudDisk(rufctd);
    }
}
