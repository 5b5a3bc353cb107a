package com.britera.glink.gw.client.demo;

import com.britera.glink.common.base.util.SBUtilTemp;
import com.britera.glink.gw.client.ResponseMessage;
import com.britera.glink.security.base.AES256;
import com.britera.glink.security.base.AESKeyGen;
import com.britera.glink.security.base.RSAClient;
import com.britera.glink.simpleclient.base.ClientService;
import com.britera.glink.simpleclient.base.FMLBuffer;
import com.britera.glink.simpleclient.base.MessageType;
import com.britera.glink.simpleclient.base.TCPConnection;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class E2EGWClientDemo {

	public static void main(String[] args) {

		
		try{

			System.out.println("Usage: KeyName, KeyType, KeyTemplate, PushType ");
			
			TCPConnection con = new TCPConnection("127.0.0.1", 55500);
			ClientService service = new ClientService("TestClient", con);
			service.tpinit(MessageType.MESSAGE_LENGTH_INCLUDE, 0, 5);
			
			// Length prefix 00022 is 5 + 8 + 9, the byte count of the whole string including the
			// prefix itself.
			String request = "00022"+"80010000"+"010000200";
			FMLBuffer sendBuffer = new FMLBuffer(null);
			System.out.println("Send Data is " + request);
			sendBuffer.Fchgs(request.getBytes());
			service.setBuffer(sendBuffer);
			service.tpacall();
			FMLBuffer recvBuffer = service.tpreceive();
			byte[] recvData = recvBuffer.Fgets();
			System.out.println("Receive Data is [" + new String(recvData)+"]");

			ResponseMessage inResponseMessage = new ResponseMessage(recvData);
			System.out.println("ErrorCode=>" + inResponseMessage.getErrorCode()+"ErrorMessage=>"+inResponseMessage.getErrorMessage());
			  
			// 공개키 요청하기 PKI 파일 얻어오기 
			request = "00020"+"80010000"+"1000000";
			System.out.println("Send Data is "+request);
			sendBuffer.Fchgs(request.getBytes());
			service.setBuffer(sendBuffer);
			service.tpacall();
			recvBuffer = service.tpreceive();
			recvData = recvBuffer.Fgets();
			System.out.println("인증서요청 Receive Data is [" + new String(recvData)+"]");

			ResponseMessage recvResponseMessage = new ResponseMessage(recvData);
			// The reply body is taken as the public key text and passed as is to
			// RSAClient.encryptRSA.
			String strPublicKey = new String(recvResponseMessage.getBody());
			System.out.println("strPublickKey["+strPublicKey+"]");

			//세션키를 만듭니다. 
			SecretKeySpec sessionSpecKey = AESKeyGen.getKeySpecRandom(256);
			// The Base64 text of the key, not its raw bytes, is what gets RSA-encrypted and later
			// used as the AES key argument. As a result the server, which turns its decrypted
			// bytes back into a String, ends up with this same text.
			String strSpecKey = new String(Base64.encodeBase64(sessionSpecKey.getEncoded()));
			System.out.println("sessionKey["+strSpecKey+"]");
			//공개키로 암호화합니다. 
			String encSessionKey = RSAClient.encryptRSA(strPublicKey, strSpecKey.getBytes());
			System.out.println("encSessionKey["+encSessionKey+"]");
			//세션키를 전송합니다 .
			String msgHead = "80010000";
			// This inner length field counts its own five characters plus the encrypted key. The
			// server reads it at offset 15 and takes that value minus 5 bytes from offset 20 as
			// the body.
			byte[] dataLen = SBUtilTemp.extendData(5, "9", String.valueOf(5+encSessionKey.getBytes().length).getBytes());
			// Handshake code 16 sits at offset 13, right after the five-digit prefix and the
			// header "80010000". This is the position where ServiceMessage looks for it.
			String body = "16"+new String(dataLen)+encSessionKey;
			// Total is 5 + 8 + body. For example, a 344-character encrypted key gives an inner
			// field of 349, a body of 2 + 5 + 344 = 351 and a prefix of 364.
			String requestMessage = new String(SBUtilTemp.extendData(5, "9", String.valueOf(5+msgHead.getBytes().length+body.getBytes().length).getBytes()))+msgHead+body;
			
			System.out.println("Send Data is [" + requestMessage+"] ~~ 세션키 ");
			sendBuffer.Fchgs(requestMessage.getBytes());
			service.setBuffer(sendBuffer);
			service.tpacall();
			recvBuffer = service.tpreceive();
			recvData = recvBuffer.Fgets();
			System.out.println("세션키교환  Receive Data is [" + new String(recvData)+"]");

			recvResponseMessage = new ResponseMessage(recvData);

			//프로토콜
			//세션키교환 
			//데이터 보내기 
			String sndData = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
			// The key argument is the Base64 text from above, which is the same string the server
			// stores as this connection's session key.
			String encData = AES256.encryptCBC(strSpecKey, sndData.getBytes());
			
			String sndMsgHead = "20010000";
			body = encData; // AES 경우 5자리 길이 붙이지 않는다.
			// For header "20" the server takes everything from offset 13 up to the prefix value as
			// ciphertext. A 44-character encData therefore gives a prefix of 57 and a body of 57 -
			// 13 = 44.
			requestMessage = new String(SBUtilTemp.extendData(5, "9", String.valueOf(5+sndMsgHead.getBytes().length+body.getBytes().length).getBytes()))+sndMsgHead+body;
			
			System.out.println("Send Data is [" + requestMessage+"] ~~ 데이터  ");
			sendBuffer.Fchgs(requestMessage.getBytes());
			service.setBuffer(sendBuffer);
			service.tpacall();
			recvBuffer = service.tpreceive();
			recvData = recvBuffer.Fgets();
			System.out.println("데이터교환   Receive Data is [" + new String(recvData)+"]");

			recvResponseMessage = new ResponseMessage(recvData);
			
			
			
			// Only reached when every step succeeded; any exception goes straight to the catch and
			// is printed.
			con.disConnection();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
