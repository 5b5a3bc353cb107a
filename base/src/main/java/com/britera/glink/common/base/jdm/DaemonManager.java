/*
 * Runs one JavaDaemon implementation as a process that can be stopped over a local TCP port.
 * getInstance validates the class and keeps a single manager. start then instantiates the daemon,
 * registers a shutdown hook, binds the port in a background thread and calls startDaemon. That
 * thread accepts connections one by one and calls System.exit(0) when a client sends exactly
 * SHUTDOWN, which runs the hook and so the daemon's shutdown; shutdownDaemon is the client side
 * that sends this word.
 */
package com.britera.glink.common.base.jdm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.AccessControlException;
import java.util.Random;

/**
 * 데몬의 시작과 종료를 지원하는 클래스입니다.<br>
 * 데몬은 JavaDaemon 인터페이스를 구현한 클래스입니다.<br>
 * 이 DaemonManager 클래스 하나는 하나의 데몬을 관리합니다.(싱글톤 패턴)<br/>
 */
public class DaemonManager{

	private static int pollPeriod=2;
    private static DaemonManager instance=null;
    private Class daemonClass=null;
    private JavaDaemon daemon=null;
    private DaemonLogger logger=null;
    private boolean initialized=false;
    /**
     * The constructor overwrites this default, while host stays localhost, so the listener and
     * shutdownDaemon both use the loopback name.
     */
    private int port = 8005;
    private String host = "localhost";

    /**
     * JavaDaemon 구현체의 클래스를 전달 받아 DaemonManager 를 초기화 합니다.<br/>
     * @param daemonClass JavaDaemon 구현체의 클래스<br/>
     */
	private DaemonManager(Class daemonClass, String daemonName, int port){
        this.daemonClass=daemonClass;
        this.logger=DaemonLogger.getLogger();
        this.port=port;
    }//생성자


    /**
     * DaemonManager의 인스턴스를 반환합니다.(싱글톤 패턴)<br/>
     * @param daemonClass
     */
    public static synchronized DaemonManager getInstance(Class daemonClass, String daemonName, int port)
            throws IllegalDaemonClassException{
        // Once the manager exists, later calls return it and ignore their arguments, even a
        // different class or port.
        if(instance!=null){
            return instance;
        }else{
            if(!isSimpleDaemonClass(daemonClass)){
                throw new IllegalDaemonClassException(daemonClass);
            }
            instance=new DaemonManager(daemonClass, daemonName, port);
            return instance;
        }
    }//


    /**
     * 클래스가 JavaDaemon 인터페이스를 구현하는지의 여부를 반환합니다.<br/>
     */
    public static boolean isSimpleDaemonClass(Class daemonClass){
        Class[] interfaces = daemonClass.getInterfaces();
        boolean contains=false;
        for(int i=0;i<interfaces.length;i++){
            Class daemon=interfaces[i];
            if(daemon.equals(JavaDaemon.class)){
                contains=true;
                break;
            }
        }
        // A base class or a sub-interface may bring JavaDaemon in.
        return contains || JavaDaemon.class.isAssignableFrom(daemonClass);
    }//


    /**
     * 데몬을 시작합니다.<br>
     */
    public void start()
            throws IOException, IllegalDaemonClassException, Exception{
        initialize();
        // Runs on the caller's thread after initialize, so the listener is already bound when the
        // daemon starts.
        daemon.startDaemon();
    }//start()


    /**
     * 데몬의 클래스를 사용하여 인스턴스를 생성하고, 종료 훅과 종료 명령 대기 스레드를 시작합니다.<br/>
     */
    protected synchronized void initialize()
            throws IOException, IllegalDaemonClassException{
        try{
            // Needs an accessible no-argument constructor; a failure is printed and rethrown as
            // IllegalDaemonClassException with the cause attached.
            daemon=(JavaDaemon)daemonClass.newInstance();
        }catch (InstantiationException e){
			e.printStackTrace();
            throw new IllegalDaemonClassException(daemonClass, e);
        }catch (IllegalAccessException e){
			e.printStackTrace();
            throw new IllegalDaemonClassException(daemonClass, e);
        }

        //shutdown() 메소드 호출용 Thread를 종료 훅으로 등록합니다.
        Runtime.getRuntime().addShutdownHook(new SimpleDaemonShutdownManager());
        
        // The hook is registered before the port is bound, so if binding throws, the hook still
        // calls daemon.shutdown() at exit.
        ExitFlagSocketPoll exitPoll = new ExitFlagSocketPoll(pollPeriod);
        // As a daemon thread, the listener alone does not keep the JVM alive.
        exitPoll.setDaemon(true);
        exitPoll.start();
        
    }//initialize(...)


