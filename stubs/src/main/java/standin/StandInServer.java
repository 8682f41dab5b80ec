// Stand-in for the app maker's servers (ranking REST API and pages, winning deals, daily
// challenge, game upload) and a static file host for other stand-in data (ad settings, VAST).
// A small local HTTP server on 127.0.0.1 that keeps in memory what is posted to it and answers
// from that. JDK classes only, so it also runs on its own:
//   java stubs/src/main/java/standin/StandInServer.java [port] [static folder]
// (defaults: 8080, stubs/server/files). The app is pointed at it with -Dranking.server=URL.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StandInServer {
	private final HttpServer http;
	private final File staticDir;
	/** user id -> nickname */
	private final Map<String, String> users = new LinkedHashMap<>();
	/** user id -> uploaded profile image */
	private final Map<String, byte[]> images = new HashMap<>();
	/** app ids that registered users */
	private final List<String> apps = new ArrayList<>();
	/** board ("leaderId" or "leaderId_date") -> user id -> best score */
	private final Map<String, Map<String, Long>> boards = new TreeMap<>();
	/** boards of times (a daily challenge, or the first of a pair), where lower is better */
	private final Set<String> timeBoards = new HashSet<>();
	/** uploaded games: id, gameId, cards, playData, moveCount */
	private final List<Map<String, String>> games = new ArrayList<>();

	public StandInServer(int port, File staticDir) throws IOException {
		this.staticDir = staticDir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (RuntimeException e) {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		http.start();
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/server/files"));
		System.out.println("stand-in server at " + s.url());
	}

	/** Base URL, e.g. http://127.0.0.1:8080 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Best score of a user on a board, or null. */
	public synchronized Long score(String board, String userId) {
		Map<String, Long> b = boards.get(board);
		return b == null ? null : b.get(userId);
	}

	public synchronized int gameCount() {
		return games.size();
	}

	public synchronized byte[] image(String userId) {
		return images.get(userId);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), p);
		}
		if (path.startsWith("/rest/wapi/")) {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.startsWith("Basic ")) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"wapi\"");
				send(ex, 401, "text/plain", "auth required".getBytes(StandardCharsets.UTF_8));
			} else {
				sendJson(ex, api(path.substring("/rest/wapi/".length()), p, files));
			}
		} else if (path.startsWith("/ranking/image/")) {
			byte[] img = images.get(path.substring("/ranking/image/".length()).replace(".png", ""));
			send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
		} else if (path.startsWith("/ranking/")) {
			String[] seg = path.substring("/ranking/".length()).split("/");
			if (p.get("regonly") != null && seg.length >= 5 && seg[4].equals("leader_board")) {
				sendJson(ex, registerScore(seg[1], seg[2], p));
			} else {
				String html = page(seg, p);
				send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
						(html == null ? "<html><head><title>Not found</title></head></html>" : html)
								.getBytes(StandardCharsets.UTF_8));
			}
		} else {
			File f = new File(staticDir, path).getCanonicalFile();
			if (f.isFile() && f.getPath().startsWith(staticDir.getCanonicalPath())) {
				String name = f.getName();
				String fileType = name.endsWith(".html") ? "text/html; charset=UTF-8" : name.endsWith(".xml") ? "text/xml"
						: name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png" : "text/plain; charset=UTF-8";
				send(ex, 200, fileType, Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		}
	}

	/** The REST API: each answer is a JSON object, "ret" 0 on success. */
	private Map<String, Object> api(String call, Map<String, String> p, Map<String, byte[]> files) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("ret", "1");
		switch (call) {
			case "ranking/@regist_user/": {
				String id = String.valueOf(users.size() + 1);
				users.put(id, "Player " + id);
				if (p.get("app_id") != null && !apps.contains(p.get("app_id"))) {
					apps.add(p.get("app_id"));
				}
				r.put("ret", "0");
				r.put("userId", id);
				break;
			}
			case "ranking/@regist_image/":
				if (users.containsKey(p.get("user_id")) && files.get("image_file") != null) {
					images.put(p.get("user_id"), files.get("image_file"));
					r.put("ret", "0");
				}
				break;
			case "solitaire/@send_game/":
				if (p.get("game_id") != null && p.get("cards") != null) {
					Map<String, String> g = new HashMap<>();
					g.put("id", String.valueOf(games.size() + 1));
					g.put("gameId", p.get("game_id"));
					g.put("cards", p.get("cards"));
					g.put("playData", p.get("play_data"));
					g.put("moveCount", p.get("move_count"));
					games.add(g);
					r.put("ret", "0");
					r.put("id", g.get("id"));
				}
				break;
			case "solitaire/@winning_deals/": {
				List<Object> list = new ArrayList<>();
				for (Map<String, String> g : games) {
					if (g.get("gameId").equals(p.get("game_id"))) {
						Map<String, Object> gd = new LinkedHashMap<>();
						gd.put("id", Integer.valueOf(g.get("id")));
						gd.put("gameData", g.get("cards"));
						Map<String, Object> row = new LinkedHashMap<>();
						row.put("gameDatas", gd);
						list.add(row);
					}
				}
				r.put("ret", "0");
				r.put("gameDatas", list);
				break;
			}
			case "solitaire/@game_data/":
				for (Map<String, String> g : games) {
					if (g.get("id").equals(p.get("id")) && g.get("gameId").equals(p.get("game_id"))) {
						r.put("ret", "0");
						r.put("gameId", g.get("gameId"));
						r.put("cards", g.get("cards"));
						r.put("playData", g.get("playData"));
					}
				}
				break;
			case "solitaire/@daily_challenge/": {
				// The day's game is one of the uploaded games, picked by the date.
				String date = p.get("date");
				if (date != null && !games.isEmpty()) {
					Map<String, String> g = games.get(Math.floorMod(date.hashCode(), games.size()));
					r.put("ret", "0");
					r.put("date", date);
					r.put("gameId", g.get("gameId"));
					r.put("gameData", g.get("cards"));
				}
				break;
			}
			default:
				r.put("ret", "404");
		}
		return r;
	}

	private Map<String, Object> registerScore(String userId, String leaderId, Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("ret", "1");
		if (users.containsKey(userId) && p.get("score") != null && "1".equals(p.get("reg"))) {
			String board = boardName(leaderId, p.get("daily_challenge_date"));
			boolean pair = p.get("leaderboardid2") != null && p.get("score2") != null;
			if (pair || p.get("daily_challenge_date") != null) {
				timeBoards.add(board);
			}
			record(board, userId, p.get("score"));
			if (pair) {
				record(boardName(p.get("leaderboardid2"), p.get("daily_challenge_date")), userId, p.get("score2"));
			}
			Map<String, Long> b = boards.get(board);
			int rank = 1;
			for (Long s : b.values()) {
				if (better(board, s, b.get(userId))) {
					rank++;
				}
			}
			r.put("ret", "0");
			r.put("ranking", rank);
			r.put("count", b.size());
		}
		return r;
	}

	private static String boardName(String leaderId, String date) {
		return date == null ? leaderId : leaderId + "_" + date;
	}

	private void record(String board, String userId, String score) {
		long s = Long.parseLong(score.trim());
		Map<String, Long> b = boards.computeIfAbsent(board, k -> new HashMap<>());
		Long old = b.get(userId);
		if (old == null || better(board, s, old)) {
			b.put(userId, s);
		}
	}

	private boolean better(String board, long a, long b) {
		return timeBoards.contains(board) ? a < b : a > b;
	}

	/** The ranking web pages: /ranking/lang/userId/... */
	private String page(String[] seg, Map<String, String> p) {
		if (seg.length < 3 || !users.containsKey(seg[1])) {
			return null;
		}
		String base = "/ranking/" + seg[0] + "/" + seg[1] + "/";
		String uid = seg[1];
		String last = seg[seg.length - 1];
		StringBuilder b = new StringBuilder();
		String title;
		if (last.equals("first")) {
			title = "Ranking";
			b.append("<p>Join the ranking of ").append(esc(seg[2])).append(".</p>")
					.append("<p><a href=\"").append(base).append("agreement/\">Terms of use</a></p>")
					.append("<p><a href=\"").append(base).append("welcome/\">Agree</a></p>");
		} else if (last.equals("agreement")) {
			title = "Terms of use";
			b.append("<p>Your nickname, image and scores are shown to other players.</p>");
		} else if (last.equals("welcome")) {
			title = "Welcome";
			b.append("<p>Welcome, ").append(esc(users.get(uid))).append(".</p>")
					.append("<p><a href=\"").append(base).append("profile_edit/\">Edit profile</a></p>");
		} else if (last.equals("profile_edit")) {
			if ("1".equals(p.get("update")) && p.get("nickname") != null) {
				users.put(uid, p.get("nickname"));
			}
			title = "Profile";
			b.append("<form action=\"").append(base).append("profile_edit/\"><input type=\"hidden\" name=\"update\" value=\"1\">")
					.append("<input name=\"nickname\" value=\"").append(esc(users.get(uid))).append("\"><input type=\"submit\"></form>");
			if (images.containsKey(uid)) {
				b.append("<img src=\"/ranking/image/").append(uid).append(".png\">");
			}
			b.append("<p><a href=\"app://image/upload/\">Change image</a></p>");
		} else if (last.equals("game_list")) {
			title = "Apps";
			for (String app : apps) {
				b.append("<p><a href=\"").append(base).append(esc(app)).append("/board_list/\">").append(esc(app)).append("</a></p>");
			}
		} else if (last.equals("board_list")) {
			title = "Boards";
			for (String board : boards.keySet()) {
				String leader = board.split("_")[0];
				b.append("<p><a href=\"").append(base).append(esc(leader)).append("/1/leader_board/\">").append(esc(board)).append("</a></p>");
			}
		} else if (last.equals("leader_board") && seg.length >= 5) {
			String board = boardName(seg[2], p.get("daily_challenge_date"));
			if ("1".equals(p.get("reg"))) {
				registerScore(uid, seg[2], p);
			} else if (!boards.containsKey(board)) {
				// A dated board (daily challenge) is shown for its latest date.
				for (String name : boards.keySet()) {
					if (name.startsWith(seg[2] + "_")) {
						board = name;
					}
				}
			}
			title = "Leaderboard " + board;
			List<Map.Entry<String, Long>> rows = new ArrayList<>(boards.getOrDefault(board, new HashMap<>()).entrySet());
			final String shown = board;
			rows.sort((x, y) -> better(shown, x.getValue(), y.getValue()) ? -1 : better(shown, y.getValue(), x.getValue()) ? 1 : 0);
			b.append("<ol>");
			for (Map.Entry<String, Long> e : rows) {
				b.append("<li>").append(esc(users.get(e.getKey()))).append(" ").append(e.getValue()).append("</li>");
			}
			b.append("</ol>");
		} else {
			return null;
		}
		return "<html><head><title>" + esc(title) + "</title></head><body>" + b + "</body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		// ISO-8859-1 maps each byte to one char, so indexes in the string are byte offsets.
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary;
		int at = s.indexOf(sep);
		while (at >= 0) {
			int start = at + sep.length();
			if (s.startsWith("--", start)) {
				break;
			}
			int next = s.indexOf("\r\n" + sep, start);
			int headEnd = s.indexOf("\r\n\r\n", start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = s.substring(start, headEnd);
			String name = attr(head, "name");
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			if (attr(head, "filename") != null) {
				files.put(name, value);
			} else if (name != null) {
				p.put(name, new String(value, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	private static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		i += name.length() + 3;
		return head.substring(i, head.indexOf('"', i));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange ex, Map<String, Object> r) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", json(r).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static String json(Object v) {
		if (v instanceof Map) {
			StringBuilder b = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.append('}').toString();
		} else if (v instanceof List) {
			StringBuilder b = new StringBuilder("[");
			for (Object o : (List<?>) v) {
				b.append(b.length() > 1 ? "," : "").append(json(o));
			}
			return b.append(']').toString();
		} else if (v instanceof Number) {
			return v.toString();
		} else if (v == null) {
			return "null";
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : v.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}
}
