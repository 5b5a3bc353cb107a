package com.britera.glink.gw.service;

import com.britera.glink.common.base.util.SocketUtil;

public class PushSessionKeyService extends ServiceHandler {

	@Override
	public void doProcess(ServiceMessage serviceMessage) {

		System.out.println("키교환수신메시지전체 =["+new String(serviceMessage.getMessage())+"]");
		System.out.println("키교환수신메시지BODY =["+new String(serviceMessage.getBody())+"]");
		
		String msgCode = "";  
		
		/**
		 * 1. 세션키 복호화하기 
		 * 2. 응답전송하기 
		 */
		try{
			
			// 3. 복호화하기  .
			byte[] sndDataBytes = serviceMessage.getBody();
			byte[] sessionKey = e2eServer.E2EGWC_RSADecData(new String(sndDataBytes));// 세션키결정됨 2.키교환 
			
			this.setSessionKey(new String(sessionKey));
			
			System.out.println("sessionKey="+"["+new String(sessionKey)+"]");
			
			//4. 응답 보내기 .
			msgCode = "00020"+  "81010000" + "2000000";
			byte[] resData = msgCode.getBytes();
			
			SocketUtil socketUtil = new SocketUtil(clientSocket);
			socketUtil.send(resData);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
