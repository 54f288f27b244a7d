// Stands in for the site's export feeds: answers /export/<key>/rss.android[.random|.top|.all].php
// with RSS 2.0 built from stubs/feeds/stories.txt, and 404 for any other path. It listens on
// 127.0.0.1 at the port that http.proxyPort names, so the app's fetches of SHORTIKI_URL reach it.
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {

    private static final Pattern FEED = Pattern.compile("/export/[^/]+/rss\\.android(\\.random|\\.top|\\.all)?\\.php");
    private static final int RANDOM_PICK = 3;

    /** Feed requests served so far. */
    public static final AtomicInteger requests = new AtomicInteger();
    private static HttpServer server;

    record Story(int id, Instant date, int rating, String text) {
    }

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher feed = FEED.matcher(exchange.getRequestURI().getPath());
                if (feed.matches()) {
                    byte[] body = rss(select(feed.group(1))).getBytes(StandardCharsets.UTF_8);
                    requests.incrementAndGet();
                    exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else
                    exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }

    static List<Story> select(String feed) throws IOException {
        List<Story> stories = new ArrayList<Story>();
        for (String line : Files.readAllLines(Paths.get("stubs/feeds/stories.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", 4);
            if (!line.startsWith("#") && f.length == 4)
                stories.add(new Story(Integer.parseInt(f[0]), Instant.parse(f[1]), Integer.parseInt(f[2]), f[3]));
        }
        if (feed == null)
            stories.sort(Comparator.comparing(Story::date).reversed());
        else if (feed.equals(".top"))
            stories.sort(Comparator.comparingInt(Story::rating).reversed());
        else if (feed.equals(".random")) {
            Collections.shuffle(stories);
            stories = stories.subList(0, Math.min(RANDOM_PICK, stories.size()));
        }
        return stories;
    }

    static String rss(List<Story> stories) {
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>Shortiki</title><description>Short stories</description><link>http://shortiki.com/</link>\n");
        for (Story story : stories)
            rss.append("<item><title>#").append(story.id()).append("</title><description>").append(escape(story.text()))
                    .append("</description><pubDate>").append(rfc822.format(Date.from(story.date())))
                    .append("</pubDate><link>http://shortiki.com/").append(story.id()).append("</link></item>\n");
        return rss.append("</channel></rss>\n").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
