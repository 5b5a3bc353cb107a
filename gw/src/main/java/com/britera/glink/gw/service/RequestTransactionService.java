/*
 * Handles a data message by decrypting the body with the session key this connection pushed
 * earlier. It then re-encrypts the same plaintext with that key and sends it back under header
 * "21010000". Any failure is printed and no reply is sent.
 */
package com.britera.glink.gw.service;

import com.britera.glink.common.base.util.SBUtilTemp;
import com.britera.glink.common.base.util.SocketUtil;

public class RequestTransactionService extends ServiceHandler {

	@Override
	public void doProcess(ServiceMessage serviceMessage) {

		System.out.println("키교환수신메시지전체 =["+new String(serviceMessage.getMessage())+"]");
		System.out.println("키교환수신메시지BODY =["+new String(serviceMessage.getBody())+"]");
		
		/**
		 * 복호화하기 
		 * 응답전송하기 
		 */
		try{
			// 복호화하기
			byte[] sndDataBytes = serviceMessage.getBody();
			// getSessionKey returns null when this remote address never pushed a key, so a data
			// message must come after a successful key push on the same connection.
			byte[] desMsg = e2eServer.E2EGWS_DecBlockData(getSessionKey(), new String(sndDataBytes));// 세션키로 복호화 
			
			// Logs the decrypted plaintext.
			System.out.println("평문암="+"["+new String(desMsg)+"]");
			
			//응답 보내기 .
			String msgCode = "21010000";
			String recvDataMsg = e2eServer.E2EGWS_EncBlockData(getSessionKey(), desMsg);
			
			// No inner length here, matching the client's data frame. Total is 5 + 8 + ciphertext
			// length, so 44 characters of ciphertext give 57.
			String resData = new String(SBUtilTemp.extendData(5, "9", String.valueOf(5+msgCode.getBytes().length+recvDataMsg.getBytes().length).getBytes()))
							+msgCode
							+ recvDataMsg;
			
			System.out.println("Send Data is [" + resData+"] ~~ 데이터  ");
			
			SocketUtil socketUtil = new SocketUtil(clientSocket);
			socketUtil.send(resData.getBytes());
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
