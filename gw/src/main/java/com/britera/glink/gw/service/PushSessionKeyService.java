/*
 * Handles a pushed session key. It RSA-decrypts the handshake body, stores the result as this
 * connection's session key and sends a fixed 20-byte success reply. If anything fails, it replies
 * with code 9004 instead.
 */
package com.britera.glink.gw.service;

import com.britera.glink.common.base.util.SocketUtil;

import java.io.IOException;

public class PushSessionKeyService extends ServiceHandler {

	@Override
	public void doProcess(ServiceMessage serviceMessage) throws IOException {

		System.out.println("키교환수신메시지전체 =["+new String(serviceMessage.getMessage())+"]");
		System.out.println("키교환수신메시지BODY =["+new String(serviceMessage.getBody())+"]");
		
		/**
		 * 세션키 복호화하기 
		 * 응답전송하기 
		 */
		try{
			
			// 복호화하기  .
			byte[] sndDataBytes = serviceMessage.getBody();
			// A null body, which ServiceMessage leaves for any handshake code other than 16, makes
			// new String throw. That case also ends in the 9004 reply.
			byte[] sessionKey = e2eServer.E2EGWS_RSADecData(new String(sndDataBytes));// 세션키결정됨 
			
			// The decrypted bytes are the client's Base64 key text. They are stored as a String
			// keyed by the client's remote address.
			this.setSessionKey(new String(sessionKey));
			
			System.out.println("sessionKey="+"["+sessionKey.length+" bytes]"); // 키 값은 남기지 않는다.
			
			//응답 보내기 .
			String msgCode = "00020"+  "81010000" + "2000000";
			byte[] resData = msgCode.getBytes();
			
			SocketUtil socketUtil = new SocketUtil(clientSocket);
			socketUtil.send(resData);
			
		}catch(Exception e){
			// The fallback send below sits outside any try, so a socket failure there leaves
			// through the declared IOException.
			e.printStackTrace();
			// 세션키를 복호화하지 못하면(이전 인증서) 9004로 응답하고, 클라이언트는 인증서를 다시 받는다.
			new SocketUtil(clientSocket).send(("00020"+"81019004"+"2000000").getBytes());
		}
		
	}

}
