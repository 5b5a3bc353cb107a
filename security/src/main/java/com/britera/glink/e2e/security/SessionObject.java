/*
 * Mutable holder for one client's session key, a raw message and a success flag, kept per client
 * by GWSessionManager; setMessage stores the given array itself.
 */
package com.britera.glink.e2e.security;

public class SessionObject
{
	private String	sessionKey = null;
	private byte[]	message    = null;
	private boolean	isSuccess  = false;

	public SessionObject() {}

	public void setSessionKey(String sessionkey) {
		this.sessionKey = sessionkey;
	}

	public String getSessionKey() {
		return this.sessionKey;
	}

	public void setMessage(byte[] message) {
		this.message = message;
	}

	public byte[] getMessage() {
		return this.message;
	}

	public void setFlag(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public boolean getFlag() {
		return this.isSuccess;
	}
}
