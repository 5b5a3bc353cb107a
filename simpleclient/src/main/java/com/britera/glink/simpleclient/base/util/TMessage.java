/*
 * Holds a fixed-length byte record split into named fields, whose names, modes and sizes come from
 * semicolon-separated strings given through the setters. init() must run after those setters and
 * before any read or write: it parses the three lists, checks that they have the same count, works
 * out each field's start offset and allocates the record. The setData and get methods then find a
 * field by name and copy bytes between the record and the field's slice. getMessage and setMessage
 * expose or replace the whole record.
 */
package com.britera.glink.simpleclient.base.util;

import com.britera.glink.common.base.util.SBUtilTemp;

import java.util.ArrayList;

public class TMessage {

	private String m_fieldNames = "";
	private String m_fieldSizes = "";
	private String m_fieldModes = "";
	protected static String Seperator = ";"; 
	/**
	 * The four lists run in parallel by field index; a_start holds one more entry than the others,
	 * because it ends with the total length.
	 */
	private ArrayList a_fieldname	= new ArrayList();
	private ArrayList a_size 		= new ArrayList();
	private ArrayList a_start 		= new ArrayList();
	private ArrayList a_mode 		= new ArrayList();

	private byte[] m_record = null;
	
	/**
	 * 메세지의 길이를 리턴한다.
	 *  
	 * */	
	public  int getLength(){
		// Throws NullPointerException if neither init nor setMessage has set the record.
		return m_record.length;
	}
	
	/**
	 * 메세지의 필드명 구성을 설정한다.
	 * 필드명;필드명; 입. 세미콜론(";")으로 필드을 나눈다.
	 * */
	public void setFieldNames(String mFieldNames) {
		m_fieldNames = mFieldNames;
	}
	
	/**
	 * 메세지의 필드의 길이를 설정한다.
	 * 5;5;26;26;254; 와 같이 길이를 설정한다. 
	 * */
	public void setFieldSizes(String mFieldSizes) {
		m_fieldSizes = mFieldSizes;
	}

	/**
	 * 필드의 모드 정보를 설정한다. 
	 * 세미콜론(";")으로 필드별 모드를 나눈다.
	 * */
	public void setFieldModes(String mFieldModes) {
		this.m_fieldModes = mFieldModes;
	}
	
	
	/**
	 * 필드/사이즈 정보를 파싱하여 정보를 인지하고 메모리 버퍼를 Alloc 한다.
	 * */
	public void init() throws Exception{
		if(m_fieldNames.equals("")){
			throw new Exception("필드명 정보가 없습니다.");
		}
		parseArrayList(a_fieldname,m_fieldNames);
		if(m_fieldModes.equals("")){
			throw new Exception("필드 모드 정보가 없습니다.");
		}
		parseArrayList(a_mode,m_fieldModes);
		if(m_fieldSizes.equals("")){
			throw new Exception("필드길이 정보가 없습니다.");
		}
		parseArrayList(a_size, m_fieldSizes);

		//검증.
		if(a_fieldname.size() != a_mode.size()){
			throw new Exception("필드명 갯수["+a_fieldname.size()+"]와 모드의 갯수["+a_mode.size()+"]가 일치하지 않습니다.");
		}
		if(a_fieldname.size() != a_size.size()){
			throw new Exception("필드명 갯수["+a_fieldname.size()+"]와 길이의 갯수["+a_size.size()+"]가 일치하지 않습니다.");
		}
		
		// Offsets are cumulative: sizes "5;5;26" give a_start 0, 5, 10, 36 and a 36-byte record,
		// so field i covers a_start[i] up to a_start[i+1].
		int tlength = 0;
		int size 	= 0; 
		//어레이의 사이즈만큼 길이를 구하여 메세지 영영을 설정한다.
		a_start.add("0");
		for(int i=0;i<a_size.size();i++){
			String sizeText = (String)a_size.get(i);
			// A size that is not an integer throws NumberFormatException out of init.
			size = Integer.parseInt(sizeText);
			tlength += size;
			a_start.add(tlength+"");
		}
		m_record = new byte[tlength];
	}
	
	//세미콜론으로 구분된 문자열을 분석하여 배열에 담는다. 빈 값이나 '#' 으로 시작하는 값에서 멈춘다.
	private void parseArrayList(ArrayList aList,String datas){
		String token = "";
		// Trailing empty tokens are dropped by split, so "5;5;" yields two sizes; "5;5;#x;3" also
		// yields two, because the scan stops at the '#' token.
		String[] tokens = datas.split(";");
		for(int i=0;i<tokens.length;i++){
			token = tokens[i];
			if(token.equals("") || token.substring(0,1).equals("#")){
				break;
			}
			aList.add(token.trim());
		}		
				
	}
	
