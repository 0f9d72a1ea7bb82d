/*
 * Loads course data on a worker thread, preferring a listener-supplied result over the network.
 * doInBackground calls getInBackground first and falls back to APIs.getCourses with params[0] to
 * params[2] only when that yields null or no listener is set. onPreGet and onPostGet run on the UI
 * thread around it.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetCourses;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetCourses extends AsyncTask<String, String, RE_GetCourses> {
    protected GetCoursesListener listener = null;

    public interface GetCoursesListener {
        public void onPreGet();

        public void onPostGet(RE_GetCourses data);

        /**
         * Runs on the worker thread; return null to let the API request go ahead.
         */
        public RE_GetCourses getInBackground(String... params);
    }

    public void setListener(GetCoursesListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetCourses doInBackground(String... params) {
        RE_GetCourses courses = null;
        if (listener != null) {
            courses = listener.getInBackground(params);
        }
        // Also taken when no listener is set, so the API path works without one.
        if (courses == null) {
            courses = APIs.getInstance().getCourses(params[0], params[1],
                    params[2]);
        }
        return courses;
    }

    @Override
    protected void onPreExecute() {

        if (listener != null) {
            listener.onPreGet();
        }

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetCourses result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostGet(result);
        }
    }

}
