/*
 * Stand-in for Google's directions and geocoding services, which can't be had here. Run it as root
 * with `java stubs/MapsServer.java [address file]` (default stubs/geocode.txt): it listens on
 * loopback port 80, where stubs/hosts points maps.googleapis.com and maps.google.com.
 * - /maps/api/directions/json?origin=lat,lng&destination=lat,lng: a route of two steps, first along
 *   the latitude, then along the longitude, in the part of the JSON that the app reads.
 * - /maps/api/geocode/json?address=...: the address's location from the address file, or ZERO_RESULTS.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class MapsServer {

	public static void main(String[] args) throws IOException {
		Map<String, String[]> addresses = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/geocode.txt"))) {
			String[] f = line.split("\\|");
			if (!line.startsWith("#") && f.length == 3) {
				addresses.put(f[0].trim().toLowerCase(), f);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/maps/api/directions/json", exchange -> {
			Map<String, String> query = query(exchange);
			String[] from = query.getOrDefault("origin", "").split(",");
			String[] to = query.getOrDefault("destination", "").split(",");
			if (from.length != 2 || to.length != 2) {
				answer(exchange, "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}");
				return;
			}
			answer(exchange, "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[" + step(from[0], from[1], to[0], from[1])
					+ "," + step(to[0], from[1], to[0], to[1]) + "]}]}]}");
		});
		server.createContext("/maps/api/geocode/json", exchange -> {
			String[] found = addresses.get(query(exchange).getOrDefault("address", "").trim().toLowerCase());
			answer(exchange, found == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
					: "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + found[0]
							+ "\",\"geometry\":{\"location\":{\"lat\":" + found[1] + ",\"lng\":" + found[2] + "}}}]}");
		});
		server.start();
		System.out.println("maps server on port 80");
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> values = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	static String step(String lat1, String lng1, String lat2, String lng2) {
		return "{\"start_location\":{\"lat\":" + lat1 + ",\"lng\":" + lng1 + "},\"end_location\":{\"lat\":" + lat2
				+ ",\"lng\":" + lng2 + "}}";
	}

	static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
