/*
 * Exercises the base utilities in turn. BeanProperty's case-folded keys and number parsing,
 * SBUtilTemp padding by field type, SocketUtil framing over a live loopback socket and over a byte
 * stream, ProgramFactory building an object from a class name, and SessionManager dropping an idle
 * session.
 */
package com.britera.glink.common.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.Test;

public class UtilTest {

	@Test
	public void beanPropertyFoldsKeysAndReadsNumbers() throws Exception {
		BeanProperty bean = new BeanProperty();
		// The key is stored as "name" and read as "NAME", so lookups ignore case.
		bean.set("name", "gw");
		bean.set("count", "x1");
		assertEquals("gw", bean.getString("NAME"));
		// "x1" is not a number, so getInt returns 0; a missing key throws instead, with the key in
		// the message.
		assertEquals(0, bean.getInt("count"));
		assertFalse(bean.getBoolean("missing"));
		try {
			bean.getInt("missing");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("missing"));
		}
		assertEquals("gw", new BeanProperty(bean).getString("name"));
	}

	@Test
	public void extendDataPadsByType() {
		// Type 9 pads on the left with '0' and X pads on the right with spaces. Z pads on the
		// right with '0' and C with zero bytes.
		assertEquals("00042", new String(SBUtilTemp.extendData(5, "9", "42".getBytes())));
		assertEquals("ab   ", new String(SBUtilTemp.extendData(5, "X", "ab".getBytes())));
		assertEquals("ab000", new String(SBUtilTemp.extendData(5, "Z", "ab".getBytes())));
		assertArrayEquals(new byte[] {'a', 'b', 0, 0}, SBUtilTemp.extendData(4, "C", "ab".getBytes()));
		// Data longer than the length is returned whole, not cut: six bytes come back for length
		// 5.
		assertEquals("abcdef", new String(SBUtilTemp.extendData(5, "X", "abcdef".getBytes())));
		assertEquals("123456", new String(SBUtilTemp.extendData(5, "9", "123456".getBytes())));
	}

	@Test
	public void socketUtilReceivesHeadLengthAndBody() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			OutputStream out = peer.getOutputStream();
			out.write("HD0011HELLO".getBytes());
			out.flush();
			SocketUtil socketUtil = new SocketUtil(client);
			// receive(2, 4) reads a 2-byte head, then a 4-digit length that counts the whole
			// message. Here 0011 is 2 + 4 + 5 for HELLO.
			assertEquals("HD0011HELLO", new String(socketUtil.receive(2, 4)));
			out.write("HDabcd".getBytes());
			out.flush();
			// A length field that is not digits gives the text "-1" rather than an exception.
			assertEquals("-1", new String(socketUtil.receive(2, 4)));
			// The next message arrives as "H", "D00" and "11HELLO", 300 ms apart, so receive must
			// keep reading until the head, length and body are all in.
			out.write("H".getBytes());
			out.flush();
			new Thread(() -> {
				try {
					Thread.sleep(300);
					out.write("D00".getBytes());
					out.flush();
					Thread.sleep(300);
					out.write("11HELLO".getBytes());
					out.flush();
				} catch (Exception e) {
				}
			}).start();
			assertEquals("HD0011HELLO", new String(socketUtil.receive(2, 4)));
		}
	}

	@Test
	public void socketUtilReadNeedsTheWholeBody() throws Exception {
		// read(in, 1, 4, 0) returns the message with its head. Here 0009 matches four length
		// digits plus five body bytes, and a stream that ends three bytes short throws
		// IOException.
		byte[] message = SocketUtil.read(new ByteArrayInputStream("H0009HELLO".getBytes()), 1, 4, 0);
		assertEquals("H0009HELLO", new String(message));
		try {
			SocketUtil.read(new ByteArrayInputStream("H0009HEL".getBytes()), 1, 4, 0);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void programFactoryBuildsByName() throws Exception {
		// getClass makes an instance of the named class; an unknown name surfaces as an exception
		// whose message names ClassNotFoundException.
		assertTrue(new ProgramFactory().getClass("java.util.ArrayList") instanceof ArrayList);
		try {
			new ProgramFactory().getClass("no.such.Program");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("ClassNotFoundException"));
		}
	}

	@Test
	public void idleSessionIsRemoved() throws Exception {
		// A timeout of 1 and a poll of up to 50 × 100 ms gives the checker five seconds to drop
		// the idle entry.
		SessionManager.initSessionManager(1);
		SessionManager.addHash("user", new Socket());
		assertTrue(SessionManager.isExist("user"));
		for (int i = 0; i < 50 && SessionManager.isExist("user"); i++)
			Thread.sleep(100);
		assertFalse(SessionManager.isExist("user"));
	}
}
