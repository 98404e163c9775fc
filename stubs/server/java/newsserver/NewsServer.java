// Working replacement for the news server, written from the app's callers; answers from stubs/server/data.
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NewsServer {

	private static NewsServer running;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String BIG = "upload/images/city_130/orig/originalpic/";

	/** The loaded data files by name (without .json); tests may change them, e.g. data.get("version"). */
	public final Map<String, JsonElement> data = new HashMap<>();
	private final Path dir;
	private final HttpServer server;
	private final List<JsonObject> articles = new ArrayList<>();
	private final List<JsonObject> comments = new ArrayList<>();
	private final List<JsonObject> weiboComments = new ArrayList<>();
	private final Map<String, Set<String>> likes = new HashMap<>();
	private final Map<String, Set<String>> favourites = new HashMap<>();
	private final Map<String, Map<String, String>> votes = new HashMap<>();

	public static synchronized NewsServer start(int port) throws IOException {
		if (running == null) {
			running = new NewsServer(port);
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		start(8080);
	}

	private NewsServer(int port) throws IOException {
		// The data directory comes from the newsserver.data system property, or else from a
		// relative path resolved against the working directory.
		dir = Paths.get(System.getProperty("newsserver.data", "stubs/server/data"));
		try (Stream<Path> files = Files.list(dir)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				String n = f.getFileName().toString();
				if (n.endsWith(".json")) {
					data.put(n.substring(0, n.length() - 5), JsonParser.parseString(Files.readString(f)));
				}
			}
		}
		// Each articles entry gets every key of defaults that it lacks. The list is then sorted
		// newest first by comparing ctime as a string, so ctime values must sort correctly as
		// text.
		JsonObject defaults = data.get("defaults").getAsJsonObject();
		for (JsonObject a : list("articles")) {
			for (String k : defaults.keySet()) {
				if (!a.has(k)) {
					a.add(k, defaults.get(k));
				}
			}
			articles.add(a);
		}
		articles.sort(Comparator.comparing((JsonObject a) -> s(a, "ctime")).reversed());
		comments.addAll(list("comments"));
		weiboComments.addAll(list("weibocomments"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
		synchronized (NewsServer.class) {
			running = null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/dzkhd/";
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/dzkhd/")) {
			path = path.substring(7);
			String q = ex.getRequestURI().getRawQuery();
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A body that begins with sign= is used instead of the query string; any other body is
			// ignored.
			q = form.startsWith("sign=") ? form : q;
			JsonObject p = new JsonObject();
			if (q != null && q.startsWith("sign=")) {
				p = JsonParser.parseString(URLDecoder.decode(q.substring(5), StandardCharsets.UTF_8)).getAsJsonObject();
			}
			Object answer = answer(path.startsWith("api/") ? path.substring(4) : path, p, base);
			if (answer != null) {
				body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Path file = path.startsWith("upload/images/") || path.startsWith("apk_conf/") ? dir.resolve("img").resolve(name)
						: path.startsWith("bmfw/") || path.startsWith("wap/") ? dir.resolve(path) : null;
				type = name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
				JsonObject a = path.startsWith("share/") ? article(name.replace(".htm", "")) : null;
				if (a != null) {
					body = ("<html><body><h3>" + s(a, "title") + "</h3>" + content(a) + "</body></html>").getBytes(StandardCharsets.UTF_8);
				} else if (file != null && !name.isEmpty() && Files.isRegularFile(file)) {
					body = Files.readAllBytes(file);
				}
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	/** The answer for an endpoint, or null when the path is none. */
	private Object answer(String path, JsonObject p, String base) {
		JsonObject user = user(p);
		switch (path) {
		case "article/securi_firstpagenews":
		case "article/securi_news": {
			String col = s(p, "columnId");
			JsonObject obj = new JsonObject();
			obj.add("list", page(filter(a -> col.equals(s(a, "columnid"))), p, "curpage", "psize"));
			obj.add("top", array(filter(a -> col.equals(s(a, "columnid")) && a.has("top"))));
			return ok(obj);
		}
		case "column/securi_tagColumn":
			return ok(data.get("columns"));
		case "apkupdate/forceUpdate": {
			JsonObject v = data.get("version").getAsJsonObject().deepCopy();
			v.addProperty("apkPath", base + s(v, "apkPath"));
			JsonObject r = new JsonObject();
			r.addProperty("success", true);
			r.add("obj", v);
			return r;
		}
		case "resolution/securi_getResolution": {
			// Appending "_0" keeps want at least two long when no height is given: "720" becomes
			// ["720","0"], and an empty value gives ["","0"], which num reads as 0 and 0. The
			// closest resolution is then the one with the smallest sum of width and height
			// differences.
			String[] want = (s(p, "imgResolution") + "_0").split("_");
			JsonObject best = list("resolutions").stream().min(Comparator.comparingInt(r -> {
				String[] wh = s(r, "image_resolution").split("_");
				return Math.abs(num(wh[0], 0) - num(want[0], 0)) + Math.abs(num(wh[1], 0) - num(want[1], 0));
			})).get();
			JsonArray a = new JsonArray();
			a.add(best);
			return ok(a);
		}
		case "advertise/get": {
			JsonObject obj = new JsonObject();
			obj.add("list", array(list("ads").stream().filter(a -> s(a, "type").equals(s(p, "type")))
					.map(a -> link(a, "linkaddr", base)).collect(Collectors.toList())));
			return ok(obj);
		}
		case "article/securi_newsdetail": {
			JsonObject a = article(s(p, "articleId"));
			if (a == null) {
				return reply("1001", "文章不存在");
			}
			JsonObject d = a.deepCopy();
			String id = s(a, "id");
			d.addProperty("content", content(a));
			d.addProperty("shareUrl", base + "share/" + id + ".htm");
			d.addProperty("zanCount", zanCount(a));
			d.addProperty("isZan", likes(id).contains(s(p, "deviceId")) ? "1" : "0");
			d.addProperty("cmtCount", String.valueOf(filter(comments, c -> id.equals(s(c, "conId"))).size()));
			d.addProperty("iscollect", user != null && favs(user).contains(id) ? "1" : "0");
			d.add("pcollectList", array(filter(o -> s(o, "columnid").equals(s(a, "columnid")) && !id.equals(s(o, "id")))
					.stream().limit(3).collect(Collectors.toList())));
			return ok(d);
		}
		case "article/securi_clickZan": {
			JsonObject a = article(s(p, "contentId"));
			if (a == null) {
				return reply("1001", "文章不存在");
			}
			Set<String> l = likes(s(a, "id"));
			boolean on = "1".equals(s(p, "isClick"));
			if (on) {
				l.add(s(p, "deviceId"));
			} else {
				l.remove(s(p, "deviceId"));
			}
			JsonObject obj = new JsonObject();
			obj.addProperty("isZan", on ? 1 : 0);
			obj.addProperty("zanCount", zanCount(a));
			return ok(obj);
		}
		case "collect/securi_collect": {
			JsonObject a = article(s(p, "conId"));
			if (user == null) {
				return reply("1004", "用户名密码错误");
			} else if (a == null) {
				return reply("1001", "文章不存在");
			} else if (favs(user).remove(s(a, "id"))) {
				return reply("1003", "取消收藏");
			}
			favs(user).add(s(a, "id"));
			return ok(null);
		}
		case "collect/securi_collectList": {
			if (user == null) {
				return reply("1004", "用户名密码错误");
			}
			List<JsonObject> l = new ArrayList<>();
			favs(user).forEach(id -> l.add(0, article(id)));
			return ok(page(l, p, "curpage", "psize"));
		}
		case "comment/securi_sendcmt":
		case "webcomment/securi_sendcmt": {
			boolean weibo = path.startsWith("web");
			String target = s(p, weibo ? "webId" : "conId");
			if (user == null) {
				return reply("1004", "请先登录");
			} else if (weibo ? filter(list("weibo"), w -> target.equals(s(w, "id"))).isEmpty() : article(target) == null) {
				return reply("1001", "内容不存在");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", "c" + (comments.size() + weiboComments.size() + 1));
			c.addProperty(weibo ? "weiboid" : "conId", target);
			c.addProperty("loginname", s(user, "loginname"));
			c.addProperty("name", s(user, "name"));
			c.addProperty(weibo ? "content" : "summary", s(p, "summary"));
			c.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			(weibo ? weiboComments : comments).add(0, c);
			return weibo ? ok(null) : reply("1003", "评论成功，请等待管理员审核");
		}
		case "comment/listReq":
			if (user == null) {
				return reply("1004", "用户名密码错误");
			}
			return ok(page(reviews(c -> s(user, "loginname").equals(s(c, "loginname"))), p, "curpage", "psize"));
		case "comment/listReqById":
			return ok(page(reviews(c -> s(p, "conId").equals(s(c, "conId"))), p, "curpage", "psize"));
		case "article/securi_3SmallDetail": {
			JsonObject a = article(s(p, "articleId"));
			return a == null ? reply("1001", "文章不存在") : ok(a);
		}
		case "article/securi_topicdetails": {
			JsonElement t = data.get("topics").getAsJsonObject().get(s(p, "articleId"));
			if (t == null) {
				return reply("1001", "专题不存在");
			}
			JsonArray groups = new JsonArray();
			for (JsonElement g : t.getAsJsonArray()) {
				JsonObject o = new JsonObject();
				o.add("title", g.getAsJsonObject().get("title"));
				o.add("list", array(filter(a -> g.getAsJsonObject().get("ids").getAsJsonArray().contains(a.get("id")))));
				groups.add(o);
			}
			return ok(groups);
		}
		case "interactive/securi_interactiveList": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject i : list("interactions")) {
				JsonObject o = i.deepCopy();
				o.remove("options");
				o.addProperty("usrCount", String.valueOf(num(s(i, "usrCount"), 0) + votes(s(i, "id")).size()));
				l.add(o);
			}
			return ok(page(l, p, "curpage", "psize"));
		}
		case "interactive/securi_interactiveOption":
		case "interactive/securi_interactiveCount":
		case "interactive/securi_interactiveTp": {
			JsonObject i = filter(list("interactions"), o -> s(o, "id").equals(s(p, "interactiveId"))).stream().findFirst().orElse(null);
			if (i == null) {
				return reply("1001", "活动不存在");
			}
			Map<String, String> v = votes(s(i, "id"));
			String voter = user != null ? s(user, "loginname") : s(p, "deviceId");
			JsonArray options = i.getAsJsonArray("options").deepCopy();
			if (path.endsWith("Tp")) {
				if (!"1".equals(s(i, "status"))) {
					return reply("1004", "投票已结束");
				} else if (v.containsKey(voter)) {
					return reply("1003", "您已经投过票了");
				} else if (options.asList().stream().noneMatch(e -> s(e.getAsJsonObject(), "id").equals(s(p, "optionId")))) {
					return reply("1001", "选项不存在");
				}
				v.put(voter, s(p, "optionId"));
				return ok(null);
			}
			for (JsonElement e : options) {
				JsonObject o = e.getAsJsonObject();
				o.addProperty("count", String.valueOf(num(s(o, "count"), 0) + v.values().stream().filter(s(o, "id")::equals).count()));
				o.addProperty("isVote", s(o, "id").equals(v.get(voter)) ? "1" : "0");
			}
			return ok(options);
		}
		case "webcomment/securi_timeline": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject w : list("weibo")) {
				JsonObject o = link(w, "bmiddlePic", base + BIG);
				o.add("user", link(w.getAsJsonObject("user"), "avatarLarge", base + BIG));
				o.addProperty("commentsCount", String.valueOf(filter(weiboComments, c -> s(w, "id").equals(s(c, "weiboid"))).size()));
				l.add(o);
			}
			JsonObject obj = new JsonObject();
			obj.add("statuses", page(l, p, "page", "count"));
			return ok(obj);
		}
		case "webcomment/show":
			return ok(page(filter(weiboComments, c -> s(p, "weiboid").equals(s(c, "weiboid"))), p, "curpage", "psize"));
		case "user/securi_login":
			if (user == null) {
				return reply("1004", "用户名或密码错误");
			}
			JsonObject u = user.deepCopy();
			u.remove("pwd");
			return ok(u);
		case "push/history":
			return ok(page(list("notices"), p, "curpage", "psize"));
		default:
			return null;
		}
	}

	private static JsonObject ok(Object obj) {
		JsonObject r = reply("2000", "成功");
		r.add("obj", obj == null ? null : GSON.toJsonTree(obj));
		return r;
	}

	private static JsonObject reply(String code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		return r;
	}

	/** The page curpage (1-based) of psize rows, named by the given keys; empty past the end. */
	private static JsonArray page(List<JsonObject> all, JsonObject p, String pageKey, String sizeKey) {
		// For example, curpage 2 with psize 10 gives rows 10 to 19. A page of 0 or a missing page
		// counts as 1, and a missing size gives 10.
		int size = num(s(p, sizeKey), 10), from = (Math.max(1, num(s(p, pageKey), 1)) - 1) * size;
		return array(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	private static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<>();
		data.get(name).getAsJsonArray().forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
		return l.stream().filter(p).collect(Collectors.toList());
	}

	private List<JsonObject> filter(Predicate<JsonObject> p) {
		return filter(articles, p);
	}

	private JsonObject article(String id) {
		return filter(a -> id.equals(s(a, "id"))).stream().findFirst().orElse(null);
	}

	private static String content(JsonObject a) {
		return a.has("content") ? s(a, "content") : "<p>" + s(a, "summary") + "</p>";
	}

	/** A copy of o whose key, when relative, is made absolute under base. */
	private static JsonObject link(JsonObject o, String key, String base) {
		JsonObject c = o.deepCopy();
		if (o.has(key) && !s(o, key).isEmpty() && !s(o, key).startsWith("http")) {
			c.addProperty(key, base + s(o, key));
		}
		return c;
	}

	private JsonObject user(JsonObject p) {
		return filter(list("users"), u -> s(u, "loginname").equals(s(p, "loginname")) && !s(p, "loginname").isEmpty()
				&& s(u, "pwd").equals(s(p, "pwd"))).stream().findFirst().orElse(null);
	}

	private Set<String> likes(String id) {
		return likes.computeIfAbsent(id, k -> new LinkedHashSet<>());
	}

	private String zanCount(JsonObject a) {
		return String.valueOf(num(s(a, "zan"), 0) + likes(s(a, "id")).size());
	}

	private Set<String> favs(JsonObject user) {
		return favourites.computeIfAbsent(s(user, "loginname"), k -> new LinkedHashSet<>());
	}

	private Map<String, String> votes(String id) {
		return votes.computeIfAbsent(id, k -> new LinkedHashMap<>());
	}

	/** Comments chosen by p as the review list shows them: with the commenter and the article. */
	private List<JsonObject> reviews(Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : filter(comments, p)) {
			JsonObject a = article(s(c, "conId")), col = filter(list("columns"), o -> s(o, "id").equals(s(a, "columnid"))).get(0);
			JsonObject u = filter(list("users"), o -> s(o, "loginname").equals(s(c, "loginname"))).get(0);
			JsonObject r = new JsonObject(), puser = new JsonObject(), pcontent = new JsonObject(), column = new JsonObject();
			r.add("id", c.get("id"));
			r.add("summary", c.get("summary"));
			r.add("ctime", c.get("ctime"));
			puser.add("dn", u.get("dn"));
			for (String k : new String[] {"id", "title", "summary", "smallpic"}) {
				pcontent.add(k, a.get(k));
			}
			for (String k : new String[] {"id", "fun", "style"}) {
				column.add(k, col.get(k));
			}
			pcontent.add("columnId", column);
			r.add("puser", puser);
			r.add("pcontent", pcontent);
			l.add(r);
		}
		return l;
	}
}
