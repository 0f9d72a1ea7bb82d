/*
 * Fetches an RE_GetMagicWorkLessonInfo from the API with four string arguments on a worker thread,
 * and notifies a callback given at construction before and after.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMagicWorkLessonInfo;
import net.fenrezo.xuelets.utils.APIs;

/**
 * Progress is Void because the task publishes no progress.
 */
public class Task_UserMagicWorkLessonInfo extends AsyncTask<String, Void, RE_GetMagicWorkLessonInfo>
{
    public interface IUserMagicWorkLessonInfo
    {
        void onPreGet();

        void onPostGet(RE_GetMagicWorkLessonInfo re_userMagicWorkLessonInfo);
    }

    /**
     * Package-private and may be null; both callbacks check for null before use.
     */
    IUserMagicWorkLessonInfo iUserMagicWorkLessonInfo;

    public Task_UserMagicWorkLessonInfo(IUserMagicWorkLessonInfo iUserMagicWorkLessonInfo)
    {
        this.iUserMagicWorkLessonInfo = iUserMagicWorkLessonInfo;
    }

    @Override
    protected void onPreExecute()
    {
        // Unlike most tasks here, super runs before the callback; AsyncTask's base onPreExecute
        // does nothing, so the order has no effect.
        super.onPreExecute();

        if (iUserMagicWorkLessonInfo != null)
        {
            iUserMagicWorkLessonInfo.onPreGet();
        }
    }

    @Override
    protected RE_GetMagicWorkLessonInfo doInBackground(String... params)
    {
        return APIs.getInstance().getMagicWorkLessonInfos(params[0], params[1], params[2], params[3]);
    }

    @Override
    protected void onPostExecute(RE_GetMagicWorkLessonInfo re_userMagicWorkLessonInfo)
    {
        super.onPostExecute(re_userMagicWorkLessonInfo);

        if (iUserMagicWorkLessonInfo != null)
        {
            iUserMagicWorkLessonInfo.onPostGet(re_userMagicWorkLessonInfo);
        }
    }
}
