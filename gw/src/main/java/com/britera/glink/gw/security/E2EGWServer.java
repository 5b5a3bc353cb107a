/*
 * Holds the gateway's server-side crypto state: one RSA instance built from the configured
 * certificate path, the key pair generated at startup, and a static session manager. E2EGWS_init
 * must run before the RSA methods, because rsa stays null until then. The AES helpers take the key
 * string on every call and use no instance state.
 */
package com.britera.glink.gw.security;

import com.britera.glink.gw.util.GWSessionManager;
import com.britera.glink.security.base.AES256;
import com.britera.glink.security.base.RSA;

import java.util.Properties;

public class E2EGWServer {
	
	private RSA rsa = null;
	
	/**
	 * Static, so it is shared by every instance. Each initSessionManager call replaces it.
	 */
	public static GWSessionManager gwSession;
	private Properties properties = null;

	public void E2EGWS_init(Properties config){
		
		properties = config;
		
		// Throws NullPointerException if config is null.
		rsa = new RSA(properties.getProperty("POSGWServer.Config.CertPath"));
		
		// E2EGWS_GetPublicKey reads the public key back through this same rsaKeyGen, so this has
		// to run first.
		rsa.rsaKeyGen.generateKeyPair();//키쌍 생성 
		// 세션관리기능 초기화함
		initSessionManager(Integer.parseInt(properties.getProperty("POSGWServer.client.sessionTime")));
		
	}
	
	public void E2EGWS_GenerateKeyPair(){
		
		
		
		
	}
	
	public String E2EGWS_GetPublicKey(){
		return rsa.rsaKeyGen.getRSAKeyReadFile("PublicKey");//공개키를 읽어옴 
	}


	public String E2EGWS_EncBlockData(String key, byte[] plaintext)throws Exception{
		
		return AES256.encrypt(key, plaintext);
	}

	public byte[] E2EGWS_DecBlockData(String key, String encData)
			throws Exception {
		
		return AES256.decrypt(key, encData);
	}

	public String E2EGWS_RSAEncData(byte[] inData) throws Exception {
		return rsa.encryptRSAPriKey(inData);
	}

	public byte[] E2EGWS_RSADecData(String strInputData) throws Exception {
		return rsa.decryptRSA(strInputData);
	}
	
	public static void initSessionManager(int sessionTime) {
		//세션관리기로 seession time 정보를 입력함.
		
		gwSession = new GWSessionManager();
		GWSessionManager.initSessionManager(sessionTime);
		
	}

}
