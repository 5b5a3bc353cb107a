/*
 * Encrypts and decrypts with AES. Every method turns the Base64 key text into key bytes through
 * keySpec, so the key length fixes the AES variant: 32 bytes gives AES-256. CBC output is the
 * Base64 of a fresh random 16-byte IV followed by the cipher text, and decryptCBC splits it back
 * at 16. ECB output is the Base64 of the cipher text alone.
 */
package com.britera.glink.security.base;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES-256 with a session key given as the Base64 text of its 32 bytes; results are Base64 text.
 * CBC puts a random IV before the cipher text.
 */
public class AES256 {

	private static final int IV_LENGTH = 16;

	public static String encryptCBC(String key, byte[] plainData) throws Exception {
		// A new random IV on each call means the same key and data encrypt to different text. For
		// 20 bytes, padding gives 32, plus 16 for the IV makes 48, which is 64 Base64 characters.
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
		byte[] encData = cipher.doFinal(plainData);
		byte[] ivAndEncData = new byte[iv.length + encData.length];
		System.arraycopy(iv, 0, ivAndEncData, 0, iv.length);
		System.arraycopy(encData, 0, ivAndEncData, iv.length, encData.length);
		return new String(Base64.encodeBase64(ivAndEncData));
	}

	public static byte[] decryptCBC(String key, String encText) throws Exception {
		byte[] ivAndEncData = Base64.decodeBase64(encText.getBytes());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV is read from the first 16 decoded bytes and the rest is the cipher text. A wrong
		// key usually fails on the padding check in doFinal.
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(ivAndEncData, 0, IV_LENGTH));
		return cipher.doFinal(ivAndEncData, IV_LENGTH, ivAndEncData.length - IV_LENGTH);
	}

	public static String encrypt(String key, byte[] plainData) throws Exception {
		// ECB takes no IV, so the same key and input always give the same text.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
		return new String(Base64.encodeBase64(cipher.doFinal(plainData)));
	}

	public static byte[] decrypt(String key, String encText) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
		return cipher.doFinal(Base64.decodeBase64(encText.getBytes()));
	}

	/**
	 * Base64 is decoded with no length check. A key that is not 16, 24 or 32 bytes is refused by
	 * Cipher.init.
	 */
	private static SecretKeySpec keySpec(String key) {
		return new SecretKeySpec(Base64.decodeBase64(key.getBytes()), "AES");
	}
}
