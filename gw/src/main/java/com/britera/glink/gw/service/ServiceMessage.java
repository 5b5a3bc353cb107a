/*
 * Parses one raw gateway frame. It copies the bytes, reads the five-digit total length, and takes
 * the two-character transaction code at offset 5. For code 80 it reads the handshake code at
 * offset 13, and only for handshake 16 does it cut a body whose size comes from a second
 * five-digit length at offset 15. For code 20 the body runs from offset 13 to the total length. In
 * every other case the body stays null, and getErrorCode and getErrorMessage always return fixed
 * values.
 */
package com.britera.glink.gw.service;

public class ServiceMessage {
	private byte[] rawMessage = null;
	
	private byte[] body = null;
	
	private String txCode = "";
	
	private String handshakeCode = "";
	
	public ServiceMessage(byte[] rawMessage){
		
		// The copy keeps later changes to the caller's array out of this message.
		this.rawMessage = new byte[rawMessage.length];
		
		System.arraycopy(rawMessage, 0, this.rawMessage, 0, this.rawMessage.length);
		
		
		System.out.println("ServiceMessage=["+new String(rawMessage)+"]");
		
		byte [] dataLenByte = new byte[5];
		// A frame shorter than five bytes makes arraycopy throw. A prefix that is not digits makes
		// parseInt throw NumberFormatException.
		System.arraycopy(rawMessage, 0, dataLenByte, 0, 5);
		
		// 전체 메시지 길이 (5자리)
		int dataLen = Integer.parseInt(new String(dataLenByte));
		
		// TxCode받기 
		
		byte[] txCodeBytes = new byte[2];
		// These are the first two characters of the eight-character header, so "80010000" gives
		// "80".
		System.arraycopy(rawMessage, 5, txCodeBytes, 0, txCodeBytes.length);
		
		txCode = new String(txCodeBytes);
		
		// 핸드쉐이크인경우 
		if("80".equals(txCode)){
			
			byte[] handShakeBytes = new byte[2];
			// Offset 13 is the first byte after the five-digit prefix and the eight-character
			// header.
			System.arraycopy(rawMessage, 13, handShakeBytes, 0, handShakeBytes.length);
			
			handshakeCode = new String(handShakeBytes);
			
			if("16".equals(handshakeCode)){
				// 데이터가 들어옴, 데이터길이(길이필드 5자리 포함)를 표시하다. 메시지길이 아님 
				byte[] dataLenBytes = new byte[5];
				System.arraycopy(rawMessage, 15, dataLenBytes, 0, dataLenBytes.length);
				int recvDataLen = Integer.parseInt(new String(dataLenBytes));
				System.out.println("데이터길이는 "+recvDataLen+"입니다. ");
				// The body starts at offset 20 and must fit in the frame. For example, a field of
				// 349 means a 344-byte body and needs at least 364 bytes of frame.
				if (recvDataLen < 5 || recvDataLen - 5 > rawMessage.length - 20) {
					throw new IllegalArgumentException("invalid data length: " + recvDataLen);
				}
				// 데이터 받기 
				body = new byte[recvDataLen - 5];
				System.arraycopy(rawMessage, 20, body, 0, body.length);
				
			}
			
		} else if("20".equals(txCode)){
			// 업무데이터: 13부터 메시지 길이까지 AES-CBC 문자열 (내부 길이 없음)
			body = new byte[dataLen - 13];
			System.arraycopy(rawMessage, 13, body, 0, body.length);
		}
		
	}
	
	public byte[] getMessage(){
		
		return rawMessage;
	}

	public byte[] getBody() {
		
		
		return body;
	}

	/**
	 * Always 0, whatever was parsed.
	 */
	public int getErrorCode() {
		return 0;
	}

	public String getTxCode() {
		
		return txCode;
	}

	public String getHandshakeCode() {
		return handshakeCode;
	}	

	public String getErrorMessage(){
		return "정상처리되었습니다.";
	}

}
