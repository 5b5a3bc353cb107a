/*
 * Provides one shared console logger for the daemon classes: getLogger lazily creates it with
 * output enabled, out writes headed lines to standard output only while enabled, and err always
 * writes to standard error.
 */
package com.britera.glink.common.base.jdm;

/**
 * SimpleDaemon의 내부 로거 클래스입니다.<br/>
 */
public class DaemonLogger{

    private static DaemonLogger instance=null;
    private boolean enabled=false;
    
    private DaemonLogger(){
    	
    }
    
    
    /**
     * Synchronized so concurrent first calls create just one instance.
     */
    public static synchronized DaemonLogger getLogger(){
        if(instance!=null){
            return instance;
        }else{
            instance=new DaemonLogger();
            instance.enabled=true;
            return instance;
        }
    }//getLogger()
    
    
    public void err(String message){
        System.err.println(getErrHeader()+message);
    }
    
    
    public void out(String message){
        if(enabled){
            System.out.println(getOutHeader()+message);
        }
    }
    
    
    protected String getErrHeader(){
        return "[JavaDaemon Error!!] ";
    }
    
    
    protected String getOutHeader(){
        return "[JavaDaemon] ";
    }
    
}//class
