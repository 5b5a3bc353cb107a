/*
 * Wraps a Properties table so that the String-keyed setProperty and getProperty fold keys to upper
 * case, while int, long, float and double keys become their decimal text. Every value is stored as
 * text by the set and setProperty overloads, and the typed getters parse it back. Getters without
 * a default throw when the key is absent and return 0, a space or false when the text does not
 * parse. Getters with a default return that default when the key is absent or the text does not
 * parse.
 */
package com.britera.glink.common.base.util;

import java.util.Properties;

public class BeanProperty extends Properties {

	public BeanProperty() {
		super();
	}

	public BeanProperty(Properties defaultProp) {
		super(defaultProp);
	}

	/**
	 * Storing under the upper-cased key makes "name" and "NAME" one entry; a null key throws
	 * NullPointerException from toUpperCase.
	 */
	public Object setProperty(String key,String value){
		return super.setProperty( key.toUpperCase(), value);
	}
	public Object setProperty(String key,long value){
		return super.setProperty(key.toUpperCase(), String.valueOf( value));
	}
	public Object setProperty(String key,double value){
		return super.setProperty( key.toUpperCase(), String.valueOf( value));
	}

	/**
	 * Int keys are stored as their decimal text, so setProperty(7, v) and setProperty("7", v)
	 * reach the same entry.
	 */
	public Object setProperty(int key,String value){
		return super.setProperty( String.valueOf( key), value);
	}
	public Object setProperty(int key,int value){
		return super.setProperty( String.valueOf( key), String.valueOf( value));
	}

	public Object setProperty(int key,long value){
		return super.setProperty( String.valueOf( key), String.valueOf( value));
	}

	public Object setProperty(int key,double value){
		return super.setProperty( String.valueOf( key), String.valueOf( value));
	}



	/**
	 * A defaults table given to the constructor is searched with the folded key, so its entries
	 * are found only if their keys are upper case.
	 */
	public String getProperty( String key){
		return super.getProperty( key.toUpperCase());
	}


	/**
	 * An absent key makes the trim throw NullPointerException instead of returning null.
	 */
	public String getProperty( int key){
		return getProperty( String.valueOf( key)).trim();
	}


	/**
	 * The key text comes from String.valueOf(float), so key 3f looks up "3.0", not the "3" written
	 * by setProperty(3, ...).
	 */
	public String getProperty( float key){
		return getProperty( String.valueOf( key)).trim();
	}

	public String getProperty( long key){
		return getProperty( String.valueOf( key)).trim();
	}


	public String getProperty( int key, String defaultValue){
		return super.getProperty( String.valueOf( key), defaultValue);
	}

	public String getProperty( long key, String defaultValue){
		return super.getProperty( String.valueOf( key), defaultValue);
	}

	/**
	 * Key 2.0 looks up "2.0" and so misses an entry stored under int key 2.
	 */
	public String getProperty( double key, String defaultValue){
		return super.getProperty( String.valueOf( key), defaultValue);
	}

	/**
	 * Null becomes the empty string because a Hashtable-based Properties rejects null values.
	 */
	public void set( String key,String value){
		if( value==null)	value = "";
		setProperty( key, value);
	}
	/**
	 * The int value widens to the long overload of setProperty and is stored as decimal text.
	 */
	public void set( String key,int value){
		setProperty( key, value);
	}
	public void set( String key,long value){
		setProperty( key, value);
	}

	public void set( String key,double value) {
		setProperty( key, value);
	}

	/**
	 * Decodes with the platform default charset, the same one getBytes uses to encode the value
	 * back.
	 */
	public void set( String key,byte[] value){
		setProperty( key, new String(value));
	}



