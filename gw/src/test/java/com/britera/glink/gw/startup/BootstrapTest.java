/*
 * Runs Bootstrap in a separate JVM with this test's classpath, points it at a test copy of the
 * settings, and waits until the gateway port accepts. A second JVM then runs "stop" against the
 * same daemon port. The test checks that the gateway process ends with code 0 and prints its stop
 * line.
 */
package com.britera.glink.gw.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.britera.glink.gw.Gateway;

public class BootstrapTest {

	private static Process bootstrap(File output, String... args) throws Exception {
		// server.config is passed on from this JVM's system property, so it must be set, as the
		// test does, before bootstrap is called.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Dserver.config=" + System.getProperty("server.config"),
				"-Dlogger.home=" + new File("target/test-logs").getAbsolutePath(), Bootstrap.class.getName()));
		command.addAll(Arrays.asList(args));
		// stderr is merged into the output file, so the file shows everything the child printed
		// when an assertion fails.
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
	}

	@Test
	public void startAcceptsThenStopEndsTheGateway() throws Exception {
		int port = Gateway.freePort();
		String daemonPort = String.valueOf(Gateway.freePort());
		System.setProperty("server.config", Gateway.config(port, Integer.parseInt(daemonPort)));
		File output = File.createTempFile("bootstrap", ".out");
		Process gateway = bootstrap(output, "start", "localhost", daemonPort);
		boolean accepted = false;
		// Polls up to 200 × 100 ms, twenty seconds, for the child gateway to start accepting.
		for (int i = 0; i < 200 && !accepted; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				accepted = true;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		assertTrue(new String(Files.readAllBytes(output.toPath())), accepted);

		// The stop command must exit 0. After it, the gateway process has 30 seconds to end by
		// itself with code 0.
		assertEquals(0, bootstrap(File.createTempFile("stop", ".out"), "stop", "localhost", daemonPort).waitFor());
		assertTrue(gateway.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, gateway.exitValue());
		assertTrue(new String(Files.readAllBytes(output.toPath())).contains("Server is stop!!."));
	}
}
