/*
 * Runs the client side of an end-to-end encrypted exchange with a gateway over one socket. It
 * fetches the server's RSA public key and caches it in app-private shared preferences under
 * "SvrCert". It then creates a random AES-256 session key, sends it RSA-encrypted, and exchanges
 * AES-CBC encrypted payloads. Every request is a length-prefixed text message built by
 * E2EGWC_MakeMessage and sent through a ClientService with tpacall followed by tpreceive; a reply
 * error code of "0000" means success. E2EGWC_init must run first, because every other method
 * relies on the socket, preferences and connection it sets.
 */
package com.britera.glink.e2e.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.britera.glink.common.base.util.SBUtilTemp;
import com.britera.glink.security.base.AES256;
import com.britera.glink.security.base.AESKeyGen;
import com.britera.glink.security.base.RSAClient;
import com.britera.glink.simpleclient.base.ClientService;
import com.britera.glink.simpleclient.base.FMLBuffer;
import com.britera.glink.simpleclient.base.MessageType;
import com.britera.glink.simpleclient.base.TCPConnection;

import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;


/**
 * POS E2E Client Api
 *
 */
public class E2EGWClientAnd {

	/**
	 * The certificate methods send over tcpConn, which is built once in E2EGWC_init; the key, data
	 * and echo methods wrap this same socket in a new TCPConnection on each call.
	 */
	private Socket clientSocket = null;
	TCPConnection tcpConn =null;

    private String serverSession = null;

	/**
	 * In-memory copy of the cached certificate, reloaded from preferences at the start of every
	 * E2EGWC_GetServerCert call.
	 */
	private String _ServerCert = null;

    private Context _context = null;
    /**  shared preference name */
    public static final String	APP_SHARED_PREFS	= "thisApp.SharedPreference";

    private SharedPreferences	sharedPreferences;
    private SharedPreferences.Editor	editor;

	/**
	 * Must be called before any other method, since the rest dereference sharedPreferences, editor
	 * or tcpConn, which are only assigned here.
	 */
	public void E2EGWC_init(Socket socket, Context context) {
		_context = context;

		clientSocket = socket;
    	sharedPreferences = _context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    	editor = sharedPreferences.edit();
    	
		_ServerCert = getSharedCert();
		tcpConn = new TCPConnection(clientSocket);
		
	}
	
	/** 서버인증서 유무 확인*/
	
	public String E2EGWC_GetServerCert()  {
		// Returns the stored certificate when one exists, with no network traffic; otherwise it
		// makes two round trips, an "01" availability check and, only if that answers "0000", a
		// "10" download whose reply body is the key text. The downloaded key is cached in
		// preferences; null is returned if either step fails.
		String strPublicKey = null;
		
		_ServerCert = getSharedCert();
		
		if (_ServerCert == null){
		
			ClientService clientService = new ClientService("E2EGWClient", tcpConn);
			
			// The 5-digit length prefix that E2EGWC_MakeMessage writes counts its own 5 bytes,
			// e.g. 22 for the "01" request.
			clientService.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);
			
			FMLBuffer buff = new FMLBuffer(null);
			buff.Fchgs(E2EGWC_MakeMessage("80", "01",null)); // 인증서 유무 확인

			clientService.setBuffer(buff);
			
			clientService.tpacall();

			FMLBuffer recvBuf = clientService.tpreceive();
			byte[] message = recvBuf.Fgets();
			ResponseMessage resp = new ResponseMessage(message);
			
			if ("0000".equals(resp.getErrorCode())) {
			    buff.Fchgs(E2EGWC_MakeMessage("80", "10", null)); // 서버인증서 Download
			    
				clientService.setBuffer(buff);
				
				clientService.tpacall();

				recvBuf = clientService.tpreceive();
				message = recvBuf.Fgets();
	
				resp = new ResponseMessage(message);
				if ("0000".equals(resp.getErrorCode())) {
					strPublicKey = new String(resp.getBody());
					_ServerCert = strPublicKey;
					setSharedCert(strPublicKey);
				}
			}
		}
		else {
				strPublicKey = _ServerCert;
		}		
			
