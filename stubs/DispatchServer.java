/*
 * Stand-in for the taxi dispatch server, which commands the drivers' devices and can't be had here.
 * Run it with `java stubs/DispatchServer.java [data file]` (default stubs/dispatch.txt). It listens
 * on loopback ports 2001 and 9980, answers the app's &&NN_ lines from its data file, prints what is
 * only reported to it, and sends every line typed on its standard input to every connected app, as
 * a dispatcher or a driver would (&&28, &&29, &&35, &&81, &&82, &&11 ...).
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchServer {
	static final double TAXI_RANGE_KM = 5, STATION_RANGE_KM = 10;

	static final List<String[]> taxis = new ArrayList<>(), stations = new ArrayList<>(), places = new ArrayList<>();
	static final List<String> lockedPhones = new ArrayList<>();
	static String[] firms = new String[0];
	static final List<PrintWriter> clients = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/dispatch.txt"))) {
			String[] f = line.split("\\|");
			switch (line.startsWith("#") ? "" : f[0]) {
			case "firms": firms = f; break;
			case "taxi": taxis.add(new String[] { f[1], f[2], f[3], f[4], f[5], f[6], "" }); break;
			case "station": stations.add(f); break;
			case "place": places.add(f); break;
			case "locked": lockedPhones.add(f[1]); break;
			default:
			}
		}
		for (int port : new int[] { 2001, 9980 }) {
			ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			start(() -> {
				while (true) {
					Socket client = server.accept();
					start(() -> serve(client));
				}
			});
		}
		System.out.println("dispatch server on ports 2001 and 9980; lines typed here go to every app");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			for (PrintWriter client : clients) {
				client.println(line);
			}
		}
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	interface Work {
		void run() throws IOException;
	}

	static void start(Work work) {
		new Thread(() -> {
			try {
				work.run();
			} catch (IOException e) {
				System.out.println("connection ended: " + e.getMessage());
			}
		}).start();
	}

	static void serve(Socket socket) throws IOException {
		PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		clients.add(out);
		try {
			for (String line; (line = in.readLine()) != null;) {
				for (String answer : answer(line.trim().split("_"))) {
					out.println(answer);
				}
			}
		} finally {
			clients.remove(out);
			socket.close();
		}
	}

	/** The lines that answer one line of the app. */
	static synchronized List<String> answer(String[] f) {
		List<String> lines = new ArrayList<>();
		switch (f[0]) {
		case "&&04":
		case "&&06":
			lines.add(f[0] + "_OK_");
			break;
		case "&&15":
			lines.add("&&35_" + (lockedPhones.contains(f[1]) ? 1 : 0) + "_");
			break;
		case "&&40":
			for (String[] p : places) {
				if (Integer.parseInt(p[1]) > Integer.parseInt(f[2])) {
					lines.add("&&41_" + p[1] + "__" + String.join("_", java.util.Arrays.copyOfRange(p, 2, p.length)) + "_");
				}
			}
			break;
		case "&&07":
			SimpleDateFormat utc = new SimpleDateFormat("'1='dd-MM-yyyy'_2='HH:mm:ss");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			int near = 0;
			for (String[] t : taxis) {
				if (km(f[2], f[3], t[3], t[4]) <= TAXI_RANGE_KM) {
					near++;
					lines.add("&&17_" + t[0] + "_" + t[1] + "_" + t[2] + "_");
					lines.add("&&11_" + t[0] + "_" + utc.format(new Date()) + "_8=" + t[3] + "_9=" + t[4] + "_30="
							+ (t[5].equals("free") ? 1 : 0) + "_31=" + t[6] + "_");
				}
			}
			lines.add("&&07_" + near + "_");
			break;
		case "&&25":
			String code = "2";
			for (String[] t : taxis) {
				if (t[0].equals(f[2])) {
					code = t[5].equals("free") ? "1" : "0";
					t[5] = "busy";
					t[6] = f[1];
				}
			}
			lines.add("&&36_" + f[1] + "_" + code + "_");
			break;
		case "&&10":
			for (String[] s : stations) {
				boolean firm = f[3].equals("0") || s[4].equals(firms[Integer.parseInt(f[3]) + 1]);
				if (s[6].equals(f[2]) && firm && km(f[4], f[5], s[2], s[3]) <= STATION_RANGE_KM) {
					lines.add("&&20_" + String.join("_", java.util.Arrays.copyOfRange(s, 1, s.length)) + "_");
				}
			}
			break;
		default:
			System.out.println("from the app: " + String.join("_", f) + "_");
		}
		return lines;
	}

	static double km(String lat1, String lon1, String lat2, String lon2) {
		double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
		double dLat = a2 - a1, dLon = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}
}