	public void clearArray(){
		// Replaces the buffer with a new one of the same length filled with spaces, so init or
		// setMessage must have run first.
		m_record   = new byte[m_record.length];	
		for(int i=0;i<m_record.length;i++){
			m_record[i] = ' ';
		}
		fill9mode();
	}
	
	//모드가 9 또는 Z 인 필드를 검사하여, 숫자 모드값이 0 인 경우에만 0 으로 설정한다.
	private void fill9mode(){
		// For a "9" or "Z" mode, the mode text is parsed as a number and 0 is written to that
		// field only if the number is 0; a parse failure prints its message and ends the scan.
		for(int i=0;i<a_mode.size();i++){
			String mode = (String)a_mode.get(i);
			if(mode.equals("9") || mode.equals("Z")){
				try{
					int modeNumber = Integer.parseInt(mode);
					if(modeNumber ==0){
						String fieldName = (String)a_fieldname.get(i);
						this.setData(fieldName,0);
					}
				}catch(Exception ex){
					System.out.println(ex.getMessage());
					break;
				}
			}
		}
	}
	
	public int getInt(String fieldName) throws Exception{
		// Padding is trimmed first, so a blank field reads as 0; any other non-numeric text
		// throws.
		String temp = getData(0,fieldName).trim();
		if(temp.equals("")){
			return 0;
		}else{
			return Integer.parseInt(temp);
		}
	}
	public long getLong(String fieldName) throws Exception{
		String temp = getData(0,fieldName).trim();
		if(temp.equals("")){
			return 0;
		}else{
			return Long.parseLong(temp);
		}
	}
	
	public String getString(String fieldName) throws Exception{
		return getData(0,fieldName);
	}
	
	/**
	 * The index only appears in the error message; the field is always looked up by name.
	 */
	public String getData(int index,String fieldName) throws Exception{
		try{
			int size = a_fieldname.size();
			for(int i=0;i<size;i++){
				if(((String)a_fieldname.get(i)).equals(fieldName)){
					byte[] field = new byte[Integer.parseInt((String)a_size.get(i))];
					int p = 0;
					// With the offsets above, the second field copies record bytes 5 to 9.
					int end = Integer.parseInt((String)a_size.get(i)) + Integer.parseInt((String)a_start.get(i));
					int start = 0;
					for(start=Integer.parseInt((String)a_start.get(i));start<end;start++,p++){
						field[p] = m_record[start];
					}
					return new String(field);
				}
			}
			throw new Exception("Not Found FieldName:["+fieldName+"] ");
		}catch(Exception ex){
			throw new Exception("index:["+index+"]"+"fieldName:["+fieldName+"]"+ex.getMessage());
		}
	}
	
	public byte [] getMessage(){
		return m_record;
	}
	
	public void setMessage(byte[] input){
		// The offsets from init are applied to whatever array is passed in.
		m_record = input;
	}	
	
	public void setData(String fieldName,int data)throws Exception{
		setData(0,fieldName,data+"");
	}

	public void setData(String fieldName,long data)throws Exception{
		setData(0,fieldName,data+"");
	}
	
	public void setData(int index,String fieldName,int data)throws Exception{
		setData(index,fieldName,data+"");
	}		
	
	public void setData(String fieldName,String data)throws Exception{
		setData(0,fieldName,data);
	}
	
	public void setData(int index,String fieldName,String data)throws Exception{
		
		String i_fieldname	= null;
		int    i_size 		= 0;
		int    i_start		= 0;
		String i_mode		= null;
		int    i_end		= 0;
		boolean found = false;
		//필드명으로 데이터를 셋하려는 필드명을 찾는다.
		int size = a_fieldname.size();
		for(int i=0;i<size;i++){
			if( ((String)a_fieldname.get(i)).equals(fieldName)){
				//해당 필드의 정보를 찾는다.
				i_fieldname = (String)a_fieldname.get(i);
				i_size		= Integer.parseInt((String)a_size.get(i));
				i_start		= Integer.parseInt((String)a_start.get(i));
				i_mode		= (String)a_mode.get(i);
				
				i_end		= i_start + i_size;
				// Converted with the platform default charset, so the field sizes count bytes, not
				// characters.
				byte[] value = data.getBytes();
				
				byte[] padded = SBUtilTemp.extendData(i_size,i_mode,value);
					
				// Copies exactly i_size bytes, so the result of extendData must be at least that
				// long.
				System.arraycopy(padded, 0, this.m_record, i_start, i_size);
				found = true;
				break;
			}
		}
		if(!found){
			throw new Exception("Not Found FieldName:["+fieldName+"] ");
		}
	}

}
