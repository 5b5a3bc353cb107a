// Stand-in for the outside server that TestClient calls (not part of the gateway): it listens on
// 127.0.0.1:21223, reads one MLE message at a time (a 4-digit length that leaves itself out, then
// the data) and answers it framed the same way, with the data it received.
// Start: java stubs/MLEServer.java
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class MLEServer {

	public static void main(String[] args) throws Exception {
		ServerSocket serverSocket = new ServerSocket(21223, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("MLE stand-in listening on 127.0.0.1:21223");
		while (true) {
			Socket socket = serverSocket.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] length = new byte[4];
				in.readFully(length);
				byte[] data = new byte[Integer.parseInt(new String(length, "US-ASCII"))];
				in.readFully(data);
				System.out.println("received [" + new String(length) + new String(data) + "]");
				out.write(length);
				out.write(data);
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
