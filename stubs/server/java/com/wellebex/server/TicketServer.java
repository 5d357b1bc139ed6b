// Replacement server: stands in for the app's backend (the real one can't be had). Serves the app's
// envelope protocol (plain and secure), the upgrade check, weather, placeholder images and HTML pages.
package com.wellebex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class TicketServer {

	private final HttpServer http;
	final Api api;
	private final PrivateKey privateKey;

	private TicketServer(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		api = new Api(readResource("server-data.json"));
		String pem = readResource("rsa_private_key.pem").replaceAll("-----[A-Z ]+-----|\\s", "");
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.createContext("/", this::handle);
		http.start();
	}

	public static TicketServer start(int port) {
		try {
			return new TicketServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	public static void main(String[] args) {
		TicketServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
		System.out.println("Ticket server: http://127.0.0.1:" + s.port() + "/v1/");
	}

	static String readResource(String name) throws IOException {
		InputStream in = TicketServer.class.getClassLoader().getResourceAsStream(name);
		if (in == null) in = new java.io.FileInputStream("stubs/server/data/" + name);
		try (InputStream i = in) {
			return readAll(i);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// the version prefix (server_ver) is optional: /v1/user/login.htm == /user/login.htm
			path = path.replaceFirst("^/v\\d+/", "/");
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String body = readAll(ex.getRequestBody());
			if (path.startsWith("/res/")) {
				send(ex, 200, "image/png", image(path));
			} else if (path.startsWith("/debug/")) {
				send(ex, 200, "application/json; charset=utf-8", bytes(api.debug(path, q)));
			} else if (path.equals("/weather")) {
				send(ex, 200, "application/json; charset=utf-8", bytes(api.weather(q.get("location"), host)));
			} else if (api.isPage(path)) {
				send(ex, 200, "text/html; charset=utf-8", bytes(api.page(path, q).replace("{host}", host)));
			} else if (path.endsWith(".htm") || path.equals("/cloud_upgrade/getUpgradeNew")) {
				JsonObject req = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
				// the upgrade check posts its content bare; a GET without a body takes its content from the query
				if (path.startsWith("/cloud_upgrade/") && req.size() > 0) req = Api.o("content", req);
				if (!req.has("content")) {
					JsonObject qc = new JsonObject();
					for (Map.Entry<String, String> e : q.entrySet()) qc.addProperty(e.getKey(), e.getValue());
					req.add("content", qc);
				}
				byte[] aes = null;
				JsonElement content = req.get("content");
				if (req.has("secure") && req.get("secure").getAsInt() == 1) {
					Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					rsa.init(Cipher.DECRYPT_MODE, privateKey);
					aes = rsa.doFinal(Base64.getMimeDecoder().decode(req.get("key").getAsString()));
					if (content != null && content.isJsonPrimitive())
						content = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, aes, hex(content.getAsString())), StandardCharsets.UTF_8));
				}
				JsonObject c = content != null && content.isJsonObject() ? content.getAsJsonObject() : new JsonObject();
				JsonObject common = req.has("common") && req.get("common").isJsonObject() ? req.getAsJsonObject("common") : new JsonObject();
				Api.Reply r = api.call(path, c, common);
				System.out.println("[server] " + path + " " + c + " -> " + r.no);
				send(ex, 200, "application/json; charset=utf-8", bytes(envelope(r, host, aes)));
			} else {
				send(ex, 404, "text/plain", bytes("not found: " + path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", bytes(String.valueOf(e)));
		}
	}

	private String envelope(Api.Reply r, String host, byte[] aes) throws Exception {
		JsonObject o = new JsonObject();
		// a reply without content (errors) is plain: the app decrypts only secure content
		o.addProperty("secure", aes == null || r.content == null ? 0 : 1);
		o.addProperty("returnNo", r.no);
		o.addProperty("returnInfo", r.info);
		if (r.content != null) {
			// the app's decrypt takes only a JSON object: a secure list goes as {"list": [...]}
			JsonElement content = aes != null && r.content.isJsonArray() ? Api.o("list", r.content) : r.content;
			String c = content.toString().replace("{host}", host);
			if (aes == null) o.add("content", JsonParser.parseString(c));
			else o.addProperty("content", hex(aes(Cipher.ENCRYPT_MODE, aes, c.getBytes(StandardCharsets.UTF_8))));
		}
		return o.toString();
	}

	private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"));
		return c.doFinal(data);
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	// a solid placeholder PNG, its colour taken from the path so images tell apart
	static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(path.contains("weather") ? 48 : 320, path.contains("weather") ? 48 : 160, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		return png(img);
	}

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (raw != null) for (String p : raw.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(data);
		}
	}
}