    /**
     * Runtime.addShutdownHook() 메소드를 사용하여 등록될 Thread의 클래스입니다.<br/>
     */
    protected class SimpleDaemonShutdownManager extends Thread{

        private DaemonManager manager=null;


        protected SimpleDaemonShutdownManager(){
            super();
            manager=DaemonManager.this;
        }


        public void run(){
            DaemonLogger logger=DaemonLogger.getLogger();
            logger.out("데몬의 shutdown() 메소드 호출합니다.");
            // Reads the daemon that initialize stored on the outer manager; the JVM runs this hook
            // on exit, including after System.exit in the listener.
            manager.daemon.shutdown();
            logger.out("데몬의 종료가 완료되었습니다.");
        }//run()


    }//class SimpleDaemonShutdownManager


	protected class ExitFlagSocketPoll extends Thread {

		private DaemonManager manager = null;
		private ServerSocket serverSocket = null;

		public ExitFlagSocketPoll(int pollPeriod) throws IOException {
			super();
			manager = DaemonManager.this;
			// Backlog of 1; bound here, so a port already in use fails start() with the
			// IOException.
			serverSocket = new ServerSocket(manager.port, 1, InetAddress.getByName(manager.host));
		}

		public void run() {
			Random rand = null;
			
			try {
				manager.logger.out(manager.port + "를 대기합니다.!!");
				
				final String shutdownCheckCode = "SHUTDOWN";
				Socket socket = null;
				boolean isExit = false;
				do {
					boolean exceptionFlag = false;
					boolean acceptFailed = false;

					int ch = 0;
					StringBuilder cmdBuff = new StringBuilder();
					try {
						socket = serverSocket.accept();
						// A 10-second read timeout throws inside read, which is treated as end of
						// input, so a silent client cannot block the single-threaded listener
						// indefinitely.
						socket.setSoTimeout(10000);

						InputStream stream = socket.getInputStream();
						int scanIndex = 1024;
						while (scanIndex < shutdownCheckCode.length()) {
							if (rand == null) {
								rand = new Random();
							} // if
							scanIndex += (rand.nextInt() % 1024);
						} // while

						// Reads bytes until one is below 32 (a control character, or -1 for end of
						// stream or a read error) or scanIndex characters are taken; "SHUTDOWN"
						// followed by close yields exactly that text, and "SHUTDOWN\n" also stops
						// at the newline.
						while (scanIndex > 0) {
							try {
								ch = stream.read();
							} catch (IOException e) {
								ch = -1;
							}
							if (ch < 32) {
								break;
							} else {
								cmdBuff.append((char) ch);
								scanIndex--;
							}
						} // while
					} catch (AccessControlException ace) {
						exceptionFlag = true;
					} catch (IOException ioe) {
						// Only accept, setSoTimeout or getInputStream reach here, because read
						// errors are caught above; the loop then ends and the server socket is
						// closed.
						acceptFailed = true;
					} finally {
						try {
							if (socket != null) {
								socket.close();
							}
						} catch (IOException e) {
						}
					}

					// accept 실패 시 대기를 끝냅니다.
					if (acceptFailed) {
						break;
					}

					// A security refusal skips the command check and goes on accepting.
					if (!exceptionFlag) {
						// The match is exact and case-sensitive: "shutdown" or "SHUTDOWN2" is
						// reported as invalid, and the loop waits for the next connection.
						isExit = cmdBuff.toString().equals(shutdownCheckCode);
						if (isExit) {
							System.out.println("DaemonManager.command=" + cmdBuff.toString());
							System.exit(0);
							break;
						} else {
							System.out.println("DaemonManager.await: Invalid command '" + cmdBuff.toString() + "' received");
						}
					}
				} while (true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs when the loop ends or any exception escapes, freeing the port.
				try {
					if (serverSocket != null)
						serverSocket.close();
				} catch (IOException ioe) {
				}
			}

		}

	}//ExitFlagSocketPoll
	

    public void shutdownDaemon()
            throws IOException{
    	Socket socket = null;
        OutputStream stream = null;
        try {
            // Connects to the listener of a running manager on the same port; write(int) sends
            // each character's low byte, so the ASCII word arrives as eight bytes.
            socket = new Socket(host, port);
            stream = socket.getOutputStream();
            String ch = "SHUTDOWN";
            for (int i = 0; i < ch.length(); i++) {
                stream.write(ch.charAt(i));
            }
            stream.flush();
        } catch (ConnectException e) {
            System.exit(1);
        } catch (IOException e) {
            System.exit(1);
        }finally{
            if(stream!=null){
                try{stream.close();}catch (IOException ioe){}
            }
            if(socket!=null){
                try{socket.close();}catch (IOException ioe){}
            }
        }

    }//shutdownDaemon()

}//class DaemonManager
