/*
 * Builds the upgrade prompt from an UpgradeData and, on request, downloads the package on a
 * background thread and hands it to the system installer. The update button starts download. Its
 * thread streams the file to disk and posts each progress value through the main-looper handler.
 * finish then runs on the main thread and either reports failure and re-enables the button, or
 * launches the install intent and dismisses. The progress, info and update views are touched only
 * from runnables posted to that handler or from UI callbacks.
 */
package com.wellebex.ticket.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.object.UpgradeData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：显示说明，"立即更新"把安装包下载到应用目录后打开安装，"忽略此版本"记下该版本不再提示。
 * A forced upgrade has no ignore button and cannot be cancelled.
 */
public class UpgradeDialog extends Dialog {

	private final UpgradeData data;
	/**
	 * Bound to the main looper so the download thread can update views through it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressBar progress;
	private TextView info;
	private Button update;

	public UpgradeDialog(Context context, final UpgradeData data) {
		super(context);
		this.data = data;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only an isForce value of exactly 1 counts as forced.
		boolean force = data.getIsForce() == 1;
		setCancelable(!force);
		int pad = (int) (context.getResources().getDisplayMetrics().density * 15);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setText("发现新版本" + (data.getVersionName() == null ? "" : " " + data.getVersionName()));
		root.addView(title);
		info = new TextView(context);
		info.setPadding(0, pad, 0, pad);
		info.setText(data.getUpgradeContent());
		root.addView(info);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(100);
		progress.setVisibility(View.GONE);
		root.addView(progress);
		LinearLayout buttons = new LinearLayout(context);
		if (!force) {
			Button ignore = new Button(context);
			ignore.setText("忽略此版本");
			ignore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null version is not stored, but the dialog still closes.
					if (data.getCurUpVersion() != null) {
						MainApplication.getInstance().setServerVeision(data.getCurUpVersion());
					}
					dismiss();
				}
			});
			buttons.addView(ignore, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		update = new Button(context);
		update.setText("立即更新");
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
		buttons.addView(update, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	private void download() {
		// Disabled so a second tap cannot start another download while one runs.
		update.setEnabled(false);
		progress.setVisibility(View.VISIBLE);
		// Falls back to internal storage when external storage is not available.
		final File dir = getContext().getExternalFilesDir(null) != null ? getContext().getExternalFilesDir(null) : getContext().getFilesDir();
		new Thread() {
			@Override
			public void run() {
				// Each download writes over the same file name.
				File apk = new File(dir, "upgrade.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(data.getDownloadUrl()).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n, done = 0;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						// getContentLength returns -1 when the size is unknown, so progress stays
						// at 0. Example: 500,000 of 2,000,000 bytes gives 25.
						final int percent = total > 0 ? done * 100 / total : 0;
						handler.post(new Runnable() {
							@Override
							public void run() {
								progress.setProgress(percent);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					finish(apk);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a bad URL or a 15 s timeout, reports null.
					finish(null);
				}
			}
		}.start();
	}

	private void finish(final File apk) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (apk == null) {
					info.setText("下载失败，请重试");
					update.setEnabled(true);
					progress.setVisibility(View.GONE);
					return;
				}
				progress.setProgress(100);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// Needed to start an activity from a context that may not be an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog closes even if no installer accepts the intent.
				dismiss();
			}
		});
	}
}
