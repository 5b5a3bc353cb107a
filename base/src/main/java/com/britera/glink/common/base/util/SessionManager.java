/*
 * Keeps a static table from user key to socket, a table of each key's last-use time, and a checker
 * thread that removes keys idle past the timeout. addHash builds both tables and starts the
 * checker on first use, and getHash refreshes the time on each lookup. initSessionManager clears
 * both tables, sets the timeout and stops the checker, so the next addHash starts a fresh one. The
 * checker reads the timeout once when it starts, so if initSessionManager never ran the timeout is
 * zero and entries are dropped on the next pass.
 */
package com.britera.glink.common.base.util;

import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class SessionManager {
    private static Hashtable<Object, Socket> sessions = null;
    public static Hashtable<Object, Long> UserTime = null;

    private static TimeCheck timeChecker = null;
    private static int timeoutSeconds = 0;
	public static class TimeCheck extends Thread{
	    public volatile boolean thread = false;
	    public TimeCheck(){
	    	thread = true;
	    	start();
	    }

	    public void run(){
	    	String user=null;
	        long currTime		= 0;
	        Enumeration enm		= null;
	        // With timeoutSeconds 300 the limit is 300000 ms.
	        long timeout 		= SessionManager.timeoutSeconds * 1000;

	        while(thread)
	        {
	            try{
					sleep( 1000 );
				}
	            catch(InterruptedException e) {e.printStackTrace();}
	            // Removing keys during the walk is allowed because Hashtable key enumerations are
	            // not fail-fast; keys are cast to String, which addHash guarantees.
	            enm = SessionManager.UserTime.keys();
	            while(enm.hasMoreElements()){
	                currTime 	=  System.currentTimeMillis();
	                user 		= (String)enm.nextElement();
	                Long lastUse	= SessionManager.UserTime.get(user);	// null once removeKey took it
	                if( lastUse != null && ( currTime - lastUse.longValue() ) > timeout )
	                	SessionManager.removeKey(user);
	            }
	        }
	    }
	}
    public final static synchronized void addHash(String userinfo,Socket socket){
        if( sessions == null ){
        	sessions	= new Hashtable<>();
        	timeChecker = new TimeCheck();
	   	}

        synchronized(sessions){
	        sessions.put(userinfo,socket);
	        if( UserTime == null )
	        	UserTime = new Hashtable<>();
	        synchronized(UserTime){
	        	UserTime.put(userinfo,new Long(System.currentTimeMillis()));
	        }
        }
    }

    /**
     * Each lookup counts as use and resets the idle time.
     */
    public final static synchronized Socket getHash(String userinfo){
        if( sessions == null )	return null;
        synchronized(UserTime){
	         UserTime.put(userinfo,new Long(System.currentTimeMillis() ));
        }
        return sessions.get( userinfo);
    }

    public final static int getCurrentUserCount(){
        if( sessions == null )	return 0;
        return sessions.size();
    }

    public final static boolean isExist(String userinfo){
        if( sessions == null )	return false;

        synchronized(sessions){
        	System.out.println("보안세션체크:["+sessions.containsKey(userinfo)+"]");
        	return sessions.containsKey(userinfo);
        }
    }

    public final static void removeKey(String userinfo){
        if( sessions == null )	return;
    	synchronized(sessions){
    		sessions.remove(userinfo);
	    	if( UserTime == null )	return;
	        synchronized(UserTime){
	        	if( UserTime!=null )
	        		UserTime.remove(userinfo);
	        }
    	}
    }

    /**
     * A timeout of zero or less falls back to 300 seconds; clearing the flag makes the old checker
     * leave its loop after its current pass.
     */
    public final static void initSessionManager(int timeout){
    	if( sessions!=null ) 	sessions.clear();
    	if( UserTime!=null ) 	UserTime.clear();
        sessions 	= null;
        UserTime	= null;
        if(timeout<=0) 	SessionManager.timeoutSeconds=5*60;
        else 	SessionManager.timeoutSeconds = timeout;

        if( timeChecker!=null ){
        	timeChecker.thread = false;
        	timeChecker = null;
        }
    }

}
