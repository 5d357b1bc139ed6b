package com.wellebex.ticket;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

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
}
