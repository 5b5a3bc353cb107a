/*
 * Sets up the server side of the gateway exchange. Initialisation registers the BouncyCastle
 * provider, builds an RSA helper from the configured certificate path, and creates a key pair
 * either in software or through an HSM, depending on a config flag. It then creates one static
 * session manager with the configured client session time. The remaining methods are thin AES-CBC
 * and RSA wrappers, and E2EGWS_RSAEncData encrypts with the private key.
 */
package com.britera.glink.e2e.security;

import com.britera.glink.security.base.AES256;
import com.britera.glink.security.base.RSA;

import java.security.Security;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class E2EGWServer {

	private RSA rsa = null;
    /**
     * Static, so every instance shares this manager; each initSessionManager call replaces it for
     * all of them, and getSession returns it.
     */
    public static GWSessionManager gwSession = null;
	
	private Properties configProperties = null;



	
	/** 서버 키 생성 및 session 매니져 생성*/
	public void E2EGWS_init(Properties config) throws Exception{
		
		Security.addProvider(new BouncyCastleProvider());

		configProperties = config;
		
		rsa = new RSA(configProperties.getProperty("POSGWServer.Config.CertPath"));

		// Any failure in key generation, or a missing or non-numeric session time, is replaced by
		// one generic exception, so the original cause is lost. The RSA construction above sits
		// outside this try block.
		try {
			E2EGWS_GenerateKeyPair(configProperties.getProperty("POSGWServer.Config.CertificationKeyGen"), configProperties.getProperty("POSGWServer.Config.HSM"));
			initSessionManager(Integer.parseInt(configProperties.getProperty("POSGWServer.client.sessionTime")));
		} catch (Exception ex){
			throw new Exception("환경정보를 초기화 하지 못했습니다. ");
		}
	}
	
	/** RSAKey 생성하기  */
	public void E2EGWS_GenerateKeyPair(String type) throws Exception  {
		rsa.rsaKeyGen.generateKeyPair(type);
	}
	
	/** RSAKey 생성하기  */
	public void E2EGWS_GenerateKeyPair(String type, String hsmYn) throws Exception  {
		// Only the exact value "N" selects software key generation; any other value, including
		// null, is handed to generateKeyPairHSM.
		if ("N".equals(hsmYn)) {
			rsa.rsaKeyGen.generateKeyPair(type);
		}
		else{
			rsa.rsaKeyGen.generateKeyPairHSM(type,hsmYn);
		}
	}
	
	/** 공개키 가져오기. */
	public String E2EGWS_GetPublicKey() {
		
		return rsa.rsaKeyGen.getRSAKeyReadFile("PublicKey");
	}
	
	/** AES256CBC로 BlockData 암호화한다. */
	public String E2EGWS_EncBlockData(String sessionKey, byte[] plainData) throws Exception {
		return AES256.encryptCBC(sessionKey, plainData);
	}
	
	/** AES256CBC로 BlockData 복호화한다. */
	public byte[] E2EGWS_DecBlockData(String sessionKey, String encData) throws Exception {
		return AES256.decryptCBC(sessionKey, encData);
	}
	
	/** RSA Pri로 Session 암호화한다. */
	public String E2EGWS_RSAEncData(byte[] plainData) throws Exception {
		return rsa.encryptRSAPriKey(plainData);
	}
	
	/** RSA로 Session 복호화한다. */
	public byte[] E2EGWS_RSADecData(String encData) throws Exception {
		return rsa.decryptRSA(encData);
	}
	
	

	public String getConfig(String key) {
		
		return (String)configProperties.get(key);
	}
	
	public static void initSessionManager(int timeout){
		
		//세션매니져를 한개만 생성.
		gwSession = new GWSessionManager();
		gwSession.initSessionManager(timeout);
		
	}

	public GWSessionManager getSession(){

		return this.gwSession;

	}

	   public static void main( String[] args )
	    {
	        selfTest();
	    }

	   /**
	    * Encrypts a fixed text and decrypts it again with a fixed key. No init is needed, because
	    * the AES wrappers do not touch rsa or the configuration.
	    */
	   public static void selfTest()
	    {
	        try
	        {
					E2EGWServer lib  = new E2EGWServer();

			        String plainText = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
			        String keyString = "UcPq0SzPk0Rrq4pj/y4bGkF6xpMiJdXOd8ETtJHrEJk=";


			        String enText = lib.E2EGWS_EncBlockData(keyString,plainText.getBytes("UTF-8"));
			        System.out.println("암호화문자열=" + enText);
			        String plainText1 = new String(lib.E2EGWS_DecBlockData(keyString,enText));
			        System.out.println("복호화문자열=" + plainText1);

			} catch (Exception e) {
			e.printStackTrace();
		}
	    }

}
