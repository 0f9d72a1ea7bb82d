/*
 * Loads a lesson. The listener may supply the result on the worker thread; if it returns null or
 * there is no listener, the APIs singleton is called with five params. The listener is notified on
 * the UI thread before the load and receives the result after it.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetYunLesson;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetYunLesson extends AsyncTask<String, String, RE_GetYunLesson> {
	
	public interface GetYunLessonListener {
		public void onPreGet();
		public RE_GetYunLesson getInBackground(String... params);
		public void onPostGet(RE_GetYunLesson ret);
	}
	
	protected GetYunLessonListener listener = null;
	
	public void setListener(GetYunLessonListener listener) {
		this.listener = listener;
	}
	
	
	protected RE_GetYunLesson doInBackground(String... params) {
		// Null marks "not supplied by the listener", which triggers the API fallback below.
		RE_GetYunLesson ret = null;
		
		// the listener may supply the result; otherwise fall back to the API
		if(listener!=null){
			// Gets every param and runs off the UI thread.
			ret = listener.getInBackground(params);
		}
		
		if(ret==null){
			// Needs five params, even though the listener path may use fewer.
			ret = APIs.getInstance().getYunLesson(params[0], params[1], params[2], params[3], params[4]);
		}
		
		return ret;
	}
	
	@Override
	protected void onPreExecute() {
		if(listener!=null){
			listener.onPreGet();
		}
		
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(RE_GetYunLesson result) {
		super.onPostExecute(result);
		if(listener!=null){
			listener.onPostGet(result);
		}
	}
}
