// Stand-in for the app's news server, written for local runs and tests. It serves the small data set
// in resources newsserver/news.txt (and the PNG files beside it) on loopback; every reply is computed
// from that data and the request.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class NewsServer {
	static final int PAGE_WIDTH = 350, PAGE_HEIGHT = 550;
	static final int HOT_PAGE_SIZE = 4, PAPER_PAGE_SIZE = 3, SEARCH_PAGE_SIZE = 5;

	record City(int id, String name, String province, String weather, String temp1, String temp2) {}
	record App(String image, String name, String url) {}
	record Ad(String image, String link) {}
	record Paper(int id, int cityId, String name, List<Issue> issues) {}
	record Issue(String id, String date, List<Page> pages) {}
	record Page(int number, String title, String image, List<Article> articles) {}
	record Article(String newsId, int type, int read, String area, String image, String title, List<String> paragraphs) {}
	/** An article with the paper, issue and page it stands on. */
	record Hit(Paper paper, Issue issue, Page page, Article article) {}

	private final List<City> cities = new ArrayList<>();
	private final Map<Integer, String> types = new TreeMap<>();
	private final List<App> apps = new ArrayList<>();
	private final List<Ad> ads = new ArrayList<>();
	private final List<Paper> papers = new ArrayList<>();
	private final List<Hit> hits = new ArrayList<>();

	private final Map<String, Set<Integer>> subscriptions = new HashMap<>();
	private final List<String[]> feedback = new CopyOnWriteArrayList<>();
	private final List<String> userLog = new CopyOnWriteArrayList<>();
	private volatile String currentVersion = "2.0";

	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(6);

	private NewsServer() throws IOException {
		load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public static NewsServer start() throws IOException {
		NewsServer s = new NewsServer();
		s.server.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public void setCurrentVersion(String v) {
		currentVersion = v;
	}

	/** Stored feedback entries {title, content, email}, oldest first. */
	public List<String[]> feedback() {
		return new ArrayList<>(feedback);
	}

	/** Recorded getUserLogServlet and loginUserServlet calls, as "servlet name=value&...". */
	public List<String> userLog() {
		return new ArrayList<>(userLog);
	}

	// ---------------------------------------------------------------- data

	private void load() throws IOException {
		String text = new String(resource("news.txt"), StandardCharsets.UTF_8);
		Paper paper = null;
		Issue issue = null;
		Page page = null;
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "city" -> cities.add(new City(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6]));
			case "type" -> types.put(Integer.parseInt(f[1]), f[2]);
			case "app" -> apps.add(new App(f[1], f[2], f[3]));
			case "ad" -> ads.add(new Ad(f[1], f[2]));
			case "paper" -> papers.add(paper = new Paper(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], new ArrayList<>()));
			case "issue" -> paper.issues().add(issue = new Issue(f[1], f[2], new ArrayList<>()));
			case "page" -> issue.pages().add(page = new Page(issue.pages().size() + 1, f[1], f[2], new ArrayList<>()));
			case "art" -> {
				Article a = new Article(String.valueOf(hits.size() + 1), Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], f[4], f[5],
						Arrays.asList(f[6].split("//")));
				page.articles().add(a);
				hits.add(new Hit(paper, issue, page, a));
			}
			default -> throw new IOException("news.txt: unknown record " + f[0]);
			}
		}
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = NewsServer.class.getResourceAsStream(name)) {
			if (in == null)
				throw new IOException("missing resource newsserver/" + name);
			return in.readAllBytes();
		}
	}

	private Paper paperOfIssue(String issueId) {
		for (Paper p : papers)
			for (Issue i : p.issues())
				if (i.id().equals(issueId))
					return p;
		return null;
	}

	private Issue issue(String issueId) {
		Paper p = paperOfIssue(issueId);
		return p == null ? null : p.issues().stream().filter(i -> i.id().equals(issueId)).findFirst().get();
	}

	private static Issue latest(Paper p) {
		return p.issues().stream().max(Comparator.comparing(Issue::date)).get();
	}

	private City city(int id) {
		return cities.stream().filter(c -> c.id() == id).findFirst().orElse(null);
	}

	String imageUrl(String file) {
		return baseUrl() + "NPI/images/" + file;
	}

	String previewUrl(Issue issue, Page page) {
		return baseUrl() + "NPI/servlet/previewPaperServlet?paper_id=" + issue.id() + "&page=" + page.number();
	}

	// ---------------------------------------------------------------- HTTP

	private static final long ZIP_TIME = 1_800_000_000_000L;
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/NPI/images/") && path.matches("/NPI/images/[a-z0-9_-]+\\.png")
					&& NewsServer.class.getResource("images/" + path.substring(12)) != null) {
				send(ex, 200, "image/png", resource("images/" + path.substring(12)));
			} else if (path.equals("/Bookan/Server.do") && "start".equals(q.get("method"))) {
				xml(ex, "<server><androidversion>" + esc(currentVersion) + "</androidversion><androidurl>" + esc(updateUrl())
						+ "</androidurl></server>");
			} else if (path.equals("/NPI/servlet/downloadPaperServlet")) {
				download(ex, q.get("paper_id"));
			} else if (path.startsWith("/NPI/servlet/")) {
				String reply = servlet(path.substring(13), q);
				if (reply == null)
					send(ex, 404, null, null);
				else
					xml(ex, reply);
			} else {
				send(ex, 404, null, null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, null, null);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				m.putIfAbsent(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
			}
		return m;
	}

	/** URL-decodes as UTF-8; a value that is not valid URL encoding is taken as sent. */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void xml(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		if (body == null || body.length == 0) {
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static int intParam(Map<String, String> q, String name, int dflt) {
		try {
			return Integer.parseInt(q.getOrDefault(name, "").trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private String updateUrl() {
		return baseUrl() + "NPI/update/news-" + currentVersion + ".apk";
	}

	/** The XML reply of one servlet under NPI/servlet/, or null for 404. */
	private String servlet(String name, Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		switch (name) {
		case "GetAllCityServlet" -> {
			sb.append("<citys>");
			for (City c : cities)
				sb.append("<city>").append(el("cityID", c.id())).append(el("cityName", c.name()))
						.append(el("newspapercount", papers.stream().filter(p -> p.cityId() == c.id()).count())).append("</city>");
			sb.append("</citys>");
		}
		case "newsTypeServlet" -> {
			int cityId = intParam(q, "cityID", -1);
			sb.append("<types>");
			types.forEach((id, typeName) -> {
				String img = hits.stream().filter(h -> h.paper().cityId() == cityId && h.article().type() == id)
						.max(Comparator.comparingInt(h -> h.article().read())).map(h -> imageUrl(h.article().image())).orElse("");
				sb.append("<type>").append(el("id", id)).append(el("name", typeName)).append(el("newsImg", img)).append("</type>");
			});
			sb.append("</types>");
		}
		case "RecommendApplicationServlet" -> {
			sb.append("<apps>");
			for (App a : apps)
				sb.append("<app>").append(el("img", imageUrl(a.image()))).append(el("name", a.name())).append(el("url", a.url())).append("</app>");
			sb.append("</apps>");
		}
		case "AdvertisementServlet" -> {
			sb.append("<ads>");
			for (Ad a : ads)
				sb.append("<ad>").append(el("img", imageUrl(a.image()))).append(el("forwordUrl", a.link())).append("</ad>");
			sb.append("</ads>");
		}
		case "WeatherServlet" -> {
			String cityName = q.getOrDefault("cityName", "").trim();
			sb.append("<weather>");
			cities.stream().filter(c -> c.name().equals(cityName)).findFirst().ifPresent(c -> sb.append(el("ProvinceName", c.province()))
					.append(el("cityName", c.name())).append(el("temp1", c.temp1())).append(el("temp2", c.temp2())).append(el("weather1", c.weather())));
			sb.append("</weather>");
		}
		case "GetVersionServlet" -> {
			String v = currentVersion;
			sb.append("<version>").append(el("isUpdate", !v.equals(q.get("userVersion")))).append(el("version_number", v))
					.append(el("title", "发现新版本")).append(el("text", "最新版本：" + v))
					.append(el("desc", "新版本" + v + "改进了阅读体验，建议更新。")).append(el("button1", "更新"))
					.append(el("button2", "以后再说")).append(el("updateUrl", updateUrl())).append("</version>");
		}
		case "SaveFeedbackServlet" -> {
			String title = q.getOrDefault("title", "");
			feedback.add(new String[] { title, q.getOrDefault("content", ""), q.getOrDefault("email", "") });
			// The app shows the text between <msg> and </msg>.
			sb.append("<data>").append(el("msg", title.isEmpty() ? "谢谢您的反馈！" : "已收到您的反馈：" + title)).append("</data>");
		}
		case "getUserLogServlet", "loginUserServlet" -> {
			StringBuilder entry = new StringBuilder(name);
			q.entrySet().stream().sorted(Map.Entry.comparingByKey())
					.forEach(e -> entry.append(entry.length() == name.length() ? ' ' : '&').append(e.getKey()).append('=').append(e.getValue()));
			userLog.add(entry.toString());
			sb.append("<result>OK</result>");
		}
		case "saveCollectionServlet", "delUserCollectionServlet" -> {
			Paper p = paperOfIssue(q.getOrDefault("paper_id", "").trim());
			if (p == null)
				return null;
			synchronized (subscriptions) {
				Set<Integer> set = subscriptions.computeIfAbsent(q.getOrDefault("iphone", ""), k -> new LinkedHashSet<>());
				if (name.startsWith("save"))
					set.add(p.id());
				else
					set.remove(p.id());
			}
			sb.append("<result>OK</result>");
		}
		case "hotNewsRankingServlet" -> {
			int cityId = intParam(q, "cityID", -1), type = intParam(q, "type", -1);
			List<Hit> found = hits.stream().filter(h -> h.paper().cityId() == cityId && h.article().type() == type)
					.sorted(Comparator.comparingInt((Hit h) -> -h.article().read()).thenComparing(h -> Integer.parseInt(h.article().newsId())))
					.toList();
			paged(sb, "newspapers", found, intParam(q, "page", 1), HOT_PAGE_SIZE, h -> articleItem(h, null));
		}
		case "searchWordDetailedServlet" -> {
			String word = q.getOrDefault("searchWord", "").trim();
			List<Hit> found = word.isEmpty() ? List.of() : hits.stream().filter(h -> h.article().title().contains(word)
					|| h.article().paragraphs().stream().anyMatch(p -> p.contains(word))).toList();
			paged(sb, "search", found, intParam(q, "page", 1), SEARCH_PAGE_SIZE, h -> articleItem(h, snippet(h.article(), word)));
		}
		case "categoriesRecommendServlet" -> {
			int cityId = intParam(q, "cityID", -1);
			List<Paper> found = papers.stream().filter(p -> p.cityId() == cityId).toList();
			paged(sb, "newspapers", found, intParam(q, "page", 1), PAPER_PAGE_SIZE, p -> issueItem(p, latest(p)));
		}
		case "userCollectionServlet" -> {
			List<Paper> found = new ArrayList<>();
			synchronized (subscriptions) {
				for (int id : subscriptions.getOrDefault(q.getOrDefault("iphone", ""), Set.of()))
					papers.stream().filter(p -> p.id() == id).forEach(found::add);
			}
			paged(sb, "subscribe", found, intParam(q, "page", 1), PAPER_PAGE_SIZE, p -> issueItem(p, latest(p)));
		}
		case "calendarServlet" -> {
			Paper p = paperOfIssue(q.getOrDefault("paper_id", "").trim());
			sb.append("<newspapers>");
			if (p != null)
				p.issues().forEach(i -> sb.append(issueItem(p, i)));
			sb.append("</newspapers>");
		}
		case "plateServlet", "paperMenuServlet" -> {
			Issue issue = issue(q.getOrDefault("paper_id", "").trim());
			sb.append(issue == null ? "<pages><total>0</total></pages>" : plate(issue, false));
		}
		case "previewPaperServlet" -> {
			Issue issue = issue(q.getOrDefault("paper_id", "").trim());
			int page = intParam(q, "page", 1);
			if (issue == null || page < 1 || page > issue.pages().size())
				return null;
			sb.append(pageXml(issue, issue.pages().get(page - 1)));
		}
		default -> {
			return null;
		}
		}
		return sb.toString();
	}

	/** Appends root, totalPage, currentPage and the items of the asked page (none past the last page). */
	private static <T> void paged(StringBuilder sb, String root, List<T> all, int page, int size, Function<T, String> item) {
		page = Math.max(page, 1);
		sb.append('<').append(root).append('>').append(el("totalPage", (all.size() + size - 1) / size))
				.append("<currentPage value=\"").append(page).append("\"/>");
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++)
			sb.append(item.apply(all.get(i)));
		sb.append("</").append(root).append('>');
	}

	private String articleItem(Hit h, String description) {
		return "<newspaper>" + el("newspaperID", h.issue().id()) + el("newspaperName", h.paper().name()) + el("postdate", h.issue().date())
				+ el("pageNumber", h.page().number()) + el("newsTitle", h.article().title())
				+ (description == null ? "" : el("description", description)) + el("thumbnail", imageUrl(h.article().image()))
				+ el("preview", previewUrl(h.issue(), h.page())) + el("read", h.article().read()) + "</newspaper>";
	}

	private String issueItem(Paper p, Issue i) {
		City c = city(p.cityId());
		return "<newspaper>" + el("newspaperID", i.id()) + el("newspaperName", p.name()) + el("postdate", i.date())
				+ el("cityName", c == null ? "" : c.name()) + el("thumbnail", imageUrl(i.pages().get(0).image())) + "</newspaper>";
	}

	/** Up to 30 characters of the first paragraph holding the word (or of the first paragraph), from a little before it. */
	private static String snippet(Article a, String word) {
		String p = a.paragraphs().stream().filter(s -> s.contains(word)).findFirst().orElse(a.paragraphs().get(0));
		int from = Math.max(0, p.indexOf(word) - 8);
		return p.substring(from, Math.min(p.length(), from + 30));
	}

	/** The cover list of an issue; previews are previewPaperServlet URLs, or for the zip the page file names. */
	private String plate(Issue issue, boolean files) {
		StringBuilder sb = new StringBuilder("<pages>").append(el("total", issue.pages().size()));
		for (Page pg : issue.pages()) {
			sb.append("<page>").append(el("title", pg.title())).append(el("preview", files ? pg.number() + ".xml" : previewUrl(issue, pg)));
			pg.articles().forEach(a -> sb.append(el("headline", a.title())));
			sb.append("</page>");
		}
		return sb.append("</pages>").toString();
	}

	private String pageXml(Issue issue, Page pg) {
		StringBuilder sb = new StringBuilder("<page>").append(el("totalPage", issue.pages().size())).append(el("currentPage", pg.number()))
				.append(el("postdate", issue.date())).append(el("pageTitle", pg.title())).append(el("width", PAGE_WIDTH))
				.append(el("height", PAGE_HEIGHT)).append(el("thumbnail", imageUrl(pg.image()))).append("<pics>");
		for (Article a : pg.articles()) {
			sb.append("<pic>").append(el("newsID", a.newsId())).append(el("title", a.title())).append(el("coordinate", a.area()))
					.append(el("thumbnail", imageUrl(a.image()))).append("<content>");
			a.paragraphs().forEach(p -> sb.append(el("p", p)));
			sb.append("</content></pic>");
		}
		return sb.append("</pics></page>").toString();
	}

	/** The issue as a zip: <id>.xml (cover list), <n>.xml per page and every image they name, all at the root. */
	private void download(HttpExchange ex, String issueId) throws IOException {
		Issue issue = issueId == null ? null : issue(issueId.trim());
		if (issue == null) {
			send(ex, 404, null, null);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			Set<String> images = new LinkedHashSet<>();
			entry(zip, issue.id() + ".xml", plate(issue, true).getBytes(StandardCharsets.UTF_8));
			for (Page pg : issue.pages()) {
				entry(zip, pg.number() + ".xml", pageXml(issue, pg).getBytes(StandardCharsets.UTF_8));
				images.add(pg.image());
				pg.articles().forEach(a -> images.add(a.image()));
			}
			for (String img : images)
				entry(zip, img, resource("images/" + img));
		}
		byte[] all = bytes.toByteArray();
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
			send(ex, 200, "application/zip", all);
			return;
		}
		long first, last;
		if (m.group(1).isEmpty()) { // "bytes=-n": the last n bytes
			first = Math.max(0, all.length - Long.parseLong(m.group(2)));
			last = all.length - 1;
		} else {
			first = Long.parseLong(m.group(1));
			last = m.group(2).isEmpty() ? all.length - 1 : Math.min(Long.parseLong(m.group(2)), all.length - 1);
		}
		if (first >= all.length || first > last) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
			send(ex, 416, null, null);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + all.length);
		send(ex, 206, "application/zip", Arrays.copyOfRange(all, (int) first, (int) last + 1));
	}

	/** A zip entry with a fixed time, so that every build of one issue's zip has the same bytes (ranged downloads join them). */
	private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
		ZipEntry e = new ZipEntry(name);
		e.setTime(ZIP_TIME);
		zip.putNextEntry(e);
		zip.write(data);
	}

	/** One element with escaped text; no whitespace is added. */
	static String el(String name, Object text) {
		return "<" + name + ">" + esc(String.valueOf(text)) + "</" + name + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
