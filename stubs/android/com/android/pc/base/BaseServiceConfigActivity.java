// Stand-in for the IOC framework's service config screen, written from the app's callers.
package com.android.pc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 调试：设置服务器地址。The host is kept in SharedPreferences "service_config", key
 * "server_host"; an empty value falls back to the configured host.
 */
public class BaseServiceConfigActivity extends Activity {
	private static final String PREFS = "service_config";
	private static final String KEY = "server_host";

	/** True while the screen is shown. */
	public static boolean isStart;

	/** The saved server host, else def. */
	public static String getServiceHost(Context context, String def) {
		String host = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
		return host != null && host.trim().length() > 0 ? host.trim() : def;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isStart = true;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setText("服务器地址（留空使用默认）");
		layout.addView(title);
		final EditText host = new EditText(this);
		host.setSingleLine(true);
		host.setHint("http://host:port");
		host.setText(getServiceHost(this, ""));
		layout.addView(host);
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
						.putString(KEY, host.getText().toString().trim()).apply();
				Toast.makeText(BaseServiceConfigActivity.this, "已保存", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		layout.addView(save);
		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		isStart = false;
		super.onDestroy();
	}
}
