/*
 * Exercises ClientService framing over loopback TCP against two kinds of peer. One echo peer is
 * shared by the whole class on a fixed port, so an answer equals its request. One-shot peers are
 * opened per test and write set chunks with pauses between them. Each test checks the error code
 * and bytes of the FMLBuffer that tpcall or tpreceive returns.
 */
package com.britera.glink.simpleclient.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClientServiceTest {

	/** Port TestClient calls; the peer below echoes every message back on it. */
	private static final int PORT = 21223;
	private static ServerSocket peer;

	@BeforeClass
	public static void startEchoPeer() throws Exception {
		// Bound to loopback only; TestClient in the last test relies on this peer being up on
		// PORT.
		peer = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		// The loop ends only when accept throws, which closing the socket in stopEchoPeer causes.
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = peer.accept();
					// One thread per connection lets several calls hold connections at once.
					new Thread(() -> echo(socket)).start();
				} catch (Exception e) {
					return;
				}
			}
		});
		// Daemon so a blocked accept never keeps the JVM alive after the tests.
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private static void echo(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			byte[] buffer = new byte[1024];
			int count;
			// read gives -1 once the client closes, ending the echo and closing the socket.
			while ((count = in.read(buffer)) > 0) {
				s.getOutputStream().write(buffer, 0, count);
			}
		} catch (Exception e) {
		}
	}

	@AfterClass
	public static void stopEchoPeer() throws Exception {
		peer.close();
	}

	/**
	 * Opens a fresh connection per call and drops it after, so framings in a loop never share a
	 * stream.
	 */
	private static FMLBuffer call(String type, int offset, int size, String message) throws Exception {
		TCPConnection connection = new TCPConnection("127.0.0.1", PORT);
		ClientService service = new ClientService("test", connection);
		service.tpinit(type, offset, size);
		FMLBuffer buffer = new FMLBuffer(null);
		buffer.Fchgs(message.getBytes());
		service.setBuffer(buffer);
		FMLBuffer answer = service.tpcall();
		connection.disConnection();
		return answer;
	}

	/** A connection to a peer that writes each chunk 300 ms after the last, then closes if told to. */
	private static TCPConnection peerSending(boolean close, String... chunks) throws Exception {
		// Port 0 picks a free port; it is bound before the connection below is made, so that
		// connect can always be accepted.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Closing both sockets after the last chunk is the peer close that some tests depend
			// on.
			try (ServerSocket s = server; Socket socket = s.accept()) {
				for (String chunk : chunks) {
					socket.getOutputStream().write(chunk.getBytes());
					socket.getOutputStream().flush();
					Thread.sleep(300);
				}
				// Staying silent and open forces the client's timeout rather than end of stream to
				// end the read.
				if (!close)
					Thread.sleep(3000);
			} catch (Exception e) {
			}
		}).start();
		return new TCPConnection("127.0.0.1", server.getLocalPort());
	}

	/**
	 * Only receives, since these peers send without waiting for a request.
	 */
	private static FMLBuffer receive(TCPConnection connection, String type, int offset, int size) {
		ClientService service = new ClientService("test", connection);
		service.tpinit(type, offset, size);
		service.setBuffer(new FMLBuffer(null));
		return service.tpreceive();
	}

	@Test
	public void tpcallReadsEachFraming() throws Exception {
		// Each row gives type, offset, size and message. For MLI the length 00010 counts its own 5
		// digits plus HELLO. For MLE, 0005 counts HELLO only. For MLI_HE, 0009 skips the 3-byte
		// header HDR but counts its 4 digits and HELLO.
		String[][] cases = {
			{"MLI", "0", "5", "00010HELLO"},
			{"MLE", "0", "4", "0005HELLO"},
			{"MLF", "2", "5", "ABHELLO"},
			{"MLI_HE", "3", "4", "HDR0009HELLO"},
		};
		for (String[] c : cases) {
			FMLBuffer answer = call(c[0], Integer.parseInt(c[1]), Integer.parseInt(c[2]), c[3]);
			assertEquals(c[0], "0000", answer.getErrorCode());
			assertEquals(c[0], c[3], new String(answer.Fgets()));
		}
		// An unknown framing type gives 9998.
		assertEquals("9998", call("NONE", 0, 5, "00010HELLO").getErrorCode());
	}

	@Test
	public void messagesAreFramedHoweverTcpSplitsOrJoinsThem() throws Exception {
		// Frames split across writes 300 ms apart must still come back whole.
		assertEquals("00010HELLO", new String(receive(peerSending(true, "000", "10HELLO"), "MLI", 0, 5).Fgets()));
		assertEquals("0005HELLO", new String(receive(peerSending(true, "00", "05HELLO"), "MLE", 0, 4).Fgets()));
		assertEquals("HDR0009HELLO", new String(receive(peerSending(true, "HD", "R0009HELLO"), "MLI_HE", 3, 4).Fgets()));
		// Two frames in one write: the second receive on the same connection must still find
		// WORLD.
		TCPConnection joined = peerSending(true, "00010HELLO00010WORLD");
		joined.setTimeout(2);
		assertEquals("00010HELLO", new String(receive(joined, "MLI", 0, 5).Fgets()));
		assertEquals("00010WORLD", new String(receive(joined, "MLI", 0, 5).Fgets()));
	}

	@Test
	public void unreachablePeerFailsTheConnection() throws Exception {
		int port;
		// Binding then closing leaves a port nothing listens on, so connecting must throw
		// IOException.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		try {
			new TCPConnection("127.0.0.1", port);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void bodyCutShortByCloseOrTimeoutGives9999() throws Exception {
		// A close after 7 of 10 bytes gives 9999.
		assertEquals("9999", receive(peerSending(true, "00010HE"), "MLI", 0, 5).getErrorCode());
		TCPConnection silent = peerSending(false, "00010HE");
		silent.setTimeout(1);
		assertEquals("9999", receive(silent, "MLI", 0, 5).getErrorCode());
	}

	@Test
	public void closedPeerGives9999() throws Exception {
		try (ServerSocket closing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					// The peer accepts and closes at once, so tpacall's request gets no answer.
					closing.accept().close();
				} catch (Exception e) {
				}
			}).start();
			TCPConnection connection = new TCPConnection("127.0.0.1", closing.getLocalPort());
			ClientService service = new ClientService("test", connection);
			FMLBuffer buffer = new FMLBuffer(null);
			buffer.Fchgs("00010HELLO".getBytes());
			service.setBuffer(buffer);
			service.tpacall();
			assertEquals("9999", service.tpreceive().getErrorCode());
		}
	}

	@Test
	public void testClientPrintsTheAnswerToItsArgument() {
		// System.out is restored in finally so a failing main never leaves it redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			TestClient.main(new String[] {"0005HELLO"});
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("tpacall0005HELLO"));
	}
}
