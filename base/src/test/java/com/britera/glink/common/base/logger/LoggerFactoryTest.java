/*
 * Creates FileLogger instances through LoggerFactory and reads the files they write under a
 * temporary logger.home. It checks three things: lines carry a "[LEVEL]" tag, the first logger
 * made for a service name is the one kept, and the configured level drops lower lines.
 */
package com.britera.glink.common.base.logger;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoggerFactoryTest {

	private static File home;

	@BeforeClass
	public static void setLoggerHome() throws Exception {
		// logger.home is set once before any logger is created, so every file these tests read
		// lands in this fresh directory.
		home = Files.createTempDirectory("logger").toFile();
		System.setProperty("logger.home", home.getPath());
	}

	/**
	 * logger.prefix is the name and logger.suffix is ".log", which gives the file name that
	 * logText opens, such as drf.log for "drf".
	 */
	private static Properties props(String name, String type) {
		Properties props = new Properties();
		props.setProperty("logger.class", FileLogger.class.getName());
		props.setProperty("logger.name", name);
		props.setProperty("logger.level", "debug");
		props.setProperty("logger.type", type);
		props.setProperty("logger.prefix", name);
		props.setProperty("logger.suffix", ".log");
		props.setProperty("logger.maxfilesize", "1MB");
		props.setProperty("logger.maxindex", "2");
		return props;
	}

	private static String logText(String name) throws Exception {
		return new String(Files.readAllBytes(new File(home, name + ".log").toPath()));
	}

	@Test
	public void drfLoggerWritesUnderLoggerHomeAndIsKeptByName() throws Exception {
		Logger logger = LoggerFactory.getInstance().createLogger("drf", props("drf", "DRF"));
		logger.info("gateway started");
		logger.debug("debug line");

		assertTrue(logText("drf").contains("[INFO] gateway started"));
		assertTrue(logText("drf").contains("[DEBUG] debug line"));
		// Same service name with different properties gives the first instance back, so settings
		// given on a second create are not applied.
		assertSame(logger, LoggerFactory.getInstance().createLogger("drf", props("other", "DRF")));
		assertSame(logger, LoggerFactory.getInstance().getLogger("drf"));
	}

	@Test
	public void srfLoggerKeepsItsLevel() throws Exception {
		Properties props = props("srf", "SRF");
		// At level warn, the info line is left out of srf.log while the error line is written.
		props.setProperty("logger.level", "warn");
		Logger logger = LoggerFactory.getInstance().createLogger("srf", props);
		logger.info("not written");
		logger.error("written");

		assertTrue(logText("srf").contains("[ERROR] written"));
		assertTrue(!logText("srf").contains("not written"));
	}
}
