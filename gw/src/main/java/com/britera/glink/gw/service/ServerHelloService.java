/*
 * Answers the hello step with a fixed 22-byte reply and sends it on the client socket; send errors
 * are only printed.
 */
package com.britera.glink.gw.service;

import com.britera.glink.common.base.util.SocketUtil;

public class ServerHelloService extends ServiceHandler {

	@Override
	public void doProcess(ServiceMessage serviceMessage) {

		System.out.println("ServerHelloService를 시작합니다. ");

		// Length 00022 is 5 + 8 + 9.
		String msgCode = "00022"+"81010000"+"020000200";
		byte[] resData = msgCode.getBytes();
		try {

			SocketUtil socketUtil = new SocketUtil(clientSocket);
			socketUtil.send(resData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
