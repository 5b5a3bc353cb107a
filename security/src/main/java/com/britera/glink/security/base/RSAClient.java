package com.britera.glink.security.base;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * Client side of RSA: the server's public key is the Base64 text of its X.509 encoding.
 */
public class RSAClient {

	public static String encryptRSA(String publicKeyText, byte[] plainData) throws Exception {
		return encrypt("RSA", publicKeyText, plainData);
	}

	/** Android's default for "RSA" differs, so the padding is named in full. */
	public static String encryptRSA_Android(String publicKeyText, byte[] plainData) throws Exception {
		return encrypt("RSA/ECB/PKCS1Padding", publicKeyText, plainData);
	}

	/** Opens what RSA.encryptRSAPriKey made with the private key. */
	public static byte[] decryptRSAPubKey(String publicKeyText, String encText) throws Exception {
		// Uses the default "RSA" transformation, as RSA.encryptRSAPriKey does.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, publicKey(publicKeyText));
		return cipher.doFinal(Base64.decodeBase64(encText.getBytes()));
	}

	/**
	 * Encrypts one RSA block. With a 2048-bit key and PKCS#1 padding, at most 245 bytes fit, so a
	 * 44-character session key fits easily.
	 */
	private static String encrypt(String transformation, String publicKeyText, byte[] plainData) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey(publicKeyText));
		return new String(Base64.encodeBase64(cipher.doFinal(plainData)));
	}

	private static PublicKey publicKey(String publicKeyText) throws Exception {
		// Expects Base64 of the X.509 encoding; the text stored by the certificate download is
		// passed here as is.
		byte[] encoded = Base64.decodeBase64(publicKeyText.getBytes());
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}
}
