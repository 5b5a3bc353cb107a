/*
 * Checks how the client's message classes lay out and parse length-prefixed text. CommandMessage
 * builds a key=value body behind a 5-digit total length. ResponseMessage reads the error code and
 * a nested framed body. ServiceMessage reads the handshake or transaction code and its body.
 */
package com.britera.glink.gw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.britera.glink.gw.service.ServiceMessage;

public class MessagesTest {

	private static CommandMessage command(String keyType, String keyTemplate) {
		CommandMessage command = new CommandMessage();
		command.setKeyName("K1");
		command.setKeyType(keyType);
		command.setSessionKeyType("S");
		command.setKeyTemplate(keyTemplate);
		command.setPushType("P");
		return command;
	}

	@Test
	public void commandMessageHasItsLengthAndFields() throws Exception {
		// KeyName=K1, &KeyType=1, &KeyTemplate=T and &PushType=P make 45 characters, plus 5 gives
		// 00050. KeyType 2 adds &SessionKeyType=S, 17 more, for 00067.
		assertEquals("00050KeyName=K1&KeyType=1&KeyTemplate=T&PushType=P", new String(command("1", "T").getMessage()));
		assertEquals("00067KeyName=K1&KeyType=2&SessionKeyType=S&KeyTemplate=T&PushType=P",
				new String(command("2", "T").getMessage()));
		try {
			// An empty key template makes getMessage throw FormatException.
			command("1", "").getMessage();
			fail();
		} catch (FormatException expected) {
		}
	}

	@Test
	public void responseMessageBodyOfACertificate() {
		// The whole message is 23 characters, hence 00023. Its body is framed again as 00008, that
		// is 5 + 3 for KEY.
		ResponseMessage response = new ResponseMessage("00023810100001100008KEY".getBytes());
		assertEquals(0, response.getErrorCode());
		assertEquals("KEY", new String(response.getBody()));
		assertEquals(9004, new ResponseMessage("00020810190042000000".getBytes()).getErrorCode());
		try {
			// An inner length of 99 runs past the 23 bytes, and this ResponseMessage throws
			// IndexOutOfBoundsException.
			new ResponseMessage("00023810100001100099KEY".getBytes());
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void serviceMessageBodies() {
		ServiceMessage key = new ServiceMessage("00023800100001600008KEY".getBytes());
		assertEquals("16", key.getHandshakeCode());
		assertEquals("KEY", new String(key.getBody()));
		// Sixteen characters, hence 00016. The two characters after the length, 20, are the
		// transaction code, and ENC follows the 8-character code field.
		ServiceMessage transaction = new ServiceMessage("0001620010000ENC".getBytes());
		assertEquals("20", transaction.getTxCode());
		assertEquals("ENC", new String(transaction.getBody()));
	}
}
