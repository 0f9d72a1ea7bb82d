/*
 * Requests works from the APIs singleton and hands the listener the result together with a type
 * code and a flag. Both are taken from the params inside doInBackground.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMyWorks;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetMyWorks extends AsyncTask<String,String,RE_GetMyWorks>{

    protected GetMyWorksListener listener = null;
    public void setListener(GetMyWorksListener listener){
        this.listener= listener;
    }

    /**
     * Kept when no seventh param is given.
     */
    protected int type  = 1;

    protected boolean isnew = false;
    @Override
    protected RE_GetMyWorks doInBackground(String... params){
        // The optional params[6] must be an integer string: "2" makes type 2, while text such as
        // "a" throws NumberFormatException on the worker thread.
        if(params.length >= 7)
            type = Integer.parseInt(params[6]);

        // True only when params[2] is exactly "0". The API call below still needs six params.
        isnew = "0".equals(params[2]);

        return APIs.getInstance().getMyWorks(params[0],params[1],params[2],params[3],params[4],params[5]);
    }

    @Override
    protected void onPreExecute(){
        if(listener !=  null) listener.onPreGetMyWorks();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetMyWorks result){
        super.onPostExecute(result);
        if(listener != null)
            listener.onPostGetMyWorks(result,type,isnew);
    }

    public interface GetMyWorksListener{
        void onPreGetMyWorks();
        void onPostGetMyWorks(RE_GetMyWorks result, int type, boolean isnew);
    }
}
