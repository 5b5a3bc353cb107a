/*
 * A TimeCheck started while the table is empty must still remove a session added later, once it
 * has been idle past the timeout.
 */
package com.britera.glink.gw.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.Socket;

import org.junit.Test;

public class GWSessionManagerTest {

	@Test
	public void checkerStartedBeforeTheFirstSessionStillRemovesIt() throws Exception {
		GWSessionManager.initSessionManager(1);
		GWSessionManager.TimeCheck checker = new GWSessionManager.TimeCheck();
		try {
			// The 1.5 s wait lets the checker pass over the empty table at least once before the
			// session is added.
			Thread.sleep(1500);
			GWSessionManager.addHash("user", new Socket());
			assertTrue(GWSessionManager.isExist("user"));
			for (int i = 0; i < 50 && GWSessionManager.isExist("user"); i++)
				Thread.sleep(100);
			assertFalse(GWSessionManager.isExist("user"));
		} finally {
			// Runs in finally, so the checker's flag is cleared even when an assertion fails.
			checker.thread = false;
		}
	}
}
