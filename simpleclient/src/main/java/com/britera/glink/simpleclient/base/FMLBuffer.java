/*
 * Holds one message as a byte array plus a string table of status entries such as "error" and
 * "errormessage". ClientService reads the bytes to send and replaces them with the reply.
 */
package com.britera.glink.simpleclient.base;

import com.britera.glink.common.base.util.BeanProperty;

import java.sql.Connection;
import java.util.Hashtable;

public class FMLBuffer {
    private Hashtable fieldTable;
    private BeanProperty config;
    private Connection dbConnection;
    public byte[] message;
    private Hashtable systemInfoTable;

    public FMLBuffer(BeanProperty beanproperty) {
        this.config = beanproperty;
        this.systemInfoTable = new Hashtable();
    }
    public void init(){

    }
    public void init(byte[] data){
        message = new byte[data.length];
        System.arraycopy(data,0,message,0,data.length);
    }
    /**
     * Stores a copy of value, so later changes to the caller's array do not reach the buffer.
     * Fgets, by contrast, hands back the stored array itself.
     */
    public void Fchgs(byte[] value){
        this.message = new byte[value.length];
        System.arraycopy(value,0,message,0,value.length);
    }
    public byte[] Fgets(){
        return this.message;
    }
    /**
     * Backed by a Hashtable, so a null key or value throws NullPointerException.
     */
    public void setData(String key,String value){
        this.systemInfoTable.put(key,value);
    }
    public String getData(String key){
        return (String)this.systemInfoTable.get(key);
    }
    public String getErrorCode(){
        return (String)this.systemInfoTable.get("error");
    }
    public String getErrorMessage(){
        return (String)this.systemInfoTable.get("errormessage");
    }
}
