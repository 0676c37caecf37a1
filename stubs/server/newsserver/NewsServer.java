/*
 * Stand-in for the app's PHP news backend (the .../app/android/*.php scripts), written from the
 * app's callers so the app and its tests can run without the real server. JDK only.
 *
 * Start from the repo root with Java's single-file launch:
 *     java stubs/server/newsserver/NewsServer.java PORT stubs/server/news-data.tsv
 * (PORT 0 = any free port; it prints the port, listens on 127.0.0.1 and keeps running.)
 * From tests: NewsServer s = NewsServer.start(0, "stubs/server/news-data.tsv"); ... s.port(); s.stop();
 *
 * The app reaches it through the standard HTTP proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT), so any host is accepted: requests are dispatched on the last path segment.
 * Categories, news and videos come from the data file; comments and favourites live in memory.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NewsServer {
    // Column order of each record kind in the data file (after the kind column).
    static final String[] CATEGORY_COLS = {"category_id", "category_name_bn", "category_name_en", "image"};
    static final String[] NEWS_COLS = {"category_id", "news_id", "source_id", "source_logo", "title", "url",
            "date_time", "media", "view", "summary", "details"};
    static final String[] VIDEO_COLS = {"youtube_video_id", "youtube_id", "title", "thumbnail_url", "uploader", "eDate"};
    // Fields of a news object in lists, in the order they are written.
    static final String[] NEWS_FIELDS = {"news_id", "source_id", "source_logo", "title", "url", "date_time",
            "media", "view", "comment", "summary"};
    static final String[] DETAIL_FIELDS = {"news_id", "source_id", "source_logo", "title", "url", "date_time",
            "media", "view", "comment", "summary", "details"};
    static final String JSON = "application/json; charset=utf-8";
    static final String TEXT = "text/plain; charset=utf-8";
    static final DateTimeFormatter ENTRY_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final List<Map<String, String>> categories = new ArrayList<>();
    private final List<Map<String, String>> news = new ArrayList<>();
    private final List<Map<String, String>> videos = new ArrayList<>();
    private final List<Map<String, String>> comments = new ArrayList<>(); // guarded by this
    private final Map<String, LinkedHashSet<String>> favs = new HashMap<>(); // u_id -> news ids; guarded by this
    private int nextCommentId = 1; // guarded by this
    private HttpServer server;
    private ExecutorService executor;

    public static NewsServer start(int port, String dataFile) throws IOException {
        NewsServer s = new NewsServer();
        s.load(Path.of(dataFile));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/newsserver/NewsServer.java PORT DATA_FILE");
            System.exit(2);
        }
        NewsServer s = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("NewsServer listening on 127.0.0.1 port " + s.port());
    }

    private void load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            String[] cols = switch (f[0]) {
                case "category" -> CATEGORY_COLS;
                case "news" -> NEWS_COLS;
                case "video" -> VIDEO_COLS;
                default -> throw new IOException(file + ":" + (i + 1) + ": unknown record kind '" + f[0] + "'");
            };
            if (f.length != cols.length + 1) {
                throw new IOException(file + ":" + (i + 1) + ": " + f[0] + " needs " + cols.length
                        + " fields, found " + (f.length - 1));
            }
            Map<String, String> rec = new LinkedHashMap<>();
            for (int c = 0; c < cols.length; c++) rec.put(cols[c], f[c + 1]);
            (cols == CATEGORY_COLS ? categories : cols == NEWS_COLS ? news : videos).add(rec);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            switch (name) {
                case "get-categories.php" -> send(ex, 200, JSON, json(categories, CATEGORY_COLS));
                case "get-news.php" -> {
                    String cat = q.get("category").trim();
                    List<Map<String, String>> list = new ArrayList<>();
                    for (Map<String, String> n : news) {
                        if (cat.isEmpty() || cat.equals(n.get("category_id"))) list.add(n);
                    }
                    list.sort(Comparator.comparing((Map<String, String> n) -> n.get("date_time")).reversed());
                    send(ex, 200, JSON, json(withCommentCounts(list), NEWS_FIELDS));
                }
                case "get-top_news.php" -> {
                    List<Map<String, String>> list = new ArrayList<>(news);
                    list.sort(Comparator.comparingLong((Map<String, String> n) -> Long.parseLong(n.get("view"))).reversed());
                    send(ex, 200, JSON, json(withCommentCounts(list), NEWS_FIELDS));
                }
                case "get-news-single.php" -> {
                    List<Map<String, String>> list = new ArrayList<>();
                    for (Map<String, String> n : news) if (n.get("news_id").equals(q.get("news_id").trim())) list.add(n);
                    send(ex, 200, JSON, json(withCommentCounts(list), DETAIL_FIELDS));
                }
                case "get-youtube-video.php" -> send(ex, 200, JSON, json(videos, VIDEO_COLS));
                case "get-comments.php" -> {
                    List<Map<String, String>> list = new ArrayList<>();
                    synchronized (this) {
                        for (Map<String, String> c : comments) if (c.get("news_id").equals(q.get("news_id").trim())) list.add(c);
                    }
                    send(ex, 200, JSON, json(list, "comment_id", "news_id", "u_id", "u_email", "comments", "entryDate"));
                }
                case "post-comments.php" -> {
                    if (q.get("comments").isBlank()) {
                        send(ex, 200, TEXT, "Comment is empty");
                        return;
                    }
                    synchronized (this) {
                        comments.add(Map.of("comment_id", String.valueOf(nextCommentId++), "news_id", q.get("news_id").trim(),
                                "u_id", q.get("u_id"), "u_email", q.get("u_email"), "comments", q.get("comments"),
                                "entryDate", LocalDateTime.now().format(ENTRY_DATE)));
                    }
                    send(ex, 200, TEXT, "1");
                }
                case "post-fav.php" -> {
                    synchronized (this) {
                        favs.computeIfAbsent(q.get("u_id"), k -> new LinkedHashSet<>()).add(q.get("news_id").trim());
                    }
                    send(ex, 200, TEXT, "1");
                }
                case "post-unfav.php" -> {
                    synchronized (this) {
                        LinkedHashSet<String> set = favs.get(q.get("u_id"));
                        if (set != null) set.remove(q.get("news_id").trim());
                    }
                    send(ex, 200, TEXT, "1");
                }
                case "get-fav.php" -> {
                    List<String> ids;
                    synchronized (this) {
                        ids = new ArrayList<>(favs.getOrDefault(q.get("u_id"), new LinkedHashSet<>()));
                    }
                    List<Map<String, String>> list = new ArrayList<>();
                    for (String id : ids) {
                        for (Map<String, String> n : news) if (n.get("news_id").equals(id)) list.add(n);
                    }
                    send(ex, 200, JSON, json(withCommentCounts(list), NEWS_FIELDS));
                }
                default -> send(ex, 404, TEXT, "Not found: " + path);
            }
        } finally {
            ex.close();
        }
    }

    /** Copies of the given news records with "comment" set to the current number of stored comments. */
    private synchronized List<Map<String, String>> withCommentCounts(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> n : list) {
            Map<String, String> m = new LinkedHashMap<>(n);
            long count = comments.stream().filter(c -> c.get("news_id").equals(n.get("news_id"))).count();
            m.put("comment", String.valueOf(count));
            out.add(m);
        }
        return out;
    }

    /** Decoded query parameters (UTF-8); the parameters the endpoints read default to "". */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String k : new String[] {"category", "news_id", "u_id", "u_email", "comments"}) q.put(k, "");
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static String json(List<Map<String, String>> list, String... fields) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "{" : ",{");
            for (int f = 0; f < fields.length; f++) {
                if (f > 0) sb.append(',');
                quote(sb, fields[f]);
                sb.append(':');
                quote(sb, list.get(i).getOrDefault(fields[f], ""));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
                }
            }
        }
        sb.append('"');
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
