/*
 * Downloads an update APK to a fixed file named updata.apk and shows the package installer when it
 * completes. The constructor builds and shows a non-cancelable dialog with a progress bar, a
 * megabyte counter and a button, so it has to run on a thread that can show UI. The button stops
 * the copy loop through onCancelled and dismisses the dialog; only when a listener is registered
 * does it also delete the file and notify. Background failures post message 0 to a Handler, which
 * dismisses the dialog and shows a toast on the thread that created the task. onPostExecute passes
 * a non-null result path to installPrograme.
 */
package com.android.AsyncTack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.APPFilePath;
import com.android.utils.MathUtil;
import com.selvabex.osce.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadFile extends AsyncTask<String, Integer, String> {
	/**
	 * Called when the user presses the dialog button, but only if registered through
	 * setCancleListener.
	 */
	public interface DownTaskCancelListner {
		public void downTaskCancelNotify();
	}

	private AlertDialog dlg;
	private Context mContext;
	private DownTaskCancelListner cancleListener = null;
	private DefaultHttpClient client;
	private File file;
	private boolean running = false;
	private int mb = 1024 * 1024;
	private ProgressBar progreassBar;
	private TextView showDownload;
	private TextView mtitle;
	private boolean isCaneal = false;

	public DownloadFile(Context context) {
		this.mContext = context;
		// 下载弹框
		dlg = new AlertDialog.Builder(mContext).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.update_version_dialog);
		progreassBar = (ProgressBar) window.findViewById(R.id.progreassBar);
		showDownload = (TextView) window.findViewById(R.id.progress_text);
		mtitle = (TextView) window.findViewById(R.id.dialog_top);
		mtitle.setText("版本更新");
		Button dialog_left_btn = (Button) window
				.findViewById(R.id.alert_dialog_confirm_btn);
		dialog_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling onCancelled directly clears running, so the background loop exits at its
				// next check even if the task was never cancelled.
				onCancelled();
				dlg.dismiss();
				if (cancleListener != null) {
					isCaneal = true;
					if (file != null && file.exists()) {
						file.delete();
					}
					cancleListener.downTaskCancelNotify();
				}
			}
		});
	}

	public void setCancleListener(DownTaskCancelListner cancleListener) {
		this.cancleListener = cancleListener;
	}

	/**
	 * Bound to the looper of the thread that constructs the task, which lets the background thread
	 * reach the dialog and the toast through it; what 0 is the only message handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dlg.dismiss();
				isCaneal = true;
				Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@Override
	protected String doInBackground(String... pamrs) {
		client = new DefaultHttpClient();
		HttpGet get = new HttpGet(pamrs[0]);
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		String msg = null;
		file = null;
		try {
			// The name is fixed, so each download replaces the previous APK.
			String fileName = APPFilePath.setImageDownPath(mContext)
					+ "updata.apk";
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("StatusCode!=200");
			}
			HttpEntity entity = response.getEntity();
			length = entity.getContentLength();
			// Negative when the server sends no length; progress is then never published.
			progreassBar.setMax((int) length);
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
					// Set by the button (with a listener) or by the failure handler; the task then
					// returns null and no installer is started.
					if (isCaneal) {
						return null;
					} else {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						if (length > 0) {
							publishProgress(count);
						}
					}
				}

				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				// True only when the stream reached its end, so only a complete download yields a
				// path for the installer.
				if (running) {
					File df = new File(fileName);
					file.renameTo(df);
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

			// Posted rather than run here because the dialog and the toast must be handled on the
			// Handler's thread.
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			if (file != null && file.exists()) {
				file.delete();
			}

			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			handler.sendEmptyMessage(0);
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
		dlg.show();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		try{
			// Dismiss errors are ignored because the button or the failure handler may already
			// have closed the dialog.
			dlg.dismiss();
		}catch(Exception e){
			
		}
		if (result != null) {
			installPrograme(result);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progreassBar.setProgress(values[0]);
		// Bytes become megabytes, e.g. 1572864 / 1048576 = 1.5; the total uses length, which is
		// set in doInBackground.
		double current = values[0] * 1.0 / mb;
		showDownload.setText("已下载：" + MathUtil.setDouble_String(current + "")
				+ "MB/" + MathUtil.setDouble_String((length * 1.0 / mb + ""))
				+ "MB");
	}

	private long length;

	protected void installPrograme(String file) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		/** file是apk文件路径 **/
		File file_ = new File(file);
		// Needed because mContext need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type together with a file Uri sends the intent to the package
		// installer.
		intent.setDataAndType(Uri.fromFile(file_),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Returns the text before the first dot of the value's string form, e.g. 3.75 gives "3".
	 */
	public static String getString(Double d) {
		String s = String.valueOf(d);
		return s.substring(0, s.indexOf(".")).toString();
	}
}
