/*
 * Checks the security classes against a real RSA key pair made once in a temporary cert path. AES
 * round trips in CBC and ECB. RSA session-key wrapping with either client padding. Private-key
 * encryption opened with the public key. RSAKeyGen's files, its BouncyCastle path, and refusal of
 * an algorithm with no key pair generator.
 */
package com.britera.glink.security.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

public class CryptoTest {

	private static RSA rsa;

	@BeforeClass
	public static void makeKeyPair() throws Exception {
		// One key pair is made before any test and is shared by every test in the class.
		rsa = new RSA(Files.createTempDirectory("cert").toString());
		rsa.rsaKeyGen.generateKeyPair("RSA");
	}

	private static String sessionKey() throws Exception {
		return new String(Base64.encodeBase64(AESKeyGen.getKeySpecRandom(256).getEncoded()));
	}

	@Test
	public void aesRoundTripsAndRefusesAnotherKey() throws Exception {
		String key = sessionKey();
		byte[] plain = "0123456789abcdef0123".getBytes();
		String cbc = AES256.encryptCBC(key, plain);
		// Two encryptions of the same input differ, because each gets its own random IV.
		assertNotEquals(cbc, AES256.encryptCBC(key, plain));
		assertEquals(new String(plain), new String(AES256.decryptCBC(key, cbc)));
		assertEquals(new String(plain), new String(AES256.decrypt(key, AES256.encrypt(key, plain))));
		// another key fails on the padding, or at the least gives other text
		try {
			// Passes either on an exception or on text other than the original.
			assertNotEquals(new String(plain), new String(AES256.decryptCBC(sessionKey(), cbc)));
		} catch (Exception expected) {
		}
		try {
			assertNotEquals(new String(plain), new String(AES256.decrypt(sessionKey(), AES256.encrypt(key, plain))));
		} catch (Exception expected) {
		}
	}

	@Test
	public void sessionKeyOpensWithThePrivateKey() throws Exception {
		String publicKey = rsa.rsaKeyGen.getRSAKeyReadFile("PublicKey");
		String key = sessionKey();
		// The default RSA transformation and the fully named PKCS1 one both produce text that
		// decryptRSA opens back to the key text.
		assertEquals(key, new String(rsa.decryptRSA(RSAClient.encryptRSA(publicKey, key.getBytes()))));
		assertEquals(key, new String(rsa.decryptRSA(RSAClient.encryptRSA_Android(publicKey, key.getBytes()))));
		assertEquals(key, new String(RSAClient.decryptRSAPubKey(publicKey, rsa.encryptRSAPriKey(key.getBytes()))));
	}

	@Test
	public void keyPairIsSavedUnderTheCertPath() throws Exception {
		File certPath = Files.createTempDirectory("cert").toFile();
		RSAKeyGen keyGen = new RSA(certPath.getPath()).rsaKeyGen;
		// null before any key is saved, because reading the missing file fails.
		assertEquals(null, keyGen.getRSAKeyReadFile("PublicKey"));
		keyGen.generateKeyPair();
		String publicKey = keyGen.getRSAKeyReadFile("PublicKey");
		assertEquals(new String(Files.readAllBytes(new File(certPath, "PublicKey").toPath())), publicKey);
		assertTrue(new File(certPath, "PrivateKey").exists());

		// The provider is registered first because generateKeyPairHSM asks for provider "BC" by
		// name.
		Security.addProvider(new BouncyCastleProvider());
		keyGen.generateKeyPairHSM("RSA", "Y");
		// The new pair overwrites the files, so the saved public key changes.
		assertNotEquals(publicKey, keyGen.getRSAKeyReadFile("PublicKey"));
		try {
			// An algorithm name with no key pair generator makes generateKeyPair throw.
			keyGen.generateKeyPair("NONE");
			fail();
		} catch (Exception expected) {
		}
	}
}
