// Stand-in for the app's backend (the real one can't be had): speaks HttpConnect's protocol, keeps its data in memory.
package com.velvorix.eshow.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	static final String PATH = "/kakaxiu/2.0";
	static final byte[] DES_IV = { 1, 2, 3, 4, 5, 6, 7, 8 };
	static final String DES_KEY = "CHANGEME";

	/** A refused request: its errorNo and errorMsg go back to the app. */
	static class Refused extends Exception {
		final String no;

		Refused(String no, String msg) {
			super(msg);
			this.no = no;
		}
	}

	interface Action {
		JSONObject run(JSONObject p) throws Exception;
	}

	private HttpServer http;
	final Map<String, Action> actions = new HashMap<>();
	final Data d;

	StubServer() throws Exception {
		d = new Data(Data.loadSeed());
		new Actions(this, d).register();
	}

	public static StubServer start(int port) throws Exception {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext(PATH, s::handle);
		s.http.createContext("/pic/", s::picture);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + PATH;
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to this phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return d.sms.get(phone);
	}

	private void handle(HttpExchange ex) throws IOException {
		JSONObject reply;
		try (InputStream in = ex.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			reply = call(new JSONObject(des(body, false)));
		} catch (Exception e) {
			reply = error("1001", "请求无法识别");
		}
		byte[] out;
		try {
			// the seed's pictures are on the picture host; this server stands in for it too (its JSON writes "/" as "\\/")
			String text = reply.toString().replace("http:\\/\\/img.example\\/", "http:\\/\\/127.0.0.1:" + port() + "\\/pic\\/");
			out = des(text, true).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IOException(e);
		}
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** A seed picture given as a path (the start picture, the activity pop-up): the full address on this server. */
	String local(String path) {
		return path.startsWith("/") ? "http://127.0.0.1:" + port() + path : path;
	}

	/** Any picture under /pic/: a plain 360x640 PNG made in memory. */
	private void picture(HttpExchange ex) throws IOException {
		// The path is never read, so every picture address gets the same solid 360x640 PNG,
		// whereas the picture host this stands in for serves the picture stored under that
		// address.
		BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, 0xFFB74D);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.size());
		try (OutputStream os = ex.getResponseBody()) {
			png.writeTo(os);
		}
	}

	synchronized JSONObject call(JSONObject p) {
		String action = p.optString("action");
		StringBuilder sign = new StringBuilder(action);
		TreeSet<String> keys = new TreeSet<>();
		for (Iterator<String> it = p.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		keys.remove("action");
		keys.remove("token");
		for (String k : keys) {
			sign.append('-').append(p.optString(k));
		}
		if (!md5(sign.toString()).equals(p.optString("token"))) {
			return error("1002", "签名错误");
		}
		Action a = actions.get(action);
		if (a == null) {
			return error("1004", "未知的请求: " + action);
		}
		try {
			JSONObject r = a.run(p);
			r.put("errorNo", "1000");
			return r;
		} catch (Refused e) {
			return error(e.no, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return error("1009", "服务器错误");
		}
	}

	static JSONObject error(String no, String msg) {
		try {
			return new JSONObject().put("errorNo", no).put("errorMsg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** DES/CBC/PKCS5 with Base64 text, as the app does it; encrypt or decrypt. */
	static String des(String s, boolean encrypt) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
				new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"), new IvParameterSpec(DES_IV));
		if (encrypt) {
			return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in backend at " + s.url());
	}

	// small JSON helpers shared by the other files

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	static JSONArray arr(List<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject j : list) {
			a.put(j);
		}
		return a;
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	static String need(JSONObject p, String key) throws Refused {
		String v = p.optString(key).trim();
		if (v.isEmpty()) {
			throw new Refused("1005", "缺少参数: " + key);
		}
		return v;
	}

	static String newCode(Random r) {
		return String.format("%06d", r.nextInt(1000000));
	}

	static Map<String, JSONObject> byKey(List<JSONObject> l, String key) {
		Map<String, JSONObject> m = new LinkedHashMap<>();
		for (JSONObject j : l) {
			m.put(j.optString(key), j);
		}
		return m;
	}
}
