/*
 * Wraps one TCPConnection and one FMLBuffer to run request and reply exchanges. setBuffer must be
 * called before tpcall, tpacall or tpreceive, since each of them reads the buffer's bytes or
 * writes status into it. tpinit picks the framing, which defaults to MLI with no header and a
 * 4-byte length. tpcall sends the buffer's bytes and then reads one framed reply, while tpacall
 * and tpreceive do those two steps separately. The reply replaces the buffer's bytes, and its
 * "error" and "errormessage" entries carry the outcome.
 */
package com.britera.glink.simpleclient.base;

public class ClientService {
    private String serviceName;
    private TCPConnection connection;
    private FMLBuffer buffer;
    private String messageType;
    private int lengthOffset;
    private int lengthSize;

    public ClientService(String name,TCPConnection connection) {
        this.serviceName = name;
        this.connection = connection;
        this.messageType = MessageType.MESSAGE_LENGTH_INCLUDE;
        this.lengthOffset = 0;
        this.lengthSize = 4;
    }

    public void setBuffer(FMLBuffer buffer){
        this.buffer = buffer;
    }

    /**
     * msgType is expected to be one of the MessageType constants, and any other value makes the
     * receive step pick no reader. lengthoffset is the header size and lengthsize the length-field
     * size; for MLF, lengthsize is the fixed body size instead.
     */
    public void tpinit(String msgType,int lengthoffset,int lengthsize){
        this.messageType = msgType;
        this.lengthOffset = lengthoffset;
        this.lengthSize = lengthsize;
    }

    public void tpterm(){

    }

    /**
     * A failed send is only printed, and the method still goes on to wait for a reply. It returns
     * the same buffer object it was given, now holding the reply bytes.
     */
    public FMLBuffer tpcall(){
        String message = "";

        try {
            connection.send(buffer.Fgets());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        byte[] data = null;
        try {
            // Branches on the configured framing. With a type that matches none of the four
            // constants, data stays null, so printing it throws and the catch records code 9998.
            if(MessageType.MESSAGE_LENGTH_EXCEPT.equals(this.messageType)){
                data = connection.receive_mle(this.lengthOffset,this.lengthSize);
            }else if(MessageType.MESSAGE_LENGTH_INCLUDE.equals(this.messageType)){
                data = connection.receive_mli(this.lengthOffset,this.lengthSize);
            }else if(MessageType.MESSAGE_LENGTH_FIXED.equals(this.messageType)){
                data = connection.receive_mlf(this.lengthOffset,this.lengthSize);
            }else if(MessageType.MESSAGE_LENGTH_INCLUDE_HEADER_EXCEPT.equals(this.messageType)){
                data = connection.receive_mli_he(this.lengthOffset,this.lengthSize);
            }
            System.out.println("tpacall"+new String(data));
        } catch (Exception ex) {
            message = ex.toString();
            buffer.setData("error","9998");
            buffer.setData("errormessage",message);
            ex.printStackTrace();
        }
        // nothing received: the error has already been recorded in the buffer
        if(data == null){
            return buffer;
        }
        // -1이면 time out발생 또는 종료이다...
        String strData = new String(data);
        // The TCPConnection readers return the bytes of "-1" when a socket read fails or times
        // out. That text is still stored below as the buffer's message.
        if(strData.equals("-1")){
            message = "Timeout 발생했이거나 연결이 종료되었습니다.";
            buffer.setData("error","9999");
            buffer.setData("errormessage",message);
        }else{
            buffer.setData("error","0000");
            buffer.setData("errormessage","Sucess!!");
        }
        buffer.Fchgs(data);
        return buffer;
    }

    /**
     * Sends without receiving. It returns the byte count written, or -1 when send reports failure
     * or throws. Pair it with tpreceive to get the reply.
     */
    public int tpacall(){
        int rtn = -1;
        try {
            rtn = connection.send(buffer.Fgets());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rtn;
    }

    /**
     * Receives without sending, with the same framing choice and status codes as tpcall: 9998 when
     * reading throws, 9999 for the "-1" reply, and 0000 otherwise.
     */
    public FMLBuffer tpreceive(){
        String message = "";
        byte[] data = null;
        try {
            if(MessageType.MESSAGE_LENGTH_EXCEPT.equals(this.messageType)){
                data = connection.receive_mle(this.lengthOffset,this.lengthSize);
            }else if(MessageType.MESSAGE_LENGTH_INCLUDE.equals(this.messageType)){
                data = connection.receive_mli(this.lengthOffset,this.lengthSize);
            }else if(MessageType.MESSAGE_LENGTH_FIXED.equals(this.messageType)){
                data = connection.receive_mlf(this.lengthOffset,this.lengthSize);
            }else if(MessageType.MESSAGE_LENGTH_INCLUDE_HEADER_EXCEPT.equals(this.messageType)){
                data = connection.receive_mli_he(this.lengthOffset,this.lengthSize);
            }
            System.out.println("tpreceive"+new String(data));
        } catch (Exception ex) {
            message = ex.toString();
            buffer.setData("error","9998");
            buffer.setData("errormessage",message);
            ex.printStackTrace();
        }
        // nothing received: the error has already been recorded in the buffer
        if(data == null){
            return buffer;
        }
        // -1이면 time out발생 또는 종료이다...
        String strData = new String(data);
        if(strData.equals("-1")){
            message = "Timeout 발생했이거나 연결이 종료되었습니다.";
            buffer.setData("error","9999");
            buffer.setData("errormessage",message);
        }else{
            buffer.setData("error","0000");
            buffer.setData("errormessage","Sucess!!");
        }
        buffer.Fchgs(data);
        return buffer;
    }
}
