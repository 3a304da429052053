/*
 * Stand-in for the news server, which can't be had here: a small working replacement, JDK only,
 * that serves the picture viewer from a data folder (README.md gives the format).
 * Run from the project root: java stubs/NewsServer.java [data folder], default stubs/data.
 * It listens on localhost:18631, the port that src/main/res/values/strings.xml names.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class NewsServer {

	static final int PORT = 18631;
	static File data;

	public static void main(String[] args) throws IOException {
		data = new File(args.length > 0 ? args[0] : "stubs/data");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", NewsServer::handle);
		server.start();
		System.out.println("news server on http://localhost:" + PORT + "/ serving " + data);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String base = "http://localhost:" + PORT;
			if (path.equals("/photos")) {
				Properties g = group(q.get("gid"), q.get("newsId"));
				send(ex, 200, "application/json", groupJson(g, base).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/count")) {
				Properties g = group(null, q.get("newsId"));
				String json = "{\"newsId\":" + str(q.get("newsId")) + ",\"commentNum\":" + comments(g).size() + "}";
				send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/comments")) {
				StringBuilder json = new StringBuilder("{\"comments\":[");
				for (String line : comments(group(q.get("gid"), q.get("newsId")))) {
					String[] c = line.split("\\|", 2);
					json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
							.append("{\"author\":").append(str(c[0])).append(",\"content\":").append(str(c[1])).append('}');
				}
				send(ex, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pics/")) {
				send(ex, 200, "image/png", Files.readAllBytes(picture(path.substring(6)).toPath()));
			} else if (path.equals("/message")) {
				send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(data, "message.html").toPath()));
			} else {
				throw new IOException("no such page");
			}
		} catch (IOException | RuntimeException e) {
			send(ex, 404, "text/plain", ("not found: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}

	/** The group of gid, else the group whose newsId is newsId. */
	static Properties group(String gid, String newsId) throws IOException {
		if (gid != null && !gid.isEmpty()) {
			return load(new File(data, "groups/" + gid + ".properties"), gid);
		}
		File[] files = new File(data, "groups").listFiles();
		for (File f : files == null ? new File[0] : files) {
			Properties g = load(f, f.getName().replace(".properties", ""));
			if (newsId != null && !newsId.isEmpty() && newsId.equals(g.getProperty("newsId"))) {
				return g;
			}
		}
		throw new IOException("unknown group " + gid + " / news " + newsId);
	}

	static Properties load(File f, String gid) throws IOException {
		if (!f.isFile() || gid.contains("/") || gid.contains("..")) {
			throw new IOException("unknown group " + gid);
		}
		Properties g = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			g.load(in);
		}
		g.setProperty("gid", gid);
		return g;
	}

	/** The group's photos: "file|title|abstract" each, in the order photo.1, photo.2, ... */
	static List<String[]> photos(Properties g) {
		List<String[]> photos = new ArrayList<>();
		for (int i = 1; g.getProperty("photo." + i) != null; i++) {
			photos.add(g.getProperty("photo." + i).split("\\|", 3));
		}
		return photos;
	}

	static List<String> comments(Properties g) throws IOException {
		File f = new File(data, "comments/" + g.getProperty("gid") + ".txt");
		List<String> lines = new ArrayList<>();
		if (f.isFile()) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (line.contains("|")) {
					lines.add(line);
				}
			}
		}
		return lines;
	}

	static File picture(String name) throws IOException {
		File f = new File(data, "pics/" + name);
		if (name.contains("/") || !f.isFile()) {
			throw new IOException("unknown picture " + name);
		}
		return f;
	}

	static String groupJson(Properties g, String base) throws IOException {
		StringBuilder json = new StringBuilder("{");
		for (String key : new String[] { "title", "time", "from", "shareContent" }) {
			json.append(str(key)).append(':').append(str(g.getProperty(key, ""))).append(',');
		}
		json.append("\"commentNum\":").append(str(String.valueOf(comments(g).size()))).append(",\"photos\":[");
		String sep = "";
		for (String[] p : photos(g)) {
			BufferedImage img = ImageIO.read(picture(p[0]));
			float ratio = img == null ? 0 : (float) img.getHeight() / img.getWidth();
			json.append(sep).append("{\"pic\":").append(str(base + "/pics/" + p[0]))
					.append(",\"title\":").append(str(p.length > 1 ? p[1] : ""))
					.append(",\"abstract\":").append(str(p.length > 2 ? p[2] : ""))
					.append(",\"height2width\":").append(ratio).append('}');
			sep = ",";
		}
		json.append("],\"more\":[");
		sep = "";
		for (String gid : g.getProperty("related", "").split(",")) {
			if (!gid.trim().isEmpty()) {
				Properties r = group(gid.trim(), null);
				json.append(sep).append("{\"gid\":").append(str(gid.trim()))
						.append(",\"title\":").append(str(r.getProperty("title", "")))
						.append(",\"icon\":").append(str(base + "/pics/" + photos(r).get(0)[0])).append('}');
				sep = ",";
			}
		}
		return json.append("]}").toString();
	}

	static String str(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
