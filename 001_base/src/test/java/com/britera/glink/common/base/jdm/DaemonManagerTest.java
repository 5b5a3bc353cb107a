package com.britera.glink.common.base.jdm;

import org.junit.Test;

public class DaemonManagerTest {

	@Test(expected = IllegalDaemonClassException.class)
	public void classThatIsNoJavaDaemonIsRefused() throws Exception {
		DaemonManager.getInstance(String.class, "localhost", 8005);
	}
}
