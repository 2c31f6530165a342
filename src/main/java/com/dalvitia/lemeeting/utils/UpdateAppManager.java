/*
 * Shows an upgrade dialog with the text from version_desc, then downloads download_url when the
 * user taps OK. OK disables itself, shows the progress bar and starts a worker thread that copies
 * the response into update.apk in the external cache directory, updating the bar as a percentage.
 * When the copy ends, the result is posted back to the UI thread. Success opens the file with the
 * package-archive MIME type, and failure dismisses the dialog and sends 2001. The cancel flag is
 * set by the Cancel button on the UI thread and read by the worker thread. download_url and
 * version_desc must be set before showDownloadDialog.
 */
package com.dalvitia.lemeeting.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Upgrade dialog: OK downloads download_url with a progress bar and hands the file to the
 * package installer. Cancelling, or a failed download, sends message 2001 to the caller's handler.
 */
public class UpdateAppManager {
	public boolean isForceUpgrade = false;
	public String download_url = "";
	public String version_desc = "";
	private Activity context;
	private Handler handler;
	/**
	 * Never cleared once set. The worker checks it on every loop pass, and the posted result
	 * checks it before acting.
	 */
	private boolean cancel = false;
	/**
	 * Created only in showDownloadDialog. Both Cancel and the download result dismiss it, so
	 * download must not run before the dialog exists.
	 */
	private Dialog dialog = null;
	private ProgressBar progressBar = null;

	public UpdateAppManager(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * True when the user declined the upgrade.
	 */
	public boolean isCancel() {
		return cancel;
	}

	public void showDownloadDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_info, null);
		((TextView) view.findViewById(R.id.dialog_desc)).setText(version_desc);
		progressBar = (ProgressBar) view.findViewById(R.id.dialog_progressbar);
		final Button ok = (Button) view.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling OK keeps a second tap from starting a second thread that writes the
				// same file.
				ok.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
				// Android throws NetworkOnMainThreadException for network I/O on the main thread,
				// so the download runs here.
				new Thread(new Runnable() {
					@Override
					public void run() {
						download();
					}
				}).start();
			}
		});
		view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Also stops a running download
				cancel = true;
				dialog.dismiss();
				// Failure sends the same message, so isCancel is how the handler tells the two
				// apart.
				handler.sendEmptyMessage(2001);
			}
		});
		dialog = new Dialog(context, R.style.common_dialog);
		// Back and outside touches can't close it, so it closes only through Cancel or the
		// download result.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
	}

	private void download() {
		final File file = new File(context.getExternalCacheDir(), "update.apk");
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(download_url).openConnection();
			// Returns -1 when the server sends no length; a total of 0 or less turns off both the
			// progress bar and the length check below.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len, done = 0;
			while (!cancel && (len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0) {
					// The 100L makes this long arithmetic, so done * 100 can't overflow an int.
					// For example, 25000 of 50000 bytes gives 2500000 / 50000 = 50.
					progressBar.setProgress((int) (done * 100L / total));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// A stream that ends early, such as 30000 of 50000 bytes, counts as a failure.
			ok = !cancel && (total <= 0 || done == total);
		} catch (Exception e) {
			// Any exception (bad URL, refused connection, I/O error) leaves ok false, so the
			// failure branch runs.
			LogUtils.e("UpdateAppManager", "download failed: " + e);
		}
		final boolean downloaded = ok;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// After Cancel the dialog is already gone and 2001 has already been sent, so
				// returning here avoids sending it twice.
				if (cancel) {
					return;
				}
				dialog.dismiss();
				if (downloaded) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					handler.sendEmptyMessage(2001);
				}
			}
		});
	}
}
