/*
 * Stand-in for the app's update server, which can't be had here. It answers the version check
 * that RKCheckVersionService posts to /AppToolTongJi.axd and serves one APK file.
 *
 * Start: java stubs/UpdateServer.java PORT LATEST_VERSION_CODE APK_FILE
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class UpdateServer {
	private final HttpServer server;

	public UpdateServer(int port, int latestVersion, File apk) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/AppToolTongJi.axd", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int version = Integer.parseInt(formValue(form, "version"));
			String json = version < latestVersion
					? "{\"data\":-1,\"download\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
							+ "/" + apk.getName() + "\"}"
					: "{\"data\":0}";
			send(exchange, 200, URLEncoder.encode(json, "UTF-8").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/", exchange -> {
			if ("GET".equals(exchange.getRequestMethod())
					&& exchange.getRequestURI().getPath().equals("/" + apk.getName())) {
				send(exchange, 200, Files.readAllBytes(apk.toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		server.start();
	}

	private static String formValue(String form, String name) throws IOException {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		throw new IOException("no " + name + " in the form");
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new UpdateServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("update server on 127.0.0.1:" + args[0]);
	}
}
