/*
 * Gets roles, asking the listener's getRolesInBackground first and calling the APIs singleton with
 * two params only when no listener is set or it returns null. The listener's pre and post hooks
 * run on the UI thread around that work.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetRoles;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetRoles extends AsyncTask<String, String, RE_GetRoles>{
	protected GetRolesListener listener = null;
	public void setListener(GetRolesListener listener) {
		this.listener = listener;
	}
	@Override
	protected RE_GetRoles doInBackground(String... params) {
		RE_GetRoles result = null;
		if(listener != null) {
			result = listener.getRolesInBackground(params);
		}
		// A null listener result means fall through, so params[0] and params[1] must be present.
		if(result == null) {
			result = APIs.getInstance().getRoles(params[0], params[1]);
		}
		return result;
	}
	@Override
	protected void onPreExecute() {
		if(listener != null) {
			listener.onPreGetRoles();
		}
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(RE_GetRoles result) {
		super.onPostExecute(result);
		if(listener != null) {
			listener.onPostGetRoles(result);
		}
	}
	
	public interface GetRolesListener {
		void onPreGetRoles();
		void onPostGetRoles(RE_GetRoles result);
        RE_GetRoles getRolesInBackground(String... params);
	}
}
