package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's REST API server (https://rc.shopper-reviews.example/) and for the
 * crash-report upload server (https://rink.hockeyapp.net/api/2/apps/{id}/crashes), neither of
 * which can be had here. It listens on 127.0.0.1:443 with the keystore named by the system
 * properties stub.keystore and stub.password (the build makes it; stubs/hosts points both host
 * names here), and computes every answer from stubs/data.json (or the file named by stub.data)
 * and the request.
 * <p>
 * Robolectric loads this class once per sandbox, so the server and what it has been sent are kept
 * JVM-wide, in JDK types, under one system property: every sandbox's start() sees the same server.
 * Logins, crash reports, push tokens and the request log outlive stop() and a later start().
 */
public final class StubServer {

	/** One request as the server saw it. ifNoneMatch is null when the header was not sent. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String ifNoneMatch;
		public final int status;

		Request(String[] entry) {
			method = entry[0];
			path = entry[1];
			ifNoneMatch = entry[2];
			status = Integer.parseInt(entry[3]);
		}

		@Override
		public String toString() {
			return method + " " + path + (ifNoneMatch == null ? "" : " If-None-Match " + ifNoneMatch) + " -> " + status;
		}
	}

	private static final String STATE = "stubserver.state";
	private static final long LOGIN_SECONDS = 24 * 60 * 60;
	private static final Pattern IMAGE = Pattern.compile("/images/(.*?)(\\d+)x(\\d+)_(.+)");

	/** JVM-wide: "server", "pool" while running; "logins", "crashes", "pushTokens", "requests" always. */
	private final Map<String, Object> state;
	private final StubData data;

	private StubServer(Map<String, Object> state, StubData data) {
		this.state = state;
		this.data = data;
	}

	/** Starts the server once per JVM; later calls return the running one. */
	@SuppressWarnings("unchecked")
	public static StubServer start() {
		synchronized (System.getProperties()) {
			Map<String, Object> state = (Map<String, Object>) System.getProperties().get(STATE);
			if (state == null) {
				state = new ConcurrentHashMap<String, Object>();
				state.put("logins", new ConcurrentHashMap<String, Long>());
				state.put("crashes", new CopyOnWriteArrayList<Map<String, String>>());
				state.put("pushTokens", new CopyOnWriteArrayList<String>());
				state.put("requests", new CopyOnWriteArrayList<String[]>());
				System.getProperties().put(STATE, state);
			}
			try {
				StubServer stub = new StubServer(state,
						new StubData(Paths.get(System.getProperty("stub.data", "stubs/data.json"))));
				if (!state.containsKey("server"))
					stub.listen();
				return stub;
			} catch (Exception e) {
				throw new IllegalStateException("Stub server did not start: " + e, e);
			}
		}
	}

	/** Stops listening, so the app finds no server; start() listens again. */
	public void stop() {
		synchronized (System.getProperties()) {
			HttpsServer server = (HttpsServer) state.remove("server");
			if (server != null) {
				server.stop(0);
				((ExecutorService) state.remove("pool")).shutdownNow();
			}
		}
	}

	/** Form fields (raw, userID, contact, description) of each crash report received, in order. */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> crashReports() {
		return new ArrayList<Map<String, String>>((List<Map<String, String>>) state.get("crashes"));
	}

	/** Push tokens the app registered, in order. */
	@SuppressWarnings("unchecked")
	public List<String> pushTokens() {
		return new ArrayList<String>((List<String>) state.get("pushTokens"));
	}

	/** Every request answered so far, in order. */
	@SuppressWarnings("unchecked")
	public List<Request> requests() {
		List<Request> result = new ArrayList<Request>();
		for (String[] entry : (List<String[]>) state.get("requests"))
			result.add(new Request(entry));
		return result;
	}

	private void listen() throws Exception {
		if (System.getProperty("stub.keystore") == null || System.getProperty("stub.password") == null)
			throw new IllegalStateException("set -Dstub.keystore and -Dstub.password (surefire's argLine does)");
		char[] password = System.getProperty("stub.password").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		state.put("server", server);
		state.put("pool", pool);
	}

	/** A status with an optional body; GET bodies get an ETag. */
	private static final class Answer {
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Answer status(int status) {
			return new Answer(status, null, null);
		}

		/** 404 for null: an id the data doesn't hold. */
		static Answer json(Object json) {
			return json == null ? status(404)
					: new Answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
		Answer answer;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer = answer(method, path, exchange.getRequestHeaders(), body);
		} catch (Exception e) { // a body that is not the JSON or form asked for
			System.err.println("stub server: " + method + " " + path + ": " + e);
			answer = Answer.status(400);
		}
		if (method.equals("GET") && answer.status == 200) {
			String etag = etag(answer.body);
			exchange.getResponseHeaders().set("ETag", etag);
			if (etag.equals(ifNoneMatch))
				answer = Answer.status(304);
		}
		((List<String[]>) state.get("requests"))
				.add(new String[] { method, path, ifNoneMatch, Integer.toString(answer.status) });
		if (answer.type != null)
			exchange.getResponseHeaders().set("Content-Type", answer.type);
		exchange.sendResponseHeaders(answer.status, answer.body == null ? -1 : answer.body.length);
		if (answer.body != null)
			exchange.getResponseBody().write(answer.body);
		exchange.close();
	}

	@SuppressWarnings("unchecked")
	private Answer answer(String method, String path, Headers headers, String body) throws Exception {
		String[] p = path.substring(1).split("/");
		String id = p.length > 1 ? p[p.length - 1] : null;
		String route = method + " " + p[0] + "/" + p.length;
		switch (route) {
		case "GET productgroups/1":
			return loginValid(headers.getFirst("Authorization")) ? Answer.json(data.productGroups())
					: Answer.status(401);
		case "GET products/2":
			return Answer.json(data.products(id));
		case "GET productdetails/2":
			return Answer.json(data.productDetails(id));
		case "GET productprice/2":
			return Answer.json(data.productPrices(id));
		case "GET buyingtips/2":
			return Answer.json(data.buyingTips(id));
		case "GET news/2":
		case "GET news/3":
			return p[1].equals("get") ? Answer.json(data.news(p.length == 3 ? id : null)) : Answer.status(404);
		case "GET subscriptions/1":
			return Answer.json(data.subscriptions());
		case "POST login/1":
			return login(new JSONObject(body));
		case "POST token/1": // the purchase receipt check refuses every receipt
			return Answer.status(401);
		case "POST pushtoken/1":
			String token = new JSONObject(body).optString("pushtoken", "");
			if (token.isEmpty())
				return Answer.status(400);
			((List<String>) state.get("pushTokens")).add(token);
			return Answer.json(new JSONObject().put("code", "200").put("data", token).put("message", "Pushtoken opgeslagen"));
		case "POST search/1":
			return Answer.json(data.search(new JSONObject(body)));
		case "POST api/5":
			if (!path.matches("/api/2/apps/[^/]+/crashes"))
				return Answer.status(404);
			((List<Map<String, String>>) state.get("crashes")).add(form(body));
			return Answer.status(200);
		default:
			Matcher image = IMAGE.matcher(path);
			if (method.equals("GET") && image.matches()) {
				int width = Integer.parseInt(image.group(2));
				int height = Integer.parseInt(image.group(3));
				if (!data.hasImage(image.group(1), image.group(4)) || width < 1 || height < 1 || width > 2000 || height > 2000)
					return Answer.status(404);
				return new Answer(200, "image/png", SolidPng.write(width, height, image.group(4).hashCode() & 0xffffff));
			}
			return Answer.status(404);
		}
	}

	/** Checks user and password against the data and issues a token valid for a day. */
	@SuppressWarnings("unchecked")
	private Answer login(JSONObject request) throws Exception {
		if (!data.hasAccount(request.optString("user"), request.optString("password")))
			return Answer.status(401);
		String token = UUID.randomUUID().toString();
		long expDate = System.currentTimeMillis() / 1000 + LOGIN_SECONDS;
		((Map<String, Long>) state.get("logins")).put(token, expDate);
		return Answer.json(new JSONObject().put("token", token).put("expDate", expDate)
				.put("productID", JSONObject.NULL).put("phoneID", request.optString("phoneID", "no_id"))
				.put("groupID", JSONObject.NULL));
	}

	/**
	 * The Authorization header is TokenManager's JSON array of tokens (objects with "token", or
	 * plain strings). A group's token (one with a groupID) is not checked here; every other token is
	 * a login token, which must be one this server issued that has not expired. No header is fine.
	 */
	@SuppressWarnings("unchecked")
	private boolean loginValid(String authorization) {
		if (authorization == null)
			return true;
		Map<String, Long> logins = (Map<String, Long>) state.get("logins");
		long now = System.currentTimeMillis() / 1000;
		try {
			JSONArray tokens = new JSONArray(authorization);
			for (int i = 0; i < tokens.length(); i++) {
				Object entry = tokens.get(i);
				if (entry instanceof JSONObject && !((JSONObject) entry).isNull("groupID"))
					continue;
				String token = entry instanceof JSONObject ? ((JSONObject) entry).optString("token") : entry.toString();
				Long expDate = logins.get(token);
				if (expDate == null || expDate < now)
					return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	private static String etag(byte[] body) throws IOException {
		try {
			StringBuilder hex = new StringBuilder("\"");
			for (byte b : MessageDigest.getInstance("SHA-1").digest(body))
				hex.append(String.format("%02x", b));
			return hex.append('"').toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
