/*
 * Creates an object from a fully qualified class name by reflection, using its public no-argument
 * constructor. Each reflective failure is printed to standard output and rethrown as a plain
 * Exception whose message begins with the failure's type name.
 */
package com.britera.glink.common.base.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ProgramFactory {
	public Object getClass(String className) throws Exception {

		Class clazz = null;
		Object instance = null;
		try {
			clazz = Class.forName( className);
			Class parameterTypes[] = new Class[] {};
			Object[] arguments = new Object[] {};
			
			// getConstructor finds only public constructors, so a class whose no-argument
			// constructor is not public fails with NoSuchMethodException.
			Constructor constructor = clazz.getConstructor( parameterTypes);
			instance = constructor.newInstance( arguments);						
		}
		catch( ClassNotFoundException e){
			System.out.print( "ClassNotFoundException : ");
			System.out.println( e.getMessage());
			throw new Exception( "ClassNotFoundException:"+e.getMessage());
		}
		catch( NoSuchMethodException e){
			System.out.print( "NoSuchMethodException : ");
			System.out.println( e.getMessage());
			throw new Exception( "NoSuchMethodException:"+e.getMessage());
		}
		catch( InstantiationException e){
			System.out.print( "InstantiationException : ");
			System.out.println( e.getMessage());
			throw new Exception( "InstantiationException:"+e.getMessage());
		}
		catch( IllegalAccessException e){
			System.out.print( "IlligalAccessException : ");
			System.out.println( e.getMessage());
			throw new Exception( "IlligalAccessException:"+e.getMessage());
		}
		catch( InvocationTargetException e){
			System.out.print( "InvocationTargetException : ");
			System.out.println( e.getMessage());
			throw new Exception( "InvocationTargetException:"+e.getMessage());
		}
		return instance;
	}


}