	/**
	 * A null key and an absent key both throw, where getProperty would return null for an absent
	 * key.
	 */
	public String getString( String key)  throws Exception {
		if( key==null) throw new Exception("key is null");
		if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		}
		return getProperty( key);
    }
	/**
	 * A missing key with default 5 yields the text "5".
	 */
	public String getString( String key,int defaultValue)  throws Exception {
		String tmp;
		if( key==null) throw new Exception("key is null");
		tmp = super.getProperty( key, String.valueOf( defaultValue));
		if( tmp==null)	return String.valueOf( defaultValue);
		else			return tmp;
    }

	public String getString( String key, String defaultValue)  throws Exception {
		String tmp;
		if( key==null) throw new Exception("key is null");
		tmp = super.getProperty( key, defaultValue);
		if( tmp==null)	return defaultValue;
		else			return tmp;
    }

	/**
	 * The value is trimmed first, so " 42 " reads as 42; text that exists but does not parse
	 * yields 0, indistinguishable from a stored "0".
	 */
	public int getInt( String key) throws Exception {
		 if( key==null) throw new Exception("key is null");
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		 try{
			return Integer.parseInt( getProperty( key).trim());
		 }
		 catch( Exception e){
			return 0;
		 }
	}

	/**
	 * The default is passed as fallback text, so both a missing key and unparsable text end up
	 * returning defaultValue.
	 */
	public int getInt( String key, int defaultValue) throws Exception {
		 if( key==null) throw new Exception("key is null");
		 try{
			return Integer.parseInt( getProperty( key, String.valueOf( defaultValue)).trim());
		 }
		 catch( Exception e){
			return defaultValue;
		 }

	}

	public float getFloat( String key) throws Exception  {
		 if( key==null) throw new Exception("key is null");
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		 try{
			return Float.parseFloat( getProperty( key));
		 }
		 catch( Exception e){
			return 0F;
		 }
	}

	public float getFloat( String key, float defaultValue) throws Exception  {
		 if( key==null) throw new Exception("key is null");
		 try{
			 return Float.parseFloat( getProperty( key, String.valueOf( defaultValue)));
		 }
		 catch( Exception e){
			return defaultValue;
		 }
	}


	/**
	 * On unparsable text the raw value is printed in brackets with the stack trace before 0 is
	 * returned.
	 */
	public long getLong( String key) throws Exception  {
		 if( key==null) throw new Exception("key is null");
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		 try{
			return Long.parseLong( getProperty( key).trim());
		 }
		 catch( Exception e){

			System.out.println( "["+ getProperty( key) +"]");
			e.printStackTrace();
			return 0;
		 }
	}

	public long getLong( String key, long defaultValue) throws Exception  {
		 if( key==null) throw new Exception("key is null");
		 try{
			return Long.parseLong( getProperty( key, String.valueOf( defaultValue)).trim());
		 }
		 catch( Exception e){
			return defaultValue;
		 }
	}

	public double getDouble( String key) throws Exception  {
		 if( key==null) throw new Exception("key is null");
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		 try{
			return Double.parseDouble( getProperty( key).trim());
		 }
		 catch( Exception e){

			System.out.println( "["+ getProperty( key) +"]");
			e.printStackTrace();
			return 0;
		 }
	}

	/**
	 * Encodes with the platform default charset; if reading fails after the key check, a single
	 * space is returned.
	 */
	public byte[] getBytes( String key) throws Exception  {
		 if( key==null) throw new Exception("key is null");
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		try{
			return getProperty( key).getBytes();
		}
		catch( Exception e){
			return (" ").getBytes();
		}
	}


	public byte[] getBytes( int key) throws Exception  {
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		try{
			return getProperty( key).getBytes();
		}
		catch( Exception e){
			return (" ").getBytes();
		}
	}


	public String getString( int key) throws Exception {
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		 return getProperty( key);
    }

	public String getString( int key, String defaultValue) throws Exception {
		 String tmp;
		 tmp = getProperty( String.valueOf( key), defaultValue);
		 if( tmp==null)
		 	return defaultValue;
		 else
		 	return tmp;
    }


	public int getInt( int key)  throws Exception {
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		 try{
			 return Integer.parseInt( getProperty( key).trim());
		 }
		 catch( Exception e){
			return 0;
		 }
	}

	public int getInt( int key, int defaultValue) throws Exception  {
		 try{
			return Integer.parseInt( getProperty( key, String.valueOf( defaultValue)).trim());
		 }
		 catch( Exception e){
			return defaultValue;
		 }
	}

	public float getFloat( int key) throws Exception  {
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		 try{
			return Float.parseFloat( getProperty( key));
		 }
		 catch( Exception e){
			return 0F;
		 }
	}

	public float getFloat( int key, float defaultValue) throws Exception  {
		 try{
			 return Float.parseFloat( getProperty( key, String.valueOf( defaultValue)));
		 }
		 catch( Exception e){
			return defaultValue;
		 }
	}

	public long getLong( int key) throws Exception  {
		 if( this.hasKey( key) == false){
			throw new Exception("invalid Key ["+key+"]");
		 }
		 try{
			return Long.parseLong( getProperty( key).trim());
		 }
		 catch( Exception e){
			return 0;
		 }
	}

	public long getLong( int key, long defaultValue) throws Exception  {
		 try{
			return Long.parseLong( getProperty( key, String.valueOf( defaultValue)).trim());
		 }
		 catch( Exception e){
			return defaultValue;
		 }
	}


	/**
	 * Only text equal to "true" ignoring case gives true; the missing-key exception is thrown
	 * inside the try and caught, so an absent key also returns false.
	 */
	public boolean getBoolean( String key) throws Exception {
		 try{
			 if( this.hasKey( key) == false){
				throw new Exception("invalid Key ["+key+"]");
			 }
			 return (new Boolean( getProperty( key))).booleanValue();
		 }
		 catch( Exception e){
			 return false;
		 }
	}

	public boolean getBoolean( int key) throws Exception {
		 try{
			 if( this.hasKey( key) == false){
				throw new Exception("invalid Key ["+key+"]");
			 }
			 return (new Boolean( getProperty( key))).booleanValue();
		 }
		 catch( Exception e){
			 return false;
		 }
	}

	/**
	 * Folds case to match how setProperty(String,...) stored the key, and finds keys of the
	 * defaults table as getProperty does; a null key throws NullPointerException.
	 */
	private boolean hasKey( String key){
		return super.getProperty( key.toUpperCase()) != null;
	}
	private boolean hasKey( int key){
		return hasKey( String.valueOf( key));
	}
}
