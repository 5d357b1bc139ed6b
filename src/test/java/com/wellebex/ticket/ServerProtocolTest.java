package com.wellebex.ticket;

import static com.wellebex.ticket.ServerRule.await;
import static com.wellebex.ticket.ServerRule.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Activity;

import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.user.UserDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.object.UserData;
import com.wellebex.ticket.view.dialog.UpgradeDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerProtocolTest {

	@Rule
	public ServerRule server = new ServerRule();

	private void signIn(int userId) throws Exception {
		UserData user = new UserData();
		java.lang.reflect.Field id = UserData.class.getDeclaredField("userId");
		id.setAccessible(true);
		id.setInt(user, userId);
		MainApplication.getInstance().setUserData(user);
	}

	/** A plain request (mode 10): the home tab shows the server's hot routes for the located city. */
	@Test
	public void plainRequestReachesHomeScreen() throws Exception {
		final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		await(() -> shows(home, "杭州市-苏州市"));
		assertTrue(shows(home, "杭州市-苏州市"));
	}

	/** A secure request (mode 6): the encrypted reply is decrypted and the profile shows it. */
	@Test
	public void secureRequestReachesUserDetail() throws Exception {
		signIn(1);
		final Activity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		await(() -> shows(detail, "演示用户"));
		assertTrue(shows(detail, "演示用户"));
		assertTrue(shows(detail, "demo@example.com"));
	}

	/** An error reply goes to the failure path, which shows the server's message. */
	@Test
	public void errorReplyShowsServerMessage() throws Exception {
		signIn(404);
		final Activity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		await(() -> shows(detail, "用户不存在"));
		assertTrue(shows(detail, "用户不存在"));
	}

	/** The upgrade dialog shows only when the server's version is above the installed one. */
	@Test
	public void upgradeOfferedOnlyForNewerVersion() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(HomeActivity.class).setup();
		await(() -> false);
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

		server.get("/debug/upgradeVersion?v=2");
		Robolectric.buildActivity(HomeActivity.class).setup();
		await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
	}
}
