/*
 * Tests that TMessage builds fixed-width messages from semicolon-separated field names, modes and
 * sizes. Mode 9 zero-pads numbers and mode X space-pads text. It also tests that unknown names and
 * mismatched definitions throw.
 */
package com.britera.glink.simpleclient.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TMessageTest {

	private static TMessage message(String names, String modes, String sizes) throws Exception {
		TMessage message = new TMessage();
		message.setFieldNames(names);
		message.setFieldModes(modes);
		message.setFieldSizes(sizes);
		message.init();
		return message;
	}

	@Test
	public void fieldsArePaddedByModeAndReadByName() throws Exception {
		// Widths 5 and 6 turn 42 into 00042 and pos into pos followed by three spaces.
		TMessage message = message("LEN;NAME;", "9;X;", "5;6;");
		message.clearArray();
		message.setData("LEN", 42);
		message.setData("NAME", "pos");
		assertEquals("00042pos   ", new String(message.getMessage()));
		assertEquals(42, message.getInt("LEN"));
		assertEquals("pos   ", message.getString("NAME"));
		try {
			message.setData("NONE", "x");
			fail();
		} catch (Exception expected) {
		}
		try {
			message.getString("NONE");
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void initNeedsMatchingNamesModesAndSizes() {
		// Rows cover each list empty, then two names against one mode, then two names against one
		// size.
		String[][] bad = {{"", "9", "5"}, {"A", "", "5"}, {"A", "9", ""}, {"A;B", "9", "5;5"}, {"A;B", "9;9", "5"}};
		for (String[] b : bad) {
			try {
				message(b[0], b[1], b[2]);
				fail(String.join("|", b));
			} catch (Exception expected) {
			}
		}
	}
}
