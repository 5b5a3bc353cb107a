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
	
	public String E2EGWC_MakeSessionKey() throws NoSuchAlgorithmException{
		
		String strSessionKey = null;
		SecretKeySpec sessionSpecKey = AESKeyGen.getKeySpecRandom(256);
		strSessionKey = new String(Base64.encodeBase64(sessionSpecKey.getEncoded()));
		
		return strSessionKey;
	}
	
	public String E2EGWC_GetnEncSessionKey(String strServerCert, String sessionKey){
		
		
		
		
		return null;
	}
	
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
	
	public String E2EGWC_EncBlockData(String key , byte[] plaintext) throws Exception{
		
		String ret = AES256.encrypt(key, plaintext);
		
		return ret;
	}

	public byte[] E2EGWC_DecBlockData(String key, String saltCipherText) throws Exception{
		
		byte[] ret = AES256.decrypt(key, saltCipherText);
		
		return ret;
	}
	
	public String E2EGWC_RSAEncData(String strPublicKey, byte[] inData) throws Exception{
		
		String ret = RSAClient.encryptRSA(strPublicKey, inData);
		
		return ret;
	}
	
	public byte[] E2EGWC_RSADecData(String strPublicKey, String strInputData) throws Exception{
		
		byte[] ret = RSAClient.decryptRSAPubKey(strPublicKey, strInputData);
		
		return ret;
	}	
}
