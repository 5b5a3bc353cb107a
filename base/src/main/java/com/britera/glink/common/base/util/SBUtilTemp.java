/*
 * Pads a field's bytes to len by type code: "9" right-aligns behind '0' bytes, so "42" at len 5
 * gives "00042"; "X" left-aligns before spaces, "Z" before '0' bytes, "C" before zero bytes.
 */
package com.britera.glink.common.base.util;

public class SBUtilTemp {
  public static byte[] extendData(int len,String fieldType,byte[] zfield)
  throws ArrayIndexOutOfBoundsException {
		
	  byte[] res = new byte[len];
	  int i,j;
	  
	  try{
		  
		  if(fieldType.equals("9")){
			  for(i=0;i<len-zfield.length;i++)
				  res[i]='0';
			  for(j=0;j<zfield.length;j++,i++)  
				  res[i]=zfield[j];
		  }
		  else if(fieldType.equals("X")){
			  for(i=0;i<zfield.length;i++)
				  res[i]=zfield[i];
			  for(;i<len;i++)  
				  res[i]=' ';
		  }
		  else if(fieldType.equals("Z")){
			  for(i=0;i<zfield.length;i++)
				  res[i]=zfield[i];
			  for(;i<len;i++)  
				  res[i]='0';
		  }
		  else if(fieldType.equals("C")){
			  for(i=0;i<zfield.length;i++)
				  res[i]=zfield[i];
			  for(;i<len;i++)  
				  res[i]=0;
		  }
	  } catch ( Exception e){
		  System.out.println((new String( zfield)) + " 필드의 길이 ["+len+"] 범위를 초과하였습니다.");
		  return zfield;
	  }
		
		return res;
	}
	
}
