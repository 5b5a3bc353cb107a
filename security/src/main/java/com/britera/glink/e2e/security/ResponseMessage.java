/*
 * Parses one fixed-layout response frame in the constructor: a five-digit length at offset 0, a
 * two-character transaction code at offset 5, a four-character error code at offset 9, then a body
 * whose place depends on the transaction code. The getters only return what the constructor
 * stored. The body stays null unless the error code is "0000" and either the code is "81" with
 * handshake "11", or the code is "21".
 */
package com.britera.glink.e2e.security;

public class ResponseMessage
{
	private String errorCode = "";
	private byte[] message;
	private byte[] body;
	private String txCommonCode  = null;
	private String txHandshake   = "";

	public ResponseMessage(byte[] data)
	{
		this.message = new byte[data.length];
		System.arraycopy(data, 0, this.message, 0, this.message.length);		
		
		byte[] byteLen = new byte[5];
		System.arraycopy(data, 0, byteLen, 0, byteLen.length);
		// Throws NumberFormatException if these five bytes are not digits.
		int msgLen = Integer.parseInt(new String(byteLen));
				
		byte[] byteErrCode = new byte[4];
		System.arraycopy(data, 9, byteErrCode, 0, byteErrCode.length);
		this.errorCode = new String(byteErrCode);
		
		byte[] byteTxCode = new byte[2];
		System.arraycopy(data, 5, byteTxCode, 0, byteTxCode.length);
		this.txCommonCode = new String(byteTxCode);
		
		if ("0000".equals(this.errorCode))
		{
			// SessionKey 발급 메시지인 경우
			if ("81".equals(this.txCommonCode))
			{
				byte[] byteHsCode = new byte[2];
				System.arraycopy(data, 13, byteHsCode, 0, byteHsCode.length);
				this.txHandshake = new String(byteHsCode);

				if ("11".equals(this.txHandshake))
				{
					byte[] byteDataLen = new byte[5]; 
					System.arraycopy(data, 15, byteDataLen, 0, byteDataLen.length);
					// The count includes its own five digits, so 37 yields a 32-byte body starting
					// at offset 20.
					int dataLen = Integer.parseInt(new String(byteDataLen));
					
					if (dataLen < 5 || dataLen - 5 > data.length - 20)
						throw new IllegalArgumentException("Invalid data length: " + dataLen);

					this.body = new byte[dataLen - 5];
					System.arraycopy(data, 20, this.body, 0, this.body.length);
				}
			}	
			// 일반 전문 응답인 경우
			else if ("21".equals(this.txCommonCode)) 
			{				
				// The length counts the 13-byte header, so 50 yields a 37-byte body at offsets 13
				// to 49.
				if (msgLen < 13 || msgLen - 13 > data.length - 13)
					throw new IllegalArgumentException("Invalid message length: " + msgLen);

				this.body = new byte[msgLen - 13];
				System.arraycopy(data, 13, this.body, 0, this.body.length);
			}
		}
	}

	public byte[] getMessage()
	{
		return this.message;
	}
	
	public byte[] getBody() 
	{
		return this.body;
	}
	
	public String getErrorCode() 
	{
		return this.errorCode;
	}
	
	public String getErrorMessage() 
	{
		switch(this.errorCode) 
		{
			case "0000" : 
				return "정상처리되었습니다.";
			default:
				return "시스템오류입니다. 관리자에게 문의하시기 바랍니다.";
		}		
	}
}
