/*
 * Loads a video thumbnail through LoaderImpl on a worker thread. params[0] is the video path and
 * the optional params[1] is a key. The key is returned with the bitmap in onPostGetBitmap, so the
 * caller can match each result to its request.
 */
package net.fenrezo.xuelets.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import net.fenrezo.xuelets.utils.LoaderImpl;

public class Task_LoadVideoThumbnail extends AsyncTask<String, String, Bitmap> {

	/**
	 * Stays "" when only the path is passed.
	 */
	private String key = "";
	
	public interface LoadImageListener{
		public void onPreGetBitmap();
		public Bitmap getBitmap(String... params);
		public void onPostGetBitmap(String key, Bitmap bmp);
	}
	
	/**
	 * The fixed 120 by 120 size goes to every thumbnail request; there is no setter.
	 */
	private int width = 120;
	private int height = 120;
	
	
	
	private LoadImageListener listener;
	public Task_LoadVideoThumbnail(LoadImageListener listener){
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String path = params[0];
		// Only a second param overrides the default key; params after the second are ignored.
		if(params.length>1){
			key = params[1];
		}
		
		// The width and height fields are passed here; the other two arguments are passed through
		// as they stand.
		Bitmap ret  = LoaderImpl.getInstance().getVideoThumbnailFromMemory(path, width, height, 1, true);
		
		return ret;
	}

	@Override
	protected void onPreExecute() {
		if(listener!=null){
			listener.onPreGetBitmap();
		}
		
		super.onPreExecute();
	}
	
	
	@Override
	protected void onPostExecute(Bitmap result) {
		
		super.onPostExecute(result);
		if(listener!=null){
			listener.onPostGetBitmap(key, result);
		}
	}
}
