/*
 * Runs the gateway. init loads the properties file named by the server.config system property,
 * then creates the logger and one E2EGWServer. start then listens on the configured port and gives
 * each accepted socket to a new POSGWService thread, which shares the same config and E2EGWServer.
 * init must run before start or stop, because both read the static configuration, config and
 * logger that it sets. stop waits ten seconds and then sends a SHUTDOWN command to a local port.
 */
package com.britera.glink.gw;

import com.britera.glink.common.base.logger.Logger;
import com.britera.glink.common.base.logger.LoggerFactory;
import com.britera.glink.e2e.security.E2EGWServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * 유선결제서버 메인입니다.
 *
 */
public class POSGWServer {
	
	private boolean running = false;
	private static POSGWConfiguration configuration = null;
	private static Properties config = null;
	public static Logger logger  = null;
	public static LoggerFactory logFactory  = null;
	private ServerSocket serverSocket = null;
	private E2EGWServer server = null;
	
	/**
	 * 초기화작업 검증 
	 */
	public void init() {

		try {
			configuration = new POSGWConfiguration();
			configuration.setServerName(this.getClass().getSimpleName());

			/**
			 * Configuration Load
			 */
			config = POSGWConfiguration.loadConfig(System.getProperty("server.config"));  
			System.out.println(System.getProperty("server.config")+ "\ud658\uacbd\uc124\uc815 \uc815\ubcf4\ud30c\uc77c\uc744 \ub85c\ub4dc\ud569\ub2c8\ub2e4.");
			/**
			 * Logger Load
			 */
			
			logFactory = LoggerFactory.getInstance();
			System.out.println(config.getProperty("logger.name"));
			// The logger is created and then fetched back under the logger.name value.
			// POSGWService looks it up again with that same key.
			logFactory.createLogger(config.getProperty("logger.name"), config);
			logger = logFactory.getLogger(config.getProperty("logger.name"));
			/**
			 * Server Init
			 */
			server = new E2EGWServer();
			// This one initialised E2EGWServer is passed to every connection worker, so all client
			// threads share it.
			server.E2EGWS_init(config);

		} catch (IOException ie) {
			ie.printStackTrace();
			// Any failure during initialisation ends the JVM with status -1.
			System.exit(-1);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}
	
	/**
	 * 시스템 시작 
	 */
	public void start() {
		
		logger.info(configuration.getServerName() +"\uc744 \uc2dc\uc791\ud569\ub2c8\ub2e4.");
		System.out.println(configuration.getServerName() +"\uc744 \uc2dc\uc791\ud569\ub2c8\ub2e4.");
		
		try {
			try {
				logger.info("\uc811\uc18d \ub300\uae30\ud569\ub2c8\ub2e4.");
				System.out.println("\uc811\uc18d \ub300\uae30\ud569\ub2c8\ub2e4.");
				// A missing or non-numeric "POSGWServer.E2E.Port" throws outside the inner catch,
				// and the outer catch ends the JVM as a failed bind does.
				serverSocket = new ServerSocket(Integer.parseInt(config.getProperty("POSGWServer.E2E.Port")));
				
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			}
	
			// Loops until the process exits. An exception from accept or from starting a worker is
			// swallowed, and the next connection is awaited.
			while(true) {
				try {
					Socket connectedSocket = serverSocket.accept();
					// 클라이언트 요청을 처리하기 위한 쓰레드 생성 
					
					// 클라이언트 요청을 받아들이는 쓰레드를 시작
					Thread socketWorker = new Thread(new POSGWService(config, connectedSocket, server));
					socketWorker.start();
					
				}catch(Exception e) { 
				}
			}
		} catch(Exception e) { 
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * 시스템 중지를 실행한다 
	 */
	public void stop() {
		
		logger.info(configuration.getServerName() +"\uc744 \uc911\uc9c0\ud569\ub2c8\ub2e4.");
		System.out.println(configuration.getServerName() +"\uc744 \uc911\uc9c0\ud569\ub2c8\ub2e4.");
		try {
			Thread.sleep(10000);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Socket pSocket = null;
		OutputStream pOut = null ;
			
		try{
			// Uses the POSGWServer.Port key, not the E2E port key that start listens on. Each char
			// of the command is written as one byte, its low eight bits.
			pSocket = new Socket("127.0.0.1",Integer.parseInt(config.getProperty("POSGWServer.Port")));
			pOut = pSocket.getOutputStream();
			String cmd = "SHUTDOWN";
			for(int i = 0; i < cmd.length(); i++) {
				pOut.write(cmd.charAt(i));
			}
			pOut.flush();
				
		} catch(ConnectException ce) {
			
			// A refused connection, or any other I/O failure, ends the JVM with status 1.
			System.exit(1);
				
		} catch (IOException ie) {
	        
			System.exit(1);
		
		}finally{
				
				if(pOut != null) try{pOut.close();}catch(IOException ie2){}
				if(pSocket != null) try{pSocket.close();}catch(IOException ie2){}
		}
	
	}
	
	/**
	 * 서버로그를 리턴한다.
	 * 
	 * @return com.britera.glink.common.base.logger.Logger logger
	 */
	public Logger getLogger() {
		return this.logger;
	}
	/**
	 * 서버 속성을 리턴한다.
	 * 
	 * @return java.util.Properties
	 */
	public Properties getConfig() {
		return this.config;
	}
}
