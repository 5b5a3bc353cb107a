package com.britera.glink.gw.startup;

import com.britera.glink.common.base.jdm.DaemonManager;
import com.britera.glink.common.base.jdm.IllegalDaemonClassException;
import com.britera.glink.common.base.jdm.JavaDaemon;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 
 * Main thread Daemon Class. 
 * <i>Server</i> Thread is Create Information of Session Information
 *
 * @see       JavaDaemon
 */
public final class Bootstrap implements JavaDaemon{

	
	/**
	 * Class of Handle,Track Server Application 
	 * 
	 */
	private Object server = null;
	
	
	/**
	 * Class of Handle,Track Server Class Loader 
	 * 
	 */
	private ClassLoader loader = null;
	
	
	/**
	 * Server Class Name
	 * Option default : com.britera.glink.gw.POSGWServer , private
	 */
	private String serverClassName = "com.britera.glink.gw.POSGWServer";
	
	
	
	
	/**
	 * Server running flag(true : server die , false : server alive)
	 * 
	 */
	public static boolean serverFlag = false;
	
	
	

	/**
	 * Empty method named like the class (not a constructor)
	 */
	public final void Bootstrap(){
     		
    }



	/**
	 * Server Main class Loader. Create Java Class Loader and Run Server class
	 * instance. Find operation Method definition of Server class(init).
	 * 
	 * <Notice>The priority of each Environment variable to consider is as follows.</Notice>
	 * <li>server.home is PATH value chosen Server Actual directory 
	 * <li>server.base is Default directory for Web Application 
	 * <li>server.config is fixed File name of Thread server configuration
	 * 
	 * @throws Exception file or Connection Exception
     */
	public final void init() throws Exception {

		setEnvironment();

		//Make Class Loader
		String path = System.getProperty("server.home");
		// server.home is read after setEnvironment, so it is always set here; the jar is looked up
		// as POSGWServer.jar directly under that directory.
		path += "/POSGWServer.jar";
		File filePath = new File(path);
   	
		// The loader holds only this one jar; the server class and anything it needs beyond it
		// resolve through the parent loader.
		loader = new URLClassLoader(new URL[]{filePath.toURL()});
		
		// Sets the context loader before the server class loads, so lookups that use the context
		// loader during init find classes in the jar.
		Thread.currentThread().setContextClassLoader(loader);

    		// Loads by name from the new loader, so Bootstrap has no compile-time link to the
    		// server class; it needs a public no-argument constructor and public no-argument init
    		// and start methods.
    		Class clazz = loader.loadClass(serverClassName);

    		// Create Server Class
    		Object server = clazz.newInstance();
    		
    		
    		// Loading Server Method
    		Method method = server.getClass().getMethod("init", null);
    		
    		// Call Server Initialization method
    		method.invoke(server);

    		// keep server instance
    		this.server = server;
 
	}



	public static void setEnvironment(){

		// Setting serverHome of Environment variables
		setServerHome();
		
		// Setting serverBase of Environment variables
		setServerBase();
		
		// Setting serverConfig of Environment variables
		setServerConfig();
	}
	


	/**
	 * Leaves an existing server.home untouched. When ../lib/POSGWServer.jar exists relative to
	 * user.dir, home becomes the canonical parent of user.dir (launched from bin); otherwise home
	 * is user.dir itself.
	 */
	public static void setServerHome(){
    		
		// bin directory check.( Development environment or Real environment )
		if(System.getProperty("server.home") != null) return;

		String libPath = System.getProperty("user.dir") +  File.separator +".." + File.separator + "lib";

		File currentBinFile = new File(libPath, "POSGWServer.jar");

    		if(currentBinFile.exists()){
    
    			System.out.println(libPath);
    			try{ 
    				System.setProperty("server.home", new File(System.getProperty("user.dir"),"..").getCanonicalPath()) ;
    			}catch(Exception e){
    				System.setProperty("server.home", System.getProperty("user.dir"));
    			}
    			
    		}else{ 
    			System.setProperty("server.home", System.getProperty("user.dir")); 
    		}

    }



	/**
	 * Must run after setServerHome, because base copies server.home; the user.dir branch is
	 * reached only if home is still unset.
	 */
	public static void setServerBase(){
		// setup serverBase
		if(System.getProperty("server.base") != null) return;

		// server base append case
		if(System.getProperty("server.home") != null) System.setProperty("server.base", System.getProperty("server.home"));
		else System.setProperty("server.base", System.getProperty("user.dir"));

	}



	public static void setServerConfig(){
		// setup serverConfig
		if(System.getProperty("server.config") != null) return;

		// Built from server.home, so setServerHome must run first, as setEnvironment does. With
		// home /opt/gw this gives /opt/gw/conf/POSGWServer.properties.
		System.setProperty("server.config", System.getProperty("server.home") + File.separator + "conf" + File.separator + "POSGWServer.properties" );

	}




	public static void main(String args[]){
		
		try{
			System.out.println("Bootstrap is Ready [ start|stop ]!!");
			
			String command = "start";
			String host = "";
			int port = 8005;
				
			// Any argument means all three are required: command, host and port. Fewer than three
			// throws, which the outer catch turns into exit code 1.
			if ( args.length > 0 ){
				command = args[0];
				host = args[1];
				port = Integer.parseInt(args[2]);
					 
			}
    
			/*
			 * pos server 실행
			 */
			if ("start".equals(command)) {
				try{
					DaemonManager localDaemon = DaemonManager.getInstance(Bootstrap.class, host, port);
					localDaemon.start();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			/*
			 * pos server stop or interrupt 
			 */
			else if ("stop".equals(command)) {
				
				try {
					DaemonManager localDaemon = DaemonManager.getInstance(Bootstrap.class, host, port);
					localDaemon.shutdownDaemon();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalDaemonClassException e1) {
					e1.printStackTrace();
				}
				
			}
			
			else{
				System.out.println("Bootstrap: command \"" + command + "\" does not exist.");
			}
		}catch(Throwable t){
			t.printStackTrace();
			System.exit(1);
		}

	}

	
	/*
	 * pos server 실행. server 객체를 초기화하고 start를 호출한 뒤 대기한다.
	 */
	public final void startDaemon() {
		System.out.println("Server is start!!.");
	
		try {
			// When init throws, control skips straight to the catch, so the null check below is
			// reached only after a successful init.
			init();	
			
			// 서버 객체 생성 안되었을 경우
			if(server == null) init();
	
			// Common Server클래스 및 메소드 로딩
			Method method = server.getClass().getMethod("start", null);
			
			// 실행
			method.invoke(server, null);
			
		} catch (Throwable t) {
			t.printStackTrace();
			// 서버가 시작되지 않았으면 대기하지 않고 종료한다.
			System.exit(1);
		}
		
		/*
		 * pos server staring 이후 main 프로세스 killing 방지를 위한 루프문
		 */
		while (true) {
			
			// serverFlag true means stop; it is only read here, so the exit happens within one
			// 10-second sleep of the flag being set.
			if(serverFlag){
				System.exit(-1);
				// Unreachable in practice, since System.exit does not return.
				break;
			}
			
			try {
				// 10초 대기
				Thread.sleep(10000);
				System.gc();
			} catch (Exception e) {
			} catch (Throwable t) {
			}
		}
	}

	
	/*
	 * PosServer stop or interrupt
	 */
	public final void shutdown() {

		System.out.println("Server is stop!!.");
	}

}
