package com.britera.glink.gw.service;

import com.britera.glink.gw.security.E2EGWServer;

import java.io.IOException;
import java.net.Socket;

public abstract class ServiceHandler {
	
	public E2EGWServer e2eServer = null;
	public Socket clientSocket = null;
	
	 private String sessionKey = null;
	
	public void init(E2EGWServer e2eServer , Socket clientSocket) throws Exception{
		this.e2eServer = e2eServer;
		this.clientSocket = clientSocket;
	}
	
	public abstract void doProcess(ServiceMessage serviceMessage) throws IOException;
	
	public void setSessionKey(String sKey){
		sessionKey = sKey;
	}

	public String getSessionKey(){
		return sessionKey;
	}

}
