/*
 * Sends a notification on a worker thread. The listener first gets the chance to produce the
 * result itself; otherwise the task calls the shared API with arguments cast from the Object
 * array.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_SendNotification;
import net.fenrezo.xuelets.utils.APIs;

import org.json.JSONArray;

public class Task_SendNotification extends AsyncTask<Object, Object, RE_SendNotification>
{

    public interface SendNotificationListener
    {

        /**
         * Called on the worker thread with the raw arguments; returning null makes the task use
         * the API call instead.
         */
        public RE_SendNotification sendInBackground(Object... args);

        public void onPreSend();

        public void onPostSend(RE_SendNotification rsn);
    }

    protected SendNotificationListener listener = null;

    public void setListener(SendNotificationListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected RE_SendNotification doInBackground(Object... args)
    {
        RE_SendNotification sn = null;
        if (listener != null)
            sn = listener.sendInBackground(args);
        if (sn == null)
        {
            // The fallback expects seven arguments: five Strings followed by two org.json
            // JSONArrays, and any other type throws ClassCastException here.
            sn = APIs.getInstance().sendNotification((String) args[0], (String) args[1], (String) args[2],
                    (String) args[3], (String) args[4], (JSONArray) args[5], (JSONArray) args[6]);
        }
        return sn;
    }

    @Override
    protected void onPreExecute()
    {
        if (this.listener != null)
            this.listener.onPreSend();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_SendNotification rsn)
    {
        super.onPostExecute(rsn);
        if (this.listener != null)
            this.listener.onPostSend(rsn);
    }
}
