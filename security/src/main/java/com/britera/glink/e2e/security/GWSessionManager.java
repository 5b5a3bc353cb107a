package com.britera.glink.e2e.security;

import java.util.Enumeration;
import java.util.Hashtable;

public class GWSessionManager
{
	/**
	 * Keyed by client info; every put and remove holds this table's lock, then UserTime's lock
	 * inside it.
	 */
	private static Hashtable SocketHash = null;		// 메모리가 클라이언트 Socket Key 관리
	public static Hashtable<Object, Long> UserTime    = null;			// Socket 사용 시간 관리

	static TimeCheck threadCheck = null;

	private static int SessionTimeOut = 0;			// Session Time out (default : 300 sec)
	

	/**
	 * Hash에 SessionKey 저장하는 함수
	 * 
	 * @param clientInfo    - 클라이언트 고유 정보
	 * @param sessionObject - 클라이언트 SessionKey 저장하는 객체
	 */
	final synchronized public static void addHash(String clientInfo, SessionObject sessionObject)
	{
		if (SocketHash == null) {
			SocketHash = new Hashtable();
			threadCheck = new TimeCheck();
		}

		// The SocketHash lock is taken before UserTime's, matching removeKey, so nested locking
		// runs in one order.
		synchronized (SocketHash)
		{
			// A repeated client info replaces the old session and restarts its timer.
			if (isExist(clientInfo))
				removeKey(clientInfo);

			SocketHash.put(clientInfo, sessionObject);

			if (UserTime == null)
				UserTime = new Hashtable<>();

			synchronized (UserTime)
			{
				UserTime.put(clientInfo, new Long(System.currentTimeMillis()));
			}
		}
	}

	/**
	 * Hash에 저장된 Key 찾아 Value 값 반환 
	 * @param clientInfo -클라이언트 고유 정보
	 * @return SessionObject
	 */
	final synchronized public static SessionObject getHash(String clientInfo)
	{
		if (SocketHash == null)
			return null;

		// Reading refreshes the client's last-use time, so a session expires only after
		// SessionTimeOut seconds without any add or get.
		synchronized (UserTime)
		{
			UserTime.put(clientInfo, new Long(System.currentTimeMillis()));
		}

		return ((SessionObject) SocketHash.get(clientInfo));
	}

	/**
	 * Hash에 저장된 KEY 삭제 처리
	 * @param clientInfo -클라이언트 고유 정보
	 */
	final public static void removeKey(String clientInfo)
	{
		if (SocketHash == null)
			return;

		synchronized (SocketHash)
		{
			SocketHash.remove(clientInfo);

			if (UserTime == null)
				return;
			synchronized (UserTime)
			{
				if (UserTime != null)
					UserTime.remove(clientInfo);
			}
		}
	}

	final public static int getCurrentUserCount()
	{
		return SocketHash == null ? 0 : SocketHash.size();
	}

	final public static boolean isExist(String clientInfo)
	{
		if (SocketHash == null)
			return false;
		synchronized (SocketHash)
		{
			return (SocketHash.containsKey(clientInfo));
		}
	}

	final public static void initSessionManager(int timeout)
	{
		if (SocketHash != null)
			SocketHash.clear();

		if (UserTime != null)
			UserTime.clear();
		SocketHash = null;
		UserTime   = null;

		// Zero or negative falls back to 300 seconds.
		SessionTimeOut = timeout <= 0 ? 300 : timeout;

		// Clearing the flag ends the checker's loop after its current one-second sleep.
		if (threadCheck != null) { 
			threadCheck.thread = false;
			threadCheck = null;
		}
	}

	static public class TimeCheck extends Thread
	{
		public volatile boolean thread = false;

		public TimeCheck()
		{
			thread = true;
			start();
		}

		public void run()
		{
			long saveTime = 0, currentTime = 0, removeTime = 0;
			String clientInfo = null;
			Enumeration key = null;

			// Fixed when the thread starts, so a later initSessionManager timeout does not reach a
			// running checker.
			removeTime = (SessionTimeOut) * 1000;

			while (thread)
			{
				try
				{
					sleep(1000);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}

				// Scans every second; an entry idle longer than removeTime, e.g. 300000 ms for 300
				// seconds, is removed.
				key = UserTime.keys();

				while (key.hasMoreElements())
				{
					currentTime = System.currentTimeMillis();
					clientInfo = (String) key.nextElement();
					Long lastUse = UserTime.get(clientInfo);
					// An entry that another thread removed meanwhile counts as just used.
					saveTime = lastUse == null ? currentTime : lastUse.longValue();

					if ((currentTime - saveTime) > removeTime)
						GWSessionManager.removeKey(clientInfo);
				}
			}
		}
	}
}
