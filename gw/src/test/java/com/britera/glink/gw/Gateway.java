package com.britera.glink.gw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPairGenerator;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

import com.britera.glink.common.base.util.SBUtilTemp;
import com.britera.glink.simpleclient.base.ClientService;
import com.britera.glink.simpleclient.base.FMLBuffer;
import com.britera.glink.simpleclient.base.TCPConnection;

/** Test helper: a gateway started as Bootstrap starts it, on a test copy of the settings. */
public class Gateway {

	/**
	 * Static, so a port is started once per class loader. Robolectric tests load their own copy of
	 * this class.
	 */
	private static final Set<Integer> started = new HashSet<>();

	/** A free port on this machine. */
	public static int freePort() throws Exception {
		// The socket is closed before returning, so another process may take the port before it is
		// used.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Writes conf/POSGWServer.properties with the given ports and test folders; returns its path. */
	public static String config(int port, int daemonPort) throws Exception {
		Properties config = new Properties();
		// Read relative to the working directory, so tests must run from the gw module directory.
		try (InputStream in = new FileInputStream("conf/POSGWServer.properties")) {
			config.load(in);
		}
		config.setProperty("POSGWServer.E2E.Port", String.valueOf(port));
		config.setProperty("POSGWServer.Port", String.valueOf(daemonPort));
		// One certificate folder per port, so gateways in one run do not share key files.
		config.setProperty("POSGWServer.Config.CertPath", new File("target/test-cert/" + port).getAbsolutePath());
		File file = new File("target/test-conf/" + port + ".properties");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			config.store(out, null);
		}
		return file.getAbsolutePath();
	}

	/** Starts POSGWServer on port (0: a free one) once in this class loader; returns the port. */
	public static synchronized int start(int port) throws Exception {
		if (port == 0)
			port = freePort();
		if (started.contains(port))
			return port;
		// A process-wide property; each start points it at its own file, replacing the value from
		// an earlier start.
		System.setProperty("server.config", config(port, freePort()));
		System.setProperty("logger.home", new File("target/test-logs").getAbsolutePath());
		POSGWServer server = new POSGWServer();
		server.init();
		Thread thread = new Thread(server::start);
		thread.setDaemon(true);
		thread.start();
		// Waits at most 100 × 100 ms = 10 seconds for the port to accept, then returns without
		// failing.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		// Recorded even when the port never accepted, so a later start with this port does not try
		// again.
		started.add(port);
		return port;
	}

	/** The public key text of a key pair that the gateway does not hold. */
	public static String otherPublicKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return new String(Base64.encodeBase64(generator.generateKeyPair().getPublic().getEncoded()));
	}

	/** The 5-digit length, counting itself, before the rest of a message. */
	public static String frame(String rest) {
		// For rest "KEY" the length counted is 5+3 = 8.
		return new String(SBUtilTemp.extendData(5, "9", String.valueOf(5 + rest.getBytes().length).getBytes())) + rest;
	}

	/** Sends one message and reads one answer in MLI framing, as the clients do. */
	public static byte[] call(TCPConnection connection, String message) {
		ClientService service = new ClientService("test", connection);
		service.tpinit("MLI", 0, 5);
		FMLBuffer buffer = new FMLBuffer(null);
		buffer.Fchgs(message.getBytes());
		service.setBuffer(buffer);
		service.tpacall();
		return service.tpreceive().Fgets();
	}
}
