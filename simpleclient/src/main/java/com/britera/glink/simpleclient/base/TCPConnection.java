/*
 * Owns one socket and reads length-framed replies from it. Each framed reader takes a header of
 * lengthoffset bytes, then (except in MLF) an ASCII decimal length field of lengthsize bytes, then
 * a body whose size follows from that field. It returns header, length field and body joined in
 * one array. All four framed readers use receiveFixedData for the body. Failures come back
 * in-band: after passing the input stream to SocketUtil.closeStream, a reader returns the bytes of
 * "-1" for an I/O error or timeout and "-2" for a bad length.
 */
package com.britera.glink.simpleclient.base;

import com.britera.glink.common.base.util.SocketUtil;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * 소켓 스트림을 버퍼 없이 읽어 다음 전문을 미리 읽어 버리지 않고, 헤더와 길이와 본문은 TCP가 나누어
 * 보내도 끝까지 읽는다.
 */
public class TCPConnection {

	private Socket socket;

	/**
	 * Seconds. The value only reaches the socket when setTimeout is called, so until then reads
	 * block with no timeout.
	 */
	private int defaultTimeout = 10;

	public TCPConnection(String ip, int port) throws IOException {
		connect(ip, port);
	}

	/**
	 * The port is parsed as decimal, so a non-numeric string throws NumberFormatException before
	 * any connect.
	 */
	public TCPConnection(String ip, String port) throws IOException {
		connect(ip, Integer.parseInt(port));
	}
	public TCPConnection(Socket socket) {
		connect(socket);
	}
	/**
	 * Connection failures are printed and rethrown, so the constructor fails rather than returning
	 * an object without a socket.
	 */
	private void connect(String ip, int port) throws IOException {
		try {
			this.socket = new Socket(ip, port);
			System.out.println("연결소켓정보:"+this.socket);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	private void connect(Socket socket) {
		try {
			this.socket = socket;
			System.out.println("연결소켓정보:"+this.socket);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Closing the socket also closes its streams, so this connection cannot be used afterwards.
	 */
	public void disConnection(){
		try {
			socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Wraps the socket stream afresh on each call and flushes so the whole array goes out now. An
	 * IOException is printed and turned into a -1 return rather than thrown.
	 */
	public int send(byte[] sendData) throws IOException {
		try {
			System.out.println("연결소켓정보send:"+this.socket);
			BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
			out.write(sendData, 0, sendData.length);
			out.flush();
			return sendData.length;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reads only what available() reports at that moment, so it can return an empty array or part
	 * of a message. A read error yields the bytes of "-1".
	 */
	public byte[] receive() throws IOException {
		InputStream in = socket.getInputStream();
		int rtn = 0;
		byte[] recvData = null;

		try {
			int count = in.available();
			recvData = new byte[count];
			rtn = in.read(recvData);
			return recvData ;
		} catch (IOException e) {
			SocketUtil.closeStream(in, null);
			in = null;
		}
		return String.valueOf(-1).getBytes();
	}
	/**
	 * MLI: the length field counts header, length field and body together. With lengthoffset 0,
	 * lengthsize 4 and a field of "0012", the body is 12 - 0 - 4 = 8 bytes and 12 bytes are
	 * returned.
	 */
	public byte[] receive_mli(int lengthoffset,int lengthsize) throws IOException {

		InputStream in = socket.getInputStream();
		int nRecvLen = 0;
		byte[] aTranData = new byte[lengthoffset];

		byte[] aRecvLen = new byte[lengthsize];
		byte[] aRecvData = null;

		int	rtn = 0;

		try {

			byte[] tempData;
			// The loop body runs exactly once, since a newly created String is never null.
			// readFully waits until the array is full and throws EOFException if the stream ends
			// first.
			do {
				System.out.println("## receive_mli start!!");
				System.out.println("Transmission Header 를 [" + aTranData.length + "]읽어 들인다.");
				new DataInputStream(in).readFully(aTranData);

				System.out.println("Message의 전문길이 정보 를 [" + aRecvLen.length + "]읽어 들인다.");
				new DataInputStream(in).readFully(aRecvLen);

				tempData = null;
			} while(new String(aRecvLen) == null);

			try {
				System.out.println("Message의 전문 길이는 [" + new String(aRecvLen) + "] 입니다.");
				nRecvLen = Integer.parseInt(new String(aRecvLen));
				// A length smaller than header plus length field would make the body size
				// negative, so it is turned into the -2 format result.
				if(nRecvLen < (long)aTranData.length + aRecvLen.length) throw new NumberFormatException();
				tempData = receiveFixedData(nRecvLen - aTranData.length - aRecvLen.length,in);
			}
			catch(NumberFormatException e) { throw new NumberFormatException("수신된 전문Fromat오류!!"); }

			aRecvData = new byte[nRecvLen];

			System.arraycopy(aTranData, 0, aRecvData, 0, 				 aTranData.length);
			System.arraycopy(aRecvLen,  0, aRecvData, aTranData.length, aRecvLen.length);
			System.arraycopy(tempData,	0, aRecvData, aTranData.length + aRecvLen.length, tempData.length);

			return aRecvData;
		}
		catch(NumberFormatException e) {
			SocketUtil.closeStream(in, null);
			in = null;
			return String.valueOf(-2).getBytes();
		}
		catch(IOException e) {
			SocketUtil.closeStream(in, null);
			in = null;
			return String.valueOf(-1).getBytes();
		}
	}
	/**
	 * MLE: the length field counts header and body but not itself. With lengthoffset 10,
	 * lengthsize 4 and a field of "0050", the body is 50 - 10 = 40 bytes and 54 bytes are
	 * returned.
	 */
	public byte[] receive_mle(int lengthoffset,int lengthsize) throws IOException {
		InputStream in = socket.getInputStream();
		int nRecvLen = 0;
		byte[] aRecvData = null;

		byte[] aTranData = new byte[lengthoffset];
		byte[] aRecvLen = new byte[lengthsize];

		int	rtn = 0;

    	try {

			byte[] tempData;
    		do {
				System.out.println("연결소켓정보receive_mle:"+this.socket);
    			System.out.println("## receive_mle start!!");
    			System.out.println("Transmission Header 를 [" + aTranData.length + "]읽어 들인다.");
    			new DataInputStream(in).readFully(aTranData);

    			System.out.println("Message의 전문길이 정보 를 [" + aRecvLen.length + "]읽어 들인다.");
    			new DataInputStream(in).readFully(aRecvLen);

				tempData = null;
    		} while(new String(aRecvLen) == null);

    		try {
                System.out.println("Message의 전문 길이는 [" + new String(aRecvLen) + "] 입니다.");

    			nRecvLen = Integer.parseInt(new String(aRecvLen));
    			// Rejects lengths below the header size, and totals that would overflow an int
    			// array size once the length field is added.
    			if(nRecvLen < lengthoffset || (long)nRecvLen + aRecvLen.length > Integer.MAX_VALUE) throw new NumberFormatException();
                tempData = receiveFixedData(nRecvLen - lengthoffset,in);
    		}
    		catch(NumberFormatException e) { System.out.println("Message의 전문 길이는 [" + new String(aRecvLen) + "] 입니다.[수신전문오류]");throw new NumberFormatException("수신된 전문Fromat오류!!"); }

			aRecvData = new byte[nRecvLen + aRecvLen.length];
    		System.arraycopy(aTranData, 0, aRecvData, 0, 				 aTranData.length);
    		System.arraycopy(aRecvLen,  0, aRecvData, aTranData.length, aRecvLen.length);
    		System.arraycopy(tempData,	0, aRecvData, aTranData.length + aRecvLen.length, tempData.length);
    		return aRecvData;
    	}
    	catch(NumberFormatException e) {
			SocketUtil.closeStream(in, null);
			in = null;
    		return String.valueOf(-2).getBytes();
    	}
    	catch(IOException e) {
			SocketUtil.closeStream(in, null);
			in = null;
    		return String.valueOf(-1).getBytes();
    	}
	}

	/**
	 * MLF: no length field is read, and lengthsize is the fixed body size, so exactly lengthoffset
	 * + lengthsize bytes are returned.
	 */
	public byte[] receive_mlf(int lengthoffset,int lengthsize) throws IOException {
		InputStream in = socket.getInputStream();
		int nRecvLen = 0;
		byte[] aRecvData = null;

		byte[] aTranData = new byte[lengthoffset];

		int	rtn = 0;

    	try {

    			System.out.println("## receive_mle start!!");
    			System.out.println("Transmission Header 를 [" + aTranData.length + "]읽어 들인다.");
    			new DataInputStream(in).readFully(aTranData);


				byte[] tempData = null;

    			try {
                    System.out.println("Message의 전문 길이는 [" + lengthsize + "] 입니다.");

                    tempData = receiveFixedData(lengthsize,in);
    			}
    			catch(NumberFormatException e) { throw new NumberFormatException("수신된 전문Fromat오류!!"); }

				aRecvData = new byte[lengthoffset + lengthsize];
    			System.arraycopy(aTranData, 0, aRecvData, 0, 				 aTranData.length);
    			System.arraycopy(tempData,	0, aRecvData, aTranData.length, tempData.length);
    			return aRecvData;
    	}
    	catch(NumberFormatException e) {
			SocketUtil.closeStream(in, null);
			in = null;
    		return String.valueOf(-2).getBytes();
    	}
    	catch(IOException e) {
			SocketUtil.closeStream(in, null);
			in = null;
    		return String.valueOf(-1).getBytes();
    	}
	}


	/**
	 * Transmission Header + 길이정보 포함(all) Message
	 * @param lengthoffset Transmission Header 길이
	 * @param lengthsize 길이정보 길이
	 * @return 수신정보
	 */
	public byte[] receive_mli_he(int lengthoffset,int lengthsize) throws IOException {

		// MLI_HE: the length field counts itself and the body but not the header. With
		// lengthoffset 8, lengthsize 4 and a field of "0020", the body is 20 - 4 = 16 bytes and 8
		// + 20 = 28 bytes are returned.
		InputStream in = socket.getInputStream();
		int nRecvLen = 0;
		byte[] aRecvData = null;

		byte[] aTranData = new byte[lengthoffset];
		byte[] aRecvLen = new byte[lengthsize];
		int	rtn = 0;

		try {

			byte[] tempData;
			do {
				System.out.println("## receive_mle start!!");
				System.out.println("Transmission Header 를 [" + aTranData.length + "]읽어 들인다.");
				new DataInputStream(in).readFully(aTranData);

				System.out.println("Message의 전문길이 정보 를 [" + aRecvLen.length + "]읽어 들인다.");
				new DataInputStream(in).readFully(aRecvLen);
				tempData = null;
			} while(new String(aRecvLen) == null);

			try {
				System.out.println("Message의 전문 길이는 [" + new String(aRecvLen) + "] 입니다.");
				nRecvLen = Integer.parseInt(new String(aRecvLen));
				if(nRecvLen < lengthsize || (long)aTranData.length + nRecvLen > Integer.MAX_VALUE) throw new NumberFormatException();
				// From here on, nRecvLen is the body length alone, which the array size below
				// relies on.
				nRecvLen -= lengthsize;
				tempData = receiveFixedData(nRecvLen,in);
			}
			catch(NumberFormatException e) { throw new NumberFormatException("수신된 전문Fromat오류!!"); }

			aRecvData = new byte[aTranData.length + aRecvLen.length + nRecvLen];

			System.arraycopy(aTranData, 0, aRecvData, 0, 				 aTranData.length);
			System.arraycopy(aRecvLen,  0, aRecvData, aTranData.length, aRecvLen.length);
			System.arraycopy(tempData,	0, aRecvData, aTranData.length + aRecvLen.length, tempData.length);
			return aRecvData;
		}
		catch(NumberFormatException e) {
			SocketUtil.closeStream(in, null);
			in = null;
			return String.valueOf(-2).getBytes();
		}
		catch(IOException e) {
			SocketUtil.closeStream(in, null);
			in = null;
			return String.valueOf(-1).getBytes();
		}
	}

	/**
	 * Fills exactly length bytes. It does one read, and if that comes up short it fills a second
	 * array for the remainder by repeated reads, then copies it in after the first chunk. For
	 * length 10 with reads of 4, 2 and 4, the remainder array is 6 long, filled at offsets 0 and
	 * 2, then placed at index 4. A length of 0 returns an empty array.
	 */
	private byte[] receiveFixedData(int length,InputStream in) throws IOException {
		int nRecvLen = length;
    	byte[] aRecvData = new byte[nRecvLen];

    	int	rtn = 0;
    	try {
    		rtn = in.read(aRecvData, 0, nRecvLen);
			int firstRtn = rtn;
    		// -1 means the stream ended before any body byte arrived.
    		if(rtn < 0) throw new IOException();

    		System.out.println("[RECV][" + rtn + "]DATA[" + new String(aRecvData) + "]");

			byte[] tempData = null;
    		if(rtn < nRecvLen) {
    			tempData = new byte[nRecvLen - rtn];
    			rtn = in.read(tempData, 0, tempData.length);
    			if(rtn < tempData.length) {
    				int offset = 0;
    				int remain = tempData.length;
    				do {
    					if(rtn < 0) throw new IOException(); // 본문 도중에 연결이 끊겼다.
    					offset += rtn;
    					remain -= rtn;
    					rtn = in.read(tempData, offset, remain);
                	} while (rtn < remain);
    			}
        		System.out.println("[RECV][" + tempData.length + "]DATA[" + new String(tempData) + "] repeat!!");
        		System.arraycopy(tempData, 0, aRecvData, firstRtn, tempData.length);

				return aRecvData;
    		}
			System.out.println("[RECV][" + rtn + "]DATA[" + new String(aRecvData) + "]");
			return aRecvData;
    	}
    	catch(NumberFormatException e) {
			SocketUtil.closeStream(in, null);
			in = null;
    		return String.valueOf(-2).getBytes();
    	}
    	catch(IOException e) {
			// A socket timeout is a SocketTimeoutException, which is an IOException, so it takes
			// this path too.
			SocketUtil.closeStream(in, null);
			in = null;
    		throw e; // 호출한 쪽이 전문 전체를 -1로 돌려준다.
    	}
    }
  	public Socket getSocket(){
  		return socket;
  	}
	/**
	 * time is in seconds and is converted to milliseconds for SO_TIMEOUT. After that long, a
	 * blocked read throws SocketTimeoutException.
	 */
	public void setTimeout(int time){
		defaultTimeout = time;
		try {
			this.socket.setSoTimeout(defaultTimeout * 1000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
