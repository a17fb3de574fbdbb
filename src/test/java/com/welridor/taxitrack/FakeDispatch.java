/*
 * A loopback server that accepts any number of clients, each served by its own thread that appends
 * every received line to received, while send writes a line to the newest client. Tests poll
 * received through line and got; close ends the accept loop and the reader threads by closing the
 * sockets.
 */
package com.welridor.taxitrack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The dispatch server's side of the link, played by a test: it records lines and sends lines. */
final class FakeDispatch {
	/**
	 * Copy-on-write lists let the reader threads add while the test thread iterates.
	 */
	final List<String> received = new CopyOnWriteArrayList<String>();
	final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	private final ServerSocket server;

	FakeDispatch(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						// accept blocks until a client connects and throws once close shuts the
						// server, which ends this thread.
						final Socket client = server.accept();
						clients.add(client);
						new Thread(new Runnable() {
							public void run() {
								try {
									BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
									String line;
									while ((line = in.readLine()) != null) {
										received.add(line);
									}
								} catch (IOException e) {
								}
							}
						}).start();
					}
				} catch (IOException e) {
				}
			}
		}).start();
	}

	void send(String line) throws IOException {
		// Autoflush sends the line at once; with no client yet, get(-1) throws.
		new PrintWriter(clients.get(clients.size() - 1).getOutputStream(), true).println(line);
	}

	/** The first line received that starts with the prefix, or null. */
	String line(String prefix) {
		for (String line : received) {
			if (line.startsWith(prefix)) {
				return line;
			}
		}
		return null;
	}

	boolean got(String prefix) {
		return line(prefix) != null;
	}

	void close() throws IOException {
		server.close();
		for (Socket client : clients) {
			client.close();
		}
	}
}
