/*
 * Searches users by name in the background. The listener gets the first chance to supply the
 * result, and the shared API call is the fallback when it doesn't; start and finish callbacks run
 * around the work.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_SearchUserByName;
import net.fenrezo.xuelets.utils.APIs;

public class Task_SearchUserByName extends AsyncTask<String, String, RE_SearchUserByName>
{
    public interface SearchUserByNameListener
    {
        /**
         * Runs on the worker thread; returning null makes the task fall back to the built-in API
         * search.
         */
        public RE_SearchUserByName searchInBackground(String... params);
        
        public void onPreSearch();

        public void onPostSearch(RE_SearchUserByName rsubn);
    }

    protected SearchUserByNameListener listener = null;

    public void setListener(SearchUserByNameListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected RE_SearchUserByName doInBackground(String... params)
    {
        RE_SearchUserByName rsubn = null;
        if (listener != null)
        {
            rsubn = listener.searchInBackground(params);
        }
        // Covers both a missing listener and a listener that returned null. For example, a null
        // from searchInBackground leads to searchUserByName with params[0] to params[3], so four
        // arguments are then required.
        if (rsubn == null)
        {
            rsubn = APIs.getInstance().searchUserByName(params[0], params[1], params[2], params[3]);
        }

        return rsubn;
    }

    @Override
    protected void onPreExecute()
    {
        if (this.listener != null)
            this.listener.onPreSearch();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_SearchUserByName rsubn)
    {
        super.onPostExecute(rsubn);
        if (this.listener != null)
            this.listener.onPostSearch(rsubn);
    }
}
