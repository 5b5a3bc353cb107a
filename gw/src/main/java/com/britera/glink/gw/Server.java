/*
 * Abstract server type whose init takes the gateway, a session manager and an RSA key generator,
 * with run declared separately.
 */
package com.britera.glink.gw;

import com.britera.glink.gw.util.GWSessionManager;
import com.britera.glink.security.base.RSAKeyGen;

public abstract class Server {

	public abstract void init(POSGWServer server, GWSessionManager pSessionManager, RSAKeyGen rsaKeyGen) throws Throwable;
	public abstract void run();
}
