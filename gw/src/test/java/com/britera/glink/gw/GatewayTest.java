/*
 * Drives one in-process gateway over TCP using Gateway.call, which sends a message and reads one
 * answer. Messages are built with frame, whose 5-digit length counts itself. Covered are the
 * handshake and certificate fetch, an RSA-wrapped session key, AES-CBC data under it, the echo, an
 * error for a key the gateway cannot open, whether keys are kept per connection, closing on the
 * client's end of stream, and the demo client.
 */
package com.britera.glink.gw;

import static com.britera.glink.gw.Gateway.call;
import static com.britera.glink.gw.Gateway.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.apache.commons.codec.binary.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

import com.britera.glink.e2e.security.ResponseMessage;
import com.britera.glink.gw.client.demo.E2EGWClientDemo;
import com.britera.glink.security.base.AES256;
import com.britera.glink.security.base.AESKeyGen;
import com.britera.glink.security.base.RSAClient;
import com.britera.glink.simpleclient.base.TCPConnection;

public class GatewayTest {

	private static int port;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Every test in the class shares this port. Gateway.start keeps one gateway per port for
		// the whole class loader.
		port = Gateway.start(0);
	}

	private static String sessionKey() throws Exception {
		return new String(Base64.encodeBase64(AESKeyGen.getKeySpecRandom(256).getEncoded()));
	}

	/**
	 * The session key text is RSA-encrypted under publicKey and framed by itself, then nested
	 * after "80010000" and "16" inside an outer frame. MessagesTest reads back this same layout as
	 * handshake code 16.
	 */
	private static String keyMessage(String publicKey, String sessionKey) throws Exception {
		String encKey = RSAClient.encryptRSA(publicKey, sessionKey.getBytes());
		return frame("80010000" + "16" + frame(encKey));
	}

	/** What the gateway and the call print to System.out while the call runs. */
	private static String printedBy(Callable<?> call) throws Exception {
		// System.out is put back in finally, so a failing call does not leave output captured. The
		// capturing stream flushes on each println.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			call.call();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private static String certificate(TCPConnection connection) {
		// The body of the answer to this request is the gateway's public key text, which
		// keyMessage encrypts under.
		return new String(new ResponseMessage(call(connection, "00020800100001000000")).getBody());
	}

	@Test
	public void wholeExchangeUnderOneSessionKey() throws Exception {
		TCPConnection connection = new TCPConnection("127.0.0.1", port);
		// The 22-character request gets a 22-character answer, as the length 00022 says.
		assertEquals("0002281010000020000200", new String(call(connection, "0002280010000010000200")));
		String publicKey = certificate(connection);
		String key = sessionKey();
		String printed = printedBy(() -> {
			assertEquals("00020810100002000000", new String(call(connection, keyMessage(publicKey, key))));
			return null;
		});
		// The key text must not appear in anything printed during the key exchange. The printed
		// text is the failure message.
		assertFalse(printed, printed.contains(key));

		String plain = "0123456789abcdef0123456789abcdef";
		byte[] answer = call(connection, frame("20010000" + AES256.encryptCBC(key, plain.getBytes())));
		// Bytes 5 to 12, just past the 5-digit length, hold the reply code. The body decrypts
		// under the same session key.
		assertEquals("21010000", new String(answer, 5, 8));
		assertEquals(plain, new String(AES256.decryptCBC(key, new String(new ResponseMessage(answer).getBody()))));

		// The echo comes back exactly as sent.
		assertEquals("0001390010000", new String(call(connection, "0001390010000")));
		connection.disConnection();
	}

	@Test
	public void keyUnderAnotherKeyPairIsAnswered9004() throws Exception {
		TCPConnection connection = new TCPConnection("127.0.0.1", port);
		// The key is encrypted under a pair the gateway does not hold. The answer carries 9004 at
		// characters 9 to 12, which ResponseMessage reads as its error code.
		assertEquals("00020810190042000000", new String(call(connection, keyMessage(Gateway.otherPublicKey(), sessionKey()))));
		connection.disConnection();
	}

	@Test
	public void sessionKeyBelongsToItsConnection() throws Exception {
		TCPConnection first = new TCPConnection("127.0.0.1", port);
		String key = sessionKey();
		call(first, keyMessage(certificate(first), key));
		String transaction = frame("20010000" + AES256.encryptCBC(key, "data".getBytes()));
		assertEquals("21010000", new String(call(first, transaction), 5, 8));

		TCPConnection second = new TCPConnection("127.0.0.1", port);
		// The transaction goes out on a connection that never sent a key. call must then read the
		// echo as the next answer, so the gateway sent no answer to the transaction and kept the
		// connection open.
		second.send(transaction.getBytes());
		assertEquals("0001390010000", new String(call(second, "0001390010000")));
		first.disConnection();
		second.disConnection();
	}

	@Test
	public void gatewayClosesTheConnectionThatTheClientEnds() throws Exception {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.setSoTimeout(5000);
			// shutdownOutput sends end of stream. read returns -1 once the gateway closes its
			// side, and the 5-second timeout turns a hang into a failure.
			socket.shutdownOutput();
			assertEquals(-1, socket.getInputStream().read());
		}
	}

	@Test
	public void demoRunsToItsEnd() throws Exception {
		// The demo needs a gateway on port 55500, besides the class's one on a free port; a second
		// start of that port returns at once.
		Gateway.start(55500);
		String printed = printedBy(() -> {
			E2EGWClientDemo.main(new String[0]);
			return null;
		});
		assertTrue(printed, printed.contains("Receive Data is [00020810100002000000]"));
		// Matches a printed answer made of a 5-digit length followed by reply code 21010000.
		assertTrue(printed, printed.matches("(?s).*Receive Data is \\[\\d{5}21010000.*"));
	}
}
