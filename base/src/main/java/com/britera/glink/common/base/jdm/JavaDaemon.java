package com.britera.glink.common.base.jdm;

/**
* 프로그램을 데몬으로 실행하기 위해 DaemonManager 클래스가 사용할 인터페이스입니다.<br>
* 이 인터페이스를 구현하는 클래스의 인스턴스가 데몬을 구성하게 됩니다.<br/>
*/
public interface JavaDaemon{

   /**
    * DaemonManager의 start() 메소드를 호출하면
    * 데몬 인터페이스를 구현한 인스턴스를 생성하고 이 메소드를 호출합니다.<br/>
    */
   public abstract void startDaemon();


   /**
    * 응용프로그램의 종료처리를 위해 DaemonManager는
    * 
    * java.lang.Runtime.addShutdownHook(Thread)
    * 
    * 메소드를 호출하여 인스턴스의 shutdown() 메소드를 등록합니다.<br/>
    */
   public abstract void shutdown();

}//
