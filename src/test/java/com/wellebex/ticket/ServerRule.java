package com.wellebex.ticket;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.server.TicketServer;

/** Starts the replacement server on a free port and points the app at it. */
public class ServerRule extends ExternalResource {

	public TicketServer server;

	@Override
	protected void before() {
		server = TicketServer.start(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("service_config", 0).edit()
				.putString("server_host", "http://127.0.0.1:" + server.port()).commit();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** GET on the server, e.g. its /debug paths. */
	public String get(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Runs the main looper until done is true (replies arrive from the server's threads), at most 10 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** True when a shown TextView of the activity's window holds text. */
	public static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	private static boolean find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (find(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}
}
