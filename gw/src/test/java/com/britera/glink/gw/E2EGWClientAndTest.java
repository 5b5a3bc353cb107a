/*
 * Runs E2EGWClientAnd with Robolectric's Application as its Android context against a real gateway
 * from Gateway.start. It covers fetching the certificate, replacing a stale one, handling a key
 * answer too short to use, and the full order of certificate, session key, data and echo.
 * Gateway.start(0) picks a new free port on each call, so each client() gets its own gateway.
 */
package com.britera.glink.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.britera.glink.e2e.security.E2EGWClientAnd;

/** E2EGWClientAnd as an Android app calls it, with Robolectric as its host, against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class E2EGWClientAndTest {

	private static final String PLAIN = "0123456789abcdef0123456789abcdef";

	private static E2EGWClientAnd client() throws Exception {
		E2EGWClientAnd client = new E2EGWClientAnd();
		client.E2EGWC_init(new Socket("127.0.0.1", Gateway.start(0)), RuntimeEnvironment.getApplication());
		return client;
	}

	@Test
	public void exchangeDataReturnsTheAnswerAndKeepsTheCertificate() throws Exception {
		E2EGWClientAnd client = client();
		// No certificate is held before the first exchange. After it, the client holds the
		// gateway's key text, which is Base64 starting "MII".
		assertEquals(null, client.getSharedCert());
		assertEquals(PLAIN, new String(client.E2EGWC_ExchangeData(PLAIN.getBytes())));
		assertTrue(client.getSharedCert().startsWith("MII"));
		client.E2EGWC_DisConnect();
	}

	@Test
	public void oldCertificateIsDownloadedAgain() throws Exception {
		String oldCert = Gateway.otherPublicKey();
		E2EGWClientAnd client = client();
		// The stored key belongs to a pair the gateway does not hold. The exchange still returns
		// the plain text, and the stored certificate is replaced.
		client.setSharedCert(oldCert);
		assertEquals(PLAIN, new String(client.E2EGWC_ExchangeData(PLAIN.getBytes())));
		assertNotEquals(oldCert, client.getSharedCert());
		client.E2EGWC_DisConnect();
	}

	@Test
	public void keyAnswerTooShortToReadGivesNoSessionKey() throws Exception {
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket socket = peer.accept()) {
					socket.getInputStream().read(new byte[4096]);
					// The 10 characters start with length 00010, so the frame is complete but
					// carries no key text. The one-second sleep keeps the socket open while the
					// client reads it.
					socket.getOutputStream().write("0001081010".getBytes());
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}).start();
			E2EGWClientAnd client = new E2EGWClientAnd();
			client.E2EGWC_init(new Socket("127.0.0.1", peer.getLocalPort()), RuntimeEnvironment.getApplication());
			// null is the result the test expects when the key answer cannot be read.
			assertEquals(null, client.E2EGWC_ExchangeKeyAndroid(Gateway.otherPublicKey()));
		}
	}

	@Test
	public void sessionKeyThenDataThenEcho() throws Exception {
		E2EGWClientAnd client = client();
		// Calls follow the gateway's order: certificate, session key, data under that key, echo.
		// Two more key exchanges then run on the same connection.
		client.E2EGWC_GetServerCert();
		String sessionKey = client.E2EGWC_ExchangeKeyAndroid();
		assertEquals(PLAIN, new String(client.E2EGWC_ExchangeData(sessionKey, PLAIN.getBytes())));
		assertTrue(client.E2EGWC_Echo());
		assertNotEquals(null, client.E2EGWC_ExchangeKey());
		assertNotEquals(null, client.E2EGWC_ExchangeKeyAndroid(client.E2EGWC_GetServerCertDownload()));
		client.E2EGWC_DisConnect();
	}
}
