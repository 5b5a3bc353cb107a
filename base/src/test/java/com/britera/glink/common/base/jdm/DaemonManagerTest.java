/*
 * Checks two ways DaemonManager.getInstance and start can fail: a class that is not a JavaDaemon
 * is refused, and start throws IOException when its shutdown port is already bound. Methods run in
 * name order, and "classThat…" sorts before "startFails…".
 */
package com.britera.glink.common.base.jdm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** DaemonManager keeps its first instance, so the refusal runs before an instance is made. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DaemonManagerTest {

	/**
	 * Has an empty body, so start only gets as far as opening the shutdown port.
	 */
	public static class Daemon implements JavaDaemon {
		public void startDaemon() {
		}

		public void shutdown() {
		}
	}

	@Test(expected = IllegalDaemonClassException.class)
	public void classThatIsNoJavaDaemonIsRefused() throws Exception {
		// String does not implement JavaDaemon, so getInstance throws before any instance is kept.
		DaemonManager.getInstance(String.class, "localhost", 8005);
	}

	@Test(expected = IOException.class)
	public void startFailsWhenTheShutdownPortIsTaken() throws Exception {
		// Port 0 takes a free port on localhost and holds it open for the whole call, so the
		// daemon's own bind on that host and port fails.
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
			DaemonManager.getInstance(Daemon.class, "localhost", taken.getLocalPort()).start();
		}
	}
}
