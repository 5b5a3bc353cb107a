/*
 * Sends and receives bytes over one socket, mainly framed messages of a header, a decimal length
 * field and a body sized from that field. The instance methods use the socket given to or opened
 * by the constructor and report failures by printing them and returning -1 or the bytes of "-1".
 * The static read does the same framing for any stream but throws instead. The close helpers
 * ignore null and swallow close errors.
 */
package com.britera.glink.common.base.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketUtil {

	private static final int READ_CHUNK_SIZE = 4096;

	private Socket socket = null;
	
	public SocketUtil(){}
	
	public SocketUtil( Socket socket){
		this.socket = socket;
		
	}

	/**
	 * A failed connect is printed and thrown to the caller.
	 */
	public SocketUtil( String serverIP, int port) throws IOException{
		
		try {			
			socket= new Socket( serverIP, port);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	

	/**
	 * Returns data.length on success and -1 if writing fails.
	 */
	public int send( byte[] data) throws IOException {				
		try {						
			OutputStream os = socket.getOutputStream();
			os.write( data);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return data.length;
	}
	

	/**
	 * Returns up to length bytes, fewer if the stream ends early, or the bytes of "-1" if nothing
	 * could be read.
	 */
	public byte[] receive( int length) throws IOException{

		InputStream is = socket.getInputStream();
		try {
			return readBytes( length, is);
		} catch ( Exception e) {
			e.printStackTrace();
			return "-1".getBytes();
		} 
	}
	
	
	/**
	 * The length field counts itself, the header and the body: with headLength 2, lenLength 4 and
	 * field "0030", 30 - 4 = 26 and 26 - 2 = 24 body bytes, giving a 30-byte result.
	 */
	public byte[] receive( int headLength, int lenLength) throws IOException{
		byte[] head 	= new byte[headLength];
		byte[] len 		= new byte[lenLength];
		
		InputStream is = socket.getInputStream();
		

		try {
			// readFully waits for every byte of the header and the length field, however TCP splits
			// them; end of stream before that is an error.
			if( headLength != 0) {
				new DataInputStream( is).readFully( head, 0, headLength);
			}
			
			new DataInputStream( is).readFully( len, 0, lenLength);
			
			// A blank length field means no message and returns null, distinct from the "-1" error
			// bytes.
			if( ( new String( len)).trim().isEmpty())
				return null;
			
			int lengthNum	= 0;
			
			int bodyLength	= 0; 
			
			try {
				// The untrimmed field is parsed, so it must hold only digits; a value too small to
				// cover the header is rejected as a format error.
				lengthNum 	= Integer.parseInt( new String( len)) - lenLength;
				if( lengthNum < headLength)
					throw new NumberFormatException();
				bodyLength 	= lengthNum - headLength;			
			} catch ( NumberFormatException e) {
				throw new NumberFormatException( "수신된 전문Fromat오류!!");
			}
			
			// If the stream ends partway, the shorter body is used, so the result can be shorter
			// than the length field states.
			byte[] bodyRcv = readBytes( bodyLength, is);
			
			byte[] rcv = new byte[head.length + len.length + bodyRcv.length];
			
			System.arraycopy( head, 0, rcv, 0, head.length);
			System.arraycopy( len, 0, rcv, head.length, len.length);
			System.arraycopy( bodyRcv, 0, rcv, head.length + len.length, bodyRcv.length);
			
			return rcv;
			
		}  catch ( NumberFormatException e) {
			e.printStackTrace();
			return "-1".getBytes();
		} catch (IOException e) {
			e.printStackTrace();
			return "-1".getBytes();
		} 	
			
	}
	
	/**
	 * A negative length or a stream that ends before the first byte gives the bytes of "-1";
	 * ending later returns what was read, and length 0 returns an empty array.
	 */
	private static byte[] readBytes(int length,InputStream is) throws IOException{

		byte[] rcvBytes;

		try {
			if (length < 0)
				throw new IOException();
			
			// read in chunks so that memory grows only with the data actually received
			int chunkSize = Math.min( length, READ_CHUNK_SIZE);
			ByteArrayOutputStream received = new ByteArrayOutputStream( chunkSize);
			byte[] rcvBuffer = new byte[chunkSize];
			int totalRcvCount = 0;
			
			while (totalRcvCount < length) {
				// Asks for no more than the bytes still owed, so bytes of the next message stay in
				// the stream.
				int rcvCount = is.read( rcvBuffer, 0, Math.min( rcvBuffer.length, length - totalRcvCount));
				if (rcvCount < 0) {
					if (totalRcvCount == 0)
						throw new IOException();
					break;
				}
				received.write( rcvBuffer, 0, rcvCount);
				totalRcvCount += rcvCount;
			}
			
			rcvBytes = received.toByteArray();
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "-1".getBytes();
		} catch (IOException e) {
			e.printStackTrace();
			return "-1".getBytes();
		}
		return rcvBytes;
	}

	
	public static void closeSocket( ServerSocket s){
		try{ if( s!=null )    s.close();	} catch( Exception e){}
	}
	
	public static void closeSocket( Socket s){
		try{ if( s!=null )    s.close();	} catch( Exception e){}
	}
	
	public static void closeStream( InputStream is){
		try{ if( is!=null )   is.close();	} catch(Exception e){}
	}

	public static void closeStream( OutputStream os){
		try{ if( os!=null ) os.close();		} catch(Exception e){}
	}
	
	public static void closeStream( InputStream is,OutputStream os){
		closeStream(is);
		closeStream(os);
	}

	
	
	/**
	 * Reads header plus length field fully, then a body whose size is the length value minus
	 * lenLength plus lenFixedLength. Example: lenLength 4, lenFixedLength 0, field "0030" gives
	 * a 26-byte body.
	 */
	public static byte[] read(InputStream is,int headLength,int lenLength,int lenFixedLength)throws Exception{
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		
		byte[] head 	= new byte[headLength+lenLength];
		byte[] bodyLen	= new byte[lenLength];
		
		int readCount = is.read( head);
		if( readCount == -1)		throw new IOException();
		
		int index = 0;
		while( readCount+index < head.length){
			index += readCount;
			readCount = is.read( head,index,head.length-index);
			if( readCount == -1)		throw new IOException();
		}
		
		System.arraycopy( head, head.length-lenLength, bodyLen, 0, lenLength);
		
		// The field is trimmed before parsing; non-digit text throws NumberFormatException to the
		// caller.
		int bodySize = (Integer.parseInt(new String( bodyLen).trim())-lenLength+lenFixedLength);
		if( bodySize < 0)		throw new IOException();
		
		// The result keeps the header and length field in front of the body.
		ba.write( head);
		
		byte[] body	= new byte[Math.min( bodySize, READ_CHUNK_SIZE)];
		
		int remaining = bodySize;
		while( remaining > 0){
			readCount = is.read( body, 0, Math.min( body.length, remaining));
			// An early end of stream throws here rather than returning a short body.
			if( readCount == -1)		throw new IOException();
			ba.write( body, 0, readCount);
			remaining -= readCount;
		}
		
		ba.flush();
		return ba.toByteArray();
		
	}
}
