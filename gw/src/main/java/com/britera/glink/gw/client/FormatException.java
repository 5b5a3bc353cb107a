/*
 * Checked exception that CommandMessage throws when a required command field is empty.
 */
package com.britera.glink.gw.client;

public class FormatException extends Exception {
	public FormatException(){
		
	}
	public FormatException(String e){
		super(e);
	}
}
