/*
 * Base for every message handler. init stores the server object and client socket, and must be
 * called before doProcess or the session key methods, since both fields start null. Session keys
 * are stored per connection in the server's session table, keyed by the remote socket address
 * string.
 */
package com.britera.glink.gw.service;

import com.britera.glink.e2e.security.E2EGWServer;
import com.britera.glink.e2e.security.SessionObject;

import java.io.IOException;
import java.net.Socket;

public abstract class ServiceHandler {
	
	public E2EGWServer e2eServer = null;
	public Socket clientSocket = null;
	
	public void init(E2EGWServer e2eServer , Socket clientSocket) throws Exception{
		this.e2eServer = e2eServer;
		this.clientSocket = clientSocket;
	}
	
	public abstract void doProcess(ServiceMessage serviceMessage) throws IOException;
	
	/** 세션키는 클라이언트 연결별로 E2EGWServer의 세션 테이블에 보관한다. */
	public void setSessionKey(String sKey){
		// Builds a new SessionObject on each call and files it under this connection's address.
		SessionObject session = new SessionObject();
		session.setSessionKey(sKey);
		// The key is the full remote address including the port, so a reconnect from a new port
		// does not find the earlier key.
		e2eServer.getSession().addHash(clientSocket.getRemoteSocketAddress().toString(), session);
	}

	public String getSessionKey(){
		SessionObject session = e2eServer.getSession().getHash(clientSocket.getRemoteSocketAddress().toString());
		// Null when no entry exists for this address.
		return session == null ? null : session.getSessionKey();
	}

}
