/*
 * Downloads a URL into a cache file whose path FileUtils derives from the URL, a type and an
 * extension. doInBackground first lets the listener's downloading hook supply a file and falls
 * back to Download on null. Download opens the connection and reuses a non-empty cached file
 * unless the type is "10". Otherwise it streams the body into a ".temp" sibling, reporting
 * progress per chunk, then renames the temp onto the cache path. Connection, streams and byte
 * counters are instance fields that Download fills in as it goes.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.xuelets.utils.FileUtils;

public class Task_Download extends AsyncTask<String, String, File> {

	/**
	 * Read chunk size, 4096 bytes, so progress is reported at most once per 4096 bytes read.
	 */
	protected static final int BUFFERSIZE = 1024 * 4;
	protected static final int TIMEOUT    = 5;

	protected DownloadListener listener   = null;

	protected URLConnection    connection;
	protected InputStream      inputStream;
	protected OutputStream     outputStream;

	protected long             fileLength = 0l;
	/**
	 * Running total of bytes written, passed as current to updateDownloadingPercent.
	 */
	protected long             downedFileLength = 0l;

	public interface DownloadListener {
		/** doback */
		File downloading(String... params);

		/** pre */
		void onPreDownload();

		/** post */
		void onPostDownload(File result);

		/** progress update */
		void updateDownloadingPercent(long current, long total);
	}

	public Task_Download(DownloadListener listener) {
		this.listener = listener;
	}

	protected File doInBackground(String... params) {
		// params[0] is the URL, params[1] the type and params[2] the extension; a listener
		// returning a file skips Download entirely.
		File file = null;
		if (listener != null) {
			file = listener.downloading(params);
		}
		if (file == null) {
			file = Download(params[0], params[1], params[2]);
		}
		return file;
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreDownload();
		}
		super.onPreExecute();
	}

	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostDownload(result);
		}
	}

	/**
	 * @param urlstr
	 *            文件地址
	 * @param type
	 *            文件类型，"10" 时总是重新下载
	 * @param ex
	 *            文件后缀名
	 * @return 下载好的文件，失败或取消时为 null
	 */
	protected File Download(String urlstr, String type, String ex) {
		try {
			URL url = new URL(urlstr);
			connection = url.openConnection();
			// Gives up with null, before any file is touched, when no connection is made or its
			// read timeout equals TIMEOUT.
			if (null == connection
					|| connection.getReadTimeout() == TIMEOUT) {
				Log.i("---------->", "当前网络有问题");
				return null;
			}
			inputStream = connection.getInputStream();

			if (null == inputStream) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		File file = null;
		// A null path means there is nowhere to write, so the opened stream is closed before
		// returning.
		file = FileUtils.getInstance().getCachePathByUrl(urlstr, type, ex);

		if (null == file) {
			IOUtil.closeQuietly(inputStream);
			return null;
		}
		// Cache rule: type "10" always deletes and fetches again, a non-empty file is returned
		// unread, and a zero-length file is deleted and fetched again. For example, type "3" with
		// an existing 2048-byte file returns that file at once.
		if (file.exists() && file.isFile()) {
			if ("10".equals(type)) {
				file.delete();
			} else if (file.length() > 0) {
				IOUtil.closeQuietly(inputStream);
				return file;
			} else {
				file.delete();
			}
		}

		boolean isCancel = false;
		try {
			// Writing to path plus ".temp" means the cache path only ever holds a file that was
			// fully copied. A temp left by an earlier failed run is removed here.
			File temp = new File(file.getPath() + ".temp");
			if (temp.exists() && temp.isFile()) {
				temp.delete();
			}
			outputStream = new FileOutputStream(temp);

			byte[] buffer = new byte[BUFFERSIZE];
			int len = 0;

			// get length
			fileLength = connection.getContentLength();

			while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
				// After two full reads, current is 8192; the last read may be shorter than
				// BUFFERSIZE.
				downedFileLength += len;
				outputStream.write(buffer, 0, len);

				if (listener != null) {
					listener.updateDownloadingPercent(downedFileLength, fileLength);
				}

				// Cancellation is checked after each written chunk; a cancelled run deletes the
				// partial temp and returns null, and AsyncTask then skips onPostExecute.
				if (this.isCancelled()) {
					isCancel = true;
					break;
				}
			}
			outputStream.flush();
			outputStream.close();

			if (isCancel) {
				if (temp != null) {
					temp.delete();
				}
				IOUtil.closeQuietly(inputStream);
				return null;
			}

			temp.renameTo(file);

		} catch (IOException e) {
			e.printStackTrace();
			IOUtil.closeQuietly(outputStream);
			file = null;
		}
		IOUtil.closeQuietly(inputStream);
		return file;
	}

}
