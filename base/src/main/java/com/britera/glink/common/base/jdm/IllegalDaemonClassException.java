package com.britera.glink.common.base.jdm;

/**
 * JavaDaemon 인터페이스를 구현하지 않은 클래스가 데몬 클래스로 전달되었을 때 발생되는 예외입니다.<br/>
 */
public class IllegalDaemonClassException extends Exception{

    /**
     * The class that failed validation or instantiation, kept for callers via getIllegalClass().
     */
    private Class illegalClass=null;


    public IllegalDaemonClassException(Class daemonClass){
        super(daemonClass.getName()+"은 SimpleDaemon 인터페이스를 구현하고 있지 않습니다.");
        this.illegalClass=daemonClass;
    }//


    /**
     * Used when instantiation fails, so the message also appears when the class does implement the
     * interface.
     */
    public IllegalDaemonClassException(Class daemonClass, Throwable t){
        super(daemonClass.getName()+"은 SimpleDaemon 인터페이스를 구현하고 있지 않습니다.", t);
        this.illegalClass=daemonClass;
    }//


    public Class getIllegalClass(){
        return this.illegalClass;
    }//getIllegalClass()

}//class
