// Stands in for the company's content server (NetworkConstant.sPortServe(), api.example / appserver.example), the map service's geocoder and the upload/download hosts.
package tsou.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {
	private static final String UPLOAD = "http://api.example/MobiSoftManage/upload/";
	private static final String[] KEYS = {"id", "chid", "type", "typeid", "title", "logo", "address", "tel",
			"maplat", "maplng", "price1", "price2", "regtime", "des", "content", "uid", "score"};
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final List<String> LISTS = Arrays.asList("news", "product", "company", "needs", "blog", "show");

	public JsonObject data;
	private HttpServer server;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	public static StubServer start(int port) {
		try {
			final StubServer s = new StubServer();
			s.data = JsonParser.parseReader(new InputStreamReader(new FileInputStream("stubs/server/data.json"),
					StandardCharsets.UTF_8)).getAsJsonObject();
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			s.server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					s.handle(ex);
				}
			});
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "text/plain; charset=UTF-8";
		byte[] body;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null ? "" : URLDecoder.decode(uri.getRawPath(), "UTF-8");
			Map<String, List<String>> q = new HashMap<String, List<String>>();
			parse(uri.getRawQuery(), q);
			if ("POST".equals(ex.getRequestMethod())) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
			}
			String name = path.replaceAll("/+$", "");
			name = name.substring(name.lastIndexOf('/') + 1);
			String lower = name.toLowerCase(Locale.ROOT);
			if (path.contains("/upload/") || lower.matches(".*\\.(png|jpg|gif)")) {
				body = files.containsKey(name) ? files.get(name) : png(name);
				type = "image/png";
			} else if (lower.endsWith(".apk")) {
				body = new byte[400];
				type = "application/vnd.android.package-archive";
			} else {
				String r = answer(name, q);
				if (r == null) {
					code = 404;
					r = "not found: " + name;
				} else if (name.endsWith("_Content")) {
					type = "text/html; charset=UTF-8";
				} else if (r.startsWith("[") || r.startsWith("{")) {
					type = "application/json; charset=UTF-8";
				}
				body = r.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private synchronized String answer(String name, Map<String, List<String>> q) {
		String id = g(q, "id"), uid = g(q, "uid"), chid = g(q, "chid"), type = g(q, "type");
		JsonObject it = find("items", "id", id);
		List<JsonElement> l = new ArrayList<JsonElement>();
		String t = name.replace("_List", "").toLowerCase(Locale.ROOT).replace("pro", "product");
		if (name.endsWith("_List") && LISTS.contains(t)) {
			for (JsonObject o : objs("items")) {
				boolean ok = s(o, "type").equals(t) || t.equals("product") && s(o, "type").equals("group");
				if (ok && s(o, "chid").equals(chid) && (!t.equals("needs") || type.isEmpty() || type.equals("0")
						|| type.equals(s(o, "typeid")))) {
					l.add(rec(o));
				}
			}
			return GSON.toJson(page(l, q));
		}
		if (name.endsWith("_Json") && !name.equals("User_Json") && !name.equals("Function_Json")) {
			return it == null ? "" : GSON.toJson(rec(it));
		}
		if (name.endsWith("_Content")) {
			for (JsonObject o : objs("items")) {
				if (it == null && id.isEmpty() && s(o, "chid").equals(chid)) {
					it = o;
				}
			}
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
			if (it != null) {
				b.append("<h3>").append(s(it, "title")).append("</h3><div>").append(s(it, "content"))
						.append("</div>");
				List<String> pics = pics(it);
				for (int i = 0; i < pics.size(); i++) {
					b.append("<img src=").append(pics.get(i)).append(" onclick=\"js2java.imageIndex(").append(i)
							.append(")\">");
				}
			} else {
				b.append("暂无内容");
			}
			return b.append("</body></html>").toString();
		}
		if (name.equals("Function_Json")) {
			return "{\"openpush\":" + data.get("openpush") + "}";
		} else if (name.equals("Channel_List")) {
			for (JsonObject o : objs("channels")) {
				if (s(o, "parentid").equals(chid.isEmpty() ? "0" : chid)) {
					l.add(o);
				}
			}
		} else if (name.equals("AD_List")) {
			int size = num(g(q, "size"), 0);
			for (JsonObject o : objs("ads")) {
				if (size <= 0 || l.size() < size) {
					l.add(o);
				}
			}
		} else if (name.equals("ImagePick")) {
			if (it != null) {
				for (String p : pics(it)) {
					l.add(new JsonPrimitive(p));
				}
			}
		} else if (name.equals("DisAll_Score")) {
			double sum = 0;
			int n = 0;
			for (JsonObject o : comments(type, id)) {
				if (dbl(s(o, "star")) > 0) {
					sum += dbl(s(o, "star"));
					n++;
				}
			}
			String v = n > 0 ? String.format(Locale.US, "%.1f", sum / n) : it != null && !s(it, "score").isEmpty()
					? s(it, "score") : "0.0";
			return "\"" + v + "\"";
		} else if (name.equals("User_Json")) {
			JsonObject u = find("users", "uid", id);
			if (u == null) {
				return "";
			}
			JsonObject o = u.deepCopy();
			o.remove("password");
			return GSON.toJson(o);
		} else if (name.equals("User_Login")) {
			for (JsonObject u : objs("users")) {
				if (!g(q, "name").isEmpty() && !g(q, "pass").isEmpty() && s(u, "username").equals(g(q, "name"))
						&& s(u, "password").equals(g(q, "pass"))) {
					return s(u, "uid");
				}
			}
			return "0";
		} else if (name.equals("User_Reg")) {
			String n = g(q, "name");
			for (JsonObject u : objs("users")) {
				if (s(u, "username").equals(n) || n.isEmpty() || g(q, "pass").isEmpty()) {
					return "0";
				}
			}
			JsonObject u = obj("uid", next("users", "uid"), "username", n, "password", g(q, "pass"), "realname", "",
					"address", "", "tel", "");
			data.getAsJsonArray("users").add(u);
			return s(u, "uid");
		} else if (name.equals("Book_Channel")) {
			JsonObject b = data.getAsJsonObject("booking");
			if (b != null && b.has(chid)) {
				for (JsonElement e : b.getAsJsonArray(chid)) {
					l.add(obj("title", e.getAsString()));
				}
			}
		} else if (name.equals("Book_Add")) {
			if (g(q, "name").isEmpty() || g(q, "tel").isEmpty()) {
				return "0";
			}
			JsonObject o = obj("chid", chid, "id", id, "uid", uid, "name", g(q, "name"), "tel", g(q, "tel"));
			o.add("field", GSON.toJsonTree(q.containsKey("field") ? q.get("field") : new ArrayList<String>()));
			push("bookings", o);
			return "1";
		} else if (name.equals("Needs_Add") || name.equals("Blog_Add")) {
			String p = name.equals("Needs_Add") ? "obj." : "";
			String[] need = {"chid", "uid", "title", "content", "tel", "address"};
			for (int i = 0; i < (p.isEmpty() ? 4 : 6); i++) {
				if (g(q, p + need[i]).isEmpty()) {
					return "0";
				}
			}
			String logo = g(q, p + "logo"), nid = next("items", "id");
			if (logo.matches("[-0-9,]+")) { // an upload: the picture's bytes joined by commas
				String[] b = logo.split(",");
				byte[] bytes = new byte[b.length];
				for (int i = 0; i < b.length; i++) {
					bytes[i] = Byte.parseByte(b[i].trim());
				}
				String file = "n" + nid + ".png";
				files.put(file, bytes);
				logo = UPLOAD + file;
			}
			JsonObject o = obj("id", nid, "chid", g(q, p + "chid"), "type", p.isEmpty() ? "blog" : "needs",
					"typeid", p.isEmpty() || g(q, p + "type").isEmpty() ? "0" : g(q, p + "type"), "uid", g(q, p + "uid"),
					"title", g(q, p + "title"), "content", g(q, p + "content"), "tel", g(q, p + "tel"), "address",
					g(q, p + "address"), "logo", logo.isEmpty() ? "0.gif" : logo, "regtime", now());
			push("items", o);
			return "1";
		} else if (name.equals("BlogRe_Local")) {
			if (g(q, "content").isEmpty()) {
				return "0";
			}
			JsonObject u = find("users", "uid", uid);
			push("comments", obj("id", next("comments", "id"), "linkid", id, "type", type, "title", g(q, "title"),
					"content", g(q, "content"), "uid", uid, "uname", u == null ? "" : s(u, "username"), "regtime", now(),
					"star", g(q, "star")));
			return "1";
		} else if (name.equals("Dis_Count")) {
			return String.valueOf(comments(type, id).size());
		} else if (name.equals("Dis_List")) {
			l.addAll(comments(type, id));
		} else if (name.equals("Dis_User") || name.equals("Cart_List") || name.equals("Order_List")) {
			String key = name.equals("Dis_User") ? "comments" : name.equals("Cart_List") ? "carts" : "orders";
			for (JsonObject o : objs(key)) {
				if (s(o, "uid").equals(uid)) {
					l.add(o);
				}
			}
		} else if (name.equals("Collection_Add")) {
			if (find("users", "uid", uid) == null || it == null) {
				return "0";
			}
			for (JsonObject o : objs("collections")) {
				if (s(o, "uid").equals(uid) && s(o, "id").equals(id)) {
					return "2";
				}
			}
			push("collections", obj("uid", uid, "type", type, "id", id));
			return "1";
		} else if (name.equals("Collection_List")) {
			for (JsonObject o : objs("collections")) {
				JsonObject c = find("items", "id", s(o, "id"));
				if (s(o, "uid").equals(uid) && c != null) {
					l.add(rec(c));
				}
			}
		} else if (name.equals("Cart_Add")) {
			if (find("users", "uid", uid) == null || it == null) {
				return "0";
			}
			for (JsonObject o : objs("carts")) {
				if (s(o, "uid").equals(uid) && s(o, "proid").equals(id)) {
					o.addProperty("num", String.valueOf(num(s(o, "num"), 0) + 1));
					return "1";
				}
			}
			push("carts", obj("uid", uid, "id", next("carts", "id"), "proid", id, "title", s(it, "title"), "logo",
					s(it, "logo"), "price2", s(it, "price2"), "num", "1", "regtime", now()));
			return "1";
		} else if (name.equals("Search_List")) {
			for (JsonObject o : objs("items")) {
				if (s(o, "title").contains(g(q, "key")) && (type.isEmpty() || type.equals(s(o, "type")))) {
					l.add(rec(o));
				}
			}
		} else if (name.equals("Push_List")) {
			for (JsonObject o : objs("push")) {
				if (num(s(o, "id"), 0) > num(id, 0)) {
					l.add(o);
				}
			}
		} else if (name.equals("Weather")) {
			String str = g(q, "str");
			JsonObject w = data.getAsJsonObject("weather");
			for (String k : w.keySet()) {
				if (!str.isEmpty() && (str.contains(k) || k.contains(str))) {
					return GSON.toJson(w.get(k));
				}
			}
			return "";
		} else if (name.equals("Geocoder")) {
			String a = g(q, "address");
			List<JsonObject> places = objs("items");
			places.addAll(objs("places"));
			for (JsonObject o : places) {
				String pa = s(o, "address");
				double lat = dbl(s(o, "maplat")), lng = dbl(s(o, "maplng"));
				if (!a.isEmpty() && !pa.isEmpty() && (lat != 0 || lng != 0) && (a.contains(pa) || pa.contains(a))) {
					return "{\"status\":\"OK\",\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}";
				}
			}
			return "{\"status\":\"ERROR\"}";
		} else {
			return null;
		}
		return GSON.toJson(page(l, q));
	}

	/** An item as the list and detail beans read it. */
	private JsonObject rec(JsonObject it) {
		JsonObject r = new JsonObject();
		for (String k : KEYS) {
			r.addProperty(k, s(it, k));
		}
		r.addProperty("iid", s(it, "id"));
		r.addProperty("proid", s(it, "id"));
		r.addProperty("bid", s(it, "id"));
		for (String k : new String[] {"typeid", "price1", "price2"}) {
			if (s(r, k).isEmpty()) {
				r.addProperty(k, "0");
			}
		}
		return r;
	}

	private List<String> pics(JsonObject it) {
		List<String> l = new ArrayList<String>();
		if (it.has("pics")) {
			for (JsonElement e : it.getAsJsonArray("pics")) {
				l.add(e.getAsString().startsWith("http") ? e.getAsString() : UPLOAD + e.getAsString());
			}
		}
		return l;
	}

	private List<JsonObject> comments(String type, String id) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : objs("comments")) {
			if (s(o, "type").equals(type) && s(o, "linkid").equals(id)) {
				l.add(o);
			}
		}
		return l;
	}

	private JsonObject find(String key, String field, String v) {
		for (JsonObject o : objs(key)) {
			if (!v.isEmpty() && s(o, field).equals(v)) {
				return o;
			}
		}
		return null;
	}

	private List<JsonObject> objs(String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (!data.has(key)) {
			data.add(key, new JsonArray());
		}
		for (JsonElement e : data.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** Puts o first in the array named key. */
	private void push(String key, JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		for (JsonObject e : objs(key)) {
			a.add(e);
		}
		data.add(key, a);
	}

	private String next(String key, String field) {
		int max = 0;
		for (JsonObject o : objs(key)) {
			max = Math.max(max, num(s(o, field), 0));
		}
		return String.valueOf(max + 1);
	}

	private static JsonArray page(List<JsonElement> l, Map<String, List<String>> q) {
		int n = q.containsKey("page") ? Math.max(1, num(g(q, "page"), 1)) : 0;
		JsonArray a = new JsonArray();
		for (int i = 0; i < l.size(); i++) {
			if (n == 0 || i >= n * 10 - 10 && i < n * 10) {
				a.add(l.get(i));
			}
		}
		return a;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String g(Map<String, List<String>> q, String k) {
		List<String> v = q.get(k);
		return v == null ? "" : v.get(0);
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(String s) {
		return s.matches("-?[0-9.]+") ? Double.parseDouble(s) : 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}

	private static void parse(String s, Map<String, List<String>> q) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			String k = URLDecoder.decode(kv[0], "UTF-8");
			if (!q.containsKey(k)) {
				q.put(k, new ArrayList<String>());
			}
			q.get(k).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	/** A 64x64 square of one colour, chosen by the file name (the hue spread over the whole hash). */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics gr = img.getGraphics();
		gr.setColor(Color.getHSBColor(((name.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24), 0.5f, 0.85f));
		gr.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
