package com.britera.glink.security.base;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AESKeyGen {

	/** Random AES key of the given size in bits, e.g. 256 for a session key. */
	public static SecretKeySpec getKeySpecRandom(int bits) throws NoSuchAlgorithmException {
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		// Sizes other than 128, 192 or 256 make init throw.
		keyGen.init(bits, new SecureRandom());
		return new SecretKeySpec(keyGen.generateKey().getEncoded(), "AES");
	}
}
