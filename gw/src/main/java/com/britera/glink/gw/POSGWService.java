/*
 * Serves one client connection on its own thread. It reads messages from the socket in a loop and
 * dispatches each by transaction code to a new ServiceHandler built on the shared E2EGWServer.
 * Handshake code 80 picks a handler by its handshake code, 20 goes to RequestTransactionService,
 * and 90 is sent straight back. The socket is closed when the loop ends.
 */
package com.britera.glink.gw;

import com.britera.glink.common.base.logger.Logger;
import com.britera.glink.common.base.logger.LoggerFactory;
import com.britera.glink.common.base.util.SocketUtil;
import com.britera.glink.e2e.security.E2EGWServer;
import com.britera.glink.gw.service.PushSessionKeyService;
import com.britera.glink.gw.service.RequestCertificationService;
import com.britera.glink.gw.service.RequestTransactionService;
import com.britera.glink.gw.service.ServerHelloService;
import com.britera.glink.gw.service.ServiceHandler;
import com.britera.glink.gw.service.ServiceMessage;

import java.net.Socket;
import java.util.Properties;

/**
 * 유선결제서버의 서비스입니다.
 */
public class POSGWService implements Runnable {
	
	private Socket socket = null;
	private E2EGWServer server = null;
	private static Logger logger = null;
	private static LoggerFactory logFactory = LoggerFactory.getInstance();
	
	/**
	 * 
	 * @param aConfig
	 * @param aSocket
	 * @param aServer
	 */
	public POSGWService(Properties aConfig, Socket aSocket, E2EGWServer aServer) {
		this.server = aServer;
		this.socket = aSocket;
		// The logger field is static, so each new worker reassigns the one logger that all workers
		// share.
		logger = logFactory.getLogger(aConfig.getProperty("logger.name"));
	}
	
	@Override
	public void run() {
		
		try {
			SocketUtil socketUtil = new SocketUtil(socket);
			
			while(true) {
				byte[] message = null;
				// A null from receive, or a two-byte array, ends the loop. Any other array is
				// parsed as a message.
				if((message = socketUtil.receive(0,5)) != null) {
					if(message.length == 2) {
						System.out.println("\ud074\ub77c\uc774\uc5b8\ud2b8\uc5f0\uacb0\uc774 \uc885\ub8cc\ub418\uba74 \uc138\uc158\uc744 \ud074\ub9ac\uc5b4 \ud55c\ub2e4. ");
						break;
					}
				} else{
					break;
				}
				
				ServiceMessage pMsg = new ServiceMessage(message);
								
				// Unrecognised transaction or handshake codes match no branch, and the loop reads
				// the next message.
				if("80".equals(pMsg.getTxCode())) {
					logger.debug("txDataCode[" + pMsg.getHandshakeCode()+ "]");
						
					if("01".equals(pMsg.getHandshakeCode())) { //Server Hello 요청
						ServiceHandler svcHandler = new ServerHelloService();
						// Each message gets a new handler instance, and init must come before
						// doProcess.
						svcHandler.init(this.server, socket);
						svcHandler.doProcess(pMsg);
					} else if ("10".equals(pMsg.getHandshakeCode())) { //서버 인증서 요청
						ServiceHandler svcHandler = new RequestCertificationService();
						svcHandler.init(this.server, socket);
						svcHandler.doProcess(pMsg);
					} else if("16".equals(pMsg.getHandshakeCode())) { //클라이언트 Session Key 요청
						ServiceHandler svcHandler = new PushSessionKeyService();
						svcHandler.init(this.server, socket);
						svcHandler.doProcess(pMsg);
					}
				} else if("20".equals(pMsg.getTxCode())) { //업무데이터 요청
					ServiceHandler svcHandler = new RequestTransactionService();
					svcHandler.init(this.server, socket);
					svcHandler.doProcess(pMsg);
				} else if("90".equals(pMsg.getTxCode())) { //Echo: 받은 메시지를 그대로 돌려준다
					socketUtil.send(message);
				}
		
			}
		} catch(Exception e) {
			System.out.println("\ud074\ub77c\uc774\uc5b8\ud2b8\uc5f0\uacb0\uc774 \uc885\ub8cc\ub418\uba74 \uc138\uc158\uc744 \ud074\ub9ac\uc5b4 \ud55c\ub2e4. ");
			e.printStackTrace();
		} finally {
			// Runs on every exit path, including exceptions, so the socket is closed once the
			// session ends.
			SocketUtil.closeSocket(socket);
		}
	}
}
