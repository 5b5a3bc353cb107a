/*
 * Builds a key command request from fields set through the setters, with a five-byte length header
 * in front of the body. Every field that getMessage checks must be set first.
 */
package com.britera.glink.gw.client;

import com.britera.glink.common.base.util.SBUtilTemp;

import java.io.IOException;

public class CommandMessage {
	private byte[] message = null;
	private String keyName;
	private String keyType;
	private String sessionKeyType;
	private String keyTemplate;
	private String pushType;

	public void setKeyName(String keyName){
		this.keyName = keyName;
	}
	public void setKeyType(String updateKeyTypeCd){
		this.keyType = updateKeyTypeCd;
	}
	public void setSessionKeyType(String updateSessionKeyType){
		this.sessionKeyType = updateSessionKeyType;
	}
	public void setKeyTemplate(String updateKeyTemplate){
		this.keyTemplate = updateKeyTemplate;
	}
	public void setPushType(String updatePushType){
		this.pushType = updatePushType;
	}

	/**
	 * Builds a query-style body such as "KeyName=a&KeyType=1&KeyTemplate=t&PushType=p". An empty
	 * field throws FormatException; a null field throws NullPointerException.
	 */
	public byte[] getMessage() throws IOException,FormatException {

		StringBuffer commandStr = new StringBuffer();
		try{
			if(keyName.isEmpty()) throw new FormatException("KeyName is null.");
			commandStr.append("KeyName="+keyName);

			if(keyType.isEmpty()) throw new FormatException("KeyType is null.");
			commandStr.append("&KeyType="+keyType);
			// keyType이 2인 경우만 sessionKeyType을 전송
			if(keyType.equals("2")){
				if(sessionKeyType.isEmpty()) throw new FormatException("SessionKeyType is null.");
				commandStr.append("&SessionKeyType="+sessionKeyType);
			}

			if(keyTemplate.isEmpty()) throw new FormatException("KeyTemplat is null.");
			commandStr.append("&KeyTemplate="+keyTemplate);

			if(pushType.isEmpty()) throw new FormatException("PushType is null.");
			commandStr.append("&PushType="+pushType);

			// getBytes uses the platform default charset, so non-ASCII values can change the byte
			// count and the header.
			byte[] commandBytes = commandStr.toString().getBytes();

			//헤더의 발송데이터 전체길이 Setting(data 전체길이 + 5byte)
			message = new byte[commandBytes.length+5];

			//헤더정보 message복사
			byte[] dataLength = SBUtilTemp.extendData(5,"9",(message.length+"").getBytes());
			System.arraycopy(dataLength, 0, message, 0, dataLength.length);

			//data부문 copy
			System.arraycopy(commandBytes, 0, message, 5, commandBytes.length);

		} catch(FormatException e) {
			e.printStackTrace();
			// Printed, then rethrown to the caller.
			throw e;
		}

		return message;
	}
}
