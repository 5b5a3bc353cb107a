package com.britera.glink.gw.util;

import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/***************************************************
 *
 * user Session Management class
 * 
 ***************************************************/
public class GWSessionManager{

	
	/*
	 * user 정보관리 해쉬
	 * 
	 * 인스턴스 생성시 초기화 값을 null로 만들어 하단 addHash 메소드에서 
	 * 생성한다.
	 */
	private static Hashtable<Object, Socket> sessionTable = null;
   
	
    /*
     * user 접속 타임 관리 해쉬
     * 
     */
	public static Hashtable<Object, Long> UserTime = null;

    /**
     * Declared but never assigned in this class, so timeouts run only if a TimeCheck is created
     * somewhere else.
     */
    private static TimeCheck timeChecker = null;   //시간체킹 thread 변수
    private static int timeoutSeconds; //connection close time


	/**
	 * 
	 * userId와 Socket 객체 매칭 해쉬 생성 메소드
	 * 
	 * @param userId : 해당 user 고유키값 
	 * @param sock : server Socket객체
	 * @return void
	 */
    public static final synchronized void addHash(String userId, Socket sock) {
		
        // Lazy creation under the class lock, so two first calls build one table.
        if ( sessionTable==null )
            sessionTable = new Hashtable<>();
        
		
        synchronized (sessionTable) {
	     // Removing first also clears the old timestamp before the new one is written; removeKey
	     // re-enters the same lock, which is allowed because monitors are reentrant.
	     if (isExist(userId))
 	          removeKey(userId);
           sessionTable.put(userId, sock); // 바인딩

            if ( UserTime == null )
            	UserTime = new Hashtable<>();
            synchronized(UserTime)
            {
                UserTime.put(userId, new Long(System.currentTimeMillis()));
            }
        }
				
    }

    
	/**
	 * Hashtable로 생성된 SocketTable에서 해당 Key 값의 Socket 객체를 가져오는 method
	 * 
	 * @param userId HashKey 값
	 * @return Socket 
	 */
    public static final synchronized Socket getHash(String userId) {
        
		if(sessionTable==null)
            return null;
       
        // Throws NullPointerException if sessionTable exists but UserTime is still null; addHash
        // creates both, so call it first.
        synchronized (UserTime) {
            UserTime.put(userId, new Long(System.currentTimeMillis()));
        }

		return sessionTable.get(userId);
    }
    

	/**
	 * 
	 * Hashtable로 생성된 SocketTable에서 해당 Key 값의 Socket 객체를 삭제하는 method
	 * 
	 * @param userId HashKey 값
	 * @return void
	 */
    public static final void removeKey(String userId) {
        
    	if ( sessionTable == null )
            return;

        synchronized (sessionTable){
            
			sessionTable.remove(userId);

			if ( UserTime == null )
				return;
			
			synchronized (UserTime) {
			    if ( UserTime != null )
			        UserTime.remove(userId);
			}
		}
        
    }
    

	/**
	 * 
	 * 현재 접속자수를 반환하는 method
	 * 
	 * @return int
	 */
	public static final int getCurrentUserCount() {
       
	    if(sessionTable == null)
	        return 0;

		return sessionTable.size();
    }
    
	/**
	 * 
	 * userId에 해당하는 Socket 객체의 존재 여부를 알려주는 method
	 * 
	 * @param userId HashKey 값
	 * @return boolean
	 */
    public static final boolean isExist(String userId) {
        
		if(sessionTable == null)
            return false;
		else {
			boolean isCheck = false;
			synchronized (sessionTable) {
				isCheck = sessionTable.containsKey(userId);
			}
			return isCheck;
		}
    }
    
	/**
	 * 
     * SessionManager 초기화 및 Timeout 시간 설정
	 * 
	 * @param second Time out 설정시간 단위 : sec.
	 * @return void
	 */
    public static final void initSessionManager(int second) {
		if ( sessionTable != null )
			sessionTable.clear();
		if (UserTime != null)
		    UserTime.clear();
		// Tables are nulled after clearing, so the next addHash builds fresh ones. A second value
		// of zero or below falls back to 300 seconds.
		sessionTable = null;
	    UserTime = null;
        if ( second <= 0 )
            timeoutSeconds = 300; // default setting
        else
            timeoutSeconds = second;
    }


    public static class TimeCheck extends Thread {
        
        public volatile boolean thread = false;
        
        public TimeCheck() {
            
            thread = true;
            start();
        }
        
        @Override
        public void run() {
            
            // Read once when the thread starts, so initSessionManager must run before a TimeCheck
            // is made; later timeout changes have no effect on it.
            final long timeout = timeoutSeconds * 1000;
            long now;
            while( thread ) {
                
                try {
    				sleep(1000); // 1초대기		
    			} catch( InterruptedException e ) {
    				e.printStackTrace();
    			}
    			
    			// 마지막 접근 후 timeout이 지난 user 제거 (addHash 전에는 테이블이 없다)
    			if( UserTime == null )
    			    continue;
    			for(Enumeration e = UserTime.keys(); e.hasMoreElements();) {
    			    
    			    now = System.currentTimeMillis();
                    Object userId = e.nextElement();
                    Long lastUse = UserTime.get(userId); // 다른 스레드가 지웠으면 null
                    if(lastUse != null && now - lastUse.longValue() > timeout)
                        removeKey((String)userId);
    		    }
            }
        }
    }
}
