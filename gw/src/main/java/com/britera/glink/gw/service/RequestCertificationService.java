/*
 * Answers a certificate request by sending back the server's public key text inside a handshake
 * frame. The frame has header "81010000", handshake code 11, and a five-digit inner length ahead
 * of the key.
 */
package com.britera.glink.gw.service;

import com.britera.glink.common.base.util.SBUtilTemp;
import com.britera.glink.common.base.util.SocketUtil;

public class RequestCertificationService extends ServiceHandler {

	@Override
	public void doProcess(ServiceMessage serviceMessage) {

		//인증서 요청을 받음.
		//인증서 가져오기
		String publicKey = e2eServer.E2EGWS_GetPublicKey();
		System.out.println("publicKey=["+publicKey+"]");
		//인증서 보내기 .
		String msgHead = "81010000";
		// The inner field counts itself plus the key. For example, a 392-character key gives 397,
		// a body of 2 + 5 + 392 = 399 and a total of 5 + 8 + 399 = 412.
		String body = "11" + new String(SBUtilTemp.extendData(5, "9", String.valueOf(5+publicKey.getBytes().length).getBytes())) + publicKey;
		
		String strMessage = new String(SBUtilTemp.extendData(5, "9", String.valueOf(5+msgHead.getBytes().length+body.getBytes().length).getBytes())) + msgHead + body;
		byte[] resData = strMessage.getBytes();
		
		System.out.println("strMessage=["+strMessage+"]");
		
		
		// Send failures are only printed, so the client gets no reply and the caller is not told.
		try {
			SocketUtil socketUtil = new SocketUtil(clientSocket);
			socketUtil.send(resData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
