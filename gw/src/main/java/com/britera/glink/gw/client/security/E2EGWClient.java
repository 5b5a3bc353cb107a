/*
 * Client-side helpers for the end-to-end exchange: generate a random 256-bit AES session key as
 * Base64 text, and pass block encryption to AES256 and RSA operations to RSAClient.
 */
package com.britera.glink.gw.client.security;

import com.britera.glink.security.base.AES256;
import com.britera.glink.security.base.AESKeyGen;
import com.britera.glink.security.base.RSAClient;

import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class E2EGWClient {
	
	public void E2EGWC_init(Socket socket){
		
		
		
	}

	public String E2EGWC_GetServerCert(){
		
		
		
		
		return null;
	}
	
	/**
	 * Returns the key as Base64 text, and callers hand that text as the key string to the AES
	 * helpers. NoSuchAlgorithmException is passed to the caller.
	 */
	public String E2EGWC_MakeSessionKey() throws NoSuchAlgorithmException{
		
		SecretKeySpec sessionSpecKey = AESKeyGen.getKeySpecRandom(256);
		return new String(Base64.encodeBase64(sessionSpecKey.getEncoded()));
	}
	
	public String E2EGWC_GetnEncSessionKey(String strServerCert, String sessionKey){
		
		
		
		
		return null;
	}
	
	/**
	 * Returns the generated session key text, or null if generating it threw
	 * NoSuchAlgorithmException, which is only printed.
	 */
	public String E2EGWC_ExchangeKey(String strServerCert){
		String ret = null;
		
		
		try {
			ret = E2EGWC_MakeSessionKey();
			E2EGWC_GetnEncSessionKey(strServerCert, ret);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		
		return ret;
	}
	
	public byte[] E2EGWC_MakeMessage(String outKey, byte[] inData)
	{
		
		
		
		
		return null;
	}
	
	/**
	 * Pairs with E2EGWC_DecBlockData, which reverses the text returned here when given the same
	 * key string.
	 */
	public String E2EGWC_EncBlockData(String key , byte[] plaintext) throws Exception{
		
		return AES256.encrypt(key, plaintext);
	}

	public byte[] E2EGWC_DecBlockData(String key, String saltCipherText) throws Exception{
		
		return AES256.decrypt(key, saltCipherText);
	}
	
	public String E2EGWC_RSAEncData(String strPublicKey, byte[] inData) throws Exception{
		
		return RSAClient.encryptRSA(strPublicKey, inData);
	}
	
	/**
	 * Counterpart of the server's E2EGWS_RSAEncData, which encrypts through encryptRSAPriKey. Data
	 * from there is decrypted here with the public key text the server handed out.
	 */
	public byte[] E2EGWC_RSADecData(String strPublicKey, String strInputData) throws Exception{
		
		return RSAClient.decryptRSAPubKey(strPublicKey, strInputData);
	}	
}
