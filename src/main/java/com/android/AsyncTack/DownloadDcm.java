/*
 * Downloads the URL in the first parameter into a DcmCache folder under the app's private files
 * directory, using the second parameter as the file name. onPreExecute sets running, and the copy
 * loop runs only while it stays true; onCancelled clears it, after which a partly written file is
 * deleted. The result is the full saved path on a completed download and null otherwise.
 * Cumulative byte counts are passed to the optional progress bar.
 */
package com.android.AsyncTack;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadDcm extends AsyncTask<String, Integer, String> {
	private Context mContext;
	private DefaultHttpClient client;
	/**
	 * Set in onPreExecute; a task started without it would skip the copy loop and return null.
	 */
	private boolean running = false;
	private int mb = 1024 * 1024;
	private ProgressBar mProgreassBar;
	/**
	 * Checked after every read; when true the task returns null at once.
	 */
	private boolean isCaneal = false;

	public DownloadDcm(Context context, ProgressBar mProgreassBar) {
		this.mContext = context;
		this.mProgreassBar = mProgreassBar;
	}

	private File file;
	private long length;

	@Override
	protected String doInBackground(String... pamrs) {
		// Creates the DcmCache folder first, so that createNewFile below has a parent directory.
		checkFilesDirSize();
		client = new DefaultHttpClient();
		HttpGet get = new HttpGet(pamrs[0]);
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		String msg = null;
		file = null;
		try {
			String fileName = mContext.getFilesDir() + "/DcmCache/" + pamrs[1];
			HttpResponse response = client.execute(get);
			// A non-200 reply goes to the IOException handler; file is still null there, so
			// nothing is deleted and null is returned.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("StatusCode!=200");
			}
			HttpEntity entity = response.getEntity();
			// Negative when the server sends no length, in which case no progress is published.
			length = entity.getContentLength();
			inputStream = entity.getContent();
			if (inputStream != null) {
				file = new File(fileName);
				file.createNewFile();
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				int count = 0;
				while (running) {
					ch = inputStream.read(buf);
					if (ch == -1) {
						break;
					}
					if (isCaneal) {
						return null;
					} else {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						if (length > 0) {
							// count is the running byte total, e.g. three full 1024-byte reads
							// publish 3072.
							publishProgress(count);
						}
					}
				}
				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				// running is still true only if the loop stopped at end of stream, so only then is
				// the path returned.
				if (running) {
					msg = fileName;
				} else {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} catch (ClientProtocolException e) {
			if (file != null && file.exists()) {
				file.delete();
			}
		} catch (IOException e) {
			if (file != null && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException localIOException7) {

				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException localIOException8) {

				}
			}

		}
		return msg;
	}

	@Override
	protected void onCancelled() {
		running = false;
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		running = true;
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mProgreassBar != null) {
			mProgreassBar.setProgress(values[0]);
		}
	}

	public void checkFilesDirSize() {
		File pathFolder = new File(mContext.getFilesDir().getPath()
				+ "/DcmCache/");
		if (!pathFolder.exists()) {
			// mkdir creates just the last level, which is enough because the files directory
			// itself already exists.
			pathFolder.mkdir();
		}
	}

	@Override
	protected void onPostExecute(String result) {

	}
}
