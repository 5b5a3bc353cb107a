/*
 * Parses a response frame in the constructor. It exposes the error code, a fixed message for each
 * known code, and an optional body.
 */
package com.britera.glink.gw.client;

public class ResponseMessage {
	private byte[] data = null;
	private byte[] body = null;
	private int errorCode;

	/**
	 * Reads bytes 0-4 as a numeric check only, 9-12 as the error code and 13-14 as the response
	 * type. Only for error "0000" with type "11" is a length read at 15-19; that value minus five
	 * is the body size, taken from offset 20. Example: "00030" gives a 25-byte body. Non-numeric
	 * fields throw NumberFormatException.
	 */
	public ResponseMessage(byte[] pByte) {
		data = new byte[5];
		System.arraycopy(pByte, 0, data, 0, data.length);
		// 전체 길이 필드가 숫자인지 확인
		Integer.parseInt(new String(data));

		data = new byte[4];
		System.arraycopy(pByte, 9, data, 0, data.length);
		String errorCodeText = new String(data);
		errorCode = Integer.parseInt(errorCodeText);

		data = new byte[2];
		System.arraycopy(pByte, 13, data, 0, data.length);
		String responseTypeCode = new String(data);

		if ("0000".equals(errorCodeText) && "11".equals(responseTypeCode)) {
			data = new byte[5];
			System.arraycopy(pByte, 15, data, 0, data.length);
			int bodyLength = Integer.parseInt(new String(data)) - 5;
			// Rejects a negative length, or one longer than the bytes after offset 20, so
			// arraycopy stays inside pByte.
			if (bodyLength < 0 || bodyLength > pByte.length - 20) {
				throw new IndexOutOfBoundsException("Invalid body length: " + bodyLength);
			}
			body = new byte[bodyLength];

			System.arraycopy(pByte, 20, body, 0, body.length);
		}
	}

	public byte[] getMessage() {

		return null;
	}

	/**
	 * Null unless the response had error code 0000 and type 11.
	 */
	public byte[] getBody() {
		return body;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {

		String errorMsg;
		// Any code other than the four listed gets the default message.
		switch(errorCode){
		case 0:
			errorMsg="\uc815\uc0c1\ucc98\ub9ac\ub418\uc5c8\uc2b5\ub2c8\ub2e4."; break;
		case 9996:
			errorMsg="CKMS\uc11c\ubc84 \uc811\uc18d \uc2e4\ud328."; break;
		case 9997:
			errorMsg="KeyTemplate\ud30c\uc77c\uc774 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4."; break;
		case 1002:
			errorMsg="Key Mapping \uc815\ubcf4\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4."; break;
		default : errorMsg="\uc2dc\uc2a4\ud15c\uc624\ub958\uc785\ub2c8\ub2e4. \uad00\ub9ac\uc790\uc5d0\uac8c \ubb38\uc758\ud558\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.";
		}

		return errorMsg;
	}
}
