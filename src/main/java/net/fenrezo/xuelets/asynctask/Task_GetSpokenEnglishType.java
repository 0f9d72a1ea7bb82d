/*
 * Gets spoken-English type data, trying the listener's getInBackground first and otherwise calling
 * the APIs singleton with four params. When a listener is set, onPreGet and onPostGet bracket the
 * background work on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetSpokenEnglishType;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetSpokenEnglishType extends AsyncTask<String, String, RE_GetSpokenEnglishType> {
	protected GetSpokenEnglishTypeListener listener = null;

	public void setListener(GetSpokenEnglishTypeListener listener) {
		this.listener = listener;
	}

	@Override
	protected RE_GetSpokenEnglishType doInBackground(String... params) {
		RE_GetSpokenEnglishType result = null;
		if (listener != null) {
			result = listener.getInBackground(params);
		}
		// A null from the listener, or no listener at all, triggers the API call, which then needs
		// params[0] through params[3].
		if (result == null) {
			result = APIs.getInstance().getSpokenEnglishType(params[0], params[1], params[2], params[3]);
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreGet();
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(RE_GetSpokenEnglishType result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostGet(result);
		}
	}

	public interface GetSpokenEnglishTypeListener {
		void onPreGet();

		RE_GetSpokenEnglishType getInBackground(String... params);

		void onPostGet(RE_GetSpokenEnglishType result);
	}
}
