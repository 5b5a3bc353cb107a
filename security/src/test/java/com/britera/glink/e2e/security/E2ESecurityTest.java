/*
 * Checks e2e.security's ResponseMessage, E2EGWServer.main's printed output, and that
 * GWSessionManager drops idle sessions.
 */
package com.britera.glink.e2e.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class E2ESecurityTest {

	@Test
	public void responseMessageBodies() {
		// A certificate answer and a transaction answer each give their trailing body. An error
		// answer gives a null body.
		assertEquals("KEY", new String(new ResponseMessage("00023810100001100008KEY".getBytes()).getBody()));
		assertEquals("ENC", new String(new ResponseMessage("0001621010000ENC".getBytes()).getBody()));
		assertNull(new ResponseMessage("00020810190042000000".getBytes()).getBody());
		// Both inner lengths, 00099 and 00099 against 16 characters, run past the message. This
		// ResponseMessage throws IllegalArgumentException.
		for (String bad : new String[] {"00023810100001100099KEY", "0009921010000ENC"}) {
			try {
				new ResponseMessage(bad.getBytes());
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void mainPrintsTheDecryptedInput() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is put back in finally so other tests print normally even if main throws.
		System.setOut(new PrintStream(printed));
		try {
			E2EGWServer.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The test looks for the 64-character decrypted input right after an '='.
		assertTrue(printed.toString().contains("=0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef"));
	}

	@Test
	public void idleSessionIsRemoved() throws Exception {
		// A timeout of 1 with up to five seconds of 100 ms polls gives the checker time to remove
		// the idle client.
		GWSessionManager.initSessionManager(1);
		GWSessionManager.addHash("client", new SessionObject());
		assertTrue(GWSessionManager.isExist("client"));
		for (int i = 0; i < 50 && GWSessionManager.isExist("client"); i++)
			Thread.sleep(100);
		assertTrue(!GWSessionManager.isExist("client"));
	}
}