		return strPublicKey;
		
	}
	
	/** 서버인증서 download */
	public String E2EGWC_GetServerCertDownload()  {
		// Performs the same two round trips as E2EGWC_GetServerCert but ignores the cache and
		// always asks the server. On success it overwrites the stored certificate; _ServerCert is
		// left as it was until the next E2EGWC_GetServerCert reloads it.
		String strPublicKey = null;
		
		ClientService clientService = new ClientService("E2EGWClient", tcpConn);
		
		clientService.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);
		
		FMLBuffer buff = new FMLBuffer(null);
		buff.Fchgs(E2EGWC_MakeMessage("80", "01",null)); // 인증서 유무 확인

		clientService.setBuffer(buff);
		
		clientService.tpacall();

		FMLBuffer recvBuf = clientService.tpreceive();
		byte[] message = recvBuf.Fgets();
		ResponseMessage resp = new ResponseMessage(message);
		
		if ("0000".equals(resp.getErrorCode())) {
		    buff.Fchgs(E2EGWC_MakeMessage("80", "10", null)); // 서버인증서 Download
		    
			clientService.setBuffer(buff);
			
			clientService.tpacall();

			recvBuf = clientService.tpreceive();
			message = recvBuf.Fgets();

			resp = new ResponseMessage(message);
			if ("0000".equals(resp.getErrorCode())) {
				strPublicKey = new String(resp.getBody());
				setSharedCert(strPublicKey);
			}
		}
		return strPublicKey;
		
	}
	
	/** Session Key 생성*/
	public String E2EGWC_MakeSessionKey() throws NoSuchAlgorithmException {
		// The Base64 text of the 32 random key bytes is what gets RSA-encrypted for the server,
		// and the same string is later passed as sessionKey to AES256.
		SecretKeySpec spec = AESKeyGen.getKeySpecRandom(256);
		return new String(Base64.encodeBase64(spec.getEncoded()));
	}
	
	/** Session Key 암호화 with Public Key */
	public String E2EGWC_GetnEncSessionKey(String svrCert,  String sessionKey) throws Exception{
		// A null argument falls back to the certificate in preferences, which is itself null if
		// nothing has been downloaded yet.
		if (svrCert == null){
			svrCert = getServerCert();
		}
			
		return RSAClient.encryptRSA(svrCert, sessionKey.getBytes());
		}
	
	/** Session Key 암호화 with Public Key */
	public String E2EGWC_GetnEncSessionKey(String sessionKey) throws Exception {
		return RSAClient.encryptRSA(getServerCert(), sessionKey.getBytes());
	}
	
	/** Session Key 암호화 with Public Key for Android */
	public String E2EGWC_GetnEncSessionKeyAndroid( String svrCert, String sessionKey) throws Exception {
		return RSAClient.encryptRSA_Android(svrCert, sessionKey.getBytes());
	}
	
	/** Session Key 암호화 with Public Key for Android */
	public String E2EGWC_GetnEncSessionKeyAndroid( String sessionKey) throws Exception {
		return RSAClient.encryptRSA_Android(getServerCert(), sessionKey.getBytes());
	}
	
	
	/**
	 * Sends a fresh session key as Tx "80" / Hscode "16" and returns it only if the server
	 * answered "0000", otherwise null. A NoSuchAlgorithmException is printed rather than thrown;
	 * other exceptions reach the caller.
	 */
	public String E2EGWC_ExchangeKey(String svrCert) throws Exception {
		String strSessionKey = null;
		try {
			strSessionKey = E2EGWC_MakeSessionKey();
			String encSessionKey = E2EGWC_GetnEncSessionKey(svrCert, strSessionKey);
			TCPConnection tconn = new TCPConnection(clientSocket);
			ClientService clientService = new ClientService("E2EGWClient", tconn);
			clientService.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);
			FMLBuffer buff = new FMLBuffer(null);
			buff.Fchgs(E2EGWC_MakeMessage("80", "16", encSessionKey.getBytes()));
			clientService.setBuffer(buff);
			clientService.tpacall();

			FMLBuffer recvBuf = clientService.tpreceive();
			byte[] recvData = recvBuf.Fgets();

			ResponseMessage resp = new ResponseMessage(recvData);
			if (!"0000".equals(resp.getErrorCode())) {
				strSessionKey = null;
			}
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}

		return strSessionKey;
	}


	
	/**
	 * Same exchange as the one-argument version, but the key is always encrypted with the
	 * certificate held in preferences.
	 */
	public String E2EGWC_ExchangeKey() throws Exception {
		String strSessionKey = null;

		try {
			strSessionKey = E2EGWC_MakeSessionKey();
			String encSessionKey = E2EGWC_GetnEncSessionKey(getServerCert(), strSessionKey);
			TCPConnection tconn = new TCPConnection(clientSocket);
			ClientService clientService = new ClientService("E2EGWClient", tconn);
			clientService.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);
			FMLBuffer buff = new FMLBuffer(null);
			buff.Fchgs(E2EGWC_MakeMessage("80", "16", encSessionKey.getBytes()));
			clientService.setBuffer(buff);
			clientService.tpacall();

			FMLBuffer recvBuf = clientService.tpreceive();
			byte[] recvData = recvBuf.Fgets();

			ResponseMessage resp = new ResponseMessage(recvData);
			if (!"0000".equals(resp.getErrorCode())) {
				strSessionKey = null;
			}
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}

		return strSessionKey;
	}
	
	/** 세션키는 교환한다. */
	public String E2EGWC_ExchangeKeyAndroid(String svrCert) throws Exception {
		// Uses encryptRSA_Android. A reply of 5 bytes or fewer, or error code "9004", triggers a
		// fresh certificate download and one retry through the no-argument variant. That variant
		// has no retry branch, so at most one retry happens.
		String strSessionKey = null;
		
		try {
			strSessionKey = E2EGWC_MakeSessionKey();
			String encSessionKey = E2EGWC_GetnEncSessionKeyAndroid(svrCert, strSessionKey);
			TCPConnection tconn  = new TCPConnection(clientSocket);
			ClientService clientService = new ClientService("E2EGWClient", tconn);
			clientService.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);
			FMLBuffer buff = new FMLBuffer(null);
			buff.Fchgs(E2EGWC_MakeMessage("80", "16", encSessionKey.getBytes()));
			clientService.setBuffer(buff);
			clientService.tpacall();

			FMLBuffer recvBuf = clientService.tpreceive();
			byte[] recvData = recvBuf.Fgets();
			ResponseMessage resp = null;
			// Short replies are not parsed; they go to the same download-and-retry path as "9004".
			if (recvData.length > 5){
				resp = new ResponseMessage(recvData);
				
				System.out.println("ErrorCode=" + resp.getErrorCode());
				if (("9004").equals(resp.getErrorCode())) {
					// 인증서를 다시 받고 세션키 교환을 재시도한다.
					E2EGWC_GetServerCertDownload();
					strSessionKey = E2EGWC_ExchangeKeyAndroid();
				
				}else if (!("0000").equals(resp.getErrorCode())) {
					strSessionKey = null;
				}
			}
			else
			{
				// 응답이 짧으면 인증서를 다시 받고 재시도한다.
				E2EGWC_GetServerCertDownload();
				strSessionKey = E2EGWC_ExchangeKeyAndroid();
			}
		} catch (NoSuchAlgorithmException ex) {
			
			ex.printStackTrace();
		}
		catch (ArrayIndexOutOfBoundsException e1)
		{
			// 응답을 해석하지 못하면 서버가 세션키를 받은 것이 아니다.
			strSessionKey = null;
		}
		return strSessionKey;
	}
	
	/**
	 * Serves as the retry path for the one-argument Android variant: it encrypts with the
	 * certificate just stored in preferences and returns null on any non-"0000" reply, without
	 * retrying further.
	 */
	public String E2EGWC_ExchangeKeyAndroid() throws Exception {
		String strSessionKey = null;
		
		try {
			strSessionKey = E2EGWC_MakeSessionKey();
			String encSessionKey = E2EGWC_GetnEncSessionKeyAndroid(getServerCert(), strSessionKey);
			TCPConnection tconn  = new TCPConnection(clientSocket);
			ClientService clientService = new ClientService("E2EGWClient", tconn);
			clientService.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);
			FMLBuffer buff = new FMLBuffer(null);
			buff.Fchgs(E2EGWC_MakeMessage("80", "16", encSessionKey.getBytes()));
			clientService.setBuffer(buff);
			clientService.tpacall();

			FMLBuffer recvBuf = clientService.tpreceive();
			byte[] recvData = recvBuf.Fgets();

			ResponseMessage resp = new ResponseMessage(recvData);
			if (!"0000".equals(resp.getErrorCode())) {
				strSessionKey = null;
			}

		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}

		return strSessionKey;
	}
	
	
	
	/**
	 * Encrypts the payload with the given session key, sends it as Tx "20", and decrypts the reply
	 * body with the same key. It then runs an echo round trip; the decrypted data is returned only
	 * if the echo succeeds, otherwise null.
	 */
	public byte[] E2EGWC_ExchangeData(String sessionKey, byte[] plainText) throws Exception {

		byte[] recvPlainData = null;
		
		try {
			
			TCPConnection tconn = new TCPConnection(clientSocket);
			ClientService clientService = new ClientService("E2EGWClient", tconn);
			clientService.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);
			String encText = E2EGWC_EncBlockData(sessionKey, plainText);

			FMLBuffer buff = new FMLBuffer(null);
			// The AES output text is sent as UTF-8 bytes right after the header, with no inner
			// length field, unlike the key exchange message.
			buff.Fchgs(E2EGWC_MakeMessage("20", null, encText.getBytes("UTF-8")));
			clientService.setBuffer(buff);
			clientService.tpacall();
			
			FMLBuffer recvBuf = clientService.tpreceive();
			byte[] recvData = recvBuf.Fgets();
			ResponseMessage resp = new ResponseMessage(recvData);
			recvPlainData = E2EGWC_DecBlockData(sessionKey, new String(resp.getBody()));
			
			if (E2EGWC_Echo() == true)
				return recvPlainData;
			else
				return null;

		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}

		return recvPlainData;
	}
	
	
	/**
	 * Chains the full flow: the cached or downloaded certificate, a key exchange with its single
	 * retry, the encrypted data round trip and the echo check.
	 */
	public byte[] E2EGWC_ExchangeData(byte[] plainText) throws Exception {

		byte[] recvPlainData = null;
		try {
			String strPublicKey = E2EGWC_GetServerCert();
			
			String sessionKey = E2EGWC_ExchangeKeyAndroid(strPublicKey);

			// A failed key exchange aborts the transaction; the generic catch below prints this
			// exception and rethrows it, so the caller still receives it.
			if(sessionKey == null){
				throw new Exception("세션키교환 실패로 거래를 중지합니다. ");
			}

			TCPConnection tconn = new TCPConnection(clientSocket);
			ClientService clientService = new ClientService("E2EGWClient", tconn);
			clientService.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);
			String encText = E2EGWC_EncBlockData(sessionKey, plainText);

			FMLBuffer buff = new FMLBuffer(null);
			buff.Fchgs(E2EGWC_MakeMessage("20", null, encText.getBytes("UTF-8")));
			clientService.setBuffer(buff);
			clientService.tpacall();
			
			FMLBuffer recvBuf = clientService.tpreceive();
			byte[] recvData = recvBuf.Fgets();
			ResponseMessage resp = new ResponseMessage(recvData);
			recvPlainData = E2EGWC_DecBlockData(sessionKey, new String(resp.getBody()));
			
			if (E2EGWC_Echo() == true)
				return recvPlainData;
			else
				return null;

		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return recvPlainData;
		
	}
	
	
	/**  echo test */
	public boolean E2EGWC_Echo() {

		// Sends a header-only Tx "90" message. Success means a reply arrived and was not exactly 2
		// bytes long; any exception leaves the result false.
		boolean isSuccess = false;
		try {
			TCPConnection tconn = new TCPConnection(clientSocket);
			ClientService clientService = new ClientService("E2EGWClient", tconn);
			clientService.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);

			FMLBuffer buff = new FMLBuffer(null);
			buff.Fchgs(E2EGWC_MakeMessage("90", null, null));
			clientService.setBuffer(buff);
			clientService.tpacall();

			FMLBuffer recvBuf = clientService.tpreceive();
			byte[] recvData = recvBuf.Fgets();
			
			isSuccess = true;
			if (recvData == null) {
				isSuccess = false;
			}
			
			if (recvData.length == 2)
			{
				isSuccess = false;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isSuccess;
	}
	
	/**
	 * The header is always Tx + version "01" + error code "0000", which is 8 characters. For
	 * "80"/"01" the message is "00022" + "80010000" + "010000200" = 5 + 8 + 9 = 22 bytes; for
	 * "80"/"10" it is 5 + 8 + 7 = 20 bytes. An unmatched Tx or Hscode returns null.
	 */
	public byte[] E2EGWC_MakeMessage(String Tx, String Hscode, byte[] data) {

		byte[] bMessage = null;
		String header = null;
		String body = null;
		String message = null;
		
		String Version="01"; // 버전.
		String ErrorCode="0000"; // 에러코드
		
		if (("80").equals(Tx))
		{
			header = Tx + Version + ErrorCode;
			if (("01").equals(Hscode)) // 서버인증서유무 확인
			{
				body=Hscode+"0000200";
				message="00022"+header+body;
				bMessage = message.getBytes();
			}
			else if (("10").equals(Hscode)) //인증서 다운로드
			{
				body=Hscode+"00000";
				message="00020"+header+body;
				bMessage = message.getBytes();
			}
			else if (("16").equals(Hscode)){ // 세션키 교환
				
				// bodyLen counts the 5-digit inner length field plus the data, but not the 2-byte
				// Hscode. For 344 bytes of data: bodyLen = 349 and totLen = 5 + 8 + 2 + 349 = 364,
				// laid out as length, header, Hscode, body length, data.
				int bodyLen = 5 + data.length;
				int totLen  = 5 + header.length() + 2 + bodyLen; 
				
				byte[] bLen = SBUtilTemp.extendData(5, "9", String.valueOf(bodyLen).getBytes());
				byte[] btotLen = SBUtilTemp.extendData(5, "9", String.valueOf(totLen).getBytes());
				
				bMessage = new byte[totLen];
				
				int offset = 0;
				System.arraycopy(btotLen, 0, bMessage, offset, btotLen.length);
				// Offsets advance by a fixed 5, so the layout depends on extendData returning
				// exactly 5 bytes for the widened length.
				offset += 5;
				System.arraycopy(header.getBytes(), 0, bMessage, offset, header.getBytes().length);
				offset += header.getBytes().length;
				System.arraycopy(Hscode.getBytes(), 0, bMessage, offset, Hscode.getBytes().length);
				offset += Hscode.getBytes().length;
				System.arraycopy(bLen, 0, bMessage, offset, bLen.length);
				offset += bLen.length;
				System.arraycopy(data, 0, bMessage, offset, data.length);
			}
		}
		else if (("20").equals(Tx))
		{
			header = Tx + Version + ErrorCode;
	
			int bodyLen = data.length;
			// For 44 bytes of ciphertext, totLen = 5 + 8 + 44 = 57.
			int totLen  = 5 + header.length()  + bodyLen; // AES 경우 5자리 길이 붙이지 않는다. 
			
			byte[] btotLen = SBUtilTemp.extendData(5, "9", String.valueOf(totLen).getBytes());
			
			bMessage = new byte[totLen];
			
			int offset = 0;
			System.arraycopy(btotLen, 0, bMessage, offset, btotLen.length);
			offset += 5;
			System.arraycopy(header.getBytes(), 0, bMessage, offset, header.getBytes().length);
			offset += header.getBytes().length;
			System.arraycopy(data, 0, bMessage, offset, data.length);
			
		}
		else if (("90").equals(Tx)) // Echo Msg
		{
			header = Tx + Version + ErrorCode;
						
			// The echo message is always 5 + 8 = 13 bytes: the length field followed by
			// "90010000".
			int totLen  = 5 + header.length(); 
			
			byte[] btotLen = SBUtilTemp.extendData(5, "9", String.valueOf(totLen).getBytes());
			
			bMessage = new byte[totLen];
			
			int offset = 0;
			System.arraycopy(btotLen, 0, bMessage, offset, btotLen.length);
			offset += 5;
			System.arraycopy(header.getBytes(), 0, bMessage, offset, header.getBytes().length);
			offset += header.getBytes().length;
			
		}
		return bMessage;

	}

	/** AES256CBC로 BlockData 암호화한다. */
	public String E2EGWC_EncBlockData(String sessionKey, byte[] plainData) throws Exception {
		return AES256.encryptCBC(sessionKey, plainData);
	}
	
	/** AES256CBC로 BlockData 복호화한다. */
	public byte[] E2EGWC_DecBlockData(String sessionKey, String encData) throws Exception {
		return AES256.decryptCBC(sessionKey, encData);
	}
	
	/** RSA Public Key로 암호화한다. */
	public String E2EGWC_RSAEncData(String svrCert, byte[] plainData) throws Exception {
		return RSAClient.encryptRSA(svrCert, plainData);
	}
	
	/** RSA Public Key로 암호화한다. */
	public String E2EGWC_RSAEncDataAndroid( String svrCert, byte[] plainData) throws Exception {
		return RSAClient.encryptRSA_Android(svrCert, plainData);
	}
	
	/** RSA Public Key로 복호화한다. */
	public byte[] E2EGWC_RSADecData(String svrCert, String encData) throws Exception {
		return RSAClient.decryptRSAPubKey(svrCert, encData);
	}

	
	public void E2EGWC_DisConnect() {
		 // Closes only the connection created in E2EGWC_init; the per-call TCPConnection objects
		 // share the same socket.
		 tcpConn.disConnection();
	}

	/** 서버인증서를 가져온다
	 *  저장된 값이 없으면 null 
	 */
	private String getServerCert() {
		return getSharedCert();
	}
	
	public void setSharedCert(String svrCert){
		
		// commit writes synchronously, so the certificate is on disk before E2EGWC_GetServerCert
		// returns.
		editor.putString("SvrCert", svrCert);
		editor.commit();
	}
	
	/** 저정된 서버인증서를 가져온다. */
	public String getSharedCert(){
		
		// A missing entry and an empty string both become null, so storing "" has the same effect
		// as clearing the certificate.
		String svrCert = sharedPreferences.getString("SvrCert", "");
		if (svrCert.equals(""))
			svrCert = null;
		return svrCert;
	}
	
}
