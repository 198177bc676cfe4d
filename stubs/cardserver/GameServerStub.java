/*
 * Stand-in for the game's server, which can't be had here and is not rebuilt: a plain HTTPS server
 * on the JDK's HttpsServer, at 127.0.0.1:443, that answers the app's purchase validation at
 * /user/googleplay from order_data, signature and uid (POST form body or GET query).
 * It is a purchase check and stays one: every order is answered unpaid unless a test's own call to
 * markPaid marks it paid; nothing else can. Its key is stubs/cardserver.jks, for api.cardserver.example.
 * Start: java stubs/cardserver/GameServerStub.java (as root, from the project's folder).
 */
package cardserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServerStub {

	public static final String PATH = "/user/googleplay";
	private static final String KEYSTORE = "stubs/cardserver.jks";
	private static final char[] PASSWORD = "cardserver".toCharArray();

	private final HttpsServer server;
	private final Map<String, Integer> paid = new ConcurrentHashMap<>();
	private final Set<String> credited = ConcurrentHashMap.newKeySet();
	private final Map<String, Integer> balances = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Game server stand-in answering on https://127.0.0.1:443" + PATH);
	}

	public static GameServerStub start() throws Exception {
		return new GameServerStub();
	}

	private GameServerStub() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
	}

	/** A test's own call: the store has been paid this amount for the order. */
	public void markPaid(String orderData, int amount) {
		paid.put(orderData, amount);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (!PATH.equals(exchange.getRequestURI().getPath())) {
			answer(exchange, 404, "{\"message\":\"not found\"}");
			return;
		}
		String form = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> fields = parse(form);
		for (String name : new String[] {"order_data", "signature", "uid"}) {
			if (fields.getOrDefault(name, "").isEmpty()) {
				answer(exchange, 200, json(0, 0, 0, "missing " + name));
				return;
			}
		}
		String orderData = fields.get("order_data");
		String uid = fields.get("uid");
		Integer amount = paid.get(orderData);
		if (amount == null) {
			answer(exchange, 200, json(1, 0, balances.getOrDefault(uid, 0), "unpaid"));
			return;
		}
		if (credited.add(orderData)) {
			balances.merge(uid, amount, Integer::sum);
		}
		answer(exchange, 200, json(1, amount, balances.get(uid), "paid"));
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> fields = new HashMap<>();
		if (form == null) {
			return fields;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static String json(int code, int pay, int money, String message) {
		return String.format("{\"code\":%d,\"pay\":%d,\"money\":%d,\"message\":\"%s\"}", code, pay, money, message);
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
