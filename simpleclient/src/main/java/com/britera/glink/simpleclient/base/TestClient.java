/*
 * Runs one request against a local server on port 21223, sending the first argument's bytes with
 * MLE framing, no header and a 4-byte length. The reply is fetched but not used further. Any
 * exception, including a missing argument, is printed.
 */
package com.britera.glink.simpleclient.base;

import com.britera.glink.common.base.util.BeanProperty;

public class TestClient {
    public static void main(String[] args){
        try {
            TCPConnection gConn = new TCPConnection("127.0.0.1",21223);
            ClientService service = new ClientService("TestClient",gConn);
            service.tpinit(MessageType.MESSAGE_LENGTH_EXCEPT,0,4);
            byte[] sendData = args[0].getBytes();
            BeanProperty bean = new BeanProperty();
            FMLBuffer buff = new FMLBuffer(bean);
            service.setBuffer(buff);
            buff.Fchgs(sendData);
            FMLBuffer recvBuf = service.tpcall();
            recvBuf.Fgets();
        } catch (Exception ex) {
        ex.printStackTrace();
        }


    }
}
