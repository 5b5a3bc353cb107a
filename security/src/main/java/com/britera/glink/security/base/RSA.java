/*
 * Does the server side of RSA with the PKCS#8 private key that RSAKeyGen keeps under the cert
 * path. The key file is read again on every call. decryptRSA opens what RSAClient encrypts under
 * the public key, and encryptRSAPriKey makes text that RSAClient.decryptRSAPubKey opens.
 */
package com.britera.glink.security.base;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * Server side of RSA, with the private key that rsaKeyGen saved under the cert path.
 */
public class RSA {

	/**
	 * Public so callers can make or read the key pair through it. A key pair must be saved before
	 * either method runs.
	 */
	public RSAKeyGen rsaKeyGen = null;

	public RSA(String certPath) {
		rsaKeyGen = new RSAKeyGen(certPath);
	}

	public String encryptRSAPriKey(byte[] plainData) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, privateKey());
		return new String(Base64.encodeBase64(cipher.doFinal(plainData)));
	}

	public byte[] decryptRSA(String encText) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, privateKey());
		return cipher.doFinal(Base64.decodeBase64(encText.getBytes()));
	}

	private PrivateKey privateKey() throws Exception {
		// The file holds Base64 text. It is decoded and then parsed as a PKCS#8 private key.
		byte[] encoded = Base64.decodeBase64(rsaKeyGen.getRSAKeyReadFile("PrivateKey").getBytes());
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
	}
}
