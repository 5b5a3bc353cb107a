package com.britera.glink.security.base;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.apache.commons.codec.binary.Base64;

/**
 * Makes the server's RSA key pair and keeps it as Base64 text in the files PublicKey (X.509) and
 * PrivateKey (PKCS#8) under the cert path.
 */
public class RSAKeyGen {

	private static final int KEY_SIZE = 2048;

	private String certPath = null;

	public RSAKeyGen(String certPath) {
		this.certPath = certPath;
	}

	/**
	 * Always asks for "RSA" and wraps any checked failure in IllegalStateException, so callers
	 * need no throws clause.
	 */
	public void generateKeyPair() {
		try {
			generateKeyPair("RSA");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** type is the key algorithm, the CertificationKeyGen setting. */
	public void generateKeyPair(String type) throws Exception {
		saveKeyPair(KeyPairGenerator.getInstance(type));
	}

	/**
	 * There is no HSM device here: the BouncyCastle provider, which E2EGWServer.E2EGWS_init
	 * registers, stands in for the HSM's provider.
	 */
	public void generateKeyPairHSM(String type, String hsmYn) throws Exception {
		// The provider is looked up by the name "BC", so BouncyCastle must be registered before
		// this call or getInstance throws NoSuchProviderException. hsmYn is not read.
		saveKeyPair(KeyPairGenerator.getInstance(type, "BC"));
	}

	private void saveKeyPair(KeyPairGenerator generator) throws IOException {
		generator.initialize(KEY_SIZE);
		KeyPair keyPair = generator.generateKeyPair();
		// The mkdirs result is ignored; if the directory can't be made, the failure surfaces as an
		// IOException from Files.write.
		new File(certPath).mkdirs();
		// Files.write replaces any existing file, so a new pair overwrites the old one. The public
		// key is written first, so a failure on the second write leaves a new public key beside
		// the old private key.
		Files.write(new File(certPath, "PublicKey").toPath(), Base64.encodeBase64(keyPair.getPublic().getEncoded()));
		Files.write(new File(certPath, "PrivateKey").toPath(), Base64.encodeBase64(keyPair.getPrivate().getEncoded()));
	}

	/** Key text saved under name, or null when it can't be read. */
	public String getRSAKeyReadFile(String name) {
		try {
			// The files hold Base64 text, which is ASCII, so decoding with the platform charset
			// gives the same text.
			return new String(Files.readAllBytes(new File(certPath, name).toPath()));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
